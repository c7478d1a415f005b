/*
 * Gson fills this from the server's config. Fields missing from the answer keep their defaults
 * here, so to_main_activity stays 1 until the server sends another value.
 */
package com.garrilix.common.bean

import com.google.gson.annotations.SerializedName

/**
 * The app's config from the server, read through AppConfigManager.INSTANCE.
 */
class AppConfigBean {
    /** 1: store mode (the local H5 tool page), 0: feed mode (the main page). */
    var to_main_activity = 1
    /**
     * SerializedName maps each JSON key to its Kotlin name, so these properties can be renamed
     * without changing the keys that are read.
     */
    @SerializedName("store_kp_switch") var isStoreKpSwitch = false
    @SerializedName("xxl_kp_switch") var isXxlKpSwitch = false
    var liuliang_group_key: String? = null
    var liuliang_group_value: String? = null
    @SerializedName("rta_is_tx") var isRta_is_tx = false
    @SerializedName("zfb_rta_switch") var isZfb_rta_switch = false
    @SerializedName("is_rta_target") var isIs_rta_target = false
    /** The home feed's interstitial shows on every ssp_cp_rate-th video while the switch is on. */
    @SerializedName("ssp_cp_switch") var isSsp_cp_switch = false
    var ssp_cp_rate = 0
    @SerializedName("is_show_zfb_sign_in") var isIs_show_zfb_sign_in = false
    @SerializedName("is_show_wechat_sign_in") var isIs_show_wechat_sign_in = false
    var login_page_switch = 0
    @SerializedName("is_blocked") var isBlocked = false
    @SerializedName("dialog_bottom_ad_switch") var isDialog_bottom_ad_switch = false
    @SerializedName("hide_red_qun_input") var isHide_red_qun_input = false
    var kf_url: String? = null
    /** The remote ad switches by key, as AdSwitchUtil reads them. */
    var ad_switch: Map<String, Int>? = null
    /**
     * Null when the answer has no user data, in which case App.isVip reports false.
     */
    var userData: UserDataBean? = null

    class UserDataBean {
        /**
         * JvmName makes the getter Java sees getIsNew rather than isNew.
         */
        @get:JvmName("getIsNew") var isNew = 0
        var new_money_text: String? = null
        var uname: String? = null
        var pic: String? = null
        var juji_id = 0L
        var is_vip = 0
    }
}
