// Stand-in for the ad network's full-screen ad: a window over the activity that closes itself when
// the ad has played (completed) or earlier on a tap of its close text (not completed).
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.TextView
import unnamed.DelayUtil
import unnamed.DelayedTask

object AdScreen {
    const val PLAY_MILLIS = 3000L
    /** The price the stand-in network pays per ad; rewards are valued by it. */
    const val ECPM = "1.2"

    /** False when there is no live activity to show it over. */
    fun show(activity: Activity?, adType: Int, onEnd: (completed: Boolean) -> Unit): Boolean {
        if (activity == null || activity.isFinishing || activity.isDestroyed) return false
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        var ended = false
        val end = { completed: Boolean ->
            if (!ended) {
                ended = true
                if (dialog.isShowing) dialog.dismiss()
                onEnd(completed)
            }
        }
        dialog.setContentView(TextView(activity).apply {
            text = "广告 $adType  ×"
            gravity = Gravity.CENTER
            setOnClickListener { end(false) }
        })
        dialog.setCancelable(false)
        dialog.show()
        DelayUtil.postDelayed(object : DelayedTask() {
            override fun run() = end(true)
        }, PLAY_MILLIS)
        return true
    }
}
