/*
 * Each SDK event maps to one loader callback, read at call time, so a listener set later still
 * counts. A null callback is skipped.
 */
package unnamed

import com.garrilix.ad.msdk.RewardPlayListener
import com.garrilix.common.app.AppConfig
import com.garrilix.common.event.DpRewardEvent
import com.garrilix.common.event.WatchVideoEvent
import org.greenrobot.eventbus.EventBus

/**
 * Hands a reward video's events to its loader's listener; a paid reward also sets
 * AppConfig.rewardFlag and is announced as a WatchVideoEvent for the loader's position and as a
 * DpRewardEvent (the loader's type and position, the eCPM as value).
 */
class RewardAdLoadCallback(private val loader: RewardAdLoader) : RewardPlayListener {
    override fun onProgress(percent: Float) {
        loader.callback?.onAdProgress(percent, loader.taskId)
    }

    override fun onReward(token: String, ecpm: Float) {
        // Set before any listener runs, so listeners already see the flag.
        AppConfig.rewardFlag = 1
        loader.callback?.onAdComplete(token)
        // The order is fixed: onAdComplete, then onRewardSuccess with the token as its message,
        // then the two events.
        loader.callback?.onRewardSuccess(ecpm, token)
        EventBus.getDefault().post(WatchVideoEvent(token, loader.position))
        // The eCPM is sent as text in both string fields.
        EventBus.getDefault().post(DpRewardEvent(loader.type, loader.position, ecpm.toString(), ecpm.toString()))
    }

    override fun onFail(msg: String) {
        loader.callback?.onRewardFail(msg)
    }

    override fun onClose() {
        loader.callback?.onAdClose(loader.taskId)
    }
}
