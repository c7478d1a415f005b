/*
 * The answer to HomeDrawVideoViewModel's circle and red packet requests; strings absent from the
 * answer stay null.
 */
package com.garrilix.common.bean

class HomeCircleRedBean {
    var gold: String? = null
    var yb: String? = null
    var isGetRedId: Boolean = false
    var adEcpm: String? = null
    var red_id: String? = null
    var vedio_type: Int = 0
    var ad_type_control: Int = 0
    var click_200orclose: Int = 0
}
