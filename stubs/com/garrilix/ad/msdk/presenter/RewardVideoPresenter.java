// Stand-in for the ad network's reward-video presenter: plays on an AdScreen; the result comes as
// a FullRewardEvent for the ad type, type 2 when it played to the end, 1 when skipped, 0 when it
// could not show.
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;

import com.garrilix.ad.msdk.AdScreen;
import com.garrilix.common.event.FullRewardEvent;

import org.greenrobot.eventbus.EventBus;

public class RewardVideoPresenter {

    private static final RewardVideoPresenter INSTANCE = new RewardVideoPresenter();
    private static final String ECPM = "12.5";

    public static RewardVideoPresenter getInstance(Activity activity) {
        return INSTANCE;
    }

    public void showRewardVideo(Activity activity, int adType) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            EventBus.getDefault().post(new FullRewardEvent(adType, 0, ""));
            return;
        }
        new AdScreen(activity, "激励视频 " + adType, 3, played -> {
        }, () -> EventBus.getDefault().post(new FullRewardEvent(adType, 2, ECPM)),
                () -> EventBus.getDefault().post(new FullRewardEvent(adType, 1, ""))).play();
    }
}
