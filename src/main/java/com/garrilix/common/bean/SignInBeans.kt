/*
 * Models the new-user sign-in replies. NewerSevenSignInBean lists its days as DailyGold entries
 * and nests the withdraw on offer in tx_daata as a NewerSignInWithdrawInfoBean;
 * NewerSecondSignInWithdrawInfoBean carries that same type alone. NewerSignInWithdrawResultBean
 * carries the money withdrawn. Amounts arrive as strings, and nearly every field is nullable with
 * a null default, so readers must handle absent values.
 */
package com.garrilix.common.bean

/** The new-user seven-day sign-in: its days, today's withdraw and the Alipay binding. */
class NewerSevenSignInBean {
    var tx_daata: NewerSignInWithdrawInfoBean? = null
    var txgz_url: String? = null
    var signed_finish: Boolean? = null
    var daily_gold: List<DailyGold>? = null
    var yue_text: String? = null
    var gdydz_qiandao_text1: String? = null
    var bind_ali: Boolean? = null

    class DailyGold {
        var day: Int? = null
        var money: String? = null
        var is_today: Boolean? = null
        /**
         * is_signed is the only non-null field of a day, and it starts at zero.
         */
        var is_signed: Int = 0
        /** 1 when the day is signed by watching a video. */
        var jlsp_num: Int? = null
        /** The program day that is today. */
        var today: Int? = null
    }
}

/** One withdraw on offer: its amount, the sign-in balance left after it and the checks it needs. */
class NewerSignInWithdrawInfoBean {
    var withdraw_id: Int? = null
    var money: String? = null
    var type: String? = null
    var shengyu_money: String? = null
    var jrqdsy_money: String? = null
    var jlsp_num: Int? = null
    var captcha_id: String? = null
    var verify_mode: String? = null
    var is_verify_phone: Boolean? = null
    var is_verify_captcha: Boolean? = null
}

/** The withdraw a watched video unlocks. */
class NewerSecondSignInWithdrawInfoBean {
    var tx_daata: NewerSignInWithdrawInfoBean? = null
}

class NewerSignInWithdrawResultBean {
    var money: String? = null
}
