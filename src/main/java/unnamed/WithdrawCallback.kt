/*
 * Receives either the bind result bean or a message text.
 */
package unnamed

import com.garrilix.common.bean.tx.WechatBean

/** The outcome of binding WeChat for withdrawals. */
interface WithdrawCallback {
    fun onWechatBind(bean: WechatBean?)
    fun onWechatBindMessage(message: String?)
}
