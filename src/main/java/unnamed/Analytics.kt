/*
 * track only writes the event name to the debug log, tagged Analytics.
 */
package unnamed

import android.content.Context

/**
 * The app's event tracking.
 */
object Analytics {
    @JvmStatic
    fun getInstance() = this

    fun track(context: Context?, event: String) = LogUtil.d("Analytics", event)
}
