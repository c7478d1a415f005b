/*
 * One timestamp is shared by every caller, so any accepted click blocks all others for 500 ms.
 */
package unnamed

import android.os.SystemClock

/**
 * Click debounce: a click within 500 ms of the last accepted one is not valid.
 */
object ClickUtil {
    private var lastClickAt = 0L

    @JvmStatic
    fun isValidClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickAt != 0L && now - lastClickAt < 500) return false
        lastClickAt = now
        return true
    }
}
