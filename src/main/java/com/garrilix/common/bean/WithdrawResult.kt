/*
 * Carries a withdraw's money and order number, both optional, and a status that can be set.
 */
package com.garrilix.common.bean

class WithdrawResult(val money: String? = null, val orderNo: String? = null) {
    /** The request type that produced this result. */
    private var status = 0

    fun setStatus(status: Int) {
        this.status = status
    }
}
