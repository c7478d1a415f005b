/*
 * Shows videos watched today against the number needed, with one button whose action follows that
 * progress. Below the target it starts a reward video for the withdraw scene; at or above it, it
 * just closes the dialog. The owner passes fresh counts to updateProgress, and the stored counts
 * decide what the next tap does.
 */
package com.brivalio.v.show.ui.dialog

import android.annotation.SuppressLint
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.brivalio.v.show.R
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.event.RewardScene
import com.lxj.xpopup.core.CenterPopupView
import unnamed.showRewardVideo

/**
 * "试玩赚钱": the day's reward videos a tier needs before it can be withdrawn. A video watched to
 * the end is announced (by RewardAdLoadCallback) as a DpRewardEvent of the withdraw scene.
 */
@SuppressLint("ViewConstructor")
class AddWithDrawNumDialog(private val activity: FragmentActivity, private var dayVideo: Int, private var needVideo: Int) :
    CenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.dialog_add_withdraw_num

    override fun onCreate() {
        findViewById<TextView>(R.id.tvClose).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btnWatch).setOnClickListener { if (dayVideo >= needVideo) dismiss() else watchVideo() }
        updateProgress(dayVideo, needVideo)
    }

    fun updateProgress(dayVideo: Int, needVideo: Int) {
        this.dayVideo = dayVideo
        this.needVideo = needVideo
        // Before onCreate the views do not exist yet, so an early call only stores the counts,
        // which onCreate then shows.
        val bar = findViewById<ProgressBar>(R.id.progressBar) ?: return
        bar.max = needVideo
        // Example: 2 of 5 sets max 5, progress 2 and the watch label; 5 of 5 turns the button into
        // a close.
        bar.progress = dayVideo
        findViewById<TextView>(R.id.tvProgress).text = "今日已看视频 $dayVideo/$needVideo"
        findViewById<Button>(R.id.btnWatch).text = if (dayVideo >= needVideo) "去提现" else "看视频"
    }

    private fun watchVideo() = activity.showRewardVideo(RewardVideoParam().apply {
        type = VIDEO_AD
        position = RewardScene.WITHDRAW
    })

    private companion object {
        const val VIDEO_AD = 16000
    }
}
