/*
 * smallestScreenWidthDp ignores rotation, so the answer stays the same in landscape.
 */
package unnamed

import android.app.Activity

object DeviceUtil {
    /** Whether the device is a large-screen one (smallest width 600dp or more). */
    fun checkFlag(activity: Activity) = activity.resources.configuration.smallestScreenWidthDp >= 600
}
