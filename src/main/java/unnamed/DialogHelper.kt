/*
 * Each call returns a new builder; only the destroy-on-dismiss option is preset here.
 */
package unnamed

import android.app.Activity
import com.lxj.xpopup.XPopup

/**
 * The builder of the app's popups: each popup is destroyed when dismissed, so its observers end.
 */
object DialogHelper {
    @JvmStatic
    fun newBuilder(activity: Activity): XPopup.Builder = XPopup.Builder(activity).isDestroyOnDismiss(true)
}
