/*
 * Each check reads the stored mode anew, so switches written by AppConfigManager apply from the
 * next call.
 */
package unnamed

/**
 * Remote ad switches, one per key, kept in SpUtil under "AD_SWITCH_<key>": 0 (unset) switch off,
 * 1 on and hit (reward video), 2 on and locked (full-screen ad), any other value on with no ad.
 */
object AdSwitchUtil {
    fun isEnabled(key: String) = mode(key) != 0

    fun isHit(key: String) = mode(key) == 1

    fun isLocked(key: String) = mode(key) == 2

    private fun mode(key: String) = SpUtil.getInt("AD_SWITCH_$key")
}
