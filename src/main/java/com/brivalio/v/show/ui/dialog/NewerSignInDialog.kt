/*
 * Lists every day in the bean with its state and picks today's day to sign. The OK button hands
 * that day, or null, to onSign; closing calls onDismiss.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import com.garrilix.common.bean.NewerSevenSignInBean
import com.garrilix.common.dialog.TextPopup
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/** The seven-day new-user sign-in: the days and their money, and a button to sign today's day. */
object NewerSignInDialog {
    fun show(
        activity: Activity,
        bean: NewerSevenSignInBean?,
        onSign: (NewerSevenSignInBean.DailyGold?) -> Unit,
        onDismiss: () -> Unit
    ): BasePopupView {
        val days = bean?.daily_gold.orEmpty()
        // The first day flagged as today and not yet signed; null when it is already signed or
        // bean is null, so onSign must take null.
        val today = days.firstOrNull { it.is_today == true && it.is_signed == 0 }
        return XPopup.Builder(activity).asCustom(TextPopup(activity).apply {
            title = "新人7天签到领现金"
            for (day in days) {
                // Any nonzero is_signed counts as signed, whatever is_today says.
                val state = if (day.is_signed != 0) "已领取" else if (day.is_today == true) "今日可领" else "待领取"
                lines += "第${day.day}天  ${day.money}元  $state" to null
            }
            // jlsp_num 1 selects the video wording.
            okText = (if (today?.jlsp_num == 1) "看视频签到领" else "签到领") + "${today?.money}元"
            onOk = { onSign(today) }
            onClose = onDismiss
        }).show()
    }
}
