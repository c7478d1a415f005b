/*
 * HongBaoBean and HongBaoMessage2Bean extend the open HongBaoMessage1Bean, and the second adds
 * nothing. HongBaoBeanList wraps HongBaoBean items with pic, city and people_num.
 */
package com.garrilix.common.bean.redenvelope

open class HongBaoMessage1Bean {
    var msg: String? = null
    var name: String? = null
    var touxiang: String? = null
    var type = 0
}

class HongBaoMessage2Bean : HongBaoMessage1Bean()

class HongBaoBean : HongBaoMessage1Bean() {
    var hongbao_id: String? = null
    var isShowFinger = false
    var isDone = false
}

class HongBaoBeanList {
    var list: List<HongBaoBean>? = null
    var pic: String? = null
    var people_num = 0
    var city: String? = null
}
