/*
 * Shows a yb reward dialog with a countdown that closes it when time runs out. showWithYb stores
 * the amount and seconds before showing; initViews binds the views, fills the description and
 * starts a CountDownTimer. Each tick shows the seconds left and lowers the count; onFinish closes
 * the dialog as if the close button were pressed. Clicks go through ClickInterceptor via
 * YbRewardClickClosure into handleClick. Every close path runs through the closeDialog override,
 * which stops the timer first.
 */
package com.brivalio.v.show.ui.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brivalio.v.show.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import unnamed.LogUtil;
import unnamed.TimeFormatter;
import unnamed.ClickInterceptor;

public class YbRewardDialogFragment extends BaseAdDialogFragment implements View.OnClickListener {

    private ImageView closeImage, allTakeImage;
    private TextView ybDesText;
    private int ybAmount;
    private TextView countDownText;
    private CountDownTimer countDownTimer;
    /**
     * Stops a second startCountDown from creating a second timer; cancelTimer sets it back to
     * false.
     */
    private boolean timerStarted;
    /**
     * Counted down once per tick, so it always holds the next value to display rather than the
     * starting value.
     */
    private int secondsLeft;

    public static YbRewardDialogFragment newInstance() {
        YbRewardDialogFragment fragment = new YbRewardDialogFragment();
        // Arguments are an empty Bundle; the amount and seconds arrive only through showWithYb.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Both values must be set before super.show, because initViews reads them to build the text
     * and the timer. With second set to 0, the timer has zero length and goes straight to
     * onFinish.
     */
    public void showWithYb(FragmentManager fragmentManager, String tag, int ybAmount, int second) {
        this.ybAmount = ybAmount;
        this.secondsLeft = second;
        super.show(fragmentManager, tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_yb_reward_layout;
    }


    @Override
    protected void initViews(View contentView) {

        closeImage = contentView.findViewById(R.id.closeIv);
        allTakeImage = contentView.findViewById(R.id.allTakeIv);
        ybDesText = contentView.findViewById(R.id.ybDesTv);
        countDownText = contentView.findViewById(R.id.countDownTv);
        closeImage.setOnClickListener(this);
        allTakeImage.setOnClickListener(this);
        // The amount is passed as a string format argument; an amount of 20 fills the placeholder
        // with "20".
        ybDesText.setText(Html.fromHtml(getString(R.string.home_yb_dialog_des, ybAmount + ""), Html.FROM_HTML_MODE_COMPACT));
        startCountDown();
    }

    private void startCountDown() {

        if (timerStarted) {
            return;
        }
        // cancelTimer clears timerStarted, so the flag must be set after this call, not before it.
        cancelTimer();
        timerStarted = true;
        // Total length is secondsLeft in milliseconds with one-second ticks; 5 seconds gives a
        // 5000 ms timer.
        countDownTimer = new CountDownTimer(secondsLeft * 1000, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Once the fragment is detached or dismissed, ticks stop touching its views.
                if (isDetachedOrDismissed()) {
                    return;
                }

                if (countDownText != null) {
                    // The value is shown before it is lowered, so a 5-second count displays 5,
                    // then 4 and onward. The count only drops when the label exists.
                    countDownText.setText(TimeFormatter.format(secondsLeft));
                    secondsLeft--;
                }
            }

            @Override
            public void onFinish() {
                if(isDetachedOrDismissed()){
                    return;
                }
                // Stopping the timer here is repeated inside closeDialog; the second cancelTimer
                // only logs and clears the flag, because countDownTimer is already null.
                cancelTimer();
                closeDialog(true);
            }

        };
        countDownTimer.start();
    }

    /**
     * Can be called any number of times; the null check skips cancel once the timer is gone.
     */
    private void cancelTimer() {
        LogUtil.d(TAG, "cancelTimerOut");
        timerStarted = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }

    private static JoinPoint.StaticPart clickStaticPart = null;

    @Override
    public void onClick(View view) {
        // The click is routed through the interceptor, which runs handleClick via the closure
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        // The state order this, view, joinPoint must match the casts in YbRewardClickClosure.run.
        ClickInterceptor.getInstance().intercept(new YbRewardClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("YbRewardDialogFragment.java", YbRewardDialogFragment.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivalio.v.show.ui.dialog.YbRewardDialogFragment", "android.view.View", "v", "", "void"), 96);
    }

    /**
     * Close calls closeDialog(true) without telling the listener; take-all reports code 1 and then
     * calls closeDialog(false). Other ids are ignored.
     */
    static final void handleClick(YbRewardDialogFragment fragment, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.closeIv) {
            fragment.closeDialog(true);
        } else if (id == R.id.allTakeIv) {
            if (fragment.rewardClickListener != null) {
                fragment.rewardClickListener.onRewardClick(1);
            }
            fragment.closeDialog(false);
        }
    }

    @Override
    protected void closeDialog(boolean isClose) {
        // Cancelling first means no tick or onFinish can fire after close, whether the close came
        // from a click or from the timer's own finish.
        cancelTimer();
        super.closeDialog(isClose);
    }
}
