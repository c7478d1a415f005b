package com.garrilix.common.event

/** A reward video's result for ad type adType; type 2 means rewarded. */
class FullRewardEvent(val adType: Int, val type: Int, val value: String = "")
