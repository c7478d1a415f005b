/*
 * Each public method sends one request through call and writes the decoded body, or a fallback,
 * into one of the Signal fields the page observes. call shows the server's error message as a
 * toast and then runs the method's failure branch. So withdraw and phone verification post a value
 * on failure as well, while the other requests only toast. Signal counts its setValue calls and
 * wraps each observer, which keeps a re-created page from acting on a stale withdraw or captcha
 * result.
 */
package com.brivalio.v.show.signin

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.garrilix.common.bean.NewerSecondSignInWithdrawInfoBean
import com.garrilix.common.bean.NewerSignInWithdrawResultBean
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.model.videoshow.YiDunVerifyModel
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.LoginUtil
import unnamed.RepositoryProvider
import unnamed.ResultCallback
import unnamed.ToastUtil

/**
 * The sign-in's server calls. Each result is posted once to the observers present when it
 * arrives; an observer added later does not get an earlier result.
 */
class SignInViewModel : BaseViewModel() {
    /** The withdraw a watched video unlocks. */
    val withdrawInfoLiveData: MutableLiveData<NewerSecondSignInWithdrawInfoBean?> = Signal()
    /** A withdraw step's result; null when the server refused it. */
    val withdrawResultLiveData: MutableLiveData<NewerSignInWithdrawResultBean?> = Signal()
    /**
     * True only when the server answered true; a null body, false or a failed request all post
     * false.
     */
    val verifyPhoneLiveData: MutableLiveData<Boolean> = Signal()
    /**
     * Never posted as null: a success with no body posts an empty Result.
     */
    val yiDunResultLiveData: MutableLiveData<YiDunVerifyModel.Result> = Signal()
    /**
     * Posted only on success, null body included; a failed request reaches the user only through
     * the toast.
     */
    val yiDunErrorLiveData: MutableLiveData<YiDunVerifyErrorBean.Result?> = Signal()

    /** Step "1" of [btnType] signs and applies for the withdraw, step "2" pays it out. */
    fun withdraw(money: String, type: String, withdrawId: String, btnType: String, payType: String) =
        call("/signin/withdraw", mapOf("money" to money, "type" to type, "withdraw_id" to withdrawId,
            "btn_type" to btnType, "pay_type" to payType), NewerSignInWithdrawResultBean::class.java,
            { withdrawResultLiveData.value = it }) { withdrawResultLiveData.value = null }

    fun verifyCaptcha(validate: String, captchaId: String) =
        call("/signin/captcha", mapOf("validate" to validate, "captcha_id" to captchaId), YiDunVerifyModel.Result::class.java,
            { yiDunResultLiveData.value = it ?: YiDunVerifyModel.Result() })

    fun yiDunFailed() = call("/signin/captcha_error", emptyMap(), YiDunVerifyErrorBean.Result::class.java,
        { yiDunErrorLiveData.value = it })

    /**
     * A true answer marks the phone as bound in LoginUtil before the observers hear of it.
     */
    fun onVerifyPhone(token: String, accessToken: String) =
        call("/signin/phone", mapOf("token" to token, "access_token" to accessToken), Boolean::class.javaObjectType,
            { if (it == true) LoginUtil.setPhoneBound(); verifyPhoneLiveData.value = it == true }) { verifyPhoneLiveData.value = false }

    /**
     * Posts the body as it comes, null included, and nothing on failure.
     */
    fun watchVideoGold(day: String) = call("/signin/video", mapOf("day" to day),
        NewerSecondSignInWithdrawInfoBean::class.java, { withdrawInfoLiveData.value = it })

    /**
     * failed defaults to doing nothing, so verifyCaptcha, yiDunFailed and watchVideoGold react to
     * an error only with the toast.
     */
    private fun <T> call(path: String, params: Map<String, Any?>, type: Class<T>, ok: (T?) -> Unit, failed: () -> Unit = {}) =
        RepositoryProvider.repository(this).request(path, params, type, ResultCallback<T>(ok) {
            ToastUtil.show(it.errMsg)
            failed()
        })

    private class Signal<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T) {
            // Counting comes before super.setValue, because LiveData calls active observers inside
            // it and their check must already see the new count.
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            // Example: an observer added after two values captures since = 2. LiveData's replay of
            // the held value on attach is then dropped, and only the third setValue reaches it.
            val since = version
            super.observe(owner) { if (version > since) observer.onChanged(it) }
        }
    }
}
