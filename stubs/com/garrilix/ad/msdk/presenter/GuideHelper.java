// Stand-in for the ad network's splash preloader (com.garrilix.ad.msdk): an ad is cached once the SDK is initialised.
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;

import com.garrilix.ad.msdk.AdSdk;

import unnamed.AdManager;

public class GuideHelper {

    public static void showGuide(Activity activity) {
        AdManager.getInstance().setReady(AdSdk.isInitialised());
    }
}
