/*
 * Uses the same reflective pattern as BaseDbFragment but without a binding. The view model is
 * created after setContentView and before initView, so initView can use both the views and
 * mViewModel.
 */
package com.garrilix.mvvm.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;

/**
 * An activity with a view model (made from the type argument) and a plain layout: onCreate sets
 * layoutId() as the content view, then calls initView.
 */
public abstract class BaseNoDbActivity<VM extends BaseViewModel> extends FragmentActivity {

    protected VM mViewModel;

    public abstract int layoutId();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        // The type argument is read from the direct superclass, so the subclass must extend this
        // class directly with a concrete VM class.
        Class<VM> vmClass = (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        mViewModel = new ViewModelProvider(this).get(vmClass);
        initView(savedInstanceState);
    }

    public boolean isDestroy() {
        return isFinishing() || isDestroyed();
    }
}
