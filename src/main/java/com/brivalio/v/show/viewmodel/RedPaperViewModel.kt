/*
 * Drives the withdraw screens on top of WithdrawBaseViewModel. Its binding, verification,
 * loaded-data and failure callbacks are overridden here to post into this class's LiveData and
 * into the app-wide event view model from getEvent(). The tiers and balances go into
 * getEvent().redPaperData, so every withdraw screen shares one copy. They are reloaded after a
 * successful withdrawal and after a withdraw-scene reward video. Error texts from the requests go
 * to message.
 */
package com.brivalio.v.show.viewmodel

import androidx.lifecycle.MutableLiveData
import com.garrilix.common.app.getEvent
import com.garrilix.common.bean.WithdrawResult
import com.garrilix.common.bean.YIDunAuthBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.constant.ModelRequestType
import com.garrilix.common.event.DpRewardEvent
import com.garrilix.common.event.RewardScene
import com.garrilix.common.model.videoshow.DepositSuccessModel
import com.garrilix.common.model.videoshow.RedPaperModel
import com.garrilix.common.model.videoshow.YiDunVerifyModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.SpUtil
import unnamed.ToastUtil

/** The withdraw screens' view model: tiers and balance texts, account binding, verification and the withdrawal. */
class RedPaperViewModel : WithdrawBaseViewModel() {
    /** true: withdraw to WeChat (pay mode "1"); false or unset: Alipay ("2"). */
    val switchChecked = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Boolean>()
    val balanceTitle = MutableLiveData<String>()
    val balance = MutableLiveData<String>()
    val balanceTip = MutableLiveData<String>()
    val goldRuleUrl = MutableLiveData<String?>()
    val ybRuleUrl = MutableLiveData<String?>()
    val withdrawCountText = MutableLiveData<String>()
    val withdrawSwitch = MutableLiveData<Boolean>()
    val withdrawToday = MutableLiveData<Boolean>()
    val showMoney = MutableLiveData<String>()
    val balanceEnough = MutableLiveData<Boolean>()
    val buttonText = MutableLiveData<String>()
    val withdrawEnabled = MutableLiveData<Boolean>()
    val message = MutableLiveData<String>()
    val clipboardText = MutableLiveData<String>()
    /** The server's captcha check. */
    val withdrawResult = MutableLiveData<YiDunVerifyModel.Result>()

    init {
        // Every new instance loads the tiers at once.
        loadRedPaperData()
    }

    /**
     * A failure only posts the server's message; a success goes to the caller's lambda.
     */
    private fun <T> request(path: String, params: Map<String, Any?>, type: Class<T>, success: (T?) -> Unit) =
        RepositoryProvider.repository(this).request(path, params, type, ResultCallback(success) { message.value = it.errMsg })

    /** Whether the account can take an Alipay withdrawal; if not, Alipay authorisation starts. */
    fun checkWithdraw() = request("/withdraw/check", emptyMap(), Boolean::class.javaObjectType) {
        // The boxed Boolean class lets a missing answer arrive as null, and null counts as false,
        // the same as false itself.
        getEvent().canWithdraw.value = it == true
        if (it == true) loginSuccess.value = true else startZfbAuth()
    }

    fun bindAccount(captcha: String, authenticate: String, authorizationCode: String, type: String) =
        RepositoryProvider.repository(this).request(
            "/wechat/bind",
            mapOf("captcha" to captcha, "authenticate" to authenticate, "code" to authorizationCode, "grant_type" to type),
            WechatBean::class.java, ResultCallback<WechatBean>({ onWechatBind(it) }, { onWechatBindMessage(it.errMsg) })
        )

    fun submitVerify(verifyToken: String, captcha: String, signatures: String) {
        // Nothing happens while verifyHelper is null.
        verifyHelper?.verify(verifyToken, signatures)
    }

    /** An empty validate is a failed captcha: it is recorded, and nothing is checked or withdrawn. */
    fun verifyCaptchaCode(validate: String, captchaId: String) {
        if (validate.isEmpty()) onVerifyFailed() else verifyWithServer(validate, captchaId)
    }

    /** type "1" red paper, "2" yuanbao; payMode "1" WeChat, "2" Alipay. */
    fun withdraw(type: String, withdrawId: String, payMode: String, prepay: String) {
        // The flag is set before the withdrawal is submitted, whatever its outcome.
        SpUtil.putBoolean(KEY_WITH_DRAW, true)
        // The first argument is always empty here, and the arguments go in a different order from
        // the one withdraw takes.
        submitWithdraw("", withdrawId, type, prepay, payMode)
    }

    override fun onWechatBind(bean: WechatBean?) {
        // The base class handles the bind first. Then the bound state is saved, shared with other
        // screens and reported as a login.
        super.onWechatBind(bean)
        SpUtil.putBoolean("IS_SUCCESS_WECHAT", true)
        getEvent().wechatBound.value = true
        loginSuccess.value = true
    }

    override fun onWechatBindMessage(message: String?) {
        super.onWechatBindMessage(message)
        this.message.value = message
    }

    override fun onAlipayBindSuccess() {
        super.onAlipayBindSuccess()
        SpUtil.putBoolean("IS_SUCCESS_ALIPAY", true)
        getEvent().alipayBound.value = true
        // Binding Alipay is followed by a fresh withdraw check, which posts loginSuccess if the
        // server now allows a withdrawal.
        checkWithdraw()
    }

    override fun onAlipayBindFailed(errMsg: String?) {
        super.onAlipayBindFailed(errMsg)
        message.value = errMsg
    }

    override fun onLoadDataSuccess(result: Any?, requestType: Int) {
        super.onLoadDataSuccess(result, requestType)
        // Results are told apart by type; any other type gets only the base class's handling.
        when (result) {
            is YiDunVerifyModel.Result -> withdrawResult.value = result
            is YIDunAuthBean.Result -> getEvent().drawFlag.value = true
            is WithdrawResult -> {
                message.value = "提现成功，${result.money}元将到账"
                // The order number is offered for copying only when the result has one.
                result.orderNo?.let { clipboardText.value = it }
                getEvent().depositSuccess.value = DepositSuccessModel.Result()
                loadRedPaperData()
            }
        }
    }

    override fun onRequestFail(errMsg: String?, requestType: Int) {
        super.onRequestFail(errMsg, requestType)
        // A failed captcha request still posts a result with result set to false, so the screen
        // gets an answer.
        if (requestType == ModelRequestType.VERIFY_CAPTCHA.type) withdrawResult.value = YiDunVerifyModel.Result().apply { result = false }
        message.value = errMsg
    }

    /** A withdraw-scene reward video counts towards the tiers' daily videos, once for all screens. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewardVideo(event: DpRewardEvent) {
        // The test is by identity against the shared lastVideo, so one event object reaching
        // several instances is reported once, while a new event object always counts.
        if (event.rewardType != RewardScene.WITHDRAW || event === lastVideo) return
        lastVideo = event
        // The answer itself is ignored; a success only reloads the tiers.
        request("/withdraw/video", emptyMap(), Int::class.javaObjectType) { loadRedPaperData() }
    }

    companion object {
        /** false while a phone check waits to be followed by its withdrawal. */
        const val KEY_WITH_DRAW = "IS_RED_PAPER_WITH_DRAW"
        private var lastVideo: DpRewardEvent? = null

        /** Loads the tiers and balances that every withdraw screen reads. */
        @JvmStatic
        fun loadRedPaperData() = RepositoryProvider.repository().request(
            "/withdraw/info", emptyMap(), RedPaperModel.Result::class.java,
            ResultCallback<RedPaperModel.Result>({ it?.let { getEvent().redPaperData.value = it } }, { ToastUtil.show(it.errMsg) })
        )
    }
}
