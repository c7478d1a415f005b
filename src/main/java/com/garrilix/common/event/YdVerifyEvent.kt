package com.garrilix.common.event

/** A verification's end for the ad position it was asked for. */
class YdVerifyEvent(@JvmField val position: Int, @JvmField val isCancelled: Boolean)
