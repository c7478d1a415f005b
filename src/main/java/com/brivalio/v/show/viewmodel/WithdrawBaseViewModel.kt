/*
 * Runs a withdrawal flow on top of several helpers: one-click phone verification through
 * YiDunAuthManager, a captcha check through the Captcha SDK, server calls and the withdraw request
 * through WithdrawRequester, and Alipay or WeChat binding. Each helper is built in setup with this
 * ViewModel as its callback, and the callback overrides push their results into LiveData fields
 * for the UI to observe. setup must run before any other call: it assigns the lateinit permission
 * launcher and creates every helper. Until then, helper calls made through ?. do nothing. The
 * phone permission flow re-enters verifyPhoneNumber from the permission result, so that method is
 * the single decision point for ask, guide or verify.
 */
package com.brivalio.v.show.viewmodel

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.WithdrawResult
import com.garrilix.common.bean.YIDunAuthBean
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.bean.tx.WechatBean
import com.garrilix.common.constant.ModelRequestType
import com.garrilix.common.model.videoshow.YiDunVerifyModel
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import com.brivalio.v.auth.yidun.YiDunAuthManager
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import org.greenrobot.eventbus.EventBus
import unnamed.AliPayAuthHelper
import unnamed.LogUtil
import unnamed.LoginUtil
import unnamed.PhoneVerifyHelper
import unnamed.RequestFailBean
import unnamed.ResultCallback
import unnamed.ToastUtil
import unnamed.WithdrawCallback
import unnamed.WithdrawRequester
import unnamed.ZfbBindCallback

/**
 * Implements the bind, result and withdraw callbacks so the helpers created in setup can report
 * back to this instance.
 */
open class WithdrawBaseViewModel : BaseViewModel(), ZfbBindCallback, ResultCallback<Any>,
    WithdrawCallback {

    /**
     * Scene name passed to both verifyPhone and showPermissionGuide.
     */
    private val withdrawScene = "NineLotteryWithdraw"

    /**
     * Assigned only in setup; launching it before setup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    /**
     * Set to true just before the first system dialog, so the "don't ask again" state (-1) can
     * only be chosen after at least one real request.
     */
    private var permissionAsked = false

    /**
     * Null until setup, so submitWithdraw, bindPhoneToken and the server verify calls are silent
     * no-ops before then.
     */
    private var withdrawRequester: WithdrawRequester? = null

    private var zfbAuthHelper: AliPayAuthHelper? = null

    //微信绑定结果
    val wechatBindLive = MutableLiveData<Any>()

    //支付宝绑定结果
    val zfbBindLive = MutableLiveData<Any>()

    //请求结果
    val requestResultLive = MutableLiveData<Any>()

    //手机号Token
    val phoneTokenLive = MutableLiveData<List<String>>()

    //易盾验证
    val yiDunLive = MutableLiveData<Any>()

    /**
     * Exposed read-only; replaced on every setup call.
     */
    var verifyHelper: PhoneVerifyHelper? = null
        private set

    /**
     * Built lazily on the first startYiDunVerify and reused by every later captcha.
     */
    private var captchaListener: CaptchaListener? = null
    /**
     * Holds the captchaID of the latest startYiDunVerify call; the shared listener reads it when
     * sending the server verify.
     */
    private var captchaId: String? = null

    private val tag = "WithdrawViewModel"

    /**
     * Balances the EventBus registration done in setup.
     */
    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The !! makes a null bean throw NullPointerException instead of posting null.
     */
    override fun onWechatBind(bean: WechatBean?) {
        wechatBindLive.value = bean!!
    }

    override fun onAlipayBindSuccess() {
        Log.d(tag, "绑定支付宝bindZfbSuccess() called")
        // 200 marks success while failures post the error string, so observers tell the two apart
        // by value type.
        zfbBindLive.value = 200
    }

    override fun onAlipayBindFailed(errMsg: String?) {
        Log.d(tag, "绑定支付宝bindZfbFail() called with: errMsg = $errMsg")
        zfbBindLive.value = errMsg!!
    }

    override fun onWechatBindMessage(message: String?) {
        wechatBindLive.value = message!!
    }

    /**
     * requestType is used as an index into ModelRequestType.values(), so a value outside the
     * enum's range throws inside this log call.
     */
    override fun onRequestFail(errMsg: String?, requestType: Int) {
        LogUtil.d(
            tag,
            "==接口请求失败，errMsg:$errMsg;requestType:${ModelRequestType.values()[requestType]}"
        )
        // Failures go to the same LiveData as successes, wrapped so observers can recognise them
        // by type.
        val bean = RequestFailBean()
        bean.requestType = requestType
        bean.errMsg = errMsg!!
        requestResultLive.value = bean
    }

    /**
     * Logs which server step succeeded, then posts the result unchanged. The exception is phone
     * binding (requestType 211 or a YIDunAuthBean.Result), which also marks the phone as bound and
     * replaces a null result with an empty YIDunAuthBean.Result.
     */
    override fun onLoadDataSuccess(result: Any?, requestType: Int) {
        var data: Any? = result
        val isWithdraw = result is WithdrawResult
        // Smart cast: the WithdrawResult is stamped with the request type before it is posted.
        if (isWithdraw) result.setStatus(requestType)
        val className = result?.javaClass?.name
        LogUtil.d(tag, "==onLoadDataSuccess:className:$className")
        // Example: requestType 211 with a null result reaches the else branch, so data becomes a
        // new YIDunAuthBean.Result and the phone is marked bound.
        if (requestType != 211 && result !is YIDunAuthBean.Result) {
            if (result is YiDunVerifyModel.Result) {
                LogUtil.d(tag, "==易盾验证码校验======服务端接口调用成功，开始提现$className")
            } else if (result is YiDunVerifyErrorBean.Result) {
                LogUtil.d(tag, "==易盾验证码校验======失败原因服务端接口调用成功$className")
            } else if (isWithdraw) {
                LogUtil.d(tag, "==易盾提现======服务端接口调用成功$className")
            }
        } else {
            // data can only be null here when the 211 path was taken with a null result.
            if (data == null) {
                data = YIDunAuthBean.Result()
            }
            LoginUtil.setPhoneBound()
            LogUtil.d(tag, "==易盾手机号校验======服务端接口调用成功，开始提现$className")
        }
        requestResultLive.value = data
    }

    /**
     * 注册EventBus，初始化请求对象和权限申请
     * @param fragment Fragment
     */
    fun setup(fragment: Fragment) {
        // The guard keeps a repeated setup from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // fragment.activity may be null here; the helpers receive it as is.
        verifyHelper = PhoneVerifyHelper(fragment.activity, this)
        zfbAuthHelper = AliPayAuthHelper(fragment.activity, this)
        withdrawRequester = WithdrawRequester(fragment.activity, this)
        // The callback passes this ViewModel, so the permission result re-enters
        // verifyPhoneNumber.
        permissionLauncher =
            fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                onPermissionResult(fragment, this, isGranted)
            }
        // The captcha SDK is initialised only when the fragment is attached to an activity.
        fragment.activity?.let {
            initCaptchaSdk(it)
        }
    }

    fun initCaptchaSdk(activity: Activity) {
        YiDunAuthManager.getInstance().initCaptcha(activity, false)
    }

    /**
     * 设置接口的请求类型
     * @param requestType Int
     */
    fun setRequestType(requestType: Int) {
        // Converted to String for the helper; a no-op before setup.
        verifyHelper?.setRequestType(requestType.toString())
    }

    fun startZfbAuth() {
        zfbAuthHelper?.bindAli()
    }

    /**
     * 手机号校验
     * @param activity Activity
     */
    fun verifyPhoneNumber(activity: Activity) {
        // The list holds the permission only when it is missing, so an empty list means go
        // straight to verification.
        val permissions: ArrayList<String> = ArrayList()
        //Android 11及以上申请READ_PHONE_NUMBERS，以下申请READ_PHONE_STATE
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Manifest.permission.READ_PHONE_NUMBERS else Manifest.permission.READ_PHONE_STATE
        //不需要显示权限说明时为-1
        var rationaleState = 0
        // If the permission check throws, the exception is printed and the list stays empty, so
        // the flow proceeds to verification.
        try {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
            ) {
                // Example: on the first call permissionAsked is false, so the state stays 0 and
                // the dialog is launched. If the user then picks "don't ask again", the re-entry
                // from onPermissionResult sees a false rationale with permissionAsked true, and
                // the state becomes -1.
                if (permissionAsked && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // -1 sends the flow to the permission guide instead of the system dialog. The
                    // platform also returns false before the first request, hence permissionAsked.
                    rationaleState = -1
                }
                permissions.add(permission)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        if (permissions.size == 0) {
            LogUtil.d(tag, "==易盾手机号校验===== 开始校验")
            YiDunAuthManager.getInstance().verifyPhone(activity,
                { ydToken: String, accessCode: String ->
                    val tokens = ArrayList<String>()
                    // On success it posts the two-element list [ydToken, accessCode]. If either
                    // token is empty it posts an empty list, so observers read size 0 as failure.
                    if (ydToken.isNotEmpty() && accessCode.isNotEmpty()) {
                        LogUtil.d(tag, "==易盾手机号校验===== 成功")
                        tokens.add(ydToken)
                        tokens.add(accessCode)
                        phoneTokenLive.value = tokens
                    } else {
                        LogUtil.d(tag, "==易盾手机号校验===== 成功 但 YDToken||accessCode为空，相当于失败")
                        phoneTokenLive.value = tokens
                    }
                },
                withdrawScene
            )
        } else if (rationaleState == 0) {
            LogUtil.d(tag, "==易盾手机号校验===== Manifest.permission.READ_PHONE_STATE未授权，开始申请权限")
            // Must be set before launching so the re-entry after the dialog can detect "don't ask
            // again".
            permissionAsked = true
            permissionLauncher.launch(permission)
        } else {
            LogUtil.d(tag, "==易盾手机号校验===== Manifest.permission.READ_PHONE_STATE未授权，且已经禁止询问")
            // Once the dialog can no longer be shown, the settings guide is opened instead.
            requestAuthPermission(activity)
        }
    }

    /**
     * 引导用户开启手机号权限
     * @param activity Activity
     */
    fun requestAuthPermission(activity: Activity) {
        YiDunAuthManager.getInstance().showPermissionGuide(activity, withdrawScene)
    }

    /**
     * 手机号权限申请回执
     * @param fragment Fragment
     * @param isGranted Boolean
     */
    private fun onPermissionResult(fragment: Fragment, viewModel: WithdrawBaseViewModel, isGranted: Boolean) {
        // A denial only shows a toast; verification is retried either way. The call returns
        // silently if the fragment has detached.
        if (!isGranted) {
            ToastUtil.show("缺少该权限可能导致一键验证失败!")
        }
        viewModel.verifyPhoneNumber(fragment.activity ?: return)
    }

    /**
     * 手机号令牌绑定
     * @param token String
     * @param accessToken String
     */
    fun bindPhoneToken(token: String, accessToken: String) {
        LogUtil.d(tag, "==易盾手机号校验===== 调用服务端接口( Yidun/oneclick)绑定信息")
        // The requester holds this ViewModel as its callback, so the bind outcome comes back
        // through onLoadDataSuccess or onRequestFail.
        withdrawRequester?.bindPhone(token, accessToken)
    }

    /**
     * 易盾验证码验证入口
     */
    fun startYiDunVerify(activity: Activity,captchaID: String?,modeTypeString:String?) {
        LogUtil.d(tag, "==易盾验证码校验=====开始======yiDunCaptchaVerify:")
        // A global flag, set on every start even when captchaID turns out to be empty.
        AppConfig.isCaptchaRunning = true
        // The listener is built once and reused; verifyWithServer gets the latest call's captchaID.
        captchaId = captchaID
        if (captchaListener == null){
            captchaListener = object : CaptchaListener {

                override fun onReady() {
                    LogUtil.d(tag, "==易盾验证码校验===== onReady")
                }

                // A non-empty validate is checked again on the server with the stored captchaId.
                // An empty one is sent to the error-record call instead.
                override fun onValidate(result: String, validate: String, msg: String) {
                    LogUtil.d(tag, "YiDunVerify result = $result validate = $validate msg = $msg")
                    if (!TextUtils.isEmpty(validate)) {
                        LogUtil.d(
                            tag,
                            "==易盾验证码校验=====onValidate 验证成功 调用服务端Yidun/verify接口进行校验"
                        )
                        verifyWithServer(validate,captchaId)
                    } else {
                        LogUtil.d(tag, "==易盾验证码校验=====onValidate 验证失败 ")
                        onVerifyFailed()
                    }
                }

                // SDK errors are only logged; no LiveData is updated.
                override fun onError(code: Int, msg: String) {
                    LogUtil.d(
                        tag,
                        "==易盾验证码校验=====onError YiDunVerify code = $code msg = $msg"
                    )
                }

                // A user close or tip close notifies dismissListener. A success close only logs,
                // because the flow continues from onValidate.
                override fun onClose(closeType: Captcha.CloseType) {
                    LogUtil.d(tag, "易盾验证码校验=====onClose ---$closeType")
                    if (closeType == Captcha.CloseType.USER_CLOSE) {
                        dismissListener?.onDismiss()
                        LogUtil.d(tag, "YiDunVerify onClose 用户关闭验证码 ")
                    } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                        LogUtil.d(tag, "YiDunVerify onClose 校验通过，流程自动关闭 ")
                    } else if (closeType == Captcha.CloseType.TIP_CLOSE) {
                        LogUtil.d(tag, "YiDunVerify onClose loading关闭")
                        if (dismissListener != null) {
                            dismissListener?.onDismiss()
                        }
                    }
                }
            }
        }

        // With a null or empty captchaID, nothing is shown and only a log line is written.
        if (!TextUtils.isEmpty(captchaID)) {
            // The mode string is compared to the enum's toString. Any other value, including null,
            // selects MODE_INTELLIGENT_NO_SENSE.
            val isModeCaptcha: Boolean =
                CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == modeTypeString
            LogUtil.d(
                tag,
                "YiDunVerify captchaId = $captchaID isModeCaptcha = $isModeCaptcha"
            )
            val config = CaptchaConfiguration.Builder()
                .captchaId(captchaID)
                .size("small")
                .mode(if (isModeCaptcha) CaptchaConfiguration.ModeType.MODE_CAPTCHA else CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
                .listener(captchaListener)
                .timeout(10000)
                .debug(AppConfig.isDebug())
                .build(activity)
            // A fresh configuration is built on every call and passed to the shared Captcha
            // instance before validate shows it.
            Captcha.getInstance().init(config).validate()
        } else {
            LogUtil.d(tag, "==易盾验证码校验=====captchaId 为empty 无法启动")
        }
    }

    /**
     * A fun interface, so callers can pass a lambda to setOnDismissListener.
     */
    fun interface DismissListener{
        fun onDismiss()
    }

    /**
     * Set only through setOnDismissListener; invoked by the captcha listener on user close and tip
     * close.
     */
    var dismissListener:DismissListener? = null
        private set

    fun setOnDismissListener(dismissListener: DismissListener) {
        this.dismissListener = dismissListener
    }

    /**
     * Called from onValidate with the captcha token and id; a no-op before setup.
     */
    fun verifyWithServer(validate: String,captchaID:String?) { //后台再次验证
        LogUtil.d(tag, "==易盾验证码校验======调用服务端接口(Yidun/verify)")
        //调用服务端接口(Yidun/verify)
        withdrawRequester?.verifyCaptcha(validate,captchaID)
    }

    //提现请求
    fun submitWithdraw(money: String, withdraw_id: String, type: String, prepay: String, pay_type:String) {
        LogUtil.i(tag,"==易盾校验通过后======开始提现了。。。")
        // Forwards the five arguments unchanged; a no-op before setup.
        withdrawRequester?.withdraw(money, withdraw_id, type, prepay, pay_type)
    }

    //易盾验证码校验失败走接口(Yidun/errRecord)
    fun onVerifyFailed() {
        LogUtil.i(tag,"==易盾验证码校验======失败调用服务端接口(Yidun/errRecord)")
        // Reached from onValidate when the SDK returns an empty validate string.
        withdrawRequester?.recordVerifyError()
    }
}
