// Stand-in for the ad network's reward-video request (com.garrilix.ad.msdk): the ad type and the
// placement the reward is reported for.
package com.garrilix.ad.msdk

class RewardRequest(val adType: Int, val position: Int, val taskId: String, val did: String)

/** The ad network's reward-video events. */
interface RewardPlayListener {
    fun onProgress(percent: Float)
    fun onReward(token: String, ecpm: Float)
    fun onFail(msg: String)
    fun onClose()
}
