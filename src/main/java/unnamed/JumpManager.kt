/*
 * Drops the message when the activity is null or finishing; getInstance returns the object for
 * Java.
 */
package unnamed

import androidx.fragment.app.FragmentActivity

/** Shows the withdraw screens' server messages while their page is on screen. */
object JumpManager {
    @JvmStatic
    fun getInstance() = this

    fun jump(msg: String, activity: FragmentActivity?) {
        if (activity != null && !activity.isFinishing) ToastUtil.show(msg)
    }
}
