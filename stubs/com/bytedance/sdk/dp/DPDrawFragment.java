// Stand-in for the ByteDance DP SDK's draw-video feed: while resumed it plays one item after
// another, each PLAY_MILLIS long; every AD_EVERY-th item is an ad. A paused item plays again from its start.
package com.bytedance.sdk.dp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class DPDrawFragment extends Fragment implements IDPWidget {

    public static final long PLAY_MILLIS = 5000;
    public static final int AD_EVERY = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable itemEnd = this::onItemEnd;
    private final IDPDrawListener listener;
    private TextView screen;
    private int item;

    DPDrawFragment(DPWidgetDrawParams params) {
        listener = params.listener != null ? params.listener : new IDPDrawListener() {
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        return screen;
    }

    @Override
    public void onResume() {
        super.onResume();
        play();
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(itemEnd);
        super.onPause();
    }

    private void play() {
        // A text label stands in for each item, whereas the SDK plays real videos and ads.
        screen.setText(isAd() ? "广告" : "视频 " + (item + 1));
        if (isAd()) {
            listener.onDPAdPlayStart(info());
        }
        // Every item ends after exactly PLAY_MILLIS; real videos end when their own length runs
        // out.
        handler.postDelayed(itemEnd, PLAY_MILLIS);
    }

    private void onItemEnd() {
        if (isAd()) {
            listener.onDPAdPlayComplete(info());
        } else {
            listener.onDPVideoCompletion(info());
        }
        item++;
        play();
    }

    private boolean isAd() {
        return item % AD_EVERY == AD_EVERY - 1;
    }

    private Map<String, Object> info() {
        Map<String, Object> map = new HashMap<>();
        map.put("index", item);
        return map;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(itemEnd);
    }
}
