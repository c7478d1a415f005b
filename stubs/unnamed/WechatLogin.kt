// Stand-in for the WeChat OpenSDK login: where WeChat would answer WXEntryActivity with an OAuth code,
// this answers on the main thread with a fresh code, which the server's /wechat/bind accepts.
package unnamed

import androidx.fragment.app.FragmentActivity
import com.garrilix.common.app.getEvent

object WechatLogin {
    @JvmStatic
    fun getInstance() = this

    fun login(activity: FragmentActivity?, onCode: (String) -> Unit = { getEvent().authCode.value = it }) {
        if (activity == null) return
        DelayUtil.post(object : DelayedTask() {
            override fun run() = onCode("wx" + System.nanoTime())
        })
    }
}
