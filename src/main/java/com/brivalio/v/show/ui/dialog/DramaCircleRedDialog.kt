/*
 * Shows a centered popup where the user claims a drama red packet. On creation it binds the
 * layout, registers with EventBus and asks the view model to load packet data, which fills the
 * amount, description and progress views. The button plays a reward video at position 1088. The
 * matching DpRewardEvent starts requestRed, and the redResult observer either sends a follow-up
 * request or hands gold and yb to takeSuccessListener and dismisses. A companion remembers the
 * last popup so a new show call first closes one still visible.
 */
package com.brivalio.v.show.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import com.garrilix.common.app.App
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.bean.drama.DramaCircleRedBean
import com.garrilix.common.bean.drama.DramaRedBean
import com.garrilix.common.event.DpRewardEvent
import com.garrilix.common.network.NetworkResult
import com.garrilix.common.network.Retryable
import com.garrilix.common.network.Status
import com.lxj.xpopup.core.BasePopupView
import com.brivalio.v.show.R
import com.brivalio.v.show.databinding.DialogDramaCircleRedBinding
import com.brivalio.v.show.viewmodel.DramaRedViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.Analytics
import unnamed.DialogHelper
import unnamed.showRewardVideo
import unnamed.ScreenUtil

/**
 * 短剧红包领取弹窗
 *
 */
@SuppressLint("ViewConstructor")
class DramaCircleRedDialog : BaseCenterPopup, Retryable {
    private val activity: Activity
    private var binding: DialogDramaCircleRedBinding? = null
    /**
     * Built directly with its constructor on first use, so each dialog instance gets its own view
     * model and LiveData.
     */
    private val vm: DramaRedViewModel by lazy {
        DramaRedViewModel()
    }
    private var redBean: DramaCircleRedBean? = null
    private val takeSuccessListener: ((gold: String, yb: String) -> Unit)
    private val closeListener: (() -> Unit)

    constructor(
        mActivity: Activity,
        takeSuccessListener: ((gold: String, yb: String) -> Unit),
        closeListener: (() -> Unit)
    ) : super(mActivity) {
        activity = mActivity
        this.takeSuccessListener = takeSuccessListener
        this.closeListener = closeListener
    }

    companion object {
        /**
         * Holds only the most recently shown dialog and keeps it after dismissal until the next
         * show call replaces it.
         */
        private var popupView: BasePopupView? = null

        @SuppressLint("UseRequireInsteadOfGet")
        fun show(
            mActivity: Activity,
            takeSuccessListener: ((gold: String, yb: String) -> Unit),
            closeListener: (() -> Unit)
        ) {
            // Closing a visible previous popup first means at most one popup opened through show
            // is visible at a time.
            if (popupView != null && popupView!!.isShow()) {
                popupView?.dismiss()
            }
            val builder = DialogHelper.newBuilder(mActivity)
            builder.maxHeight(ScreenUtil.getScreenHeight(mActivity))
            val dialog = DramaCircleRedDialog(
                mActivity,
                { gold, yb -> takeSuccessListener(gold, yb) },
                { closeListener() }
            )
            builder.asCustom(dialog)
            dialog.show()
            // Stored after show so the next call can find and close this instance.
            popupView = dialog
        }
    }

    override fun getImplLayoutId(): Int = R.layout.dialog_drama_circle_red

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDpRewardEvent(event: DpRewardEvent?) {
        // Reward events can arrive after the activity is gone, and updating views then is skipped.
        if (activity.isDestroyed) {
            return
        }
        if (event == null) {
            return
        }
        // 1088 为本弹窗激励视频的广告位，与 onWatchVideo 中一致
        if (event.rewardType == 1088) {
            // Only the ad eCPM comes from the event; the other arguments are fixed literals, and
            // the answer arrives through the redResult observer.
            vm.requestRed("1", "0.9", "0", event.adEcpm)
        }
    }

    override fun retry() {
        vm.loadData()
    }

    override fun onCreate() {
        super.onCreate()
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        binding = DataBindingUtil.bind(getPopupImplView())
        binding?.apply {
            presenter = this@DramaCircleRedDialog
            click = ClickHandler()
            binding?.includedBinding?.root?.setBackgroundColor(Color.GRAY)
            val shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.btn_scale_anim)
            button.animation = shakeAnimation
            // VIP users get showAd false.
            showAd = !App.INSTANCE.isVip()
        }
        // Observers are attached before loading starts so the load result reaches handleDataState.
        observeData()
        vm.loadData()
    }

    @SuppressLint("SetTextI18n")
    private fun updateViews() {
        binding?.tapTextOne?.text = redBean?.sp_tap_text_one
        binding?.tapTextTwo?.text = redBean?.sp_tap_text_two

        // The last character is the currency sign; for zui_gao "8.88" the text is "8.88元" and only
        // "元" gets the 24dp size, and a missing bean gives "null元".
        val moneyText = SpannableString("${redBean?.zui_gao}元")
        moneyText.setSpan(
            AbsoluteSizeSpan(24, true),
            moneyText.length - 1,
            moneyText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding?.apply {
            tvMoney.text = moneyText
            tvDesc.text = Html.fromHtml(
                redBean?.str,
                Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
            )
            progressBar.max = redBean?.end ?: 0
            // start is a string: "12.7" parses to 12.7 and is truncated to 12, the ProgressBar
            // clamps it to max, and a non-numeric start throws NumberFormatException.
            progressBar.progress = (redBean?.start ?: "0").toFloat().toInt()
            tvProgress.text = "${redBean?.start ?: "0"}/${redBean?.end ?: 0}"
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        closeListener()
        Analytics.getInstance().track(null, "zqhbpopup_view")
    }

    override fun onShow() {
        super.onShow()
        Analytics.getInstance().track(null, "zqhbpopup_view")
        Analytics.getInstance().track(
            App.INSTANCE,
            "zqhongbao_show"
        )
    }

    inner class ClickHandler {
        fun onClose() {
            dismiss()
        }

        fun onWatchVideo() {
            Analytics.getInstance()
                .track(App.INSTANCE, "shuajuzqhb_click")
            val param = RewardVideoParam()
            // This position must match the 1088 checked in onDpRewardEvent, or the finished video
            // never triggers requestRed.
            param.position = 1088
            param.type = 16000
            activity.showRewardVideo(param)
        }
    }

    private fun observeData() {
        vm.dataState().observe(this) { result: NetworkResult<*>? -> handleDataState(this, result) }
        vm.redResult().observe(this) { bean: DramaRedBean? -> handleRedResult(this, bean) }
    }

    /**
     * caller is always this dialog, passed in from observeData.
     */
    private fun handleDataState(caller: DramaCircleRedDialog, result: NetworkResult<*>?) {
        if (caller.activity.isDestroyed) {
            return
        }
        result?.let {
            caller.binding?.result = result
            when (result.status()) {
                Status.SUCCESS -> {
                    // Only a successful load fills the views; other statuses just hand the result
                    // to the binding.
                    caller.redBean = result.data() as DramaCircleRedBean?
                    caller.updateViews()
                }

                else -> {}
            }
        }
    }

    private fun handleRedResult(caller: DramaCircleRedDialog, bean: DramaRedBean?) {
        if (caller.activity.isDestroyed) {
            return
        }
        bean?.let {
            // When getRedId is set, a second request goes out with the bean's red_id and adEcpm,
            // and its answer returns through this same handler.
            if (it.getRedId) {
                caller.vm.requestRed("1", it.adEcpm ?: "", it.red_id ?: "", "")
            } else {
                caller.takeSuccessListener(it.gold ?: "0.0", it.yb ?: "0.0")
                caller.dismiss()
                // Resetting to null fires the observer once more with null, which the let ignores,
                // and leaves no old bean stored in the LiveData.
                caller.vm.redResult().value = null
            }
        }
    }
}
