/*
 * Declares the splash flow's callbacks: config-load failures, an ad's load, pause, resume and
 * stop, how an ad ended, the RTA target answer and the agreement choice; none of them holds state.
 */
package unnamed

import com.garrilix.common.bean.RtaIsTargetBean

/** The outcome of AppConfigManager.loadConfig (see there). */
interface LoadCallback {
    fun onLoadFailed(tag: String?)
    fun onError(status: Int, msg: String?)
}

interface AdPresenter {
    fun load()
    fun pause()
    fun resume()
    fun stop()
}

interface AdDismissListener {
    /** The ad was closed, or there was none to show. */
    fun onAdDismiss()
    /** The user left through the ad itself. */
    fun onAdFinished(handle: String)
    /** The ad covers the page: the progress bar is done. */
    fun onProgressComplete()
}

fun interface RtaResultListener {
    /** The server's answer, or null when none came. */
    fun onRtaTarget(result: RtaIsTargetBean?)
}

interface AgreementListener {
    fun onAgree()
    fun onRefuse()
}
