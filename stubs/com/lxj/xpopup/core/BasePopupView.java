// Stand-in for XPopup's BasePopupView: a view laid over the activity's content, with its own
// lifecycle (created on first show, resumed while shown, destroyed on dismiss when the builder
// asked for it).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class BasePopupView extends FrameLayout implements LifecycleOwner {
    public boolean popupDestroyOnDismiss;
    public int popupMaxHeight;
    private LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private View implView;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        setClickable(true);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    public View getPopupImplView() {
        return implView;
    }

    public boolean isShow() {
        return showing;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        Activity activity = activity(getContext());
        if (showing || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return this;
        }
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            lifecycle = new LifecycleRegistry(this);
        }
        if (lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED) {
            removeAllViews();
            if (getImplLayoutId() != 0) {
                implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                implView.setClickable(true);
                addView(implView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            onCreate();
            lifecycle.setCurrentState(Lifecycle.State.CREATED);
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, new ViewGroup.LayoutParams(-1, -1));
        showing = true;
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        onShow();
        return this;
    }

    /**
     * Dismissal here removes the view and calls onDismiss at once, while XPopup first plays an
     * exit animation and calls onDismiss only after it ends.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        lifecycle.setCurrentState(popupDestroyOnDismiss ? Lifecycle.State.DESTROYED : Lifecycle.State.CREATED);
        onDismiss();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (implView != null && popupMaxHeight > 0 && implView.getMeasuredHeight() > popupMaxHeight) {
            implView.measure(MeasureSpec.makeMeasureSpec(implView.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(popupMaxHeight, MeasureSpec.EXACTLY));
        }
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
