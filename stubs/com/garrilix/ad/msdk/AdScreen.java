// Stand-in for the ad network's full-screen ad player (com.garrilix.ad.msdk): a full-screen
// dialog that "plays" for a few seconds, ticking once a second, then ends by itself; its skip
// button (button2) stops it early.
package com.garrilix.ad.msdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.IntConsumer;

public class AdScreen {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Dialog dialog;
    private final TextView label;
    private final String title;
    private final int seconds;
    private final IntConsumer onTick;
    private final Runnable onEnd;
    private int played;

    public AdScreen(Activity activity, String title, int seconds, IntConsumer onTick, Runnable onEnd, Runnable onSkip) {
        this.title = title;
        this.seconds = seconds;
        this.onTick = onTick;
        this.onEnd = onEnd;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        label = new TextView(activity);
        box.addView(label);
        Button skip = new Button(activity);
        skip.setId(android.R.id.button2);
        skip.setText("跳过");
        skip.setOnClickListener(v -> {
            stop();
            onSkip.run();
        });
        box.addView(skip);
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(box);
        dialog.setCancelable(false);
    }

    public void play() {
        label.setText(title + " " + seconds + "s");
        dialog.show();
        main.postDelayed(this::tick, 1000);
    }

    private void tick() {
        if (!dialog.isShowing()) {
            return;
        }
        played++;
        onTick.accept(played);
        label.setText(title + " " + (seconds - played) + "s");
        if (played < seconds) {
            main.postDelayed(this::tick, 1000);
        } else {
            stop();
            onEnd.run();
        }
    }

    private void stop() {
        main.removeCallbacksAndMessages(null);
        dialog.dismiss();
    }
}
