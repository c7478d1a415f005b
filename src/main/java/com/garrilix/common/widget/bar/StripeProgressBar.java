/*
 * apply builds a LayerDrawable with the background colour under a ClipDrawable of the image,
 * clipped from the start edge. It runs again whenever either of them changes.
 */
package com.garrilix.common.widget.bar;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar whose progress is drawn with an image (the stripes) over a plain
 * background colour.
 */
public class StripeProgressBar extends ProgressBar {

    private Drawable image = new ColorDrawable(0xFFFF5A3C);
    private int background = 0xFFEEEEEE;

    public StripeProgressBar(Context context, AttributeSet attrs) {
        // Passing progressBarStyleHorizontal as the default style makes the bar horizontal and
        // determinate without a style in the layout.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        apply();
    }

    public void setProgressImage(Drawable image) {
        this.image = image;
        apply();
    }

    public void setProgressBackground(int color) {
        background = color;
        apply();
    }

    private void apply() {
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(background), new ClipDrawable(image, Gravity.START, ClipDrawable.HORIZONTAL)});
        // These ids tell ProgressBar which layer is the track and which layer to clip to the
        // progress level.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        int progress = getProgress();
        setProgressDrawable(layers);
        setProgress(progress);
    }
}
