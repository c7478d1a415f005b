// Stand-in for the ad network's splash ad (com.garrilix.ad.msdk): a plain placeholder with a 3 s skip countdown, no real ad.
package com.garrilix.ad.msdk.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.ad.msdk.AdSdk;

import unnamed.AdDismissListener;
import unnamed.AdPresenter;

public class SplashAdPresenter implements AdPresenter {

    private final Activity activity;
    private final FrameLayout container;
    private final AdDismissListener listener;
    private final TextView skip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private int secondsLeft;

    public SplashAdPresenter(Activity activity, FrameLayout container, AdDismissListener listener, TextView skip) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        this.skip = skip;
    }

    @Override
    public void load() {
        if (!AdSdk.isInitialised()) {
            listener.onAdDismiss();
            return;
        }
        TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(v -> {
            close();
            listener.onAdFinished("click");
        });
        container.addView(ad, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        skip.setVisibility(View.VISIBLE);
        skip.setOnClickListener(v -> dismiss());
        secondsLeft = 3;
        listener.onProgressComplete();
        tick();
    }

    private void tick() {
        if (secondsLeft == 0) {
            dismiss();
            return;
        }
        skip.setText("跳过 " + secondsLeft--);
        handler.postDelayed(tick, 1000);
    }

    private void dismiss() {
        close();
        listener.onAdDismiss();
    }

    private void close() {
        handler.removeCallbacks(tick);
        container.removeAllViews();
        skip.setVisibility(View.GONE);
        secondsLeft = 0;
    }

    @Override
    public void pause() {
        handler.removeCallbacks(tick);
    }

    @Override
    public void resume() {
        if (secondsLeft > 0) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(tick);
    }
}
