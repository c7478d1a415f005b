package com.garrilix.common.bean

import com.google.gson.annotations.SerializedName

class AppConfigBean {
    var userData: UserDataBean? = null

    @SerializedName("hide_red_qun_input")
    var isHide_red_qun_input = false

    class UserDataBean {
        var uname: String? = null
        var pic: String? = null
    }
}
