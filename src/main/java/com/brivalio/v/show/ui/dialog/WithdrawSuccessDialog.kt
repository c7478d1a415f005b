/*
 * Reuses MakePaymentDialog for a payout outside sign-in. The user's own dismissal reports true to
 * onDismiss; the timer, when set, reports false.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import unnamed.DelayUtil
import unnamed.DelayedTask

/**
 * A withdraw has been paid. With [autoCloseSeconds] above 0 it closes by itself after that time;
 * onDismiss tells whether the user closed it.
 */
object WithdrawSuccessDialog {
    @JvmStatic
    fun show(activity: Activity, money: String, payType: Int, autoCloseSeconds: Int, onDismiss: (Boolean) -> Unit) {
        val popup = MakePaymentDialog.show(activity, money, "提现成功", false, payType) { onDismiss(true) }
        // Example: 3 schedules the close 3000 ms later; 0 or less leaves it open until the user
        // closes it.
        if (autoCloseSeconds > 0) {
            DelayUtil.postDelayed(object : DelayedTask() {
                override fun run() {
                    // Skipped when the user already closed it, so the timer does not close it
                    // again or report false.
                    if (popup.isShow) {
                        popup.dismiss()
                        onDismiss(false)
                    }
                }
            }, autoCloseSeconds * 1000L)
        }
    }
}
