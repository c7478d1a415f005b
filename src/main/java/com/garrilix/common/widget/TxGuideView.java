/*
 * start builds the pulse animator once and reuses it after that. stop cancels it and sets the
 * scale back to 1, because cancel leaves the view at whatever scale it had reached.
 */
package com.garrilix.common.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The withdraw guide: a hint that pulses while started.
 */
public class TxGuideView extends TextView {

    private ObjectAnimator pulse;

    public TxGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Calling start again restarts the same animator rather than stacking a second one.
        if (pulse == null) {
            pulse = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f), PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f));
            pulse.setDuration(500);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.setRepeatMode(ValueAnimator.REVERSE);
        }
        pulse.start();
    }

    public void stop() {
        if (pulse != null) {
            pulse.cancel();
        }
        setScaleX(1f);
        setScaleY(1f);
    }
}
