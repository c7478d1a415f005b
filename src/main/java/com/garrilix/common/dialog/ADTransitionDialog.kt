/*
 * Opens a TextPopup through XPopup and schedules a single task through DelayUtil to end it.
 */
package com.garrilix.common.dialog

import android.app.Activity
import com.lxj.xpopup.XPopup
import unnamed.DelayUtil
import unnamed.DelayedTask

/** A short notice before a video ad; when it closes itself the ad is started with [onNext]. */
object ADTransitionDialog {
    private const val SHOW_MS = 1500L

    fun show(activity: Activity?, title: String? = null, onNext: () -> Unit) {
        // With a null activity the method returns at once, so no popup shows and onNext never
        // runs.
        activity ?: return
        val popup = XPopup.Builder(activity).asCustom(TextPopup(activity).apply {
            this.title = title ?: "看视频领奖励"
            content = "视频即将开始"
        }).show()
        DelayUtil.postDelayed(object : DelayedTask() {
            override fun run() {
                // If the popup was closed sooner, or the activity was destroyed within those 1.5
                // seconds, onNext is skipped.
                if (popup.isShow && !activity.isDestroyed) {
                    popup.dismiss()
                    onNext()
                }
            }
        }, SHOW_MS)
    }
}
