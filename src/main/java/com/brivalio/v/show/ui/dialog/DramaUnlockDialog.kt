/*
 * Shows a popup that unlocks drama episodes in exchange for watching a reward video. Tapping watch
 * starts the video, and a matching DpRewardEvent from EventBus triggers a first ecpm report
 * through DramaRedViewModel. A unlockData reply with getRedId set leads to a second report listing
 * the episodes to unlock. A later reply hands the filled DramaRedBean to the caller and closes the
 * dialog. The companion's show() keeps at most one instance open at a time.
 */
package com.brivalio.v.show.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.view.animation.AnimationUtils
import androidx.databinding.DataBindingUtil
import com.bytedance.sdk.dp.DPDrama
import com.garrilix.common.app.App
import unnamed.AdConfig
import unnamed.AdHelper
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.bean.drama.DramaRedBean
import com.garrilix.common.event.DpRewardEvent
import com.lxj.xpopup.core.BasePopupView
import com.brivalio.v.show.R
import com.brivalio.v.show.databinding.DialogUnlockDramaBinding
import com.brivalio.v.show.viewmodel.DramaRedViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.Analytics
import unnamed.DialogHelper
import unnamed.ScreenUtil
import unnamed.showRewardVideo

@SuppressLint("ViewConstructor")
class DramaUnlockDialog(
    private val mActivity: Activity,
    private val drama: DPDrama?,
    private var jiShu: Set<Int>,
    private val count: Int,
    private val unlockCountDes: String,
    private val tip: String,
    private val unlockSuccessListener: (DramaRedBean) -> Unit,
) : BaseCenterPopup(mActivity) {
    override fun getImplLayoutId(): Int = R.layout.dialog_unlock_drama

    private var binding: DialogUnlockDramaBinding? = null

    private val vm: DramaRedViewModel by lazy { DramaRedViewModel() }

    /**
     * Episodes chosen for unlocking: the current episode first, then up to count - 1 more found by
     * the scan in the observer, reported as a comma-joined list.
     */
    private val jiShus: MutableList<Int> = mutableListOf()

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        super.onCreate()

        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        binding = DataBindingUtil.bind(popupImplView)
        binding?.let {
            it.setClick(ClickProxy())

            AdHelper.showBottomAd(
                mActivity,
                it.adContainer,
                AdConfig("解锁剧情弹窗底部")
            )
            val anim = AnimationUtils.loadAnimation(mActivity, R.anim.btn_scale_anim)
            it.watchVideoTv.animation = anim

            // The binding flag is false while the app is in audit mode.
            it.isAssignable = !App.INSTANCE.isAuditMode()
        }

        binding?.let {
            it.tipTv.text = Html.fromHtml(tip, Html.FROM_HTML_MODE_COMPACT)
            it.unlockTipTv.text = Html.fromHtml(unlockCountDes, Html.FROM_HTML_MODE_COMPACT)
        }

        vm.unlockData.observe(this) { data ->
            if (mActivity.isDestroyed) return@observe
            if (data == null) return@observe
            // A reply with getRedId set triggers the second report; any other non-null reply
            // finishes the unlock.
            if (data.getRedId) {
                jiShus.add(drama?.index ?: 1)
                var index = drama?.index ?: 1
                // Collect the next (count - 1) episodes that are not unlocked yet, wrapping back to
                // episode 1 and stopping once the scan is back at the current episode.
                for (i in 0 until count - 1) {
                    // Example: with current index 5, total 6, count 3 and jiShu {6}, episode 6 is
                    // skipped as already unlocked and the scan wraps to 1, then finds 2, so jiShus
                    // becomes [5, 1, 2].
                    do {
                        if (index >= (drama?.total ?: 0)) {
                            index = 1
                        } else {
                            index++
                        }
                    } while (jiShu.indexOf(index) != -1 && index != (drama?.index ?: 1))
                    // Landing back on the current episode means the scan has gone all the way
                    // round, so no further episodes can be added.
                    if (index == (drama?.index ?: 1)) break
                    jiShus.add(index)
                }
                vm.reportAdEcpm(
                    "2",
                    data.adEcpm ?: "",
                    data.red_id ?: "",
                    "",
                    (drama?.id ?: 0L).toString(),
                    jiShus.joinToString(","),
                )
            } else {
                // Appends the collected episodes to the bean's own set if it has one, and records
                // the requested count before passing the bean to the caller.
                data.jiShu?.addAll(jiShus)
                data.unlockCount = count
                unlockSuccessListener.invoke(data)
                // Resetting to null means any redelivered value is the null that the guard above
                // ignores.
                vm.unlockData.value = null
                this@DramaUnlockDialog.dismiss()
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDpRewardEvent(event: DpRewardEvent?) {
        if (mActivity.isDestroyed) return
        event ?: return
        // Only reward events of type 1089, the same number watch() passes as the video position,
        // start the first report.
        if (event.rewardType == 1089) {
            vm.reportAdEcpm("1", "0.9", "0", event.adEcpm, "")
        }
    }


    inner class ClickProxy {
        fun close() {
            dismiss()
        }

        fun watch() {
            Analytics.getInstance().track(App.INSTANCE, "shuajuunlockpopup_click")
            mActivity.showRewardVideo(
                RewardVideoParam().apply {
                    position = 1089
                    type = 16000
                }
            )
        }
    }

    companion object {

        /**
         * The last dialog shown, kept so that an open one can be closed before a new one appears.
         */
        private var current: BasePopupView? = null

        @SuppressLint("UseRequireInsteadOfGet")
        fun show(
            mActivity: Activity,
            drama: DPDrama?,
            jiShu: Set<Int>,
            count: Int,
            unlockCountDes: String,
            tip: String,
            unlockSuccessListener: (DramaRedBean) -> Unit,
        ): BasePopupView? {
            if (current?.isShow == true) {
                current?.dismiss()
                current = null
            }

            val builder = DialogHelper.newBuilder(mActivity)
            builder.maxHeight(ScreenUtil.getScreenHeight(mActivity))
            val dialog = DramaUnlockDialog(
                mActivity,
                drama,
                jiShu,
                count,
                unlockCountDes,
                tip
            ) { bean ->
                unlockSuccessListener.invoke(bean)
            }
            builder.asCustom(dialog)
            // asCustom attaches the dialog to the builder's settings before show() displays it.
            dialog.show()
            current = dialog

            return current

        }
    }

}
