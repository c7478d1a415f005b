// Stand-in for the ad network's interstitial presenter: one interstitial at a time on an AdScreen.
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import com.garrilix.ad.msdk.AdScreen
import unnamed.InterFullAdListener

class InterFullSinglePresenter private constructor() {
    private var showing = false

    fun show(adType: Int, listener: InterFullAdListener, activity: Activity?) {
        if (showing || activity == null || activity.isFinishing || activity.isDestroyed) {
            listener.onAdFailed()
            return
        }
        showing = true
        val close = Runnable {
            showing = false
            listener.onAdClose()
        }
        AdScreen(activity, "插屏广告 $adType", 3, {}, close, close).play()
        listener.onAdShow()
    }

    companion object {
        private val instance by lazy { InterFullSinglePresenter() }

        fun getInstance(activity: Activity?) = instance
    }
}
