package com.brivalio.v.show.ui.dialog

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * A withdraw has been paid. With [autoCloseSeconds] above 0 it closes by itself after that time;
 * onDismiss tells whether the user closed it.
 */
object WithdrawSuccessDialog {
    @JvmStatic
    fun show(activity: Activity, money: String, payType: Int, autoCloseSeconds: Int, onDismiss: (Boolean) -> Unit) {
        val popup = MakePaymentDialog.show(activity, money, "提现成功", false, payType) { onDismiss(true) }
        if (autoCloseSeconds > 0) {
            Handler(Looper.getMainLooper()).postDelayed({
                if (popup.isShow) {
                    popup.dismiss()
                    onDismiss(false)
                }
            }, autoCloseSeconds * 1000L)
        }
    }
}
