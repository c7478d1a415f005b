/*
 * Holds two placement codes and events whose fields are fixed at construction; CloseAuthEvent
 * keeps its flag private behind isClosed.
 */
package com.garrilix.common.event

/** Reward-ad placements whose reward continues the new-user sign-in. */
object RewardPosition {
    const val NEWER = 3001
    const val BALANCE = 3002
}

/** A reward video (or full-screen ad) was watched to the end for placement [code]. */
class WatchVideoEvent(val token: String, val code: Int)

/** The user closed the verification page. */
class CloseAuthEvent(private val closed: Boolean) {
    fun isClosed() = closed
}

/** The user's phone was verified for the scene [tag]. */
class UserVerifyEvent(val tag: String?)
