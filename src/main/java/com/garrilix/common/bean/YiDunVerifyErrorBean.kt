/*
 * An empty outer class that names Result, whose two fields start null.
 */
package com.garrilix.common.bean

class YiDunVerifyErrorBean {
    /** A failed captcha as the server counts it; out once the day's tries are used up. */
    class Result {
        var captcha_verify_out: Boolean? = null
        var captcha_verify_out_text: String? = null
    }
}
