/*
 * Holds one integer field, hongbao_gold, which starts at zero.
 */
package com.garrilix.common.bean

/** The new-user red packet. */
class RedPacketBean {
    var hongbao_gold: Int = 0
}
