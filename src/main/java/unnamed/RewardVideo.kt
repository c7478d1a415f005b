/*
 * No listener is set, so only RewardAdLoadCallback's side effects report. A paid reward also sets
 * AppConfig.rewardFlag and posts a WatchVideoEvent.
 */
package unnamed

import android.app.Activity
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.common.bean.RewardVideoParam

/**
 * Plays a reward video for the param's placement; a paid one is announced as a DpRewardEvent.
 */
fun Activity.showRewardVideo(param: RewardVideoParam) {
    val loader = RewardAdLoader(this, param.type)
    loader.setParams(param.position, param.taskId, param.did)
    BestInterFullRewardAdPresenter.getInstance(this).showAd(this, loader.build(), RewardAdLoadCallback(loader))
}
