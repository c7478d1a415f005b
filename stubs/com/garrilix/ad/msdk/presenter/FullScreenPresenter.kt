// Stand-in for the ad network's full-screen ad presenter (com.garrilix.ad.msdk.presenter): plays a
// full-screen ad on an AdScreen; it closes by itself when done, and skipping it jumps away.
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import com.garrilix.ad.msdk.AdScreen
import unnamed.FullScreenAdCallback

class FullScreenPresenter private constructor() {

    fun show(adId: Int, callback: FullScreenAdCallback, activity: Activity) {
        AdScreen(activity, "全屏广告 $adId", 3, {}, callback::onAdClose, callback::onJump).play()
        callback.onAdShow()
    }

    companion object {
        private val instance by lazy { FullScreenPresenter() }

        fun getInstance(activity: Activity): FullScreenPresenter = instance
    }
}
