/*
 * Holds two non-null tokens; the nested Result has no fields.
 */
package com.garrilix.common.bean

/** A one-click phone token pair; Result is the server's answer to it. */
class YIDunAuthBean(val token: String, val accessToken: String) {
    class Result
}
