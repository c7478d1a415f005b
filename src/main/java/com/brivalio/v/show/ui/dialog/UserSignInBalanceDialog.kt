/*
 * Shows the balance, the optional text, and a rule line that opens ruleLink with an ACTION_VIEW
 * intent. The OK label follows watchVideo, but onButton(1) is called either way, so showing the
 * video is up to the caller.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.garrilix.common.dialog.TextPopup
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/**
 * The sign-in balance. The withdraw button (watching a video first when [watchVideo]) calls
 * onButton(1) and "放弃提现" onButton(3); the close mark calls onClosed with [btnType], so a
 * closed no-video dialog (1) can be offered again with the video.
 */
object UserSignInBalanceDialog {
    fun show(
        activity: Activity,
        fragment: Fragment?,
        btnType: Int?,
        balance: String,
        watchVideo: Boolean?,
        ruleLink: String?,
        yueText: String?,
        onButton: (Int) -> Unit,
        onClosed: (Int) -> Unit
    ): BasePopupView = XPopup.Builder(activity).asCustom(TextPopup(activity).apply {
        title = "签到余额"
        content = "${balance}元"
        if (!yueText.isNullOrEmpty()) lines += yueText to null
        if (!ruleLink.isNullOrEmpty()) {
            lines += "提现规则" to { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ruleLink))) }
        }
        // A null watchVideo counts as false.
        okText = if (watchVideo == true) "看视频提现" else "立即提现"
        onOk = { onButton(1) }
        cancelText = "放弃提现"
        onCancel = { onButton(3) }
        // A null btnType reports 1.
        onClose = { onClosed(btnType ?: 1) }
    }).show()
}
