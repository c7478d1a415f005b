/*
 * Wraps one nullable flag, is_rta_target, which stays null until it is set.
 */
package com.garrilix.common.bean

class RtaIsTargetBean {
    var is_rta_target: Boolean? = null
}
