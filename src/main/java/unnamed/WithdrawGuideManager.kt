/*
 * Raises the guideShown flag on the shared event object, then shows an alert whose positive button
 * starts the WeChat login; the login's answer is posted to authCallback, while cancelling only
 * closes the alert.
 */
package unnamed

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.garrilix.common.app.getEvent

/** The guide to WeChat authorisation before a WeChat withdrawal; its code is answered as "<code>-<type>". */
object WithdrawGuideManager {
    @JvmStatic
    fun getInstance() = this

    fun show(activity: FragmentActivity?, type: Int) {
        // A missing or finishing activity gets neither the flag nor the dialog.
        if (activity == null || activity.isFinishing) return
        getEvent().guideShown.value = true
        AlertDialog.Builder(activity)
            .setMessage("授权微信后即可提现到微信零钱")
            .setPositiveButton("微信授权") { _, _ ->
                WechatLogin.getInstance().login(activity) { getEvent().authCallback.value = "$it-$type" }
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
