// Stand-in for the ad network's reward-video presenter: the result comes as a FullRewardEvent for
// the ad type, type 2 when the video played to the end, 1 when it was closed before.
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;

import com.garrilix.common.event.FullRewardEvent;

import org.greenrobot.eventbus.EventBus;

public class RewardVideoPresenter {

    private static final RewardVideoPresenter INSTANCE = new RewardVideoPresenter();

    public static RewardVideoPresenter getInstance(Activity activity) {
        return INSTANCE;
    }

    public void showRewardVideo(Activity activity, int adType) {
        boolean shown = AdScreen.INSTANCE.show(activity, adType, completed -> {
            EventBus.getDefault().post(new FullRewardEvent(adType, completed ? 2 : 1, AdScreen.ECPM));
            return null;
        });
        if (!shown) {
            EventBus.getDefault().post(new FullRewardEvent(adType, 0, ""));
        }
    }
}
