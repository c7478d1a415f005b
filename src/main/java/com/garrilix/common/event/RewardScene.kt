/*
 * Compile-time Int constants; nothing restricts a scene parameter to these five values.
 */
package com.garrilix.common.event

/** The scenes (ad positions) a reward ad is shown for. */
object RewardScene {
    const val SCENE_CLOSE = 1081
    const val SCENE_GOLD = 1082
    const val SCENE_YB = 1083
    const val WITHDRAW = 1084
    const val DRAMA_HOME = 1085
}
