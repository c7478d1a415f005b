/*
 * Does nothing without an activity. Otherwise it shows the paid amount, an extra line and a button
 * that runs onNext.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import com.garrilix.common.dialog.TextPopup
import com.lxj.xpopup.XPopup

/** A day's money has been paid; [todayMoney] more is on offer today for a video. */
object PartWithdrawDialog {
    fun show(activity: Activity?, money: String?, todayMoney: String?, onNext: () -> Unit) {
        activity ?: return
        XPopup.Builder(activity).asCustom(TextPopup(activity).apply {
            title = "提现成功"
            content = "${money}元已到账"
            // Null or unparsable text counts as 0, so "0.00" hides the line and "0.5" shows it.
            if ((todayMoney?.toFloatOrNull() ?: 0f) > 0f) lines += "看视频今日还可领${todayMoney}元" to null
            okText = "继续提现"
            onOk = onNext
        }).show()
    }
}
