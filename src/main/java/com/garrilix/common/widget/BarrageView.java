/*
 * Each item given to the controller's attachView becomes a child moved by its own ObjectAnimator.
 * running tracks the animators still in flight, so pause and resume reach every item on screen,
 * and an ended animation drops both its animator and its view.
 */
package com.garrilix.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip where each attached item slides in from the right edge and out at the left.
 */
public class BarrageView extends FrameLayout {

    private final Controller controller = new Controller();

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Controller getController() {
        return controller;
    }

    public class Controller {
        private final List<ObjectAnimator> running = new ArrayList<>();

        public void attachView(View item) {
            addView(item);
            // Before layout, getWidth is 0, so the screen width is used as the travel distance.
            float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            // The item goes from one width right of its place to one width left of it: on a
            // 1080-pixel strip that is 2160 pixels in 6 seconds.
            ObjectAnimator slide = ObjectAnimator.ofFloat(item, "translationX", width, -width);
            slide.setDuration(6000);
            slide.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    running.remove(slide);
                    removeView(item);
                }
            });
            running.add(slide);
            slide.start();
        }

        public void pause() {
            for (ObjectAnimator a : running) {
                a.pause();
            }
        }

        public void resume() {
            for (ObjectAnimator a : running) {
                a.resume();
            }
        }
    }
}
