/*
 * Reads KEY_HOME_MODE through SpUtil, passing 0 as the default.
 */
package com.garrilix.common.helper

import unnamed.SpUtil

object HomeModeHelper {
    const val KEY_HOME_MODE = "KEY_HOME_MODE"

    @JvmStatic
    fun getMode(): Int = SpUtil.getInt(KEY_HOME_MODE, 0)
}
