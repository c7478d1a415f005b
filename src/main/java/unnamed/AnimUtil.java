/*
 * play adds a temporary ImageView holding the icon's drawable and animates its translation and
 * alpha together. When that ends, the copy leaves the container again.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AnimUtil {

    /**
     * One flying burst: a copy of the icon starts at the container's centre and flies to the
     * icon's place beside its text, fading out, then leaves the container.
     */
    public static void play(ImageView icon, TextView text, Activity activity, ViewGroup container) {
        // A null text is allowed; the copy then flies to the icon itself.
        if (activity == null || activity.isFinishing() || icon == null || container == null) {
            return;
        }
        ImageView coin = new ImageView(activity);
        coin.setImageDrawable(icon.getDrawable());
        // Falls back to 60 px per side while the icon has not been measured yet.
        container.addView(coin, new ViewGroup.LayoutParams(icon.getWidth() > 0 ? icon.getWidth() : 60, icon.getHeight() > 0 ? icon.getHeight() : 60));
        int[] from = new int[2];
        int[] to = new int[2];
        container.getLocationInWindow(from);
        (text != null ? text : icon).getLocationInWindow(to);
        // The copy starts offset from its layout spot by half the container's width and height.
        float startX = container.getWidth() / 2f;
        float startY = container.getHeight() / 2f;
        AnimatorSet set = new AnimatorSet();
        // The container's window position is subtracted from the target's to get container-local
        // ends. With the container at (0,100) and the text at (300,40), the copy ends at
        // (300,-60).
        set.playTogether(ObjectAnimator.ofFloat(coin, "translationX", startX, to[0] - from[0]),
                ObjectAnimator.ofFloat(coin, "translationY", startY, to[1] - from[1]),
                ObjectAnimator.ofFloat(coin, "alpha", 1f, 0.2f));
        set.setDuration(600);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the copy when the animation ends keeps repeated bursts from piling up
                // views.
                container.removeView(coin);
            }
        });
        set.start();
    }
}
