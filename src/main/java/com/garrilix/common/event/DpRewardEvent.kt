package com.garrilix.common.event

/** A reward ad's result: type is the request code (16000), rewardType the scene it was shown for. */
class DpRewardEvent(val type: Int, val rewardType: Int, val value: String = "", val adEcpm: String = "")
