/*
 * verify posts both tokens and decodes the answer as YIDunAuthBean.Result. The request type is
 * never sent, only echoed to the callback so a shared callback can tell this answer apart.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.garrilix.common.bean.YIDunAuthBean
import com.garrilix.common.constant.ModelRequestType

/** Submits a one-key verification's tokens; the answer reaches the callback under the set request type. */
class PhoneVerifyHelper(private val activity: FragmentActivity?, private val callback: ResultCallback<Any>) {
    private var requestType = ModelRequestType.PHONE_AUTH.type

    fun setRequestType(type: String) {
        // type must be a decimal integer string; toInt throws otherwise.
        requestType = type.toInt()
    }

    fun verify(token: String, accessToken: String) = RepositoryProvider.repository(activity).request(
        "/Yidun/oneclick", mapOf("token" to token, "accessToken" to accessToken),
        YIDunAuthBean.Result::class.java, callback, requestType
    )
}
