/*
 * Shows the withdrawal tiers for one of two modes: red-paper tiers in mode 1, gold-ingot tiers in
 * any other mode. Tier data arrives from the shared event holder, either at start or through its
 * observer. applyResult or an item tap copies the chosen tier's id, money, verification settings
 * and video counts into fields of the fragment. The withdraw click reads those fields to pick a
 * path: a confirmation popup through shared events, a watch-videos dialog, a guide, or a chain of
 * captcha, phone-permission and one-key checks that ends in the view model's withdraw call. The
 * same fields must be updated together each time the selection changes.
 */
package com.brivalio.v.show.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.Log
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
import com.garrilix.common.app.getEvent
import com.garrilix.common.dialog.CommonDialog
import com.garrilix.common.event.DpRewardEvent
import com.garrilix.common.event.RewardScene
import com.garrilix.common.model.videoshow.DepositSuccessModel
import com.garrilix.common.model.videoshow.RedPaperModel
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.init
import com.lxj.xpopup.XPopup
import com.brivalio.v.auth.yidun.JlAuth
import com.brivalio.v.auth.yidun.VerifyListener
import com.brivalio.v.auth.yidun.YiDunAuthManager
import com.brivalio.v.show.R
import com.brivalio.v.show.adapter.GoldCoinAdapter
import com.brivalio.v.show.adapter.RedPaperAdapter
import com.brivalio.v.show.databinding.FragmentRedPaperDialogBinding
import com.brivalio.v.show.ui.dialog.AddWithDrawNumDialog
import com.brivalio.v.show.viewmodel.RedPaperViewModel

import me.hgj.jetpackmvvm.ext.view.gone

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

import unnamed.AdHelper
import unnamed.AdConfig
import unnamed.WithdrawGuideManager
import unnamed.Analytics
import unnamed.ToastUtil
import unnamed.SpUtil
import unnamed.VerifyResult
import unnamed.AppConfigManager
import unnamed.JumpManager

/**
 * The fields below hold the currently chosen tier. Only applyResult and the two item-click
 * listeners write them. clickWithdraw and the verification callbacks read them later, so they
 * always describe the last tier chosen.
 */
class RedPaperDialogFragment :
    BaseDbFragment<RedPaperViewModel, FragmentRedPaperDialogBinding>() {

    private val tag = RedPaperDialogFragment::class.java.simpleName
    /**
     * Stays empty until a tier has been applied. clickWithdraw refuses to continue while it is
     * empty.
     */
    private var withdrawId = ""
    private var captchaId = ""
    private var verifyMode = ""
    /**
     * The selected tier's amount. clickWithdraw and refreshButtonState compare it with rateToYuan.
     */
    private var money: Double = 0.0
    private var explText: String? = null
    private var selectedGold: RedPaperModel.Result.LList.UserGold? = null
    private var selectedYb: RedPaperModel.Result.LList.UserYb? = null
    /**
     * Taken from the TYPE argument in initView. The value 1 means red-paper mode, and any other
     * value means gold-ingot mode.
     */
    var fragmentType = 1
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    private var result: RedPaperModel.Result? = null
    private var goldType: String? = null
    /**
     * Public so that it can be set from outside. applyResult highlights this index, or index 0
     * when the index is past the end of the list.
     */
    var selectedPosition = 0
    private var verifyPhone = false
    private var verifyCaptcha = false
    /**
     * These two values decide whether clickWithdraw shows the watch-videos dialog. dayVideo is
     * raised by reward events and by taps on red-paper tiers.
     */
    private var needVideo = 0
    private var dayVideo = 0
    /**
     * Remembers that the last checked amount was under the 0.3 minimum, so that
     * updateWithdrawEnabled can force the switch off when the amount rises above it again.
     */
    private var belowThreshold = false
    private var withDrawDialog: AddWithDrawNumDialog? = null
    /**
     * Set from goldToYuan in mode 1 or from ybToYuan in any other mode. It is the threshold that
     * money is compared with.
     */
    private var rateToYuan: Double = 0.0

    // 是否首次加载
    private var firstLoad = true

    /**
     * 红包模式
     */
    private val redPaperAdapter: RedPaperAdapter by lazy {
        RedPaperAdapter()
    }

    /**
     * 金元宝模式
     */
    private val goldCoinAdapter: GoldCoinAdapter by lazy {
        GoldCoinAdapter()
    }

    /**
     * 点击监听
     */
    inner class ClickHandler {
        fun clickSwitchOff() {
            mViewModel.switchChecked.value = false
        }

        fun clickSwitchOn() {
            mViewModel.switchChecked.value = true
        }

        /**
         * Returns early with a toast when no tier has been applied yet. Otherwise it chooses
         * between the confirmation path and the other withdraw paths.
         */
        fun clickWithdraw() {
            // 检查当前选择的提现档位
            if (TextUtils.isEmpty(withdrawId)) {
                ToastUtil.show("数据错误")
                return
            }

            // 页面点击统计：金元宝提现按钮点击
            Analytics.getInstance().track(App.INSTANCE, "yuanbaodrawout_click")

            // 检查余额是否足够 - 判断money是否大于比例
            var isBalanceEnough = false

            // 对于红包模式和金币模式，money单位都是元，直接比较
            if (money > rateToYuan) {
                // Strictly greater than. For example, money 1.0 with rateToYuan 0.5 takes the
                // confirmation branch, while equal values fall through to the else branch.
                isBalanceEnough = true
            }

            // 如果余额足够，直接弹出确认提现界面
            if (isBalanceEnough) {
                // 使用事件总线显示提现确认弹窗，传入对应的withdrawId和当前选中的模式
                getEvent().withdrawId.value = withdrawId
                // The chosen tier id is published before the confirm flag. This fragment's own
                // observer of withdrawConfirm clears every highlighted tier.
                getEvent().withdrawConfirm.value = true
                // 使用事件总线通知模式变更
                getEvent().withdrawType.value = fragmentType
            } else {
                // 余额不足，显示试玩赚钱弹窗
                // needVideo为0时无需看视频
                if (needVideo != 0 && dayVideo / needVideo < 1) {
                    // Integer division, so with needVideo 3 a dayVideo of 2 gives 0 and opens the
                    // dialog, while 3 gives 1 and skips it. The needVideo check comes first and
                    // avoids division by zero.
                    activity?.let {
                        withDrawDialog = AddWithDrawNumDialog(it, dayVideo, needVideo)
                        val dialog = XPopup.Builder(it).isDestroyOnDismiss(true)
                        dialog.asCustom(withDrawDialog)
                        withDrawDialog?.show()
                    }
                } else {
                    // The call's result is not awaited. The switch checks below run right after
                    // it.
                    YiDunAuthManager.getInstance()
                        .startVerify(mActivity, false)
                    // With the switch on, the flow needs either the guide to have been shown
                    // already or a successful login. Otherwise the guide is shown instead. A later
                    // login still reaches startWithdraw through onLoginStateChanged.
                    if (mViewModel.switchChecked.value == true) {
                        if (getEvent().guideShown.value == true || mViewModel.loginSuccess.value == true) {
                            startWithdraw()
                        } else {
                            WithdrawGuideManager.getInstance().show(
                                activity,
                                fragmentType
                            )
                        }
                    } else {
                        // With the switch off, canWithdraw lets the withdrawal start at once.
                        // Otherwise the view model is asked to check first.
                        if (getEvent().canWithdraw.value == true) {
                            startWithdraw()
                        } else {
                            mViewModel.checkWithdraw()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Stores the mode under TYPE, which initView reads back.
         */
        fun newInstance(type: Int): RedPaperDialogFragment {
            return RedPaperDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("TYPE", type)
                }
            }
        }
    }

    /**
     * The mode read from the arguments decides which adapter is attached to the one shared
     * RecyclerView and which balance title is shown.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Without this guard, running initView again for a fresh view on the same instance
            // would register twice. Unregistering happens only in onDestroy.
            EventBus.getDefault().register(this)
        }

        // 绑定点击事件
        mDatabind.setClickHandler(ClickHandler())
        // 绑定viewModel
        mDatabind.setViewModel(mViewModel)
        mViewModel.setup(this)
        // A missing TYPE key reads as 0 and selects gold-ingot mode. A null arguments bundle keeps
        // the default of 1.
        arguments?.let {
            fragmentType = it.getInt("TYPE")
        }

        // 根据类型初始化对应的RecyclerView
        if (fragmentType == 1) {
            initRedPaperRecycler()
            mViewModel.balanceTitle.value = "红包余额(元)"
        } else {
            initGoldCoinRecycler()
            mViewModel.balanceTitle.value = "金元宝余额(个)"
        }
        
        // The launcher is registered here so that checkPhonePermission can launch it later.
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (!isGranted) {
                ToastUtil.show("缺少该权限可能导致一键验证失败!")
            }

            // One-key verification starts whether or not the permission was granted. A denial only
            // adds a warning toast.
            showVerifyPhoneAuth(show = false, isInit = true)
        }
    }

    /**
     * 开始提现，按需先进行验证
     */
    private fun startWithdraw() {
        // 检查是否为大额提现
        val isBigWithdraw = if (fragmentType == 1) {
            // A tier counts as large only when its isBig flag is true. A null selection counts as
            // not large.
            selectedGold?.isBig == true
        } else {
            selectedYb?.isBig == true
        }

        // Captcha takes priority over phone verification. A non-large captcha tier still goes
        // through phone verification afterwards when verifyPhone is set, as handled in
        // startCaptchaVerify.
        if (verifyCaptcha) {
            if (isBigWithdraw) {
                // 大额提现，显示安全验证弹窗
                showWithdrawVerifyDialog(verifyType = 2)
            } else {
                // 普通提现，直接执行验证
                startCaptchaVerify()
            }
        } else if (verifyPhone) {
            if (isBigWithdraw) {
                // 大额提现，显示安全验证弹窗
                showWithdrawVerifyDialog(verifyType = 1)
            } else {
                checkPhonePermission()
            }
        } else {
            requestWithdraw()
        }
    }

    /**
     * 设置红包数据
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun applyResult(result: RedPaperModel.Result) {
        // Called on every data delivery. It recomputes the highlight and the copied tier fields
        // from scratch, so a reload can move the selection back to index 0.
        if (fragmentType == 1) {
            mViewModel.apply {
                verifyCaptcha = result.isVerifyCaptcha
                balance.value = result.goldToYuan
                this@RedPaperDialogFragment.rateToYuan = result.goldToYuan.toDouble()
                balanceTip
                    .value = "≈${result.userGoldNum}个"
                goldRuleUrl.value = result.glGuiZeUrl
                withdrawCountText.value = "今日已有${result.tiXianTaDayNum}人提现"
                withdrawSwitch.value = result.sjtxSwitch
                // Once true, withdrawToday stays true across reloads. Only a false or missing
                // value is replaced by the server value.
                if (withdrawToday.value != true) {
                    withdrawToday.value = result.sjtxToday
                }
            }
            // In mode 1 the balance fields are updated before this check, so an empty list still
            // refreshes the header but leaves the previous tier fields as they were.
            if (result.lList.userGoldList.isEmpty()) {
                return
            }
            val adapter = redPaperAdapter
            adapter.setList(result.lList.userGoldList)

            // The flags are cleared on the list objects. The adapter's data shows the same
            // entries, so the highlight set next is the only one.
            for (i in 0 until result.lList.userGoldList.size) {
                result.lList.userGoldList[i].isSelect = false
            }
            if (selectedPosition < adapter.data.size) {
                adapter.data[selectedPosition].isSelect = true
            } else {
                adapter.data[0].isSelect = true
            }
            adapter.notifyDataSetChanged()
            // Uses the same fallback index as the highlight, so the stored withdrawId and
            // selectedGold always match the highlighted tier.
            val userGold =
                result.lList.userGoldList[if (selectedPosition < redPaperAdapter.data.size) selectedPosition else 0]
            selectedGold = userGold
            this.withdrawId = userGold.withdrawId
            this.money = userGold.money
            mViewModel.showMoney.value = userGold.showMoney
            this.verifyPhone = userGold.isVerifyPhone == 1
            this.captchaId = userGold.captchaId
            this.verifyMode = userGold.verifyMode
            // Only mode 1 copies the video counts. Gold-ingot mode keeps whatever dayVideo and
            // needVideo already hold.
            this.dayVideo = userGold.dayVideo
            this.needVideo = userGold.needVideo
            refreshButtonState()
            // 检查是否首次加载
            if (firstLoad) {
                // Runs once per fragment instance. In mode 1 the minimum check uses the first
                // tier's money, not the selected one's.
                firstLoad = false
                updateWithdrawEnabled(result.lList.userGoldList[0].money)
            }
        } else {
            // In gold-ingot mode an empty list returns before anything is updated, the header
            // fields included.
            if (result.lList.userYbList.isEmpty()) {
                return
            }
            mViewModel.apply {
                verifyCaptcha = result.isVerifyCaptcha
                balance.value = result.userYbNum
                balanceTip
                    .value = "≈${result.ybToYuan}元"
                ybRuleUrl.value = result.ybGuiZeUrl
                this@RedPaperDialogFragment.rateToYuan = result.ybToYuan.toDouble()
            }
            val adapter = goldCoinAdapter
            adapter.setList(result.lList.userYbList)

            for (i in 0 until result.lList.userYbList.size) {
                result.lList.userYbList[i].isSelect = false
            }
            if (selectedPosition < adapter.data.size) {
                adapter.data[selectedPosition].isSelect = true
            } else {
                adapter.data[0].isSelect = true
            }
            adapter.notifyDataSetChanged()
            selectedYb =
                result.lList.userYbList[if (selectedPosition < goldCoinAdapter.data.size) selectedPosition else 0]
            this.withdrawId = selectedYb?.id.toString()
            this.money = selectedYb?.money ?: 0.0
            this.captchaId = selectedYb?.captchaId.orEmpty()
            this.verifyMode = selectedYb?.verifyMode.orEmpty()
            this.verifyPhone = selectedYb?.isVerifyPhone == 1
            refreshButtonState()
            // 检查是否首次加载
            if (firstLoad) {
                firstLoad = false
                // Gold-ingot mode checks the minimum against the selected tier instead.
                updateWithdrawEnabled(selectedYb?.money ?: 0.0)
            }
        }
    }

    /**
     * 初始化红包列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initRedPaperRecycler() {
        // A three-column grid. Both modes share the same RecyclerView.
        mDatabind.rvRedPaper.init(
            gridLayoutManager = GridLayoutManager(context, 3),
            adapter = redPaperAdapter,
            nestedScroll = false
        )

        // 条目点击监听
        redPaperAdapter.setOnItemClickListener { adapter, view, position ->
            val data = redPaperAdapter.data
            // The tap copies the same fields that applyResult does, and also goldType and
            // explText. The button, the minimum check and the highlight are then refreshed from
            // the new tier.
            selectedPosition = position
            selectedGold = data[position]
            withdrawId = data[position].withdrawId
            goldType = data[position].type
            money = data[position].money
            mViewModel.showMoney.value =
                data[position].showMoney
            explText = data[position].explText
            verifyPhone =
                data[position].isVerifyPhone == 1
            captchaId = data[position].captchaId
            verifyMode = data[position].verifyMode
            // dayVideo需要取更大
            if (dayVideo <= data[position].dayVideo)
                // Keeps the larger value. For example, with 2 videos counted a tap on a tier
                // reporting 1 keeps 2, while a tier reporting 4 raises it to 4.
                dayVideo = data[position].dayVideo
            needVideo = data[position].needVideo

            // 刷新按钮状态
            refreshButtonState()

            // 检查余额是否足够
            updateWithdrawEnabled(data[position].money)

            // 更新所有选中状态
            for (i in 0 until data.size) {
                val bean = data[i]
                bean.isSelect = false
            }
            data[position].isSelect = true
            redPaperAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 初始化金元宝列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initGoldCoinRecycler() {
        mDatabind.rvRedPaper.init(
            gridLayoutManager = GridLayoutManager(context, 3),
            adapter = goldCoinAdapter,
            nestedScroll = false
        )

        // 条目点击监听
        goldCoinAdapter.setOnItemClickListener { adapter, view, position ->
            val data = goldCoinAdapter.data
            // Unlike the red-paper tap, this one leaves dayVideo and needVideo unchanged.
            selectedPosition = position
            selectedYb = data[position]
            withdrawId = data[position].id.toString()
            money = data[position].money
            captchaId = data[position].captchaId
            verifyMode = data[position].verifyMode
            verifyPhone = data[position].isVerifyPhone == 1

            // 刷新按钮状态
            refreshButtonState()

            // 检查余额是否足够
            updateWithdrawEnabled(data[position].money)

            // 更新所有选中状态
            for (i in 0 until data.size) {
                val bean = data[i]
                bean.isSelect = false
            }
            data[position].isSelect = true
            goldCoinAdapter.notifyDataSetChanged()
        }
    }


    /**
     * 请求提现
     */
    private fun requestWithdraw() {
        // Sends the mode, the tier id, "1" or "2" for the switch state, and an empty final
        // argument.
        val select = if (mViewModel.switchChecked.value == true) "1" else "2" // 根据开关状态确定选择
        mViewModel.withdraw(fragmentType.toString(), withdrawId, select, "")
    }

    /**
     * 注册数据观察
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun createObserver() {
        super.createObserver()
        // Every emission clears the highlights, whatever its value. onDepositSuccess reaches this
        // observer by setting the same flag.
        getEvent().withdrawConfirm.observeInFragment(this, this::clearSelections)
        // 监听存款成功事件
        getEvent().depositSuccess.observeInFragment(this, this::onDepositSuccess)
        // 监听绑定结果
        getEvent().authCallback.observeInFragment(this, this::onBindResult)
        // 监听 toast 消息
        mViewModel.message.observe(viewLifecycleOwner, this::onToastMessage)
        // 监听验证结果
        getEvent().verifyResult.observeInFragment(this, this::onVerifyResult)
        // 监听红包/金币数据
        getEvent().redPaperData.observeInFragment(this, this::onResultLoaded)
        // 监听登录状态变化
        mViewModel.loginSuccess.observe(this, this::onLoginStateChanged)
    }

    /**
     * Observed with the fragment rather than the view as owner. A true value restarts the
     * withdrawal flow using the current tier fields.
     */
    private fun onLoginStateChanged(isLoggedIn: Boolean) {
        if (!isLoggedIn) {
            return
        }
        startWithdraw()
    }

    private fun onBindResult(authCallbackCode: String) {
        // Expects "code-type" with at least one dash. The code is used only when the type part
        // equals this fragment's mode, so only the fragment in the matching mode binds the
        // account.
        val authCode = authCallbackCode.split("-")[0]
        val targetType = authCallbackCode.split("-")[1]
        Log.e("tester", "绑定回调:${targetType}")
        if (fragmentType.toString() != targetType) {
            return
        }
        if (isFragmentDestroy()) return
        mViewModel.bindAccount(
            captcha = "",
            authenticate = "",
            authorizationCode = authCode,
            type = "authorization_code"
        )
    }

    private fun onToastMessage(msg: String) {
        if (isFragmentDestroy()) return
        JumpManager.getInstance().jump(msg, activity)
    }

    private fun onVerifyResult(cbResult: VerifyResult) {
        // Passes the verification token, captcha and signatures from the callback to the view
        // model.
        if (isFragmentDestroy()) return
        // 提交验证信息
        mViewModel.submitVerify(
            verifyToken = cbResult.verifyToken,
            captcha = cbResult.captcha,
            signatures = cbResult.signatures
        )
    }

    private fun onResultLoaded(result: RedPaperModel.Result?) {
        if (isFragmentDestroy()) {
            return
        }

        // Stored even when null, so a later verify dialog would show no explanation text.
        this.result = result

        if (result == null) return

        // Failures inside applyResult are swallowed, so the tier fields may be left partly
        // updated.
        try {
            applyResult(result)
        } catch (e: Exception) {
            // 数据异常时忽略
        }
    }

    /**
     * Applies a result that was already cached before the observer fired. Unlike refreshData, any
     * exception here is not caught.
     */
    override fun initData() {
        // 初始化时从事件数据获取
        result = getEvent().redPaperData.value
        result?.let { applyResult(it) }
    }

    /**
     * 重新加载当前红包数据
     */
    fun refreshData() {
        // Public entry for callers to re-apply the cached result. Errors are only printed.
        try {
            result = getEvent().redPaperData.value
            result?.let { applyResult(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Pairs with the registration in initView.
        super.onDestroy()
        // 取消EventBus注册
        EventBus.getDefault().unregister(this)
    }

    // 使用EventBus接收广告奖励事件
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onDpRewardEvent(event: DpRewardEvent) {
        // Handles reward events delivered on the main thread in posting order.
        if (isFragmentDestroy()) return
        if (mViewModel == null) return

        // 检查广告类型和来源
        if (event.type == 16000 &&
            event.rewardType == RewardScene.WITHDRAW
        ) {
            // Each matching reward adds one watched video and updates the open dialog's progress.
            // The next withdraw click re-checks dayVideo against needVideo.
            dayVideo++
            withDrawDialog?.updateProgress(dayVideo, needVideo)
        }
    }

    /**
     * Clears the highlight in both adapters whatever the mode, while the tier fields stay
     * unchanged.
     */
    private fun clearSelections(isClear: Boolean) {
        for (i in 0 until redPaperAdapter.data.size) {
            val bean = redPaperAdapter.data[i]
            bean.isSelect = false
        }
        for (i in 0 until goldCoinAdapter.data.size) {
            val bean = goldCoinAdapter.data[i]
            bean.isSelect = false
        }
        redPaperAdapter.notifyDataSetChanged()
        goldCoinAdapter.notifyDataSetChanged()
    }

    /**
     * 展示现金安全验证弹窗
     * @param verifyType 验证类型，1-手机验证，2-滑块验证
     */
    private fun showWithdrawVerifyDialog(verifyType: Int) {
        // Type 2 leads to the captcha check and any other type to the phone permission check, both
        // through onVerifyDialogConfirm.
        if (isFragmentDestroy()) return
        // 创建弹窗
        val verifyDialog = CommonDialog(
            mActivity, transparentDialog = true
        )
        verifyDialog.setCanceledOnTouchOutside(true)

        // 获取弹窗布局
        val dialogView = View.inflate(mActivity, R.layout.dialog_withdraw_verify, null)

        // 设置弹窗中的内容
        val tvMsg = dialogView.findViewById<TextView>(R.id.tv_msg)
        tvMsg.movementMethod = ScrollingMovementMethod.getInstance()

        // 设置说明文案，支持HTML格式
        // The flags overload of Html.fromHtml needs API 24. Below that the text is shown as-is,
        // tags included.
        val middleText: CharSequence? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                result?.yzsm, Html.FROM_HTML_MODE_COMPACT
            )
        } else {
            result?.yzsm
        }
        tvMsg.text = middleText

        // 设置按钮点击事件
        val verifyBtn = dialogView.findViewById<Button>(R.id.verify_btn)
        verifyBtn.setOnClickListener {
            onVerifyDialogConfirm(verifyDialog, verifyType)
        }

        // 设置关闭按钮点击事件
        val closeIv = dialogView.findViewById<ImageView>(R.id.closeIv)
        closeIv.setOnClickListener { view ->
            dismissVerifyDialog(verifyDialog)
        }

        // 广告位绑定
        val flAdContainer = dialogView.findViewById<FrameLayout>(R.id.fl_ad_container)
        // A config switch decides whether the bottom ad is loaded or its container is hidden.
        if (AppConfigManager.INSTANCE.isDialog_bottom_ad_switch) {
            AdHelper.showBottomAd(
                activity = mActivity,
                container = flAdContainer,
                config = AdConfig(adPosition = "安全验证弹窗底部"))
        } else {
            flAdContainer.gone()
        }

        // 设置弹窗视图并显示
        verifyDialog.setCustomView(dialogView)
        // Shows the dialog only if it is not already showing.
        if (!verifyDialog.isShowing) {
            verifyDialog.show()
        }
    }

    private fun dismissVerifyDialog(verifyDialog: CommonDialog) {
        verifyDialog.dismiss()
    }

    /**
     * 验证弹窗确认按钮点击事件
     * @param verifyDialog 弹窗对象
     * @param verifyType 验证类型，1-手机验证，2-滑块验证
     */
    private fun onVerifyDialogConfirm(verifyDialog: CommonDialog, verifyType: Int) {
        // The dialog is dismissed before either check starts.
        verifyDialog.dismiss()

        // 滑块验证
        if (verifyType == 2) {
            startCaptchaVerify()
            return
        }

        // 检查手机号权限
        checkPhonePermission()
    }

    private fun startCaptchaVerify() {
        // Uses the captchaId and verifyMode of the selected tier. Success continues to phone
        // verification when the tier requires it, and otherwise withdraws directly.
        JlAuth.getInstance().captchaVerify(
            context = requireContext(),
            verificationMode = verifyMode,
            captchaId = captchaId,
            callback = object : VerifyListener {
                override fun onSuccess() {
                    if (isFragmentDestroy()) return
                    if (verifyPhone) {
                        checkPhonePermission()
                    } else {
                        requestWithdraw()
                    }
                }

                override fun onFail() {
                    ToastUtil.show("验证失败")
                }
            })
    }

    private fun checkPhonePermission() {
        // Does nothing when the fragment is detached.
        val context = activity ?: return
        // Clears this stored flag before every phone check.
        SpUtil.putBoolean(
            "IS_RED_PAPER_WITH_DRAW",
            false
        )
        // When the permission is already granted, one-key verification runs at once. Otherwise the
        // launcher's callback runs it after the permission prompt.
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            showVerifyPhoneAuth(show = true, isInit = true)
        } else {
            permissionLauncher.launch(Manifest.permission.READ_PHONE_STATE)
        }
    }

    /**
     * 验证手机
     */
    private fun showVerifyPhoneAuth(show: Boolean, isInit: Boolean) {
        // 日志记录
        Log.d(tag, "verifyPhoneAuth() called with: show = $show, isInit = $isInit")
        // Both parameters are only logged, so every call starts one-key verification, and success
        // leads to requestWithdraw.
        activity?.let {
            JlAuth.getInstance()
                .oneKeyVerify(
                    activity = it,
                    callback = object : VerifyListener {
                        override fun onSuccess() {
                            if (isFragmentDestroy()) return
                            requestWithdraw()
                        }

                        override fun onFail() {
                            ToastUtil.show("验证失败")
                        }
                    })
        }
    }

    /**
     * 刷新按钮状态
     */
    private fun refreshButtonState() {
        // Uses the same comparison as clickWithdraw, so the button label matches the branch that a
        // click will take.
        if (money > rateToYuan) {
            // 余额足够
            mViewModel.balanceEnough.value = true
            mViewModel.buttonText.value = "立即赚钱"
        } else {
            // 余额不足
            mViewModel.balanceEnough.value = false
            mViewModel.buttonText.value = "去提现"
        }
    }

    /**
     * 更新提现按钮状态
     */
    private fun updateWithdrawEnabled(money: Double) {
        // 检查余额是否满足最低要求（0.3元）
        if (money < 0.3) {
            // 余额不足，设置为盈利中状态
            mViewModel.switchChecked.value = false
            // Strictly below 0.3 disables withdrawing, so exactly 0.3 is allowed. For example, 0.2
            // followed by 0.5 leaves the switch off and withdrawing enabled.
            mViewModel.withdrawEnabled.value = false

            // 标记余额不足
            belowThreshold = true
        } else {
            // 余额足够，恢复正常状态
            if (belowThreshold) {
                // The switch is forced off only when the amount comes back from below the minimum.
                // Otherwise the user's switch choice is kept.
                mViewModel.switchChecked.value = false
            }

            mViewModel.withdrawEnabled.value = true
            // 重置标记
            belowThreshold = false
        }
    }

    /**
     * 处理存款成功事件
     */
    private fun onDepositSuccess(result: DepositSuccessModel.Result) {
        // The deposit data is ignored. Raising the confirm flag triggers the clearSelections
        // observer.
        getEvent().withdrawConfirm.value = true
    }
}
