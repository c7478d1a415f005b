// Stand-in for the ad network's reward-video presenter (com.garrilix.ad.msdk.presenter): plays a
// reward ad on an AdScreen, reports its progress, the reward when it has played to the end, and
// its close; a skipped ad earns nothing.
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import com.garrilix.ad.msdk.AdScreen
import com.garrilix.ad.msdk.RewardPlayListener
import com.garrilix.ad.msdk.RewardRequest
import java.util.UUID

class BestInterFullRewardAdPresenter private constructor() {

    fun showAd(activity: Activity, request: RewardRequest, listener: RewardPlayListener) {
        if (activity.isFinishing || activity.isDestroyed) {
            listener.onFail("页面已关闭")
            return
        }
        AdScreen(activity, "激励视频", SECONDS, { listener.onProgress(it.toFloat() / SECONDS) }, {
            listener.onReward(UUID.randomUUID().toString(), ECPM)
            listener.onClose()
        }, {
            listener.onFail("未看完视频")
            listener.onClose()
        }).play()
    }

    companion object {
        private const val SECONDS = 3
        private const val ECPM = 12.5f
        private val instance by lazy { BestInterFullRewardAdPresenter() }

        fun getInstance(activity: Activity): BestInterFullRewardAdPresenter = instance
    }
}
