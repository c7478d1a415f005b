/*
 * The start hour counts and the end hour does not: with the defaults, 21:59 is in and 22:00 is
 * out.
 */
package com.garrilix.common.helper

import java.util.Calendar

/**
 * The daytime window (08:00 to 22:00 by default) in which the drama tab's timed rewards run.
 */
object TimeHelper {
    var startHour = 8
    var endHour = 22

    @JvmStatic
    fun isInTime(): Boolean = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) in startHour until endHour
}
