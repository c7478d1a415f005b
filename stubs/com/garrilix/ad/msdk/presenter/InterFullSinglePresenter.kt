// Stand-in for the ad network's interstitial presenter: an interstitial on an AdScreen; it closes
// by itself when played, or on skip.
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import com.garrilix.ad.msdk.AdScreen
import unnamed.InterFullAdListener

class InterFullSinglePresenter private constructor() {

    fun show(adType: Int, listener: InterFullAdListener, activity: Activity?) {
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            listener.onAdFailed()
            return
        }
        AdScreen(activity, "插屏广告 $adType", 3, {}, listener::onAdClose, listener::onAdClose).play()
        listener.onAdShow()
    }

    companion object {
        private val instance by lazy { InterFullSinglePresenter() }

        fun getInstance(activity: Activity?) = instance
    }
}
