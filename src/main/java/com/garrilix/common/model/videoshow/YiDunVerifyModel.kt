/*
 * An outer class that names Result, whose single flag starts null.
 */
package com.garrilix.common.model.videoshow

class YiDunVerifyModel {
    /** The server's check of a captcha validate token. */
    class Result {
        var result: Boolean? = null
    }
}
