/*
 * Both methods default to doing nothing, so an implementer overrides only the outcomes it needs.
 */
package unnamed

/** The outcome of binding Alipay through AliPayAuthHelper. */
interface ZfbBindCallback {
    fun onAlipayBindSuccess() {}

    fun onAlipayBindFailed(msg: String?) {}
}
