// Stand-in for the ad network's interstitial presenter: one interstitial at a time over the activity.
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import unnamed.InterFullAdListener

class InterFullSinglePresenter private constructor() {
    private var showing = false

    fun show(adType: Int, listener: InterFullAdListener, activity: Activity?) {
        if (showing || !AdScreen.show(activity, adType) { showing = false; listener.onAdClose() }) {
            listener.onAdFailed()
            return
        }
        showing = true
        listener.onAdShow()
    }

    companion object {
        private val instance by lazy { InterFullSinglePresenter() }

        fun getInstance(activity: Activity?) = instance
    }
}
