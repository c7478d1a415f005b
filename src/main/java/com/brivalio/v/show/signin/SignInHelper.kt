/*
 * Runs a newcomer seven-day sign-in reward flow. It shows the sign-in dialog, optionally plays a
 * reward or full-screen ad, and withdraws the reward through a shared SignInViewModel, adding
 * account binding, phone verification and captcha steps when the withdraw data asks for them.
 * showSignInDialog is the entry point: it stores the Activity and Fragment, binds LiveData
 * observers to the fragment's view lifecycle and keeps the result callback. tryWithdraw is the
 * gate that each step re-enters after bind success, phone verification, captcha success or an ad
 * event. Withdraw results reach onNewerSignInResult, where btnType moves from 1 to 2, and callers
 * get result codes 1, 2 or 3.
 */
package com.brivalio.v.show.signin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter
import com.garrilix.ad.msdk.presenter.FullScreenPresenter
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.NewerSecondSignInWithdrawInfoBean
import com.garrilix.common.bean.NewerSevenSignInBean
import com.garrilix.common.bean.NewerSignInWithdrawInfoBean
import com.garrilix.common.bean.NewerSignInWithdrawResultBean
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.bean.YiDunVerifyErrorBean
import com.garrilix.common.dialog.ADTransitionDialog
import com.garrilix.common.event.CloseAuthEvent
import com.garrilix.common.event.RewardPosition
import com.garrilix.common.event.UserVerifyEvent
import com.garrilix.common.event.WatchVideoEvent
import unnamed.ToastUtil
import com.garrilix.common.model.videoshow.YiDunVerifyModel
import com.garrilix.common.reference.KWeakReference
import com.lxj.xpopup.core.BasePopupView
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import com.brivalio.v.auth.yidun.YiDunAuthManager
import com.brivalio.v.show.ui.dialog.MakePaymentDialog
import com.brivalio.v.show.ui.dialog.NewerSignInDialog
import com.brivalio.v.show.ui.dialog.PartWithdrawDialog
import com.brivalio.v.show.ui.dialog.UserSignInBalanceDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdSwitchUtil
import unnamed.AliPayAuthHelper
import unnamed.DeviceUtil
import unnamed.FullScreenAdCallback
import unnamed.LogUtil
import unnamed.RewardAdCallback
import unnamed.RewardAdLoadCallback
import unnamed.RewardAdLoader
import unnamed.SingletonHolder
import unnamed.ZfbBindCallback

/**
 * Singleton whose constructor is private, so instances come only from the SingletonHolder
 * companion. It implements ZfbBindCallback so the AliPayAuthHelper built with `this` can report
 * bind outcomes back into tryWithdraw.
 */
class SignInHelper private constructor() : ZfbBindCallback {

    /**
     * Also used as the identity string in YiDunAuthManager calls; onUserVerifyEvent accepts only
     * events whose tag equals this value.
     */
    private val tag = SignInHelper::class.java.simpleName

    //弱引用
    private val activityRef = KWeakReference<Activity>()
    /**
     * activity, fragment and lifecycleOwner below are delegated to these holders, so any read may
     * return null; most methods check activity before use.
     */
    private val fragmentRef = KWeakReference<Fragment>()
    private val lifecycleOwnerRef = KWeakReference<LifecycleOwner>()

    private var activity by activityRef
    private var fragment by fragmentRef
    /**
     * Set from bean.tx_daata in showSignInDialog or from onSecondSignInInfo. Its is_verify_phone
     * and is_verify_captcha flags are cleared locally once each check passes, so the next
     * tryWithdraw or withdraw result moves past that step.
     */
    private var withdrawInfo: NewerSignInWithdrawInfoBean? = null
    private var signInBean: NewerSevenSignInBean? = null
    private var lifecycleOwner by lifecycleOwnerRef

    /**
     * False when a day is picked in the sign-in dialog and true once balance-dialog button 1 is
     * pressed. It selects the partial-withdraw button type and can lift the captcha skip in
     * onNewerSignInResult.
     */
    private var watchVideoPending = false

    // 绑定支付宝
    private var bindHelper: AliPayAuthHelper? = null

    /**
     * The day chosen in NewerSignInDialog. While it is null and signedFinish is false,
     * balance-dialog button 1 and BALANCE video events are ignored.
     */
    private var dailyGold: NewerSevenSignInBean.DailyGold? = null

    private var newerSignInDialog: BasePopupView? = null
    /**
     * Mirrors bean.signed_finish from the last showSignInDialog call that reached the dialogs. It
     * decides whether a watched balance video leads to tryWithdraw or to vm.watchVideoGold.
     */
    private var signedFinish = false
    private var resultCallback: ((Int) -> Unit)? = null
    /**
     * Withdraw stage, sent to vm.withdraw as text. It is 1 before the first successful result;
     * onNewerSignInResult then sets it to 2 and calls withdraw again with "2". The next successful
     * result takes the btnType == 2 branch.
     */
    private var btnType: Int? = 1
    private var txgzUrl: String? = ""

    init {
        LogUtil.d("签到调用33","")
        // Checked so a repeat registration does not throw; as a singleton, the helper normally
        // registers once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private var captchaListener: CaptchaListener? = null

    /**
     * 验证码
     */
    private fun showYiDunCaptcha() {
        AppConfig.isCaptchaRunning = true
        // Built once and reused for later captchas. It reads withdrawInfo when each callback
        // fires, so it sees the current withdraw data.
        if (captchaListener==null) captchaListener = object : CaptchaListener {
            override fun onClose(closeType: Captcha.CloseType) {
                LogUtil.d(tag, "Guide 8874 onClose 用户关闭验证码 ")
                // Any close other than a successful verification ends the flow with code 3. On
                // success the flow continues through onValidate, vm.verifyCaptcha,
                // yiDunResultLiveData and then onYiDunVerifyResult.
                if (closeType != Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                    notifyDismissed()
                }
                if (closeType == Captcha.CloseType.USER_CLOSE) { //消失方式1，用户关闭弹出层
                    LogUtil.d(tag, "YiDunVerify onClose 用户关闭验证码 ")
                } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) { //消失方式2，验证通过后的自动关闭
                    LogUtil.d(tag, "YiDunVerify onClose 校验通过，流程自动关闭 ")
                } else if (closeType == Captcha.CloseType.TIP_CLOSE) { //消失方式3，tip过程中的关闭
                    LogUtil.d(tag, "YiDunVerify onClose loading关闭")
                }
            }

            override fun onError(errCode: Int, msg: String) {

                LogUtil.d(tag, "YiDunVerify code = $errCode msg = $msg")
                notifyDismissed()
            }

            override fun onReady() {
                LogUtil.d(tag, "YiDunVerify onReady")
            }

            override fun onValidate(result: String, validate: String, msg: String) {
                LogUtil.d(tag, "YiDunVerify result = $result validate = $validate msg = $msg")
                // A non-empty validate token goes to the server with captcha_id. An empty token
                // reports failure through vm.yiDunFailed instead.
                if (!TextUtils.isEmpty(validate)) {
                    LogUtil.d(tag, "YiDunVerify 验证成功 ")
                    if (withdrawInfo == null) return
                    LogUtil.d("签到调用212111","")
                    vm.verifyCaptcha(validate,withdrawInfo?.captcha_id ?: "")
                } else {
                    LogUtil.d(tag, "YiDunVerify 验证失败 ")
                    vm.yiDunFailed()
                }
            }

        }
        val captchaId = withdrawInfo?.captcha_id
        //判断是弹框验证码还是智能无感知模式
        val isModeCaptcha =
            CaptchaConfiguration.ModeType.MODE_CAPTCHA.toString() == withdrawInfo?.verify_mode
        // With an empty or null captcha_id no captcha is shown, and the flow goes no further from
        // here.
        if (!TextUtils.isEmpty(captchaId)) {
            LogUtil.d(tag, "YiDunVerify captchaId = $captchaId isModeCaptcha = $isModeCaptcha")
            val config: CaptchaConfiguration = CaptchaConfiguration.Builder()
                .captchaId(captchaId)
                .mode(
                    if (isModeCaptcha) CaptchaConfiguration.ModeType.MODE_CAPTCHA else CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE
                )
                .listener(captchaListener)
                .timeout(10000L)
                .debug(AppConfig.isDebug)
                .build(activity)
            Captcha.getInstance().init(config).validate()
        }
    }

    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * 检查判断次权限是否需要申请
     */
    private fun yiDunVerifyPhone() {

        val permissions: MutableList<String> = ArrayList()

        if (activity ==null) return
        // The permission to check depends on the API level: on Android 11 (R) and later it is
        // READ_PHONE_NUMBERS, on earlier versions READ_PHONE_STATE.
        val phoneStatePermission: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            "android.permission.READ_PHONE_NUMBERS"
        } else {
            "android.permission.READ_PHONE_STATE"
        }

        // If the check throws, the permission is not added, so the code proceeds as if it were
        // granted.
        try {
            if (ContextCompat.checkSelfPermission(activity!!, phoneStatePermission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(phoneStatePermission)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With the permission granted, verification starts at once. Its token goes to
        // vm.onVerifyPhone and returns through verifyPhoneLiveData to onPhoneVerifyResult.
        if (permissions.isEmpty()) {
            if (activity == null) return
            //已经有权限，直接验证手机号
            YiDunAuthManager.getInstance().verifyPhone(activity!!, {token, accessToken ->
                LogUtil.d("签到调用33333333",token+"   "+accessToken)
                // The verification callback can arrive after the screen is gone; in that case the
                // result is dropped.
                if (activity==null || activity!!.isDestroyed) return@verifyPhone
                vm.onVerifyPhone(token, accessToken)
            }, tag)
        } else {
            LogUtil.d("签到调用1414","")
            // If registerPermissionLauncher was never called, the launcher is null and the request
            // is silently skipped.
            permissionLauncher?.launch(permissions.toTypedArray())
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun startPhoneVerify() {
        if (activity == null) return
        YiDunAuthManager.getInstance().startVerify(activity!!, false, tag)
    }

    /**
     * registerForActivityResult must be called while the fragment is being created, before it
     * starts. The permission result is routed to onPermissionResult.
     */
    fun registerPermissionLauncher(fragment: Fragment) {
        permissionLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions: Map<String, Boolean> ->
            onPermissionResult(permissions)
        }
    }

    /**
     * Observers are first removed from the previous owner, so repeated calls do not stack
     * duplicate observers or deliver one result twice.
     */
    private fun observeViewModel() {
        lifecycleOwner?.let { owner ->
            with(vm) {
                withdrawInfoLiveData.removeObservers(owner)
                withdrawResultLiveData.removeObservers(owner)
                verifyPhoneLiveData.removeObservers(owner)
                yiDunResultLiveData.removeObservers(owner)
                yiDunErrorLiveData.removeObservers(owner)
            }
        }

        // Without a fragment there is no owner to observe with, and the LiveData results go
        // unhandled.
        if ((fragment == null) || (fragment?.viewLifecycleOwner == null)) return
        lifecycleOwner = fragment?.viewLifecycleOwner
        with(vm) {
            withdrawInfoLiveData.observe(lifecycleOwner!!) { info ->
                LogUtil.d("签到调用2525", info.toString())
                if (info != null) onSecondSignInInfo(info)
            }
            withdrawResultLiveData.observe(lifecycleOwner!!) { info ->
                onWithdrawResult(info)
            }
            verifyPhoneLiveData.observe(lifecycleOwner!!) { info ->
                onPhoneVerifyResult(info)
            }
            yiDunResultLiveData.observe(lifecycleOwner!!) { info ->
                onYiDunVerifyResult(info)
            }
            yiDunErrorLiveData.observe(lifecycleOwner!!) { info ->
                onYiDunVerifyError(info)
            }
        }
    }

    /**
     * The grant map is not consulted: phone verification is attempted whether the user granted the
     * permission or denied it.
     */
    private fun onPermissionResult(permissions: Map<String, Boolean>) {
        LogUtil.d("签到调用11","")

        // 直接去请求
        YiDunAuthManager.getInstance().verifyPhone(activity!!, { token, accessToken ->
            LogUtil.d("签到调用222222",token+"   "+accessToken)
            if (activity==null || activity!!.isDestroyed) return@verifyPhone
            vm.onVerifyPhone(token, accessToken)
        }, tag)

    }

    /**
     * 验证手机号结果
     */
    private fun onPhoneVerifyResult(info: Boolean) {
        // Returns only when a live reference points to a destroyed Activity; a null activity
        // passes this guard.
        if (activity != null && activity!!.isDestroyed) return

        LogUtil.d("签到调用1515", info.toString())
        // Success clears is_verify_phone so tryWithdraw passes its phone gate. Failure falls back
        // to YiDunAuthManager.requestVerify.
        if (info) {
            if (withdrawInfo == null) return
            ToastUtil.show("手机号认证成功")
            withdrawInfo?.is_verify_phone = false
            tryWithdraw()
        } else {
            YiDunAuthManager.getInstance().requestVerify(activity!!,false,tag)
        }
    }


    /**
     * 验证码结果
     */
    private fun onYiDunVerifyResult(info: YiDunVerifyModel.Result) {
        if (activity != null && activity!!.isDestroyed) return

        LogUtil.d("签到调用1616","")
        // A null result counts as failure and shows the retry toast.
        if (info.result == true) {
            if (withdrawInfo == null) return
            withdrawInfo?.is_verify_captcha = false
            tryWithdraw()
        } else {
            ToastUtil.show("验证失败，请重新验证!")
        }

    }

    private fun onYiDunVerifyError(info: YiDunVerifyErrorBean.Result?) {
        if (activity != null && activity!!.isDestroyed) return
        if (info != null) {
            // When the server reports captcha_verify_out, the captcha instance is torn down; any
            // text it sends is shown as a toast.
            if (info.captcha_verify_out == true) {
                try {
                    Captcha.getInstance().destroy()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (!TextUtils.isEmpty(info.captcha_verify_out_text)) {
                ToastUtil.show(info.captcha_verify_out_text.toString())
            }
        }
    }

    private fun onSecondSignInInfo(info: NewerSecondSignInWithdrawInfoBean?) {
        // Replaces withdrawInfo with the newly fetched tx_daata and re-enters tryWithdraw. Results
        // for a destroyed Activity, and null results, are ignored.
        if (activity?.isDestroyed != true && info != null) {
            withdrawInfo = info.tx_daata
            LogUtil.d("签到调用2121","")
            tryWithdraw()
        }
    }

    /**
     * 新人奖励提现结果
     */
    private fun onWithdrawResult(info: NewerSignInWithdrawResultBean?) {
        LogUtil.d("签到调用2424",info.toString())
        // A null result counts as failure and ends the flow with code 3.
        onNewerSignInResult(info != null, info)
    }

    /**
     * 提现操作
     */
    private fun tryWithdraw() {
        // 如果支付宝没有绑定，则先绑定支付宝
        if (withdrawInfo == null) return
        // Gates run in a fixed order: account binding first, then phone verification, then the
        // withdraw call. Only an explicit bind_ali == false triggers binding; null passes. If
        // handlePermissionState(true) never ran, bindHelper is null and the flow stops here.
        if (signInBean?.bind_ali == false) {
            LogUtil.d("签到调用99",signInBean?.bind_ali.toString())
            bindHelper?.bindAli()
            return
        }
        // 验证手机号是否通过
        if (withdrawInfo?.is_verify_phone == true) {
            LogUtil.d("签到调用1010",withdrawInfo?.is_verify_phone.toString())
            // 验证手机号
            yiDunVerifyPhone()
            return
        }

        // Missing money or type becomes "". withdraw_id.toString() gives the text "null" when the
        // id is absent.
        LogUtil.d("签到调用1111","")
        // 提现
        vm.withdraw(
            withdrawInfo?.money ?: "",
            withdrawInfo?.type ?: "",
            withdrawInfo?.withdraw_id.toString(),
            btnType.toString(),
            "2"
        )
    }

    private var balanceDialog: BasePopupView? = null

    /**
     * Entry point. A new Activity replaces both references and the callback, then runs
     * handlePermissionState(): new bind helper, phone verification start and observers. The same
     * Activity with another Fragment only rebinds observers. If both match, the earlier callback
     * is kept. The bean is always stored, but no dialog opens when the Activity is destroyed or
     * showEntry is false.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    fun showSignInDialog(activity: Activity?, fragment: Fragment?, bean: NewerSevenSignInBean?, showEntry: Boolean, callback: ((Int) -> Unit)?) {
        if (this.activity != activity){
            LogUtil.d("签到调用22","")
            this.activity = activity
            this.fragment = fragment
            resultCallback = callback
            handlePermissionState()
        }else{
            if (this.fragment != fragment){
                LogUtil.d("签到调用44","")
                this.fragment = fragment
                resultCallback = callback
                handlePermissionState(false)
            }
        }
        signInBean = bean

        if (this.activity?.isDestroyed == true || !showEntry) return

        withdrawInfo = bean?.tx_daata
        txgzUrl = bean?.txgz_url

        // A finished sign-in skips the day dialog and opens the balance dialog at stage 1. For
        // example, shengyu_money "0.00" only shows a toast, while "3.50" opens the dialog.
        if (bean?.signed_finish == true) {
            val remainBalance = withdrawInfo?.shengyu_money ?: "0.00"
            if (remainBalance.toFloat() <= 0f) {
                ToastUtil.show("签到余额已全部提现")
                return
            }

            signedFinish = true
            btnType = 1
            // The balance dialog offers a video only when jlsp_num is exactly 1.
            val watchVideo = withdrawInfo?.jlsp_num == 1
            showUserSignInBalanceDialog(1, remainBalance, watchVideo, txgzUrl)
            return
        }
        signedFinish = false

        // Continues only if some day is marked today with is_signed 0; otherwise nothing is shown.
        if (bean?.daily_gold?.filter { it.is_today == true && it.is_signed == 0 }.isNullOrEmpty()) return
        // Any dialog still showing is dismissed first, so only one sign-in dialog is open at a
        // time.
        if (newerSignInDialog?.isShow == true) {
            newerSignInDialog?.dismiss()
        }
        LogUtil.d("签到调用55","")
        newerSignInDialog = NewerSignInDialog.show(this.activity!!, bean, { gold ->
            dailyGold = gold
            btnType = 1
            watchVideoPending = false
            // When a video is needed, the ad switch picks the route. If the switch is disabled or
            // hit, a reward ad plays; if it is locked, a full-screen ad plays. Otherwise, for
            // example enabled but neither hit nor locked, the flow falls through to tryWithdraw
            // with no ad.
            val needsVideo = dailyGold?.jlsp_num == 1
            if (needsVideo) {
                var title = signInBean?.gdydz_qiandao_text1
                // Without server text the title falls back to the day's money, e.g. money 0.3
                // gives "0.3元现金马上到账".
                if (TextUtils.isEmpty(title))
                    title = "${dailyGold?.money}元现金马上到账"

                val key = "zfbqdmrscksp"
                if (!AdSwitchUtil.isEnabled(key) || AdSwitchUtil.isHit(key)) {
                    LogUtil.d("签到调用6060", "")
                    ADTransitionDialog.show(this.activity, title) {
                        LogUtil.d("签到调用6161", "")
                        loadRewardAd(
                            RewardVideoParam().apply {
                                position = RewardPosition.NEWER
                                type = 20010
                            },
                        )
                    }
                    return@show
                }
                if (AdSwitchUtil.isLocked(key)) {
                    LogUtil.d("签到调用66", "")
                    ADTransitionDialog.show(this.activity, title) {
                        showFullScreenAd()
                    }
                    return@show
                }
            }
            LogUtil.d("签到调用88", "")
            tryWithdraw()
        }) {
            // Dismissing the sign-in dialog without a choice ends the flow with code 3.
            LogUtil.d("签到调用8080", "")
            notifyDismissed()
        }
    }

    /**
     * Closing the full-screen ad posts a NEWER WatchVideoEvent, which onWatchVideoEvent turns into
     * tryWithdraw. onJump ends the flow instead.
     */
    private fun showFullScreenAd() {
        val fsPresenter = FullScreenPresenter.getInstance(activity!!)
        fsPresenter.show(1053, object : FullScreenAdCallback {
            override fun onAdClose() {
                LogUtil.d("签到调用77", "")
                EventBus.getDefault().post(WatchVideoEvent("", RewardPosition.NEWER))
            }

            override fun onAdShow() {
            }

            override fun onJump() {
                notifyDismissed()
            }
        },activity!!)
    }

    // 全部提现
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showSignInAllWithdrawDialog(money: String?) {
        // Closing the full-withdraw dialog ends the flow with code 3.
        MakePaymentDialog.show(
            activity!!,
            money ?: "0.00",
            title = "签到余额全部提现",
            isSignIn = true,
            payType = 2
        ) {
            notifyDismissed()
        }
    }

    // 部分提现
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showPartWithdrawDialog(money: String?) {
        PartWithdrawDialog.show(
            activity,
            money,
            withdrawInfo?.jrqdsy_money
        ) {
            // Button type: no pending video gives 1; a pending video with DeviceUtil.checkFlag
            // false gives 2, and with it true gives 3.
            val type = if (!watchVideoPending) 1 else if (!DeviceUtil.checkFlag(activity!!)) 2 else 3
            LogUtil.d("签到调用1717", "$type" + "  ${signedFinish}  $watchVideoPending")
            // A video is offered while the sign-in is unfinished, or after it is finished when
            // jlsp_num is 1.
            val watchVideo = !signedFinish || withdrawInfo?.jlsp_num == 1
            LogUtil.d("签到调用4848", watchVideo.toString())
            showUserSignInBalanceDialog(type, withdrawInfo?.shengyu_money ?: "0.00", watchVideo, txgzUrl)
        }
    }

    /**
     * Balance is shown with two decimals, e.g. "3.5" becomes "3.50". In the first handler, code 1
     * marks a pending video and either plays a BALANCE reward ad or continues at once: tryWithdraw
     * when signedFinish is set, otherwise vm.watchVideoGold after 600 ms. Code 3 ends the flow.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    private fun showUserSignInBalanceDialog(btnType: Int?, balance: String?, watchVideo: Boolean?, ruleLink: String?) {
        balanceDialog = UserSignInBalanceDialog.show(
            activity!!,
            fragment,
            btnType,
            String.format("%.2f", balance?.toFloat()),
            watchVideo,
            ruleLink,
            signInBean?.yue_text,
            { code ->
                if (dailyGold == null && !signedFinish) return@show
                LogUtil.d("签到调用1818", "$code")
                when (code) {
                    1 -> {
                        this.btnType = 1
                        watchVideoPending = true
                        if (watchVideo == true) {
                            ADTransitionDialog.show(activity) {
                                loadRewardAd(
                                    RewardVideoParam().apply {
                                        position = RewardPosition.BALANCE
                                        type = 20020
                                    },
                                )
                            }
                            return@show
                        }
                        LogUtil.d("签到调用2929", "$code")
                        if (signedFinish) {
                            tryWithdraw()
                        } else {
                            // Launched on GlobalScope, so the delayed call is not tied to any
                            // screen lifecycle.
                            GlobalScope.launch {
                                delay(600)
                                vm.watchVideoGold(dailyGold?.day.toString())
                            }
                        }
                    }
                    3 -> {
                        notifyDismissed()
                    }
                }
            }
        ) { code ->
            LogUtil.d("签到调用1919", "$btnType")
            when (code) {
                1 -> {
                    // In the second handler, code 1 reopens the balance dialog with a forced video
                    // offer, but only while the sign-in is unfinished. Codes 2 and 3 end the flow.
                    if (signInBean?.signed_finish == false) {
                        if (activity == null) return@show
                        val type = if (!DeviceUtil.checkFlag(activity!!)) 2 else 3
                        showUserSignInBalanceDialog(type, withdrawInfo?.shengyu_money ?: "0.00",true, ruleLink)
                    }
                }
                2,
                3 -> {
                    notifyDismissed()
                }
            }
        }
    }

    /**
     * Withdraw result state machine. At stage 1 it moves to stage 2, may show a captcha, and
     * otherwise withdraws again after one second. At stage 2 it reports code 1 and shows the full
     * or partial withdraw dialog. Any failure reports code 3.
     */
    private fun onNewerSignInResult(isResultOk: Boolean?, resultBean: NewerSignInWithdrawResultBean?) {
        if (activity != null && activity!!.isDestroyed) return
        LogUtil.d("签到调用2020", "$isResultOk" + "  $btnType")
        if (isResultOk == true) {
            if (btnType == 1) {
                btnType = 2

                // today 为 1、未看视频且金额为 0.01 时不走验证码
                if (!(dailyGold?.today == 1 && !watchVideoPending && withdrawInfo?.money?.toFloat() == .01f)) {
                    if (withdrawInfo?.is_verify_captcha == true) {
                        LogUtil.d("签到调用221","")
                        showYiDunCaptcha()
                        return
                    }
                }

                // 延迟后提现
                LogUtil.d("签到调用4343","")
                // A second withdraw runs after one second with btnType now "2", on GlobalScope.
                GlobalScope.launch {
                    delay(1000)
                    LogUtil.d("签到调用45545","")
                    vm.withdraw(
                        withdrawInfo?.money ?: "",
                        withdrawInfo?.type ?: "",
                        withdrawInfo?.withdraw_id.toString(),
                        btnType.toString(),
                        "2"
                    )
                }

            } else if (btnType == 2) {
                if (activity != null && activity!!.isDestroyed) return
                Log.e("devuser", "提现成功---")
                resultCallback?.invoke(1)
                // A remaining balance of 0 or less opens the full-withdraw dialog with the
                // withdrawn money; any positive remainder opens the partial dialog with the
                // result's money.
                val remainBalance = withdrawInfo?.shengyu_money ?: "0"
                if (remainBalance.toFloat() <= 0f) {
                    showSignInAllWithdrawDialog(withdrawInfo?.money)
                    return
                }
                showPartWithdrawDialog(resultBean?.money.toString())
            }
        } else {
            notifyDismissed()
        }
    }

    /**
     * 支付宝绑定成功
     */
    override fun onAlipayBindSuccess() {
        // Bind success sets bind_ali to true locally so tryWithdraw passes its first gate, reports
        // code 2, then retries the withdraw.
        if (activity != null && activity!!.isDestroyed) return
        ToastUtil.show("绑定支付宝成功")
        if (withdrawInfo == null) return
        signInBean?.bind_ali = true
        LogUtil.d("签到调用2828","")
        resultCallback?.invoke(2)
        tryWithdraw()
    }

    override fun onAlipayBindFailed(msg: String?) {
        // Bind failure shows a toast and ends the flow with code 3.
        if (activity != null && activity!!.isDestroyed) return
        ToastUtil.show("绑定支付宝失败，请稍后再试！")
        notifyDismissed()
    }

    //回调结果
    private fun notifyDismissed() {
        // Code 3 is sent on every path that closes or abandons the flow.
        resultCallback?.invoke(3)
    }

    /**
     * Defaults to true: it builds a bind helper for the current Activity and starts phone
     * verification. Both cases rebind the LiveData observers.
     */
    private fun handlePermissionState(isNewActivity: Boolean? = true) {
        if (isNewActivity==true) {
            bindHelper = AliPayAuthHelper(activity, this)
            startPhoneVerify()
        }
        observeViewModel()
    }

    // ===== EventBus =====
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseMessageAuthEvent(event: CloseAuthEvent?) {
        if (activity!=null && activity!!.isDestroyed) return
        // Only a closed auth event ends the flow; a null event, or one not closed, is ignored.
        if (event == null || !event.isClosed()) return
        LogUtil.d("签到调用2323","")
        notifyDismissed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserVerifyEvent(event: UserVerifyEvent?) {
        if (activity!=null && activity!!.isDestroyed) return
        // Only events carrying this helper's tag count; a match marks the phone as verified and
        // retries the withdraw.
        if (event == null || !TextUtils.equals(tag, event.tag)) return
        LogUtil.d("签到调用3434","")
        withdrawInfo?.is_verify_phone = false
        tryWithdraw()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchVideoEvent(event: WatchVideoEvent?) {
        if (activity!=null && activity!!.isDestroyed) return
        // NEWER dismisses the sign-in dialog and retries. BALANCE applies the same dailyGold guard
        // as the balance dialog, then calls tryWithdraw or watchVideoGold with no delay. Null
        // events and other codes are ignored.
        when (event?.code) {
            RewardPosition.NEWER -> {
                newerSignInDialog?.dismiss()
                LogUtil.d("签到调用3535","")
                tryWithdraw()
            }
            RewardPosition.BALANCE -> {
                if (dailyGold == null && !signedFinish) return
                balanceDialog?.dismiss()
                LogUtil.d("签到调用3636","")
                if (signedFinish) {
                    tryWithdraw()
                } else {
                    vm.watchVideoGold(dailyGold?.day.toString())
                }
            }
        }
    }

    // ====== view model =====
    companion object : SingletonHolder<SignInHelper>(::SignInHelper) {
        /**
         * One view model is created lazily on first use and shared for the life of the singleton;
         * no screen lifecycle scopes it.
         */
        private val vm: SignInViewModel by lazy { SignInViewModel() }
    }

    private fun loadRewardAd(param: RewardVideoParam) {
        // The presenter is created from the first Activity and reused for later ads.
        if (rewardAdPresenter == null) rewardAdPresenter = BestInterFullRewardAdPresenter.getInstance(activity!!)
        val taskId = param.taskId
        val did = param.did
        // Empty taskId or did values are passed on as "".
        val builder = RewardAdLoader(activity!!, param.type)
        builder.setParams(
            param.position, if (TextUtils.isEmpty(taskId)) "" else taskId,
            if (TextUtils.isEmpty(did)) "" else did,
        )
        builder.setListener(object : RewardAdCallback {
            override fun onAdProgress(percent: Float, taskId: String?) {
            }

            // Closing a NEWER or BALANCE reward ad ends the flow with code 3.
            override fun onAdClose(taskId: String?) {
                // 根据广告位置决定是否结束流程
                when(param.position) {
                    RewardPosition.NEWER,
                    RewardPosition.BALANCE -> {
                        notifyDismissed()
                    }
                }
            }
        })

        // rewardFlag is set to 0 before each ad is shown.
        AppConfig.rewardFlag = 0
        rewardAdPresenter?.showAd(
            activity!!,
            builder.build(),
            RewardAdLoadCallback(builder),
        )
    }

    private var rewardAdPresenter: BestInterFullRewardAdPresenter? = null
}
