/*
 * Runs the home draw-video screen: it shows coin and Yb balances, a per-second reward countdown, a
 * scrolling name barrage, reward dialogs, coin animations and interstitial or reward-video ads
 * around an embedded video player. View-model LiveData supplies homePageBean and reward beans, and
 * the observers turn them into UI updates and animations. Reward results from ads come back
 * through EventBus events, so the fragment registers in onCreate and unregisters in onDestroy.
 * handleAdCall moves one chain of start-up popups forward: the first call only marks RTA as done,
 * and later calls show the sign-in once, then a deferred red packet, then a deferred video tip.
 * The flags isAdShowing, isRtaChecking, canShowPopup, isPendingRedPacket and isPendingVideo decide
 * whether a popup shows now or waits for the next handleAdCall.
 */
package com.brivalio.v.show.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrilix.ad.msdk.presenter.BestInterFullRewardAdPresenter;
import com.garrilix.ad.msdk.presenter.InterFullSinglePresenter;
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter;
import com.garrilix.common.app.AppKT;
import com.garrilix.common.app.AppKTKt;
import com.garrilix.common.bean.FailedTypeBean;
import com.garrilix.common.bean.HomeCircleRedBean;
import com.garrilix.common.bean.HomePageBean;
import com.garrilix.common.bean.NewerSevenSignInBean;
import com.garrilix.common.bean.NoticeBean;
import com.garrilix.common.bean.RedPacketBean;
import com.garrilix.common.bean.RtaIsTargetBean;
import com.garrilix.common.event.DpRewardEvent;
import com.garrilix.common.event.FullRewardEvent;
import com.garrilix.common.event.RewardScene;
import com.garrilix.common.event.ShowMaskEvent;
import com.garrilix.common.event.YdVerifyEvent;
import com.garrilix.common.helper.HomeModeHelper;
import com.garrilix.mvvm.base.BaseDbFragment;
import com.brivalio.v.show.R;
import com.brivalio.v.show.databinding.FragmentDrawVideoBinding;
import com.brivalio.v.show.signin.SignInHelper;
import com.brivalio.v.show.ui.dialog.DpRewardDialogFragment;
import com.brivalio.v.show.ui.dialog.TargetWithdrawDialog;
import com.brivalio.v.show.ui.dialog.WithdrawSuccessDialog;
import com.brivalio.v.show.ui.dialog.YbRewardDialogFragment;
import com.brivalio.v.show.ui.view.DpRewardCircleView;
import com.brivalio.v.show.viewmodel.HomeDrawVideoViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.RewardAdLoadCallback;
import unnamed.RewardAdLoader;
import unnamed.AnimUtil;
import unnamed.AppConfigManager;
import unnamed.DelayUtil;
import unnamed.DelayedTask;
import unnamed.DpInitEvent;
import unnamed.DrawVideoHelper;
import unnamed.FeatureConfig;
import unnamed.InterFullAdListener;
import unnamed.LogUtil;
import unnamed.LoginUtil;
import unnamed.NumberFormatter;
import unnamed.PermissionHelper;
import unnamed.RewardAdCallback;
import unnamed.RewardCallback;
import unnamed.RewardStatManager;
import unnamed.SpUtil;
import unnamed.Analytics;
import unnamed.TimeFormatter;
import unnamed.ToastUtil;

/**
 * Implements RewardCallback and passes itself to DpRewardCircleView and
 * DrawVideoHelper.bindFragment, so their callbacks (onAdStart, onAdEnd, onRewardCallback,
 * onVideoPlayed and others) arrive in the methods below.
 */
public class HomeDrawVideoFragment extends BaseDbFragment<HomeDrawVideoViewModel, FragmentDrawVideoBinding> implements RewardCallback {

    private DpRewardDialogFragment dpRewardDialog;
    private YbRewardDialogFragment ybRewardDialog;
    private InterFullSinglePresenter interFullPresenter;
    /**
     * True only after onRewardCallback; the circle-red observer then opens the reward dialog
     * instead of animating directly. Gold reward events reset it to false.
     */
    private boolean isRewardFromCircle;
    /**
     * Captured from circleRedBean in showDpReward and cleared after a direct circle reward;
     * requestRedPacketReward does nothing while it is empty.
     */
    private String redId;
    private HomeCircleRedBean circleRedBean;
    /**
     * Seconds left, taken from the server on each home refresh; the timer decrements ybCountdown
     * only while is_view is 1 and ybCxCountdown only while it is not.
     */
    private int ybCountdown;
    private int ybCxCountdown;
    private Timer countdownTimer;
    /**
     * Lets startCountdownTimer run once per timer lifetime, so repeated home refreshes do not
     * stack Timers.
     */
    private boolean isTimerRunning;
    private ScaleAnimation scaleAnimation;

    /**
     * In-memory copy of the last close threshold; a change resets the stored close count in
     * onDpRewardSelected.
     */
    private int lastCloseThreshold;
    private SignInHelper signInHelper;
    /**
     * Counts timer ticks only while resumed; every 15th tick, starting with the first, adds a
     * barrage item.
     */
    private int barrageTick;
    private HomePageBean homePageBean;
    private DpRewardCircleView dpCircleView;
    private DrawVideoHelper drawVideoHelper;
    /**
     * Tip type of the animation in progress, read by its delayed stats task.
     */
    private int currentTipType;
    private boolean isResumed;
    private int videoCounter;
    private int tanIndex;
    private boolean hasShownSignPop;
    private boolean isFromClose;
    /**
     * True between onAdStart and onAdEnd; while set, showTaskGuide leaves the circle view status
     * alone.
     */
    private boolean isRewardPending;
    /**
     * Read once when the fragment is constructed, so later config changes do not affect the
     * interstitial rate.
     */
    private final int sspCpRate = AppConfigManager.INSTANCE.getSsp_cp_rate();
    private boolean isAutoTriggered;
    /**
     * Armed when an auto-triggered tip is hidden; only then does checkVideoFrequency count played
     * videos.
     */
    private boolean isVideoPlayed;
    private int lastFrequency;
    private CountDownTimer kspCountDownTimer = null;
    /**
     * Set when a reward ad is requested and cleared by the reward events; while set, onResume
     * skips the progress refresh.
     */
    private boolean isRewardRequesting;
    /**
     * Last ad scene requested; onYDVerifyEvent acts only on events with this position.
     */
    private int currentPosition;
    /**
     * Set when the video tip was due but popups were blocked; checkVideoFrequency or handleAdCall
     * shows it later.
     */
    private boolean isPendingVideo;
    /**
     * Reads homePageBean when it runs, not when posted, and converts the disappear seconds to
     * milliseconds, e.g. 5 gives 5000.
     */
    private final Runnable startKspCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            startKspCountdown(homePageBean.getVedio_kspl5yuan_disappear() * 1000L);
        }
    };
    /**
     * Starts at 0, so the first qualifying onAdInterval call shows an interstitial immediately.
     */
    private int sspCpCounter;

    @Override
    public void initData() {
    }

    @Override
    public void createObserver() {
        // Without a view model there is nothing to observe, so no observers are registered.
        if (mViewModel == null || isFragmentDestroy()) {
            return;
        }
        mViewModel.getFailedEvent().observe(getViewLifecycleOwner(), new Observer<FailedTypeBean>() {
            @Override
            public void onChanged(FailedTypeBean failedTypeBean) {
                if (TextUtils.equals("requestHomeXiaoERed", failedTypeBean.getCallType())) {
                } else if (TextUtils.equals("requestHomeCircleRed", failedTypeBean.getCallType())) {
                } else if (TextUtils.equals("requestCircleYuanBao", failedTypeBean.getCallType())) {
                } else if (TextUtils.equals("requestPageData", failedTypeBean.getCallType())) {

                }
            }
        });

        // Keeps the latest page bean for the timer, tips and guides, then applies it to the UI.
        mViewModel.getHomePageData().observe(getViewLifecycleOwner(), new Observer<HomePageBean>() {
            @Override
            public void onChanged(HomePageBean bean) {
                homePageBean = bean;
                updateHomeData();
            }
        });

        mViewModel.getCircleRedData().observe(getViewLifecycleOwner(), new Observer<HomeCircleRedBean>() {
            @Override
            public void onChanged(HomeCircleRedBean bean) {
                if (isFragmentDestroy() || bean == null || mViewModel == null) {
                    return;
                }
                circleRedBean = bean;
                // A circle reward earned from onRewardCallback goes through the dialog; if an ad,
                // the RTA check or another popup is active, it waits in isPendingRedPacket until
                // handleAdCall shows it.
                if (isRewardFromCircle) {
                    if (isAdShowing || isRtaChecking || !canShowPopup) {
                        isPendingRedPacket = true;
                    } else {
                        showDpReward();
                    }
                } else {
                    // Status -1 makes the next showTaskGuide reinitialise the circle view from
                    // homePageBean; clearing redId stops a later requestRedPacketReward from
                    // claiming again.
                    if (dpCircleView != null) {
                        dpCircleView.setDpStatus(-1);
                    }
                    redId = "";
                    mViewModel.getGoldAddText().setValue("+" + bean.getGold());
                    mViewModel.getYbAddText().setValue("+" + bean.getYb());
                    showRewardAnimation(2);
                }
            }
        });

        mViewModel.getCircleRedSecondData().observe(getViewLifecycleOwner(), new Observer<HomeCircleRedBean>() {
            @Override
            public void onChanged(HomeCircleRedBean bean) {
                if (isFragmentDestroy() || bean == null || mViewModel == null) {
                    return;
                }
                // isFromClose is true only after onFromCloseReward; that path shows the gold on
                // the circle view (status 4, later reset to 1 by showTaskGuide) rather than
                // running the full-screen animation.
                if (!isFromClose) {
                    if (dpCircleView != null) {
                        dpCircleView.setDpStatus(-1);
                    }
                    mViewModel.getGoldAddText().setValue("+" + bean.getGold());
                    showRewardAnimation(0);
                } else {
                    if (dpCircleView != null) {
                        dpCircleView.setDpStatus(4);
                        dpCircleView.showReward(bean.getGold());
                    }
                    // Refreshes video progress 300 ms after the circle view shows the reward.
                    DelayUtil.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (isFragmentDestroy()) {
                                return;
                            }
                            postVideoProgress("0");
                        }
                    }, 300);
                }
            }
        });

        //元宝回调
        mViewModel.getCircleYbData().observe(getViewLifecycleOwner(), new Observer<HomeCircleRedBean>() {
            @Override
            public void onChanged(HomeCircleRedBean bean) {
                if (isFragmentDestroy() || bean == null || mViewModel == null) {
                    return;
                }
                mViewModel.getYbAddText().setValue("+" + bean.getYb());
                // Tip type 1 animates only the Yb layer.
                showRewardAnimation(1);
            }
        });

        AppKT.INSTANCE.getTabEvent().observeInActivity(mActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                if (isFragmentDestroy() || mViewModel == null) {
                    return;
                }
                // Tab codes: 0 opens the close-scene reward ad; 1 refreshes home; 2 and 3 bracket
                // an outside ad, pausing playback and holding popups until 3 continues the chain;
                // 4 only continues the chain.
                if (code == 0) {
                    showInterFullRewardAd(RewardScene.SCENE_CLOSE);
                } else if (code == 1) {
                    mViewModel.refreshHome();
                } else if (code == 2) {
                    isAdShowing = true;
                    setDrawVideoEnabled(false);
                } else if (code == 3) {
                    isAdShowing = false;
                    setDrawVideoEnabled(true);
                    handleAdCall(1);
                } else if (code == 4) {
                    handleAdCall(2);
                }
            }
        });

        mViewModel.getNewUserRedPacket().observe(getViewLifecycleOwner(), new Observer<RedPacketBean>() {
            @Override
            public void onChanged(RedPacketBean bean) {
                // A missing result still calls handleAdCall, so the popup chain does not stall.
                if (isFragmentDestroy() || mViewModel == null || bean == null) {
                    handleAdCall(3);
                    return;
                }
                isAdShowing = false;
                setDrawVideoEnabled(true);
                // Persists that the new-user packet was claimed; tip type 3 later calls
                // onDelayedReward and shows the withdraw guide.
                SpUtil.putBoolean("KEY_NEW_USER_RED", true);
                mViewModel.getGoldAddText().setValue("+" + bean.getHongbao_gold());
                showRewardAnimation(3);
            }
        });

        AppKT.INSTANCE.getPageEvent().observeInActivity(mActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                if (isFragmentDestroy()) {
                    return;
                }
                // Code 1 hides the withdraw guide and, through showTxGuide(false), keeps it from
                // showing again.
                if (code == 1) {
                    showTxGuide(false);
                }
            }
        });
        // These three streams go to the sign-in, RTA and circle-click handlers below.
        mViewModel.getSignInData().observe(this, this::handleNewerSignIn);
        mViewModel.getRtaTargetData().observe(this, this::onRtaTarget);
        mViewModel.getCircleRedClickData().observe(this, this::onCircleRedReceived);
    }

    /**
     * Enable calls made while not resumed are ignored; disabling always applies. onResume sets
     * isResumed before enabling, so its enable call takes effect.
     */
    private void setDrawVideoEnabled(boolean enabled) {
        if (drawVideoHelper != null && (isResumed || !enabled)) {
            drawVideoHelper.setPlayable(enabled);
        }
    }

    public HomeDrawVideoFragment() {
        getClass().getSimpleName();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_draw_video;
    }

    /**
     * The draw video starts here only when FeatureConfig.dpEnabled is already true; otherwise
     * onDPInitEvent starts it once its init event reports ready.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        getMDatabind().setLifecycleOwner(this);
        getMDatabind().setViewModel(mViewModel);
        signInHelper = SignInHelper.Companion.getInstance();
        signInHelper.registerPermissionLauncher(this);
        bindClickListeners();
        if (FeatureConfig.dpEnabled) {
            initDrawVideo();
        }
    }

    private void initDrawVideo() {
        // The null check makes repeat calls from initView and onDPInitEvent create and attach the
        // helper only once.
        if (drawVideoHelper == null) {
            drawVideoHelper = new DrawVideoHelper();
            drawVideoHelper.bindFragment(this);
            drawVideoHelper.show(getChildFragmentManager(), R.id.drawVideoLay);
        }
    }

    /**
     * Ignored unless logged in; canShowPopup stays false until handleNewerSignIn gets null data or
     * the sign-in dialog reports result 3.
     */
    private void onTaskClick(View view) {
        if (!LoginUtil.isLogin()) {
            return;
        }
        canShowPopup = false;
        mViewModel.requestSignInInfo();
    }


    private void onRtaTarget(RtaIsTargetBean bean) {
        if (isFragmentDestroy()) {
            return;
        }
        if (bean != null) {
            // Continues the chain only when neither the server response nor the config marks a
            // target; otherwise the withdraw dialog's success or cancel path continues it through
            // handleAdCall 4 or 5.
            if (!Boolean.TRUE.equals(bean.is_rta_target()) && !AppConfigManager.INSTANCE.isIs_rta_target()) {
                handleAdCall(6);
            } else {
                //目标人群返回true
                TargetWithdrawDialog.show(mActivity, this::onWithdrawSuccess, this::onTargetCancel);
            }
        } else {
            // A null response also continues the chain, so a failed RTA check cannot stall the
            // popups.
            handleAdCall(7);
        }
    }

    private void onCircleRedReceived(HomeCircleRedBean bean) {
        if (isFragmentDestroy()) {
            return;
        }
        // A bean flagged isGetRedId asks the server for the reward with its ecpm and red id
        // instead of animating now.
        if (bean.isGetRedId()) {
            mViewModel.requestCircleReward(bean.getAdEcpm(), bean.getRed_id(), "");
            return;
        } else {
            mViewModel.getGoldAddText().setValue("+" + bean.getGold());
            mViewModel.getYbAddText().setValue("+" + bean.getYb());
            showRewardAnimation(2);
        }
    }


    /**
     * Returns Unit so it can be passed as a Kotlin callback; the success dialog's dismissal later
     * continues the chain through onWithdrawSuccessDismiss.
     */
    private Unit onWithdrawSuccess(String amount) {
        WithdrawSuccessDialog.show(mActivity, amount, 4, 0, this::onWithdrawSuccessDismiss);
        return null;
    }

    private Unit onTargetCancel() {
        handleAdCall(5);
        return null;
    }

    /**
     * With sspCpRate 3 the counter values 0, 3, 6 show an interstitial and 1, 2, 4, 5 do not; a
     * rate of 0 never shows one and avoids the modulo by zero.
     */
    @Override
    public void onAdInterval() {
        if (isFragmentDestroy()) {
            return;
        }
        if (AppConfigManager.INSTANCE.isSsp_cp_switch()) {
            // Every sspCpRate-th call shows an interstitial
            if (sspCpRate != 0 && sspCpCounter % sspCpRate == 0) {
                showInterFullAd(1005);
            }
            sspCpCounter++;
        }
    }

    /**
     * Called once after the first home load; if any popup blocker is active the tip is only
     * flagged, and handleAdCall or checkVideoFrequency shows it later.
     */
    private void scheduleVideoAd() {
        if (isRtaChecking || isAdShowing || !canShowPopup || isPendingRedPacket) {
            isPendingVideo = true;
            return;
        }
        isAutoTriggered = true;
        updateKspTip(true);
    }


    /**
     * Result 1 hides the sign icon; result 3 reopens popups and continues the chain; other values
     * change nothing.
     */
    private Unit handleSignInResult(Integer result) {
        switch (result) {
            case 1:
                getMDatabind().signIcon.setVisibility(View.GONE);
                break;
            case 3:
                canShowPopup = true;
                handleAdCall(13);
                break;
        }
        return null;
    }

    private Unit onWithdrawSuccessDismiss(Boolean closedByUser) {
        handleAdCall(4);
        return null;
    }

    private void handleNewerSignIn(NewerSevenSignInBean data) {
        if (isFragmentDestroy()) {
            return;
        }
        // With no sign-in data, popups are reopened but the chain is not advanced here.
        if (data != null) {
            showSignInDialog(data);
        } else {
            canShowPopup = true;
        }
    }

    /**
     * Runs 1600 ms into the new-user animation and continues the popup chain.
     */
    private void onDelayedReward() {
        if (isFragmentDestroy()) {
            return;
        }
        handleAdCall(14);
    }

    /**
     * Hiding always cancels the countdown. If the tip had been auto-triggered, hiding also arms
     * isVideoPlayed so checkVideoFrequency starts counting. Showing needs homePageBean loaded and
     * a switch value of exactly 1. The full delay is shown first, and the per-second countdown
     * begins 600 ms later through startKspCountdownRunnable.
     */
    @SuppressLint("SetTextI18n")
    private void updateKspTip(boolean visible) {
        // The short-circuit lets hiding work even when homePageBean is null; showing dereferences
        // it, so it must be loaded first.
        if (!visible || homePageBean.getVedio_kspl5yuan_switch() != 1) {
            cancelKspTimer();
            if (isAutoTriggered) {
                isAutoTriggered = false;
                isVideoPlayed = true;
            }
            getMDatabind().endCountdownLayout.setVisibility(View.GONE);
            return;
        }
        int delaySec = homePageBean.getVedio_kspl5yuan_disappear();
        cancelKspTimer();
        // Removing any pending start keeps a quick re-show from running two countdowns.
        getMDatabind().endCountdownText.removeCallbacks(startKspCountdownRunnable);
        getMDatabind().endCountdownText.setText(delaySec + "秒后消失");
        getMDatabind().endCountdownLayout.setVisibility(View.VISIBLE);
        getMDatabind().endCountdownText.postDelayed(startKspCountdownRunnable, 600);
    }

    /**
     * Ticks each second with the remaining whole seconds; onFinish hides the tip, which also arms
     * isVideoPlayed if the tip was auto-triggered.
     */
    private void startKspCountdown(long millis) {
        cancelKspTimer();
        kspCountDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long ms) {
                if (isFragmentDestroy()) {
                    return;
                }
                getMDatabind().endCountdownText.setText(ms / 1000 + "秒后消失");
            }

            @Override
            public void onFinish() {
                updateKspTip(false);
            }
        }.start();
    }

    /**
     * Nulling the field lets the next start check begin from a clean state.
     */
    private void cancelKspTimer() {
        if (kspCountDownTimer != null) {
            kspCountDownTimer.cancel();
            kspCountDownTimer = null;
        }
    }

    /**
     * Runs after every played video. A video deferred by scheduleVideoAd takes priority and skips
     * the counting. Otherwise the tip shows once every `frequency` played videos. videoCounter
     * only starts rising after the first auto-triggered tip has been hidden, because only that
     * sets isVideoPlayed. Example with frequency 3: after that first tip, the third played video
     * shows it again and the counter returns to 0. Before the home data is in, it does nothing.
     */
    private void checkVideoFrequency() {
        if (homePageBean == null) {
            return;
        }
        if (isPendingVideo) {
            isPendingVideo = false;
            isAutoTriggered = true;
            updateKspTip(true);
            return;
        }
        int frequency = homePageBean.getVedio_kspl5yuan_frequency();
        // When the server changes the frequency, counting restarts from 0 so an old count cannot
        // meet the new value early.
        if (frequency != lastFrequency) {
            lastFrequency = frequency;
            videoCounter = 0;
        }
        if (isVideoPlayed) {
            videoCounter++;
        }
        if (videoCounter == frequency) {
            videoCounter = 0;
            updateKspTip(true);
        } else {
            updateKspTip(false);
        }
    }

    private void updateHomeData() {
        // Runs on every home refresh, so each step below must tolerate repeats.
        if (isFragmentDestroy() || homePageBean == null) {
            return;
        }
        // The formatted numbers are reused both for the view-model text and the NoticeBean posted
        // below.
        String goldText = NumberFormatter.format(homePageBean.getGold());
        String ybText = NumberFormatter.format(homePageBean.getYbgold());
        mViewModel.getGoldText().setValue(goldText + homePageBean.getGold_dan_wei());
        mViewModel.getYbText().setValue(ybText + homePageBean.getYbgold_dan_wei());
        mViewModel.getVideoEnabled().setValue(homePageBean.getIs_view() == 1);
        // An empty or null withdraw label hides that entry and sets its text to "".
        mViewModel.getHasGlTixian().setValue(!TextUtils.isEmpty(homePageBean.getGl_tixian()));
        mViewModel.getGlTixianText().setValue(!TextUtils.isEmpty(homePageBean.getGl_tixian()) ? homePageBean.getGl_tixian() : "");
        mViewModel.getHasYbTixian().setValue(!TextUtils.isEmpty(homePageBean.getYb_tixian()));
        mViewModel.getYbTixianText().setValue(!TextUtils.isEmpty(homePageBean.getYb_tixian()) ? homePageBean.getYb_tixian() : "");
        // The server values replace the local countdowns on every refresh, resyncing any drift
        // from the local timer.
        if (ybCountdown != homePageBean.getYbjl_time()) {
            ybCountdown = homePageBean.getYbjl_time();
        }
        if (ybCxCountdown != homePageBean.getYbjlcx_time()) {
            ybCxCountdown = homePageBean.getYbjlcx_time();
        }
        if (homePageBean.getIs_view() == 1) {
            mViewModel.getCountdownText().setValue(TimeFormatter.format(ybCountdown));
        }
        startCountdownTimer();
        // The circle guide is shown only when both zqj values are non-negative; otherwise the
        // circle view is torn down.
        if (homePageBean.getZqj_time() >= 0 && homePageBean.getZqj_num() >= 0) {
            showTaskGuide();
        } else {
            if (dpCircleView != null) {
                dpCircleView.onDestroy();
            }
        }
        getMDatabind().signIcon.setVisibility(homePageBean.isSign_icon_switch() ? View.VISIBLE : View.GONE);
        getMDatabind().signTotalText.setText(homePageBean.getSign_total_money() + "元");
        // Only the first load schedules the video tip, after appear seconds; e.g. 4 gives 4000 ms,
        // computed in long.
        if (isFirstShow) {
            isFirstShow = false;
            getMDatabind().drawVideoRoot.postDelayed(() -> {
                scheduleVideoAd();
            }, homePageBean.getVedio_kspl5yuan_appear() * 1000L);
        }
        EventBus.getDefault().post(new NoticeBean(goldText, ybText, homePageBean.getGold_dan_wei(), homePageBean.getYbgold_dan_wei()));
        boolean isControlRta = AppConfigManager.INSTANCE.isZfb_rta_switch();
        // The first load with the RTA switch on starts the check and blocks popups until
        // handleAdCall clears isRtaChecking, either after the server answer or right away when
        // rta_is_tx is on.
        if (!isRtaInitialized && isControlRta) {
            isRtaChecking = true;
            isRtaInitialized = true;
            if (!AppConfigManager.INSTANCE.isRta_is_tx()) {
                mViewModel.requestRtaTarget();
            } else {
                handleAdCall(8);
            }
        } else {
            // Later loads, or loads with the switch off, continue the chain only while RTA is
            // neither done nor in progress.
            if (!isRtaDone && !isRtaChecking) {
                handleAdCall(9);
            }
        }
    }

    /**
     * Set once the RTA check has started; never reset in this class.
     */
    public boolean isRtaInitialized;
    public boolean isRtaDone;

    /**
     * Clearing isFromClose makes the second circle-red observer play the full animation for this
     * claim.
     */
    private void requestRedPacketReward() {
        if (!TextUtils.isEmpty(redId)) {
            isFromClose = false;
            mViewModel.requestRedPacket(redId);
        }
    }

    private void showTaskGuide() {
        if (homePageBean == null) {
            return;
        }
        // The circle view is created lazily and kept for the fragment's life; status -1 means it
        // still needs data.
        if (dpCircleView == null) {
            dpCircleView = new DpRewardCircleView(mActivity, this);
        }
        if (dpCircleView.getDpStatus() == -1) {
            dpCircleView.initData(homePageBean);
            // A fresh circle view becomes active only when no ad is showing and no ad-driven
            // reward is pending.
            if (!isAdShowing && !isRewardPending) {
                dpCircleView.setDpStatus(1);
            }
        } else {
            // Statuses 3 and 4 are reset to 1 on refresh, unless a reward is pending.
            if (!isRewardPending && (dpCircleView.getDpStatus() == 3 || dpCircleView.getDpStatus() == 4)) {
                dpCircleView.setDpStatus(1);
            }
        }
    }

    /**
     * Type "0" is sent after rewards, on resume and after the off-view countdown; type "1" only
     * when the on-view countdown reaches zero.
     */
    private void postVideoProgress(String type) {
        if (isFragmentDestroy() || mViewModel == null) {
            return;
        }
        mViewModel.requestVideoProgress(type);
    }

    private void startCountdownTimer() {
        if (isTimerRunning) {
            return;
        }
        // Clears any stale Timer and then marks the new one as running.
        stopHomeTimer();
        isTimerRunning = true;
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each tick runs through DelayUtil.post rather than touching views on the Timer's
                // own thread.
                DelayUtil.post(new DelayedTask() {
                    @Override
                    public void run() {
                        // A destroyed fragment or missing data stops the timer for good; only a
                        // later startCountdownTimer call restarts it.
                        if (isFragmentDestroy() || homePageBean == null) {
                            stopHomeTimer();
                            return;
                        }
                        if (isResumed) {
                            if (barrageTick % 15 == 0) {
                                showTanBarrage();
                            }
                            barrageTick++;
                        }
                        // Example with ybCountdown 2: one tick shows 00:01, the next reaches 0,
                        // shows 00:00, disables video and sends progress "1" 500 ms later. After
                        // that the countdown stays at 0 until a refresh resets it.
                        if (ybCountdown > 0 && homePageBean.getIs_view() == 1) {
                            ybCountdown--;
                            mViewModel.getCountdownText().setValue(TimeFormatter.format(ybCountdown));
                            if (ybCountdown <= 0) {
                                mViewModel.getCountdownText().setValue("00:00");
                                mViewModel.getVideoEnabled().setValue(false);
                                DelayUtil.postDelayed(new DelayedTask() {
                                    @Override
                                    public void run() {
                                        if (isFragmentDestroy()) {
                                            return;
                                        }
                                        postVideoProgress("1");
                                    }
                                }, 500);
                            }
                        } else if (ybCxCountdown > 0 && homePageBean.getIs_view() != 1) {
                            ybCxCountdown--;
                            if (ybCxCountdown <= 0) {
                                DelayUtil.postDelayed(new DelayedTask() {
                                    @Override
                                    public void run() {
                                        if (isFragmentDestroy()) {
                                            return;
                                        }
                                        postVideoProgress("0");
                                    }
                                }, 1000);
                            }
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Cancel stops future ticks; purge drops cancelled tasks from the queue.
     */
    private void stopHomeTimer() {
        isTimerRunning = false;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    private void showTanBarrage() {
        if (isFragmentDestroy() || homePageBean == null) {
            return;
        }
        // Goes round-robin through the tan list; the index wraps to 0 when it passes the end,
        // including after the list shrinks.
        if (homePageBean.getTan() == null || homePageBean.getTan().isEmpty()) {
            return;
        }
        try {
            final List<HomePageBean.TanBean> tanList = homePageBean.getTan();
            if (tanIndex >= tanList.size()) {
                tanIndex = 0;
            }
            HomePageBean.TanBean tanBean = tanList.get(tanIndex);
            if (tanBean != null) {
                addBarrageItem(tanBean.getName(), tanBean.getPic());
                tanIndex++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addBarrageItem(String name, String headUrl) {
        // Entries without an avatar URL are skipped.
        if (isFragmentDestroy() || TextUtils.isEmpty(headUrl)) {
            return;
        }
        try {
            final View itemView = View.inflate(mActivity, R.layout.item_barrage, null);
            final TextView nameText = itemView.findViewById(R.id.tvBarrageName);
            final CircleImageView headView = itemView.findViewById(R.id.imgBarrageHead);
            nameText.setText(name);
            int size = (int) getResources().getDimension(R.dimen.head_size);
            // The item joins the barrage only inside onResourceReady, after its avatar bitmap
            // arrives at the head_size dimension.
            Glide.with(mActivity).asBitmap().load(headUrl).error(R.mipmap.ic_launcher).into(new CustomTarget<Bitmap>(size, size) {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (isFragmentDestroy() || headView == null || getMDatabind().barrageView.getController() == null) {
                        return;
                    }
                    headView.setImageBitmap(bitmap);
                    getMDatabind().barrageView.getController().attachView(itemView);
                }

                @Override
                public void onLoadCleared(Drawable drawable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDpRewardSelected(int dpType) {
        setDrawVideoEnabled(true);
        // Types 1 and 2 reset the stored close count; type 1 opens the gold reward ad, whose
        // DpRewardEvent submits the gold.
        if (dpType == 1) {
            SpUtil.putInt("KEY_CLOSE_CIRCLE_RED_COUNT", 0);
            showRewardTips(0);
            showInterFullRewardAd(RewardScene.SCENE_GOLD);
        } else if (dpType == 2) {
            SpUtil.putInt("KEY_CLOSE_CIRCLE_RED_COUNT", 0);
            // vedio_type 0 claims directly; 1 claims when the interstitial closes; 2 plays reward
            // video 6000, finished by onFullRewardEvent.
            if (circleRedBean.getVedio_type() == 0) {
                requestRedPacketReward();
            } else if (circleRedBean.getVedio_type() == 1) {
                showInterFullAd(1006);
            } else if (circleRedBean.getVedio_type() == 2) {
                showRewardTips(0);
                showRewardAd(6000);
            }
        } else if (dpType == 3) {
            // Counts dialog closes in SpUtil, so the count persists across launches. An
            // interstitial shows on every click_200orclose-th close. Example with 3: the third
            // close shows it and the count goes back to 0. lastCloseThreshold lives only in memory and
            // starts at 0, so the first close in a new instance discards the stored count. A value
            // of 0 or below is never reached, so no interstitial shows then.
            if (circleRedBean.getAd_type_control() == 1) {
                int count = SpUtil.getInt("KEY_CLOSE_CIRCLE_RED_COUNT", 0);
                int closeThreshold = circleRedBean.getClick_200orclose();
                if (closeThreshold != lastCloseThreshold) {
                    lastCloseThreshold = closeThreshold;
                    count = 0;
                }
                if (++count == closeThreshold) {
                    showInterFullAd(1009);
                    count = 0;
                }
                SpUtil.putInt("KEY_CLOSE_CIRCLE_RED_COUNT", count);
            }
        }
    }

    private void onYbRewardSelected(int ybType) {
        setDrawVideoEnabled(true);
        // Only type 1 opens the Yb reward ad; its DpRewardEvent then requests the Yb reward.
        if (ybType == 1) {
            showRewardTips(1);
            showInterFullRewardAd(RewardScene.SCENE_YB);
        }
    }

    private void showRewardAnimation(int tipType) {
        if (isFragmentDestroy()) {
            return;
        }
        currentTipType = tipType;
        getMDatabind().animContainer.setVisibility(View.VISIBLE);
        getMDatabind().maskView.setVisibility(View.VISIBLE);
        int animCount = 8;
        int interval = 200;
        int totalDuration = 0;
        // Types 0 and 3 show gold only, 1 shows Yb only, and 2 or any other value shows both.
        if (tipType == 0 || tipType == 3) {
            getMDatabind().goldLayer.setVisibility(View.VISIBLE);
            getMDatabind().ybLayer.setVisibility(View.GONE);
            if (tipType == 3) {
                getMDatabind().goldLayer.postDelayed(() -> onDelayedReward(), 1600);
            }
            // Eight launches 200 ms apart are posted at 0 to 1400 ms, leaving totalDuration at
            // 1600.
            for (int i = 0; i < animCount; i++) {
                getMDatabind().animContainer.postDelayed(() -> playGoldAnim(), totalDuration);
                totalDuration += interval;
            }
        } else if (tipType == 1) {
            getMDatabind().goldLayer.setVisibility(View.GONE);
            getMDatabind().ybLayer.setVisibility(View.VISIBLE);
            for (int i = 0; i < animCount; i++) {
                getMDatabind().animContainer.postDelayed(() -> playYbAnim(), totalDuration);
                totalDuration += interval;
            }
        } else {
            getMDatabind().goldLayer.setVisibility(View.VISIBLE);
            getMDatabind().ybLayer.setVisibility(View.VISIBLE);
            for (int i = 0; i < animCount; i++) {
                getMDatabind().animContainer.postDelayed(() -> playAllAnim(), totalDuration);
                totalDuration += interval;
            }
        }
        // Hides the mask once the last launch has been posted, at 1600 ms in the example.
        DelayUtil.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFragmentDestroy()) {
                    return;
                }
                getMDatabind().maskView.setVisibility(View.GONE);
            }
        }, totalDuration);
        DelayUtil.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFragmentDestroy()) {
                    return;
                }
                if (currentTipType == 0 || currentTipType == 3) {
                    RewardStatManager.getInstance().markShown();
                } else if (currentTipType == 1) {
                    RewardStatManager.getInstance().markShown();
                } else if (currentTipType == 2) {
                    RewardStatManager.getInstance().markShown();
                }
            }
        }, 900);
        // At totalDuration plus 1000 (2600 ms) progress is refreshed, type 3 shows the withdraw
        // guide, and the matching icons pulse.
        DelayUtil.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isFragmentDestroy()) {
                    return;
                }
                getMDatabind().maskView.setVisibility(View.GONE);
                postVideoProgress("0");
                if (tipType == 3) {
                    showTxGuide(true);
                }
                if (tipType == 0 || tipType == 3) {
                    scaleView(getMDatabind().goldIcon);
                } else if (tipType == 1) {
                    scaleView(getMDatabind().ybIcon);
                } else {
                    scaleView(getMDatabind().ybIcon);
                    scaleView(getMDatabind().goldIcon);
                }
            }
        }, totalDuration + 1000);
    }

    private void showTxGuide(boolean show) {
        // Once the flag is stored, neither showing nor hiding runs again; hiding stores it, so the
        // guide never returns.
        if (SpUtil.getBoolean("KEY_SHOW_TX_GUIDE", false)) {
            return;
        }
        if (show) {
            getMDatabind().txGuideView.start();
            getMDatabind().txGuideView.setVisibility(View.VISIBLE);
        } else {
            SpUtil.putBoolean("KEY_SHOW_TX_GUIDE", true);
            getMDatabind().txGuideView.stop();
            getMDatabind().txGuideView.setVisibility(View.GONE);
        }
    }

    private void showRewardTips(int type) {
        final View toastView = View.inflate(mActivity, R.layout.dialog_reward_tips, null);
        final TextView contentText = toastView.findViewById(R.id.tipsTextTv);
        // Type 0 renders HTML from a string resource, type 1 uses fixed text, and any other type
        // leaves the text as inflated.
        if (type == 0) {
            contentText.setText(Html.fromHtml(getString(R.string.home_reward_tips_des), Html.FROM_HTML_MODE_COMPACT));
        } else if (type == 1) {
            contentText.setText("看视频得元宝\n立即提现");
        }
        ToastUtil.showCustomView(mActivity, toastView);
    }

    private void showInterFullAd(int adType) {
        // Created once and reused for every interstitial.
        if (interFullPresenter == null) {
            interFullPresenter = InterFullSinglePresenter.Companion.getInstance(mActivity);
        }
        interFullPresenter.show(adType, new InterFullAdListener() {
            @Override
            public void onAdShow() {
                // Playback pauses while the interstitial is on screen and resumes on close or
                // failure.
                setDrawVideoEnabled(false);
            }

            @Override
            public void onAdClose() {
                setDrawVideoEnabled(true);
                // Interstitial 1006 comes from dpType 2 with vedio_type 1, so closing it claims
                // the red packet.
                if (adType == 1006) {
                    requestRedPacketReward();
                }
            }

            @Override
            public void onAdFailed() {
                setDrawVideoEnabled(true);
            }
        }, mActivity);
    }

    private void showInterFullRewardAd(int adType) {
        if (isFragmentDestroy()) {
            return;
        }
        currentPosition = adType;
        isRewardRequesting = true;
        BestInterFullRewardAdPresenter presenter = BestInterFullRewardAdPresenter.Companion.getInstance(mActivity);
        // The 16000 given here is the type onDpRewardEvent filters on; only the close scene
        // continues the chain from this callback.
        RewardAdLoader requestBuilder = new RewardAdLoader(mActivity, 16000);
        requestBuilder.setParams(adType, "", "");
        requestBuilder.setListener(new RewardAdCallback() {
            @Override
            public void onAdComplete(String token) {
                if (adType == RewardScene.SCENE_CLOSE) {
                    handleAdCall(10);
                }
            }

            @Override
            public void onAdProgress(float progress, String taskId) {
            }
        });
        presenter.showAd(mActivity, requestBuilder.build(), new RewardAdLoadCallback(requestBuilder));
    }

    private void showRewardAd(int adType) {
        if (isFragmentDestroy()) {
            return;
        }
        currentPosition = adType;
        isRewardRequesting = true;
        // Video 6000 reports back through FullRewardEvent with the same ad type.
        RewardVideoPresenter.getInstance(mActivity).showRewardVideo(mActivity, adType);
    }

    private void showSignInDialog(NewerSevenSignInBean data) {
        signInHelper.showSignInDialog(mActivity, this, data, true, this::handleSignInResult);
    }

    private void bindClickListeners() {
        getMDatabind().taskButton.setOnClickListener(this::onTaskClick);
    }

    private void showDpReward() {
        // redId is captured before the guards, so it is set even when the dialog cannot show.
        redId = circleRedBean.getRed_id();
        if (mViewModel == null || isFragmentDestroy()) {
            return;
        }
        if (dpRewardDialog == null) {
            dpRewardDialog = DpRewardDialogFragment.newInstance();
            dpRewardDialog.setOnSelectListener(this::onDpRewardSelected);
        }
        // Playback pauses and the stats are prepared only when the dialog actually opens; an open
        // dialog is not reopened.
        if (!dpRewardDialog.isShowing()) {
            setDrawVideoEnabled(false);
            RewardStatManager.getInstance().prepare();
            Analytics.getInstance().track(mActivity, "zqhongbao_show");
            dpRewardDialog.show(getChildFragmentManager(), "首页短视频界面", circleRedBean);
        }
    }

    private void showYbReward() {
        if (homePageBean == null || isFragmentDestroy()) {
            return;
        }
        // A negative countdown blocks the Yb dialog; zero still opens it.
        if (ybCountdown < 0) {
            return;
        }
        if (ybRewardDialog == null) {
            ybRewardDialog = YbRewardDialogFragment.newInstance();
            ybRewardDialog.setOnSelectListener(this::onYbRewardSelected);
        }
        if (!ybRewardDialog.isShowing()) {
            setDrawVideoEnabled(false);
            RewardStatManager.getInstance().prepare();
            ybRewardDialog.showWithYb(getChildFragmentManager(), "首页短视频界面", homePageBean.getYbjl_num(), ybCountdown);
        }
    }

    private void playGoldAnim() {
        AnimUtil.play(getMDatabind().leftIcon, getMDatabind().leftText, mActivity, getMDatabind().animContainer);
    }

    private void playYbAnim() {
        AnimUtil.play(getMDatabind().rightIcon, getMDatabind().rightText, mActivity, getMDatabind().animContainer);
    }

    private void playAllAnim() {
        AnimUtil.play(getMDatabind().leftIcon, getMDatabind().leftText, mActivity, getMDatabind().animContainer);
        AnimUtil.play(getMDatabind().rightIcon, getMDatabind().rightText, mActivity, getMDatabind().animContainer);
    }

    /**
     * One ScaleAnimation (1.0 to 1.1 around the centre, 200 ms) is shared by all icons; pulsing
     * both icons starts it on each.
     */
    private void scaleView(final View view) {
        if (isFragmentDestroy() || view == null) {
            return;
        }
        if (scaleAnimation == null) {
            scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setDuration(200);
        view.startAnimation(scaleAnimation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering before super means EventBus events can arrive before the view exists, so the
        // handlers check for a destroyed fragment.
        hasShownSignPop = false;
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * True from the start of the RTA check until the next handleAdCall.
     */
    private boolean isRtaChecking;
    private boolean isPendingRedPacket;
    /**
     * Cleared while a sign-in flow is open; a blocked popup waits for the chain.
     */
    private boolean canShowPopup = true;
    private boolean isFirstShow = true;

    /**
     * The site number is only logged. The first call marks RTA done, posts ShowMaskEvent and
     * returns. Later calls show the sign-in once if sign_pop_switch is on, else a pending red
     * packet, else a pending video tip, one step per call. After the first call homePageBean must
     * be loaded.
     */
    private void handleAdCall(int site) {
        LogUtil.log("调用位置", site + "");
        isRtaChecking = false;
        if (!isRtaDone) {
            isRtaDone = true;
            EventBus.getDefault().post(new ShowMaskEvent(true));
            return;
        }
        if (homePageBean.isSign_pop_switch() && !hasShownSignPop) {
            hasShownSignPop = true;
            canShowPopup = false;
            mViewModel.requestSignInInfo();
            return;
        }
        if (isPendingRedPacket) {
            isPendingRedPacket = false;
            showDpReward();
            return;
        }
        if (isPendingVideo) {
            isPendingVideo = false;
            isAutoTriggered = true;
            updateKspTip(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility changes go to the ad delegate too, when the helper has one.
        if (drawVideoHelper != null && drawVideoHelper.getAdDelegate() != null) {
            drawVideoHelper.getAdDelegate().onHiddenChanged(hidden);
        }
    }

    /**
     * Only events typed 16000 are handled; the same value is given to RewardAdLoader in
     * showInterFullRewardAd. Reward type 1087 matches onFakeReward and claims a fixed "0.9"
     * amount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onDpRewardEvent(DpRewardEvent event) {
        if (isFragmentDestroy() || mViewModel == null || event == null || event.getType() != 16000) {
            return;
        }
        // Gold rewards clear isRewardFromCircle, so the resulting circle data animates instead of
        // reopening the dialog.
        if (event.getRewardType() == RewardScene.SCENE_GOLD) {
            isRewardFromCircle = false;
            LogUtil.log("奖励333", "");
            mViewModel.submitReward(event.getValue(), redId);
        } else if (event.getRewardType() == RewardScene.SCENE_YB) {
            mViewModel.requestYbReward(event.getValue());
        } else if (event.getRewardType() == RewardScene.SCENE_CLOSE) {
            mViewModel.refreshHome();
        } else if (event.getRewardType() == 1087) {
            mViewModel.requestCircleReward("0.9", "0", event.getValue());
        }
        // Cleared for every matching event, so onResume refreshes progress again.
        isRewardRequesting = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onFullRewardEvent(FullRewardEvent event) {
        // Ad type 6000 matches showRewardVideo(6000); event type 2 submits gold, any other type
        // claims the red packet.
        if (event == null || event.getAdType() != 6000) {
            return;
        }
        if (event.getType() == 2) {
            isRewardFromCircle = false;
            LogUtil.log("奖励222", "");
            mViewModel.submitReward(event.getValue(), redId);
        } else {
            requestRedPacketReward();
        }
        isRewardRequesting = false;
    }

    @Override
    public void onRewardCallback() {
        // Ignored while paused; otherwise the returned circle data opens the reward dialog.
        if (isResumed) {
            isRewardFromCircle = true;
            LogUtil.log("奖励111", "");
            mViewModel.submitReward("0.9", "0");
        }
    }

    @Override
    public void onResume() {
        isResumed = true;
        Analytics.getInstance().track(null, "shipinpage_view");
        // While a reward ad is pending, the reward handlers trigger the refresh instead.
        if (!isRewardRequesting) {
            postVideoProgress("0");
        }
        if (dpCircleView != null) {
            // The circle view gets the current activity again on each resume.
            dpCircleView.setActivity(mActivity);
        }
        super.onResume();
        setDrawVideoEnabled(true);
        if (getMDatabind().barrageView.getController() != null) {
            getMDatabind().barrageView.getController().resume();
        }
    }

    @Override
    public void onPause() {
        // Cleared first, so enable calls made while paused are ignored.
        isResumed = false;
        if (dpCircleView != null) {
            dpCircleView.hideView();
        }
        super.onPause();
        setDrawVideoEnabled(false);
        if (getMDatabind().barrageView.getController() != null) {
            getMDatabind().barrageView.getController().pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.getInstance().track(null, "shipinpage_view");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is forwarded to PermissionHelper.
        if (requestCode == 39321) {
            PermissionHelper.INSTANCE.handleResult(mActivity, this, grantResults);
        }
    }

    public void onFakeReward() {
        // Hides the tip, arming isVideoPlayed if it was auto-triggered, then opens scene 1087,
        // which onDpRewardEvent claims.
        updateKspTip(false);
        showRewardTips(0);
        showInterFullRewardAd(1087);
    }

    @Override
    public void onFromCloseReward() {
        // The flag makes the second circle-red observer show the gold on the circle view.
        isFromClose = true;
        mViewModel.requestRedPacket("0");
    }

    @Override
    public void onAdStart() {
        // Status 0 with isRewardPending holds the circle view during the ad; onAdEnd puts it back
        // to status 1.
        if (dpCircleView != null) {
            isRewardPending = true;
            dpCircleView.setDpStatus(0);
        }
    }

    @Override
    public void onAdEnd() {
        if (dpCircleView != null) {
            isRewardPending = false;
            dpCircleView.setDpStatus(1);
        }
    }

    @Override
    public void onDestroy() {
        // Stops both timers before super so no tick touches views after teardown.
        stopHomeTimer();
        if (dpCircleView != null) {
            dpCircleView.onDestroy();
        }
        cancelKspTimer();
        super.onDestroy();
        if (drawVideoHelper != null && drawVideoHelper.getAdDelegate() != null) {
            drawVideoHelper.getAdDelegate().onDestroy();
        }
        // Unregisters to match the registration in onCreate.
        EventBus.getDefault().unregister(this);
        RewardStatManager.getInstance().release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDPInitEvent(DpInitEvent event) {
        // Creates the draw video once its init event reports ready; initDrawVideo ignores repeats.
        if (event != null && event.isReady()) {
            initDrawVideo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onYDVerifyEvent(YdVerifyEvent event) {
        if (event == null) {
            return;
        }
        // Events for other ad positions are ignored; a cancelled one keeps playback off.
        if (event.position == currentPosition) {
            setDrawVideoEnabled(!event.isCancelled);
        }
    }

    /**
     * Tab value 1 selects task mode and 0 turns it off; both republish the current mode.
     */
    public void setTaskModeOn() {
        AppKTKt.getAppState().getModeLiveData().setValue(HomeModeHelper.getMode());
        AppKTKt.getAppState().getTabLiveData().setValue(1);
    }

    public void setTaskModeOff() {
        AppKTKt.getAppState().getModeLiveData().setValue(HomeModeHelper.getMode());
        AppKTKt.getAppState().getTabLiveData().setValue(0);
    }

    @Override
    public void onVideoPlayed(int type) {
        // Daily info is requested only for type 1 when a phone is bound; the tip frequency is
        // checked for every played video.
        if (LoginUtil.isPhoneBound()) {
            if (type == 1) {
                mViewModel.requestDailyInfo();
            }
        }
        checkVideoFrequency();
    }

    /**
     * Public entry that opens the Yb reward dialog under showYbReward's checks.
     */
    public void showYbRewardDialog() {
        showYbReward();
    }
}
