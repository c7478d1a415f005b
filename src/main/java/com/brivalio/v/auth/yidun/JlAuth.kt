/*
 * Runs the two withdraw checks and reports each one through a VerifyListener. captchaVerify shows
 * the shared NetEase captcha and then asks the server to confirm its validate token, so success
 * comes only after that round trip. oneKeyVerify relies on YiDunAuthManager's prefetch and
 * one-click flow, which signals failure with empty strings.
 */
package com.brivalio.v.auth.yidun

import android.app.Activity
import android.content.Context
import com.garrilix.common.app.getEvent
import com.garrilix.common.model.videoshow.YiDunVerifyModel
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import unnamed.ResultCallback
import unnamed.VerifyResult
import unnamed.WithdrawRequester

/** A verification's outcome. */
interface VerifyListener {
    fun onSuccess()
    fun onFail()
}

/**
 * The withdraw screens' checks: NetEase's captcha, passed only once the server has checked its
 * validate token, and the carrier's one-key phone verification, whose tokens are published as the
 * app's verifyResult for the screens to submit.
 */
class JlAuth private constructor() {

    fun captchaVerify(context: Context, verificationMode: String, captchaId: String, callback: VerifyListener) {
        val listener = object : CaptchaListener {
            override fun onReady() {}

            override fun onValidate(result: String, validate: String, msg: String) {
                // An empty validate token fails at once, with no server request.
                if (validate.isEmpty()) return callback.onFail()
                WithdrawRequester(null, ResultCallback<Any>({
                    // Success needs a YiDunVerifyModel.Result whose result is true; any other
                    // response value, or the request's error branch, fails.
                    if ((it as? YiDunVerifyModel.Result)?.result == true) callback.onSuccess() else callback.onFail()
                }, { callback.onFail() })).verifyCaptcha(validate, captchaId)
            }

            override fun onError(code: Int, msg: String) {}

            // Any close other than a verified one, such as the user dismissing the captcha,
            // reports failure.
            override fun onClose(closeType: Captcha.CloseType) {
                if (closeType != Captcha.CloseType.VERIFY_SUCCESS_CLOSE) callback.onFail()
            }
        }
        // Only the exact text of MODE_CAPTCHA picks that mode; any other value, empty included,
        // falls back to the no-sense mode.
        val mode = if (verificationMode == CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString()) CaptchaConfiguration.ModeType.MODE_CAPTCHA
        else CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE
        // init replaces the shared Captcha's configuration with this listener and a 10000 ms
        // timeout before validate starts the check, so the latest call's listener is the one that
        // hears the result.
        Captcha.getInstance().init(
            CaptchaConfiguration.Builder().captchaId(captchaId).mode(mode).listener(listener).timeout(10000).build(context)
        ).validate()
    }

    fun oneKeyVerify(activity: Activity, callback: VerifyListener) {
        YiDunAuthManager.getInstance().verifyPhone(activity, { token, accessCode ->
            if (token.isEmpty() || accessCode.isEmpty()) return@verifyPhone callback.onFail()
            // The tokens are published before onSuccess, so a success handler can already read
            // verifyResult; the middle field is left empty.
            getEvent().verifyResult.value = VerifyResult(token, "", accessCode)
            callback.onSuccess()
        }, SCENE)
    }

    companion object {
        private const val SCENE = "Withdraw"
        private val instance = JlAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
