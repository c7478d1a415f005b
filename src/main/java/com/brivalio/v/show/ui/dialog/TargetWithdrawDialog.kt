/*
 * The OK button sends the withdraw request itself, with the popup as the repository owner, and
 * reports the paid money to onWithdraw. A failed request shows the server message and ends in
 * onCancel, as closing does.
 */
package com.brivalio.v.show.ui.dialog

import android.app.Activity
import com.garrilix.common.bean.NewerSignInWithdrawResultBean
import com.garrilix.common.dialog.TextPopup
import com.lxj.xpopup.XPopup
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.ToastUtil

/** The withdraw offered to an RTA target user: the server pays it once, then onWithdraw(money). */
object TargetWithdrawDialog {
    @JvmStatic
    fun show(activity: Activity, onWithdraw: (String) -> Unit, onCancel: () -> Unit) {
        XPopup.Builder(activity).asCustom(TextPopup(activity).apply {
            title = "恭喜获得专属提现机会"
            content = "现金可立即提现到账"
            okText = "立即提现"
            // A success with no body reports "0.00".
            onOk = {
                RepositoryProvider.repository(this).request("/rta/withdraw", emptyMap(), NewerSignInWithdrawResultBean::class.java,
                    ResultCallback<NewerSignInWithdrawResultBean>({ onWithdraw(it?.money ?: "0.00") }, {
                        ToastUtil.show(it.errMsg)
                        onCancel()
                    }))
            }
            onClose = onCancel
        }).show()
    }
}
