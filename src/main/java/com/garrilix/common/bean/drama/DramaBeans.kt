/*
 * DramaHomeBean's fields are all nullable. Its gold is a Double while its ybgold is a String,
 * unlike the Long balances of HomePageBean. DramaRedBean mixes nullable texts with non-null
 * defaults: getRedId is false, unlockCount is zero, and its jiShu list stays null until assigned.
 * DramaHongbaoBean's amount starts as the text "0".
 */
package com.garrilix.common.bean.drama

class DramaHomeBean {
    var gold: Double? = null
    var gold_dan_wei: String? = null
    var ybgold: String? = null
    var ybgold_dan_wei: String? = null
    var sign_icon_switch: Boolean? = null
    var sign_total_money: String? = null
    var frequency_back_drama_play: Int? = null
    var qidong_chaping_switch: Int? = null
    var sign_pop_switch: Boolean? = null
}

class DramaCircleRedBean {
    var sp_tap_text_one: String? = null
    var sp_tap_text_two: String? = null
    var zui_gao: String? = null
    var str: String? = null
    var end: Int? = null
    var start: String? = null
}

class DramaRedBean {
    var getRedId: Boolean = false
    var adEcpm: String? = null
    var red_id: String? = null
    var gold: String? = null
    var yb: String? = null
    var jiShu: MutableList<Int>? = null
    var unlockCount: Int = 0
}

class DramaHongbaoBean {
    var hongbao_gold: String = "0"
}
