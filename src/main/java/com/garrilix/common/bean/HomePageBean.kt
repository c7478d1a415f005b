/*
 * Holds the home reply as mutable fields that each start at a default: -1 for zqj_time and
 * zqj_num, and zero, empty or null for the rest. gold and ybgold are Long, and the tixian texts
 * are nullable.
 */
package com.garrilix.common.bean

/** The home feed's data: balances, countdowns, the circle settings, the sign-in switches, the barrage. */
class HomePageBean {
    var gold: Long = 0
    var ybgold: Long = 0
    var gold_dan_wei: String = ""
    var ybgold_dan_wei: String = ""
    /**
     * Fixes the Java getter name as getIs_view.
     */
    @get:JvmName("getIs_view") var is_view: Int = 0
    var gl_tixian: String? = null
    var yb_tixian: String? = null
    var ybjl_time: Int = 0
    var ybjlcx_time: Int = 0
    var ybjl_num: Int = 0
    var zqj_time: Int = -1
    var zqj_num: Int = -1
    var circles_num: Int = 0
    var zj_kai_guan: Int = 0
    var isSign_icon_switch: Boolean = false
    var isSign_pop_switch: Boolean = false
    var sign_total_money: String = ""
    var vedio_kspl5yuan_switch: Int = 0
    var vedio_kspl5yuan_disappear: Int = 0
    var vedio_kspl5yuan_frequency: Int = 0
    var vedio_kspl5yuan_appear: Int = 0
    var tan: List<TanBean>? = null

    class TanBean {
        var name: String? = null
        var pic: String? = null
    }
}
