/*
 * Shows a draggable floating reward ring in the activity's window. A countdown fills the ring once
 * per circle, and finishing the last circle unlocks a reward. Callers drive it through
 * setDpStatus: 1 starts or resumes the timer, 0 pauses it, 2 or 3 add a circle, 4 resets the ring
 * and -1 also zeroes the circle count. When the timer finishes it switches itself to 2, which
 * counts a circle. Reaching totalCircles shows the end state, loops the end Lottie and may start a
 * 5 s auto-claim; a tap can claim earlier. Dragging moves the window, and on release a background
 * thread slides it toward the nearer side.
 */
package com.brivalio.v.show.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.garrilix.common.bean.HomePageBean;
import com.garrilix.common.widget.CustomCircleProgressBar;
import com.brivalio.v.show.R;

import unnamed.DelayUtil;
import unnamed.DelayedTask;
import unnamed.LogUtil;
import unnamed.LoginUtil;
import unnamed.RewardCallback;
import unnamed.ScreenUtil;
import unnamed.ToastUtil;

/**
 * Serves as the click listener of its own content layout, so taps on the ring arrive in onClick.
 */
public class DpRewardCircleView implements View.OnClickListener {
    private static final String TAG = "DpRewardView";
    private Activity mContext;
    /**
     * -1重置圈数和视图 0暂停进度 1开始进度 2、3增加一圈 4重置视图
     **/
    private int dpStatus;
    private View mRootView;
    private View mContentLay;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private int screenWidth;
    private int currentCircle;   //当前转动的圈数
    private int totalCircles;    //总圈数
    private int totalTime;  //总进度时间
    private RewardCallback mRewardCallback; //回调
    /**
     * Held in milliseconds and updated on every tick, so a pause keeps the leftover time and the
     * next start continues from it rather than from the full duration.
     */
    private long remainingTime; //剩余时间
    private CountDownTimer mProgressTimer;
    private ObjectAnimator rotateAnimator;
    private ImageView mRedPacketImage;  //红包图片
    private TextView progressNumTv;  //进度数字
    private TextView tipsTextView; //领取奖励的提示
    private ImageView endProgressImage; //进度满时显示
    private LottieDrawable mLottieDrawable;
    private ImageView mAnimationView;
    private int switchOn; //总开关
    private float touchX;//触摸点X
    private float touchY;//触摸点Y
    private int mode;
    //位置缓存
    private int savedY;
    private int savedX;

    /**
     * This flag and isTimerRunning stop the start methods from creating a second timer while one
     * is active; each cancel method clears its flag.
     */
    private boolean isEndCountdownRunning;
    private boolean isTimerRunning;
    private CountDownTimer mEndCountdownTimer;
    private OrientationEventListener mOrientationListener;
    private ObjectAnimator goldAnim;  //增加金币动画
    private TextView addGoldText; //金币View
    private String rewardText; //奖励文案
    private float mDownX; //按下点X
    private float mDownY; //按下点Y
    private int mMoveDirection; //移动方向
    private boolean isMoving; //是否移动
    private CustomCircleProgressBar progressBar;

    /**
     * Inflating and attaching happen at once, so the ring is on screen before initData supplies
     * times and circle counts.
     */
    public DpRewardCircleView(Activity context, RewardCallback callback) {
        mContext = context;
        mRewardCallback = callback;
        initView();
    }

    /**
     * 暂停进度
     */
    private void pauseCircleProgress() {
        LogUtil.d(TAG, "---pauseCircleProgress---");
        // Both timers stop, but remainingTime keeps the value from the last tick, so status 1
        // later resumes the current circle.
        cancelProgressTimer();
        cancelEndCountdown();
    }

    /**
     * 显示增加金币动画
     */
    private void showAddGoldAnim() {
        // Nothing is shown until showReward has supplied the text, and until the view and animator
        // exist.
        if (addGoldText == null || TextUtils.isEmpty(rewardText) || goldAnim == null) {
            return;
        }
        addGoldText.setText("+" + rewardText);
        goldAnim.start();
    }

    private void removeRootView() {
        isMoving = false;
        if (mWindowManager != null && mRootView != null) {
            // removeViewImmediate detaches synchronously, so the view is gone from the window
            // before the references are cleared.
            mWindowManager.removeViewImmediate(mRootView);
            // Unlike hideView, this drops the root view, so a later setActivity cannot attach the
            // ring again.
            mRootView = null;
            mWindowManager = null;
        }
    }

    /**
     * 启动进度计时器。
     */
    private void startCircleTimer() {
        if (isTimerRunning) {
            return;
        }
        // Clears any stale timer object before a new one is stored.
        cancelProgressTimer();
        isTimerRunning = true;
        mProgressTimer =
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isActivityGone()) {
                            return;
                        }
                        remainingTime = millisUntilFinished;
                        // Percent of the full circle that has elapsed. With totalTime 30 and 15000
                        // ms left: (30000 - 15000) / 30000 * 100 = 50.
                        int progress = (int) ((totalTime * 1000f - millisUntilFinished) / (totalTime * 1000f) * 100f);
                        setProgress(progress);
                    }

                    @Override
                    public void onFinish() {
                        if (isActivityGone()) {
                            return;
                        }
                        remainingTime = 0;
                        cancelProgressTimer();
                        // Forcing -1 first means the next call always counts as a change. This
                        // stops the same-status check or the rule against leaving 2 from
                        // swallowing the end of a circle.
                        dpStatus = -1;
                        setDpStatus(2);//倒计时结束明确当前的状态为2
                    }
                };
        mProgressTimer.start();
    }

    private void addCircleProgress() {
        // The count is clamped, so extra calls after the last circle leave it at totalCircles.
        // With 3 circles and 3 done it stays 3, and the full-ring branch runs again.
        currentCircle = Math.min(++currentCircle, totalCircles);
        if (progressNumTv != null) {
            progressNumTv.setText(currentCircle + "/" + totalCircles);
        }
        // The last circle is reached: the counter text gives way to the end image and the tip.
        if (currentCircle == totalCircles) {
            setProgress(100);
            if (progressNumTv != null) {
                progressNumTv.setVisibility(View.GONE);
            }
            if (endProgressImage != null) {
                endProgressImage.setVisibility(View.VISIBLE);
            }
            if (tipsTextView != null) {
                tipsTextView.setVisibility(View.VISIBLE);
                // The tip stays visible for 3 s. The delayed task checks the activity first
                // because it may run after the screen has closed.
                DelayUtil.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (isActivityGone()) {
                            return;
                        }
                        if (tipsTextView != null) {
                            tipsTextView.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3000);
            }
            playLottie(1);//转满圈播放1动画
            // The end countdown starts only once the last circle is reached. Earlier circles only
            // report onFromCloseReward.
            startEndCountdown();//5秒后自动领取
        } else {
            // Any earlier circle only reports progress. The ring stays at 2 until the caller
            // resets it with 4 and restarts with 1.
            if (mRewardCallback != null) {
                //转动进度
                mRewardCallback.onFromCloseReward();
            }
        }
    }

    /**
     * 转满圈后5秒倒计时，结束时回调领取奖励
     */
    private void startEndCountdown() {
        // With the switch at 0 no auto-claim runs, and the reward can only be claimed by tapping
        // in onClick.
        if (isEndCountdownRunning || switchOn == 0) {
            return;
        }
        cancelEndCountdown();
        isEndCountdownRunning = true;
        // The tick is empty. Only the 5 s expiry matters.
        mEndCountdownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (isActivityGone()) {
                    return;
                }
                // Clears the running flag before the callback, so a later startEndCountdown is not
                // blocked.
                cancelEndCountdown();
                if (mRewardCallback != null) {
                    mRewardCallback.onRewardCallback();
                }
            }
        };
        mEndCountdownTimer.start();
    }

    /**
     * 取消奖励倒计时（5秒倒计时）
     */
    private void cancelEndCountdown() {
        isEndCountdownRunning = false;
        if (mEndCountdownTimer != null) {
            mEndCountdownTimer.cancel();
            mEndCountdownTimer = null;
        }
    }

    /**
     * 取消进度计时器。
     */
    private void cancelProgressTimer() {
        isTimerRunning = false;
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
    }

    private void startCircleProgress() {
        LogUtil.d(TAG, "---startCircleProgress---");
        // With no time left and every circle done, this goes to status 2 instead of starting a
        // timer. A zero-length timer would finish at once and count another circle.
        if (remainingTime <= 0 && currentCircle == totalCircles) {
            //已经走完全部圈数
            setDpStatus(2);
        } else {
            startCircleTimer();
        }
    }

    /**
     * 重置进度视图
     */
    private void resetView() {
        LogUtil.d(TAG, "---resetView---");
        setProgress(0);
        // Restores the full duration, which a finished circle had left at 0. Without this reset,
        // status 1 would end the next circle at once.
        remainingTime = totalTime * 1000;
        if (progressNumTv != null) {
            progressNumTv.setVisibility(View.VISIBLE);
            progressNumTv.setText(currentCircle + "/" + totalCircles);
        }
        if (mRedPacketImage != null) {
            mRedPacketImage.setVisibility(View.VISIBLE);
        }

        // Stops any looping end animation and hides its view, so the red packet image shows again.
        if (mLottieDrawable != null) {
            mLottieDrawable.pauseAnimation();
        }
        if (mAnimationView != null) {
            mAnimationView.setVisibility(View.GONE);
        }
        if (endProgressImage != null) {
            endProgressImage.setVisibility(View.INVISIBLE);
        }
        if (tipsTextView != null) {
            tipsTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        if (mContext == null) {
            return;
        }
        mRootView = LayoutInflater.from(mContext)
                .inflate(R.layout.view_dp_reward_circle, null);
        mContentLay = mRootView.findViewById(R.id.contentLay);
        mRedPacketImage = mRootView.findViewById(R.id.red_packet_img);
        mAnimationView = mRootView.findViewById(R.id.animation_view);
        progressBar = mRootView.findViewById(R.id.progressbar);
        progressNumTv = mRootView.findViewById(R.id.progressNumTv);
        tipsTextView = mRootView.findViewById(R.id.tipsTextTv);
        endProgressImage = mRootView.findViewById(R.id.endProgressIv);
        addGoldText = mRootView.findViewById(R.id.addGoldAnimXTv);

        // Shows the tip string from resources as HTML.
        tipsTextView.setText(Html.fromHtml(mContext.getString(R.string.home_reward_tips), Html.FROM_HTML_MODE_COMPACT));
        // Starting at -1 means the first setDpStatus call with any other value always counts as a
        // change.
        dpStatus = -1;
        setupGoldAnim();
        addViewToWindow();
    }

    private void setupGoldAnim() {
        if (goldAnim == null) {
            // Moves the text down 80 px over 600 ms at constant speed. The animator is built only
            // once.
            goldAnim = ObjectAnimator.ofFloat(addGoldText, "translationY", 0f, 80f);
            goldAnim.setDuration(600);
            goldAnim.setInterpolator(new LinearInterpolator());
        }
        // The text is visible only while the animation plays and is hidden again when it ends.
        goldAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (isActivityGone()) {
                    return;
                }
                if (addGoldText != null) {
                    addGoldText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isActivityGone()) {
                    return;
                }
                if (addGoldText != null) {
                    addGoldText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Repeat count 0 plays the claim animation once, so its end listener can restore the red
     * packet.
     */
    private void onStartLottieLoaded(LottieComposition result) {
        mLottieDrawable.setComposition(result);
        mLottieDrawable.setRepeatCount(0);
        mLottieDrawable.playAnimation();
    }

    private void onEndLottieLoaded(LottieComposition result) {
        mLottieDrawable.setComposition(result);
        // A repeat count of -1 loops the end animation until resetView pauses it or another
        // playLottie replaces it.
        mLottieDrawable.setRepeatCount(-1);
        mLottieDrawable.playAnimation();
    }

    private void playLottie(int lottieMode) {
        // Stored in a field because the animator listener reads it later to decide what to do on
        // start and end.
        mode = lottieMode;
        if (mAnimationView != null && mContext != null) {
            mAnimationView.setVisibility(View.VISIBLE);
            if (mLottieDrawable == null) {
                mLottieDrawable = new LottieDrawable();
            }
            // Stops and empties the drawable so the old animation cannot keep playing while the
            // next file loads.
            if (mLottieDrawable.isAnimating()) {
                mLottieDrawable.cancelAnimation();
            }
            mLottieDrawable.clearComposition();
            if (lottieMode == 0) {
                // Assets load asynchronously. The composition is set and played in the listener
                // callback, after the drawable is already attached below.
                LottieCompositionFactory.fromAsset(mContext, "dp_reward.json").addListener(this::onStartLottieLoaded);
            } else if (lottieMode == 1) {
                LottieCompositionFactory.fromAsset(mContext, "dp_reward_end.json").addListener(this::onEndLottieLoaded);
            }
            // The drawable is attached before its composition arrives.
            mAnimationView.setImageDrawable(mLottieDrawable);
            setupLottieListener();
        }
    }

    private void setupLottieListener() {
        if (mLottieDrawable == null) {
            return;
        }
        // The branches test mode when each callback fires, so they follow the animation set by the
        // latest playLottie call.
        mLottieDrawable.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (isActivityGone()) {
                    return;
                }
                if (mRedPacketImage != null) {
                    mRedPacketImage.setVisibility(View.GONE);
                }
                // In claim mode, the "+reward" text floats down at the moment the Lottie starts.
                if (mode == 0) {
                    showAddGoldAnim();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isActivityGone()) {
                    return;
                }
                // Only the one-shot claim animation hides itself on end. The looping end animation
                // stays visible.
                if (mode == 0) {
                    if (mAnimationView != null && mLottieDrawable != null) {
                        mLottieDrawable.pauseAnimation();
                        mAnimationView.setVisibility(View.GONE);
                    }
                    if (mRedPacketImage != null) {
                        mRedPacketImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * 设置当前进度。
     */
    private void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgressNormal(progress);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addViewToWindow() {
        // A non-null window manager means the view is already attached. A null root view means
        // removeRootView has run and there is nothing to attach.
        if (mWindowManager != null || mRootView == null) {
            return;
        }
        screenWidth = ScreenUtil.getScreenWidth(this.mContext);
        mLayoutParams = new WindowManager.LayoutParams();
        // mContext is declared as an Activity, so this branch runs whenever it is set and uses
        // that activity's own window manager.
        if (mContext instanceof Activity) {
            mWindowManager = mContext.getWindowManager();
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        } else {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            } else {
                mLayoutParams.type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            }
        }
        // 设置行为选项
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the activity beneath. Layout-in-screen lets x and
        // y be given in screen coordinates.
        mLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        //设置窗口初始停靠位置
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Saved coordinates win once a drag has stored them. Otherwise x defaults to 1/30 of the
        // width (1080 px wide gives 36) and y to mid-height.
        mLayoutParams.x = savedX <= 0 ? screenWidth / 30 : savedX;
        mLayoutParams.y = savedY <= 0 ? ScreenUtil.getScreenHeight(mContext) / 2 : savedY;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Measured up front so the touch handler can centre the window using getMeasuredWidth and
        // getMeasuredHeight.
        mRootView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A failed attach is only logged, so the object stays usable and setActivity can try again
        // later.
        try {
            Log.e(TAG, "initView addView mRootLay mContext = " + mContext);
            mWindowManager.addView(mRootView, mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "initView addView Exception  e = " + e.getMessage());
        }
        mContentLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float touchNowX = event.getRawX();
                float touchNowY = event.getRawY();
                // Centres the window on the finger and lifts it 25 px. A 200 px wide view touched
                // at rawX 600 gets x = 500. The layout params are recomputed on every event but
                // only applied in the move case.
                mLayoutParams.x = (int) event.getRawX() - mRootView.getMeasuredWidth() / 2;
                mLayoutParams.y =
                        (int) event.getRawY() - mRootView.getMeasuredHeight() / 2 - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchX = touchNowX;
                        touchY = touchNowY;
                        mDownX = touchNowX;
                        mDownY = touchNowY;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        touchX = touchNowX;
                        touchY = touchNowY;
                        // The window only follows the finger after it has moved more than 20 px in
                        // either axis from the down point, so small jitters during a tap do not
                        // drag it.
                        if ((Math.abs(touchX - mDownX) > 20. || Math.abs(touchY - mDownY) > 20.)
                                && mRootView != null) {
                            if (!isRootAttached()) {
                                // Reattaches the view if it had been detached before applying the
                                // new position.
                                mWindowManager.addView(mRootView, mLayoutParams);
                            }
                            mWindowManager.updateViewLayout(mRootView, mLayoutParams);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        // 移动过才贴边，否则交给点击处理
                        if (!(Math.abs(touchX - mDownX) < 20.) || !(Math.abs(touchY - mDownY) < 20.)) {
                            moveToEdge((int) touchNowX);
                        }
                    }
                    break;
                }
                // Returning false lets the view's own handling continue, so a tap without a drag
                // still reaches onClick.
                return false;
            }
        });
        mContentLay.setOnClickListener(this);
    }

    /**
     * 靠近屏幕一边移动动画
     */
    private void moveToEdge(int x) {
        // Any point left of the midline slides left, and the rest slide right, in 80 px steps.
        if (x < screenWidth / 2) {
            mMoveDirection = -80;
        } else {
            mMoveDirection = 80;
        }
        isMoving = true;
        if (moveRunnable == null) {
            moveRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on a worker thread. Each step moves 80 px and clamps to 0 or
                    // screenWidth. Starting at x 500 going left gives 420, 340, … 20, then -60,
                    // which is clamped to 0 and stops. The loop also stops when isMoving is
                    // cleared by hideView or removeRootView.
                    while (isMoving) {
                        mLayoutParams.x += mMoveDirection;
                        if (mLayoutParams.x <= 0) {
                            mLayoutParams.x = 0;
                            isMoving = false;
                        } else if (mLayoutParams.x >= screenWidth) {
                            mLayoutParams.x = screenWidth;
                            isMoving = false;
                        }
                        if (mRootView != null) {
                            if (mWindowManager == null) {
                                // Stops if the view was hidden or destroyed while sliding.
                                return;
                            }
                            if (!isRootAttached()) {
                                mWindowManager.addView(mRootView, mLayoutParams);
                            }
                            // The layout update is posted so it runs on the view's UI thread
                            // rather than on this loop's thread; by then hideView may have
                            // removed the view.
                            mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mWindowManager != null) {
                                        mWindowManager.updateViewLayout(mRootView, mLayoutParams);
                                    }
                                }
                            });
                        } else {
                            return;
                        }
                        // Each step is stored so that a re-attach through addViewToWindow puts the
                        // ring where the slide left it.
                        savedX = mLayoutParams.x;
                        savedY = mLayoutParams.y;
                        try {
                            // A 10 ms pause per step gives an 80 px step roughly every 10 ms.
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        // One runnable is built and reused, and each call starts a fresh thread. Every thread
        // reads the shared isMoving and mMoveDirection fields.
        new Thread(moveRunnable).start();
    }

    private Runnable moveRunnable;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isRootAttached() {
        if (mRootView == null) {
            return false;
        }
        // Tells the drag and slide code whether addView is needed before updateViewLayout.
        return mRootView.isAttachedToWindow();
    }

    private boolean isActivityGone() {
        // Used by every timer, delayed task and animation callback, because they can fire after
        // the activity has finished.
        return mContext == null || mContext.isFinishing()
                || mContext.isDestroyed();
    }

    @Override
    public void onClick(View v) {
        // Taps from users who are not logged in are ignored completely, with no message.
        if (!LoginUtil.isLogin()) {
            return;
        }
        // The claim is allowed only after all circles are done and the state is 2. Any other state
        // only shows a toast.
        if (dpStatus == 2 && currentCircle == totalCircles) {
            if (mRewardCallback != null) {
                // The pending auto-claim is cancelled before claiming by tap, so onRewardCallback is not
                // called a second time when the 5 s run out.
                cancelEndCountdown();
                mRewardCallback.onRewardCallback();
            }
        } else {
            ToastUtil.show("转满3圈即可领取高额奖励哦～");
        }
    }

    /**
     * Switches to a new activity and attaches the ring to its window. This works after hideView,
     * which keeps the root view, but not after onDestroy, which drops it.
     */
    public void setActivity(FragmentActivity activity) {
        try {
            mContext = activity;
            addViewToWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies durations and counts from the bean. Views are not refreshed here; a later status -1
     * or 4 redraws the ring and counter.
     */
    public void initData(HomePageBean bean) {
        LogUtil.d(TAG, "---initData---");
        totalTime = bean.getZqj_time();
        totalCircles = bean.getZqj_num();
        currentCircle = bean.getCircles_num();
        switchOn = bean.getZj_kai_guan();
        // Times are given in seconds and the timer works in milliseconds. 30 gives 30000.
        remainingTime = totalTime * 1000L;
    }

    /**
     * 切换状态，状态为2时不再切回0或1
     */
    public void setDpStatus(int status) {
        // Repeated calls with the current status do nothing, so callers may send the same state
        // many times.
        if (dpStatus == status) {
            return;
        }

        // Once a circle is complete, pause and start are ignored until 3, 4 or -1 moves the state
        // away from 2.
        if (dpStatus == 2) {
            if (status == 0 || status == 1) {
                return;
            }
        }
        LogUtil.d(TAG, "---setDpStatus---status==" + status);
        dpStatus = status;
        switch (status) {
            case 0: //暂停进度
                pauseCircleProgress();
                break;
            case 1: //开始进度
                startCircleProgress();
                break;
            case 2: //增加一圈
                addCircleProgress();
                break;
            case 3: //增加一圈
                addCircleProgress();
                break;
            case 4://重置视图
                resetView();
                break;
            // A full restart: the circle count goes to 0 as well as the ring.
            case -1:
                currentCircle = 0;
                resetView();
                break;
        }
    }

    /**
     * 领取奖励,播放增加金币
     */
    public void showReward(String coin) {
        // The text is stored first because the claim animation's start listener reads it to show
        // the gold text.
        rewardText = coin;
        playLottie(0);
    }

    /**
     * 主动隐藏view
     */
    public void hideView() {
        try {
            Log.e(TAG, "hideView  mWindowManager = " + mWindowManager + " mRootView = " + mRootView);
            isMoving = false;
            // mRootView is kept here, so setActivity can attach the same view again later.
            if (mWindowManager != null && mRootView != null) {
                mWindowManager.removeViewImmediate(mRootView);
                mWindowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "hideView Exception = " + e.getMessage());
        }
    }

    public int getDpStatus() {
        return dpStatus;
    }

    public void onDestroy() {
        // Timers are cancelled before the view is removed, so their callbacks do not run against a
        // detached ring.
        cancelProgressTimer();
        cancelEndCountdown();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        try {
            removeRootView();
            LogUtil.i(TAG, "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
