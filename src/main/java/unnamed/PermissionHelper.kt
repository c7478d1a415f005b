/*
 * handleResult shows one toast when any result is denied; an empty array shows nothing.
 */
package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import androidx.fragment.app.Fragment

object PermissionHelper {

    /** A refused permission is told to the user while the page is still up. */
    fun handleResult(activity: Activity?, fragment: Fragment, grantResults: IntArray) {
        // Skips a detached fragment, so no toast appears after the page has gone.
        if (activity == null || !fragment.isAdded) return
        if (grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            ToastUtil.show("未获得权限，部分功能将无法使用")
        }
    }
}
