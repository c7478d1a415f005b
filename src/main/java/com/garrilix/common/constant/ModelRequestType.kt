/*
 * type mirrors ordinal, so reordering the constants changes every request's type.
 */
package com.garrilix.common.constant

/** The withdraw requests; a request's type is its ordinal. */
enum class ModelRequestType {
    WITHDRAW, VERIFY_CAPTCHA, ERR_RECORD, PHONE_AUTH;

    val type get() = ordinal
}
