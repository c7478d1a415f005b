/*
 * Fields start at zero or empty; CaigeSmallRedBean and CaigeDatiBean have no fields.
 */
package com.garrilix.common.bean.caige

class CaigeHomePageBean {
    var cg_fb_num = 0
    var skip_doublereward_num = 0
    var fb_jl_time = 0
}

class CaigeRedInfoBean {
    var red_id = ""
}

class CaigeSmallRedBean

class CaigeDatiBean
