/*
 * Sends the withdraw screens' server calls: each public method puts its arguments into a parameter
 * map and hands it to the activity's repository, together with a path, the result class to parse
 * and its request type; every answer goes to the one callback. Binding a phone goes to
 * PhoneVerifyHelper instead.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.garrilix.common.bean.WithdrawResult
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.constant.ModelRequestType
import com.garrilix.common.model.videoshow.YiDunVerifyModel

/** The withdraw requests; each answer reaches the callback with its ModelRequestType. */
class WithdrawRequester(private val activity: FragmentActivity?, private val cb: ResultCallback<Any>) {

    private fun post(path: String, params: Map<String, Any?>, type: Class<*>, requestType: ModelRequestType) =
        RepositoryProvider.repository(activity).request(path, params, type, cb, requestType.type)

    fun bindPhone(token: String, accessToken: String) = PhoneVerifyHelper(activity, cb).verify(token, accessToken)

    /**
     * captchaID may be null and then goes into the map as a null value.
     */
    fun verifyCaptcha(validate: String, captchaID: String?) = post(
        "/Yidun/verify", mapOf("validate" to validate, "captcha_id" to captchaID),
        YiDunVerifyModel.Result::class.java, ModelRequestType.VERIFY_CAPTCHA
    )

    fun withdraw(money: String, withdraw_id: String, type: String, prepay: String, pay_type: String) = post(
        "/withdraw",
        mapOf("money" to money, "withdraw_id" to withdraw_id, "type" to type, "prepay" to prepay, "pay_type" to pay_type),
        WithdrawResult::class.java, ModelRequestType.WITHDRAW
    )

    fun recordVerifyError() =
        post("/Yidun/errRecord", emptyMap(), YiDunVerifyErrorBean.Result::class.java, ModelRequestType.ERR_RECORD)
}
