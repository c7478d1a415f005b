/*
 * Holds the request fields and the listener. build copies the current values into a new
 * RewardRequest on each call, and RewardAdLoadCallback reads position, taskId, type and callback
 * from here.
 */
package unnamed

import android.app.Activity
import com.garrilix.ad.msdk.RewardRequest

/**
 * Builds a reward-video request: `RewardAdLoader(activity, type)`, then setParams and setListener,
 * then `presenter.showAd(activity, loader.build(), RewardAdLoadCallback(loader))`.
 */
class RewardAdLoader(activity: Activity, val type: Int) {
    var position = 0
        private set
    var taskId = ""
        private set
    private var did = ""
    var callback: RewardAdCallback? = null
        private set

    fun setParams(position: Int, taskId: String?, did: String?) {
        this.position = position
        // Nulls become empty strings, so build never passes null.
        this.taskId = taskId ?: ""
        this.did = did ?: ""
    }

    fun setListener(listener: RewardAdCallback?) {
        callback = listener
    }

    fun build() = RewardRequest(type, position, taskId, did)
}
