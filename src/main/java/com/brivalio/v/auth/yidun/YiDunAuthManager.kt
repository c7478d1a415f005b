/*
 * Wraps the NetEase captcha and QuickLogin singletons. Every one-click verification first
 * prefetches the phone number and asks for the carrier token only when that prefetch succeeds. A
 * failure at either step reaches the caller as two empty strings, which is what callers such as
 * JlAuth test for. authenticate and showPermissionGuide are thin front ends on top of this.
 */
package com.brivalio.v.auth.yidun

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.brivalio.v.show.ui.activity.PhoneVerifyActivity
import com.garrilix.common.app.getEvent
import com.garrilix.common.bean.YIDunAuthBean
import com.garrilix.common.dialog.TextPopup
import com.lxj.xpopup.XPopup
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.quicklogin.QuickLogin

/**
 * Yidun's checks: the captcha SDK and the carrier one-click phone verification. The scene names
 * the flow a call belongs to.
 */
class YiDunAuthManager private constructor() {
    fun initCaptcha(activity: Activity, debug: Boolean) {
        // Configures the shared Captcha with only the debug flag; a later init with a full
        // configuration, as in JlAuth.captchaVerify, replaces it.
        Captcha.getInstance().init(CaptchaConfiguration.Builder().debug(debug).build(activity))
    }

    /** Passive verify: has the carrier read the SIM's number ahead of a verifyPhone. */
    fun startVerify(activity: Activity, useGivenNum: Boolean, scene: String = "") = prefetch {}

    /** Opens the phone verification page, which posts UserVerifyEvent([scene]) or CloseAuthEvent. */
    fun requestVerify(activity: Activity, flag: Boolean, scene: String) =
        activity.startActivity(Intent(activity, PhoneVerifyActivity::class.java).putExtra(PhoneVerifyActivity.SCENE, scene))

    /** One-click verification: [callback] gets the carrier's token and access code, or two "". */
    fun verifyPhone(activity: Activity, callback: (String, String) -> Unit, scene: String) = prefetch { ok ->
        if (!ok) return@prefetch callback("", "")
        // Reached only after a successful prefetch; the token request's own error also ends in two
        // empty strings.
        QuickLogin.getInstance().onePass(object : QuickLogin.TokenListener {
            override fun onGetTokenSuccess(token: String, accessCode: String) = callback(token, accessCode)

            override fun onGetTokenError(token: String, msg: String) = callback("", "")
        })
    }

    /** One-click verification whose tokens are published as the app's yiDunAuthModel. */
    fun authenticate(activity: Activity) =
        verifyPhone(activity, { token, accessToken -> getEvent().yiDunAuthModel.value = YIDunAuthBean(token, accessToken) }, "")

    /**
     * Turns QuickLogin's number prefetch into a yes or no for the next step; the prefetched token
     * and number themselves are dropped.
     */
    private fun prefetch(done: (Boolean) -> Unit) {
        QuickLogin.getInstance().prefetchMobileNumber(object : QuickLogin.PreMobileListener {
            override fun onGetMobileNumberSuccess(token: String, mobileNumber: String) = done(true)

            override fun onGetMobileNumberError(token: String, msg: String) = done(false)
        })
    }

    /** Shown when the phone permission was refused for good: leads to the app's settings. */
    fun showPermissionGuide(activity: Activity, scene: String) {
        XPopup.Builder(activity).asCustom(TextPopup(activity).apply {
            title = "开启电话权限"
            content = "一键验证需要读取本机号码，请在设置中允许电话权限"
            okText = "去设置"
            // Opens this app's details page in the system settings, addressed by a package URI
            // built from its own package name.
            onOk = {
                activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
            }
            onClose = {}
        }).show()
    }

    companion object {
        /**
         * One shared instance behind a private constructor, so every caller drives the same SDK
         * singletons.
         */
        private val instance = YiDunAuthManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
