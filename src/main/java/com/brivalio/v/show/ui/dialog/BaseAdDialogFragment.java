/*
 * Gives the reward dialogs a shared frame: subclasses supply a layout, wire their views in
 * initViews and report choices through the listener. The showing flag is set as soon as show is
 * called and cleared by closeDialog or onDismiss. The static helpers build an AspectJ join point
 * shaped like a subclass's onClick and hand it, wrapped in that subclass's closure, to
 * ClickInterceptor instead of running the click directly.
 */
package com.brivalio.v.show.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

import java.util.function.Function;

import unnamed.ClickInterceptor;
import unnamed.LogUtil;

/**
 * Reward dialog base: inflates getLayoutId, hands the view to initViews once the dialog exists, and
 * reports the user's choice to rewardClickListener (1 take, 2 no-ad gold, 3 close).
 */
public abstract class BaseAdDialogFragment extends DialogFragment {

    public interface OnRewardClickListener {
        void onRewardClick(int type);
    }

    protected final String TAG = getClass().getSimpleName();
    /**
     * Package-private so the dialogs in this package can reach it from their click handling.
     */
    OnRewardClickListener rewardClickListener;
    private boolean showing;

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    public void setOnSelectListener(OnRewardClickListener listener) {
        rewardClickListener = listener;
    }

    /** True from show until dismissal, including while the show transaction is pending. */
    public boolean isShowing() {
        return showing;
    }

    boolean isDetachedOrDismissed() {
        // Any one condition is enough: a dialog already closed through closeDialog counts even
        // while its fragment is still added.
        return !showing || !isAdded() || isDetached();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        showing = true;
        super.show(manager, tag);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment places the view in its dialog itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so subclasses get the finished view and can look up its
        // children.
        initViews(view);
    }

    /** isClose: true for the close button or a timeout, false when the reward was taken. */
    protected void closeDialog(boolean isClose) {
        LogUtil.d(TAG, "closeDialog " + isClose);
        // Cleared before the isAdded check, so the flag drops even when no dismiss happens.
        showing = false;
        if (isAdded()) {
            // Allowing state loss lets a close after onSaveInstanceState go through instead of
            // throwing.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Also covers dismissals not made through closeDialog, such as back or a tap outside.
        showing = false;
        super.onDismiss(dialog);
    }

    static JoinPoint.StaticPart clickPart(Class<?> type) {
        Factory factory = new Factory(type.getSimpleName() + ".java", type);
        return factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", type.getName(), "android.view.View", "v", "", "void"), 0);
    }

    /** Routes a click like TixianRewardDialogFragment.onClick: closure, then ClickInterceptor. */
    static void routeClick(Object host, View view, JoinPoint.StaticPart part, Function<Object[], AroundClosure> closure) {
        // The host is both this and target, with the clicked view as the only argument.
        JoinPoint joinPoint = Factory.makeJP(part, host, host, view);
        // The closure receives host, view and join point, in that order.
        ClickInterceptor.getInstance().intercept(closure.apply(new Object[]{host, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
