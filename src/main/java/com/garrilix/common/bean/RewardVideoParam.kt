/*
 * Holds four mutable fields: position and type start at zero, and taskId and did start null.
 */
package com.garrilix.common.bean

/** What a reward video is played for: its ad type and the placement the reward goes to. */
class RewardVideoParam {
    var position: Int = 0
    var type: Int = 0
    var taskId: String? = null
    var did: String? = null
}
