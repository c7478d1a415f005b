/*
 * Shows a grid of gold-coin withdrawal options, keeps the chosen option's id, amount and
 * verification settings in fields, and submits a withdrawal through the view model once the
 * required checks pass. Shared event data fills the grid and the balance figures. A click on the
 * withdraw button checks the balance and the daily pay count, then either starts WeChat or Alipay
 * account binding or runs startWithdrawFlow. That flow picks a captcha, a phone-number
 * verification or a direct submit, with a confirmation dialog first for big options. Captcha
 * outcomes come back through withdrawResult, which then asks for the phone permission or submits.
 */
package com.brivalio.v.show.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.garrilix.common.app.App
import com.garrilix.common.app.AppConfig
import com.garrilix.common.app.getEvent
import com.garrilix.common.dialog.CommonDialog
import com.garrilix.common.model.videoshow.RedPaperModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.init
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import com.brivalio.v.auth.yidun.YiDunAuthManager
import com.brivalio.v.show.R
import com.brivalio.v.show.adapter.GoldCoinAdapter
import com.brivalio.v.show.databinding.FragmentGoldCoinBinding
import com.brivalio.v.show.viewmodel.RedPaperViewModel
import me.hgj.jetpackmvvm.ext.view.gone
import unnamed.AdHelper
import unnamed.AdConfig
import unnamed.AppConfigManager
import unnamed.ClipboardUtil
import unnamed.Analytics
import unnamed.LogUtil
import unnamed.SpUtil
import unnamed.ToastUtil
import unnamed.WechatLogin

/**
 * 元宝提现 Fragment
 */
class GoldCoinFragment : BaseDbFragment<RedPaperViewModel, FragmentGoldCoinBinding>() {

    /** 上次所选金额是否低于 0.3 */
    private var belowThreshold = false

    /**
     * Built lazily, so the adapter bound in initRecyclerView is the same instance that the
     * redPaperData observer refills.
     */
    private val goldCoinAdapter by lazy {
        GoldCoinAdapter()
    }

    private val tag = "GoldCoinFragment"

    /**
     * Created in initData and passed to every captcha configuration built in startCaptchaVerify.
     */
    private var captchaListener: CaptchaListener? = null

    /**
     * Stays empty until an option is applied, and onWithdrawClick does nothing while it is empty.
     */
    private var selectedId: String = ""

    /**
     * Copied from redPaperData. When true, startWithdrawFlow takes the captcha branch before it
     * looks at verifyPhone.
     */
    private var verifyCaptcha = false
    /**
     * Makes sure the non-active branch of startAuthFlow calls startVerify at most once for this
     * fragment instance.
     */
    private var authTriggered = false
    /**
     * Compared with selectedMoney: with ybToYuan 1.5 and an option worth 2.0, onWithdrawClick
     * shows the shortage toast and stops.
     */
    private var ybToYuan = 0.0
    /**
     * A value of zero or less blocks every withdrawal click.
     */
    private var payNum = 0
    private var selectedMoney = 0.0
    private var verifyPhone = false
    /**
     * The last option list applied to the adapter, kept as a string. An identical list arriving
     * again is skipped, and submitWithdraw clears this so the next list is always applied.
     */
    private var lastUserYbList = ""
    private lateinit var permissionLauncher: ActivityResultLauncher<String>

    private var captchaId = ""
    private var verifyMode = ""
    private var selectedUserYb: RedPaperModel.Result.LList.UserYb? = null

    /**
     * 网络请求回调数据
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun createObserver() {
        super.createObserver()
        // 易盾验证码校验结果
        mViewModel.withdrawResult.observe(viewLifecycleOwner) { captchaResult ->
            if (captchaResult.result == true) {
                // A passed captcha goes on to phone verification when the selected option also
                // needs it; otherwise the withdrawal is submitted.
                if (verifyPhone) {
                    requestPhonePermission()
                } else {
                    submitWithdraw()
                }
            } else {
                ToastUtil.show("验证失败")
            }
        }

        getEvent().redPaperData.observeInFragment(this) { data ->
            if (isFragmentDestroy()) return@observeInFragment
            mViewModel.apply {
                val userYbList = data.lList.userYbList
                // An empty option list leaves the balance, the settings and the selection as they
                // were.
                if (userYbList.isEmpty()) return@observeInFragment
                verifyCaptcha = data.isVerifyCaptcha
                balance.value = data.userYbNum
                balanceTip.value = "≈" + data.ybToYuan + "元"
                ybRuleUrl.value =data.ybGuiZeUrl
                ybToYuan = data.ybToYuan.toDouble()
                payNum = data.payNum2
                // Only a changed list resets the selection to the first option, so a repeated list
                // keeps the user's current choice.
                if (lastUserYbList != userYbList.toString()) {
                    lastUserYbList = userYbList.toString()
                    goldCoinAdapter.setList(userYbList)
                    (goldCoinAdapter.data[0]).isSelect = true
                    goldCoinAdapter.notifyDataSetChanged()
                    selectedUserYb = userYbList[0]
                    selectedId = selectedUserYb!!.id.toString()
                    selectedMoney = selectedUserYb!!.money
                    captchaId = selectedUserYb!!.captchaId
                    verifyMode = selectedUserYb!!.verifyMode
                    verifyPhone = selectedUserYb!!.isVerifyPhone==1
                    // Re-applies the amount threshold for the new default option.
                    updateWithdrawState(selectedMoney)
                }
            }
        }

        getEvent().authCode.observeInFragment(this) { code ->
            if (isFragmentDestroy()) return@observeInFragment
            // The code from the WeChat login started in onWithdrawClick is sent to bindAccount
            // with an authorization_code grant.
            mViewModel.bindAccount("", "", code, "authorization_code")
        }

        mViewModel.clipboardText.observe(viewLifecycleOwner) { text ->
            if (isFragmentDestroy()) return@observe
            ClipboardUtil.getInstance().copyText(text, activity)
        }

        getEvent().verifyResult.observeInFragment(this)  { verifyResult ->
            if (isFragmentDestroy()) return@observeInFragment
            // Forwards the token, captcha and signatures of a verification result to the view
            // model unchanged.
            mViewModel.submitVerify(verifyResult.verifyToken, verifyResult.captcha, verifyResult.signatures)
        }

        // 易盾手机认证结果
        getEvent().yiDunAuthModel.observeInFragment(this) { authModel ->
            if (isFragmentDestroy()) return@observeInFragment
            // The phone-authentication tokens go to bindPhoneToken.
            mViewModel.bindPhoneToken(authModel.token, authModel.accessToken)
        }

        getEvent().drawFlag.observeInFragment(this) {
            // Submits only while the IS_RED_PAPER_WITH_DRAW preference is false;
            // requestPhonePermission writes false to it before phone verification.
            if (!SpUtil.getBoolean("IS_RED_PAPER_WITH_DRAW")) {
                submitWithdraw()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerView() {
        mDatabind.rvRedPaper.init(
            GridLayoutManager(context, 3),
                goldCoinAdapter,
                false)
        // A click copies the clicked option's settings into the fields, re-applies the threshold,
        // then clears every selection flag and marks only the clicked item.
        goldCoinAdapter.setOnItemClickListener { _, _, position ->
            val userYbList = goldCoinAdapter.data
            selectedUserYb = userYbList[position]
            selectedId = selectedUserYb!!.id.toString()
            selectedMoney = selectedUserYb!!.money
            captchaId = selectedUserYb!!.captchaId
            verifyMode = selectedUserYb!!.verifyMode
            verifyPhone = selectedUserYb!!.isVerifyPhone==1
            updateWithdrawState(selectedMoney)
            for (index in userYbList.indices) {
                userYbList[index].isSelect =false
            }
            userYbList[position].isSelect = true
            goldCoinAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Set as the layout's click variable in initView, so the layout calls these methods.
     */
    inner class WithdrawClickHandler {

        /**
         * The selection, the balance and the pay count are all checked before any verification or
         * binding starts.
         */
        fun onWithdrawClick() {
            if (selectedId.isEmpty()) return
            Analytics.getInstance().track(App.INSTANCE, "yuanbaodrawout_click")
            if (selectedMoney > ybToYuan) {
                ToastUtil.show("元宝不足")
                return
            }
            if (payNum <= 0) {
                ToastUtil.show("今日付款次数超过限制，请明日再来！")
                return
            }
            // Runs on every click that passes the checks, before the account checks below.
            YiDunAuthManager.getInstance().startVerify(mActivity, false)
            // switchChecked true means a WeChat payout. An account not yet bound starts WeChat
            // login or Alipay authorization instead, and this click then ends without entering the
            // withdrawal flow.
            if (mViewModel.switchChecked.value == true) {
                if (SpUtil.getBoolean("IS_SUCCESS_WECHAT")
                    || getEvent().wechatBound.value == true
                ) {
                    startWithdrawFlow()
                } else {
                    WechatLogin.getInstance().login(activity)
                }
            } else {
                if (SpUtil.getBoolean("IS_SUCCESS_ALIPAY")
                    || getEvent().alipayBound.value == true
                ) {
                    startWithdrawFlow()
                } else {
                    mViewModel.startZfbAuth()
                }
            }
        }

        /** 选择支付宝提现 */
        fun disableWithdrawButton() {
            // Clearing switchChecked selects Alipay, which submitWithdraw sends as pay mode 2.
            mViewModel.switchChecked.value = false
        }

        /** 选择微信提现 */
        fun enableWithdrawButton() {
            mViewModel.switchChecked.value = true
        }
    }

    override fun initData() {

        // The null check keeps the first listener if initData runs again.
        if (captchaListener == null) {
            captchaListener = object : CaptchaListener {
                override fun onReady() {
                    LogUtil.d(tag, "YiDunVerify onReady")
                }

                override fun onValidate(result: String, validate: String, msg: String) {
                    LogUtil.d(tag, "YiDunVerify result = $result validate = $validate msg = $msg")
                    // Every result is forwarded, even an empty validate string. captchaId is read
                    // at callback time, so it belongs to the current selection. The outcome
                    // arrives through withdrawResult.
                    mViewModel.verifyCaptchaCode(validate, captchaId)
                    // An empty validate value is still sent to verifyCaptchaCode above; here it
                    // only adds a log line and a toast.
                    if (!TextUtils.isEmpty(validate)) {
                        LogUtil.d(tag, "YiDunVerify 验证成功 ")
                    } else {
                        LogUtil.d(tag, "YiDunVerify 验证失败 ")
                        ToastUtil.show("验证失败")
                    }
                }

                override fun onError(code: Int, msg: String) {
                    LogUtil.d(tag, "YiDunVerify code = $code msg = $msg")
                }

                override fun onClose(closeType: Captcha.CloseType) {
                    // Close events are only logged and do not change any state.
                    when (closeType) {
                        Captcha.CloseType.USER_CLOSE -> LogUtil.d(tag, "YiDunVerify onClose 用户关闭验证码 ")
                        Captcha.CloseType.VERIFY_SUCCESS_CLOSE -> LogUtil.d(tag, "YiDunVerify onClose 校验通过，流程自动关闭 ")
                        Captcha.CloseType.TIP_CLOSE -> LogUtil.d(tag, "YiDunVerify onClose loading关闭")
                        else -> {}
                    }
                }

            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The layout variables are bound before the permission launcher is registered and before
        // the grid is set up.
        mDatabind.click = WithdrawClickHandler()
        mDatabind.vm = mViewModel
        mViewModel.setup(this)
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()) { isGranted ->
            onPhonePermissionResult(isGranted)
        }
        // With the phone permission already granted, the passive verification starts once at view
        // creation, through the authTriggered guard.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            startAuthFlow(false, false)
        }
        initRecyclerView()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_gold_coin
    }

    private fun startCaptchaVerify() {
        // Only a verifyMode of exactly MODE_CAPTCHA gives the visible captcha; any other value,
        // including empty, uses the intelligent no-sense mode.
        val configuration = CaptchaConfiguration.Builder()
            .captchaId(captchaId)
            .size("small")
            .mode(if (verifyMode == "MODE_CAPTCHA") CaptchaConfiguration.ModeType.MODE_CAPTCHA
                else CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
            .listener(captchaListener)
            .timeout(10000)
            .debug(AppConfig.isDebug())
            .build(mActivity)

        // The shared Captcha instance is initialised again with a new configuration on every call,
        // so it uses the current captchaId.
        val captcha = Captcha.getInstance().init(configuration)
        captcha.validate()
    }

    private fun requestPhonePermission() {
        // Does nothing without an attached activity. Otherwise it clears the preference checked by
        // the drawFlag observer, then authenticates at once or asks for the permission first.
        activity?.let {
            SpUtil.putBoolean("IS_RED_PAPER_WITH_DRAW", false)
            if (ContextCompat.checkSelfPermission(it, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                startAuthFlow(true, true)
            } else {
                permissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
            }
        }
    }

    private fun startAuthFlow(isActive: Boolean, useGivenNum: Boolean) {
        activity?.let {
            // isActive true calls authenticate every time. false calls startVerify only once, and
            // useGivenNum is used only on that path.
            if (isActive) {
                YiDunAuthManager.getInstance().authenticate(it)
            } else {
                if (!authTriggered) {
                    YiDunAuthManager.getInstance().startVerify(it, useGivenNum)
                    authTriggered = true
                }
            }
        }
    }

    private fun onPhonePermissionResult(isGranted: Boolean) {
        // A denial only shows a warning; authentication is attempted either way.
        if (!isGranted) {
            ToastUtil.show("缺少该权限可能导致一键验证失败!")
        }
        startAuthFlow(true, true)
    }

    /**
     * 提交提现请求（微信为 1，否则为 2）
     */
    private fun submitWithdraw() {
        // switchChecked true sends pay mode 1, anything else, including null, sends 2.
        val payMode = if (mViewModel.switchChecked.value == true) "1" else "2"
        mViewModel.withdraw("2", selectedId, payMode, "")
        // Cleared so the next redPaperData list is applied and the selection resets after a
        // withdrawal.
        lastUserYbList = ""
    }

    /**
     * 按所选金额更新提现状态
     * 低于 0.3 元：取消微信并禁用提现
     * 达到 0.3 元：启用提现，从低于状态恢复时取消微信
     */
    private fun updateWithdrawState(money: Double) {
        // Example: choosing 0.2 turns the switch off, disables withdrawal and sets belowThreshold.
        // Choosing 0.5 next turns the switch off again and enables withdrawal. Going from 0.5 to
        // 1.0 leaves the switch as it is.
        if (money < 0.3) {
            mViewModel.switchChecked.value = false
            mViewModel.withdrawEnabled.value = false
            belowThreshold = true
        } else {
            if (belowThreshold) {
                mViewModel.switchChecked.value = false
            }
            mViewModel.withdrawEnabled.value = true
            belowThreshold = false
        }
    }

    /**
     * 开始提现流程：验证弹窗 → 验证码 → 提现
     */
    private fun startWithdrawFlow() {
        // The captcha requirement is checked first, so an option needing both checks starts with
        // the captcha. Phone verification then follows through withdrawResult.
        if (verifyCaptcha) {
            // 需要验证码：大额先弹窗确认
            if (selectedUserYb?.isBig == true) {
                showVerifyDialog(2)
            } else {
                startCaptchaVerify()
            }
        } else if (verifyPhone) {
            // 需要手机号验证：大额先弹窗确认
            if (selectedUserYb?.isBig == true) {
                showVerifyDialog(1)
            } else {
                requestPhonePermission()
            }
        } else {
            submitWithdraw()
        }
    }

    /**
     * 显示安全验证弹窗（流程校验前弹出，告知用户需安全验证）
     * @param type 1=一键验证（电话权限），2=验证码
     */
    private fun showVerifyDialog(type: Int) {

        // No dialog is built once the fragment is destroyed.
        if (isFragmentDestroy()) return

        val dialog = CommonDialog(mActivity, true).apply {
            setCanceledOnTouchOutside(true)
        }

        val contentView = View.inflate(mActivity, R.layout.dialog_withdraw_verify, null).apply {
            val msgView = findViewById<TextView>(R.id.tv_msg)
            val verifyBtn = findViewById<Button>(R.id.verify_btn)
            val closeBtn = findViewById<ImageView>(R.id.closeIv)

            val flAdContainer = findViewById<FrameLayout>(R.id.fl_ad_container)
            // The bottom ad container is filled only when the remote dialog ad switch is on, and
            // is hidden otherwise.
            if (AppConfigManager.INSTANCE.isDialog_bottom_ad_switch) {
                AdHelper.showBottomAd(
                    mActivity, flAdContainer,
                    AdConfig(adPosition = "安全验证弹窗底部"))
            } else {
                flAdContainer.gone()
            }

            msgView.movementMethod = ScrollingMovementMethod.getInstance()
            // The message is the HTML yzsm text of the latest redPaperData value, made scrollable
            // for long content.
            msgView.text = Html.fromHtml(getEvent().redPaperData.value?.yzsm, Html.FROM_HTML_MODE_COMPACT)

            // The dialog is dismissed before the check starts. Type 2 opens the captcha, and any
            // other type goes to phone verification.
            verifyBtn.setOnClickListener { v ->
                dialog.dismiss()
                if (type == 2) {
                    startCaptchaVerify()
                } else {
                    requestPhonePermission()
                }
            }

            closeBtn.setOnClickListener { v -> dialog.dismiss() }
        }
        dialog.setCustomView(contentView)
        // show is called only when the dialog is not already showing.
        if (!dialog.isShowing) dialog.show()
    }

}
