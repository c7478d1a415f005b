// Stand-in for the ad network SDK (com.garrilix.ad.msdk, GroMore mediation): initialisation, with or without a traffic group; it serves no real ads.
package com.garrilix.ad.msdk;

import android.content.Context;

public class AdSdk {

    public interface InitCallback {
        void onResult(int code, String reason);
    }

    private static boolean initialised;

    public static void init(Context context, InitCallback callback, boolean debug) {
        initWithGroup(context, null, null, callback, debug);
    }

    public static void initWithGroup(Context context, String groupKey, String groupValue, InitCallback callback, boolean debug) {
        initialised = true;
        if (callback != null) {
            callback.onResult(0, "ok");
        }
    }

    public static boolean isInitialised() {
        return initialised;
    }
}
