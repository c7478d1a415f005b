/*
 * loadConfig makes one request. On success it stores the config, the switches and the mode before
 * calling back, so the callback already sees them; on failure nothing stored changes.
 */
package unnamed

import com.garrilix.common.bean.AppConfigBean

/**
 * Loads the app config from the server into INSTANCE and keeps the store/feed mode it decides in
 * KEY_TO_MAIN_ACTIVITY, and its ad switches where AdSwitchUtil reads them. LoadCallback has no
 * success method: a load the server answered ends in onError(200, msg) with the config in place
 * (the splash page goes on from there, the agreement page opens the splash page); a failed one
 * ends in onLoadFailed, whose tag is the server's refusal message ("exit", "YDFailExit",
 * "reLoad") or the network error.
 */
class AppConfigManager(private val callback: LoadCallback) {

    fun loadConfig() = RepositoryProvider.repository(callback).request("/config", emptyMap(), AppConfigBean::class.java,
        ResultCallback<AppConfigBean>({
            INSTANCE = it ?: AppConfigBean()
            // Only keys present are written; a switch missing from a later config keeps its last
            // stored mode.
            INSTANCE.ad_switch?.forEach { (key, mode) -> SpUtil.putInt("AD_SWITCH_$key", mode) }
            SpUtil.putInt("KEY_TO_MAIN_ACTIVITY", INSTANCE.to_main_activity)
            callback.onError(200, "ok")
        }, { callback.onLoadFailed(it.errMsg) }))

    companion object {
        // Starts as a default bean, so readers before the first load get defaults.
        @JvmField
        var INSTANCE = AppConfigBean()
    }
}
