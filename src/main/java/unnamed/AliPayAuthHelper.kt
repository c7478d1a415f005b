/*
 * Both outcomes reach the callback on the main thread: a failed authorisation through DelayUtil,
 * the server's answer through ApiRepository's main-thread delivery.
 */
package unnamed

import android.app.Activity
import com.alipay.sdk.app.AuthTask

/**
 * Binds the user's Alipay account: Alipay's authorisation (off the main thread, as the SDK
 * blocks) gives an auth code, which the server exchanges to bind the account.
 */
class AliPayAuthHelper(private val activity: Activity?, private val callback: ZfbBindCallback) {

    fun bindAli() {
        // Without an activity nothing runs and the callback never fires.
        val activity = activity ?: return
        Thread {
            val result = AuthTask(activity).authV2(AUTH_INFO, true)
            // Takes the auth_code value from the result string, up to the next & or the end.
            val code = Regex("auth_code=([^&]+)").find(result["result"] ?: "")?.groupValues?.get(1)
            // Any status but 9000, or a result with no auth_code, fails with Alipay's memo, which
            // may be null.
            if (result["resultStatus"] != "9000" || code == null) {
                DelayUtil.post(object : DelayedTask() {
                    override fun run() = callback.onAlipayBindFailed(result["memo"])
                })
                return@Thread
            }
            RepositoryProvider.repository(this).request("/alipay/bind", mapOf("auth_code" to code), Any::class.java,
                ResultCallback<Any>({ callback.onAlipayBindSuccess() }, { callback.onAlipayBindFailed(it.errMsg) }))
        }.start()
    }

    private companion object {
        const val AUTH_INFO = "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&scope=kuaijie"
    }
}
