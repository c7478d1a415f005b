/*
 * Builds a TextPopup with the amount as content, a payment line chosen by payType and, for sign-in
 * payouts, a second line. OK and close both run onDismiss, and the shown popup is returned so
 * callers can dismiss it themselves.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import com.garrilix.common.dialog.TextPopup
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/** A payout has been made; [payType] 1 is WeChat, 2 Alipay. */
object MakePaymentDialog {
    fun show(activity: Activity, money: String, title: String, isSignIn: Boolean, payType: Int, onDismiss: () -> Unit): BasePopupView =
        XPopup.Builder(activity).asCustom(TextPopup(activity).apply {
            this.title = title
            content = "${money}元"
            // Any payType other than 1 or 2 gets the generic line.
            lines += (if (payType == 1) "已转入微信零钱" else if (payType == 2) "已转入支付宝账户" else "已到账") to null
            if (isSignIn) lines += "新人签到奖励已全部领完" to null
            okText = "我知道了"
            onOk = onDismiss
            onClose = onDismiss
        }).show()
}
