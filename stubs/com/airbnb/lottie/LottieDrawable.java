// Stand-in for Lottie's LottieDrawable: plays a composition with a ValueAnimator, drawn to its
// bounds, under the obfuscated member names the app calls.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

public class LottieDrawable extends Drawable {
    private final ValueAnimator animator = new ValueAnimator();
    private final List<BaseLayer> layers = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private LottieComposition composition;

    public LottieDrawable() {
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> setFrame((float) a.getAnimatedValue()));
    }

    public void setComposition(LottieComposition composition) {
        this.composition = composition;
        layers.clear();
        composition.layers.forEach(shapes -> layers.add(new BaseLayer(this, shapes)));
        animator.setFloatValues(composition.startFrame, composition.endFrame);
        animator.setDuration(composition.durationMs);
        setFrame(composition.startFrame);
    }

    /** clearComposition: stops, and drops the composition and the listeners added with ඬ. */
    public void ྋ() {
        animator.cancel();
        animator.removeAllListeners();
        composition = null;
        layers.clear();
        invalidateSelf();
    }

    /** setRepeatCount: plays count more times after the first; -1 until stopped. */
    public void ଊ(int count) {
        animator.setRepeatCount(count);
    }

    /** playAnimation, from the first frame. */
    public void ც() {
        if (composition != null) {
            animator.start();
        }
    }

    /** isAnimating. */
    public boolean ݼ() {
        return animator.isRunning();
    }

    /** cancelAnimation: stops on the current frame. */
    public void ޟ() {
        animator.cancel();
    }

    /** endAnimation: if playing, jumps to the last frame and stops, telling the listeners. */
    public void ᅌ() {
        if (animator.isStarted()) {
            animator.end();
        }
    }

    /** addAnimatorListener. */
    public void ඬ(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    private void setFrame(float frame) {
        layers.forEach(layer -> layer.setFrame(frame));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (composition != null) {
            Rect bounds = getBounds();
            matrix.setTranslate(bounds.left, bounds.top);
            matrix.preScale(bounds.width() / composition.width, bounds.height() / composition.height);
            layers.forEach(layer -> layer.draw(canvas, matrix));
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
