/*
 * Holds one reply as an immutable Result whose parameters all have defaults, so Result() with no
 * arguments is valid. The amounts differ in type: userGoldNum is a Long, while userYbNum,
 * goldToYuan and ybToYuan are strings. Each entry's isSelect sits outside its constructor, so
 * data-class equals, hashCode, toString and copy ignore it.
 */
package com.garrilix.common.model.videoshow

class RedPaperModel {
    class Result(
        val isVerifyCaptcha: Boolean = false,
        val goldToYuan: String = "0",
        val userGoldNum: Long = 0,
        val glGuiZeUrl: String? = null,
        val tiXianTaDayNum: Int = 0,
        val sjtxSwitch: Boolean = false,
        val sjtxToday: Boolean = false,
        val payNum1: Int = 0,
        val lList: LList = LList(),
        val userYbNum: String = "0",
        val ybToYuan: String = "0",
        val ybGuiZeUrl: String? = null,
        val payNum2: Int = 0,
        val yzsm: String? = null,
    ) {
        /**
         * Every default LList gets two new empty lists, because default arguments are evaluated at
         * each call.
         */
        class LList(
            val userGoldList: MutableList<UserGold> = mutableListOf(),
            val userYbList: MutableList<UserYb> = mutableListOf(),
        ) {
            data class UserGold(
                val withdrawId: String = "",
                val type: String? = null,
                val money: Double = 0.0,
                val showMoney: String = "",
                val explText: String? = null,
                val isVerifyPhone: Int = 0,
                val captchaId: String = "",
                val verifyMode: String = "",
                val dayVideo: Int = 0,
                val needVideo: Int = 0,
                val isBig: Boolean = false,
            ) {
                /**
                 * Every new instance, including one made by copy(), starts with isSelect false, so
                 * a selection must be set again after new data arrives.
                 */
                var isSelect = false
            }

            /** Content-based toString without isSelect: an identical list emitted again keeps the choice. */
            data class UserYb(
                val id: Int = 0,
                val money: Double = 0.0,
                val captchaId: String = "",
                val verifyMode: String = "",
                val isVerifyPhone: Int = 0,
                val isBig: Boolean = false,
            ) {
                var isSelect = false
            }
        }
    }
}
