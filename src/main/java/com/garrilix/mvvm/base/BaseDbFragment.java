package com.garrilix.mvvm.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;

import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel;

/**
 * A fragment with a view model (created from the first type argument) and a data binding
 * inflated from layoutId(). initView, createObserver and initData run in that order when the
 * view is created; lazyLoadData runs on the first resume.
 */
public abstract class BaseDbFragment<VM extends BaseViewModel, DB extends ViewDataBinding> extends Fragment {

    protected FragmentActivity mActivity;
    protected VM mViewModel;
    protected DB mDatabind;
    /**
     * Set while an ad covers the page, so popups wait.
     */
    protected boolean isAdShowing;
    private boolean firstResume = true;

    public abstract int layoutId();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public void createObserver() {
    }

    public void initData() {
    }

    public void lazyLoadData() {
    }

    @Override
    public void onAttach(@NonNull android.content.Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mDatabind = DataBindingUtil.inflate(inflater, layoutId(), container, false);
        mDatabind.setLifecycleOwner(this);
        return mDatabind.getRoot();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Class<VM> vmClass = (Class<VM>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        mViewModel = new ViewModelProvider(this).get(vmClass);
        initView(savedInstanceState);
        createObserver();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            lazyLoadData();
        }
    }

    public boolean isFragmentDestroy() {
        return !isAdded() || isDetached() || mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed();
    }

    public FragmentActivity getMActivity() {
        return mActivity;
    }

    public VM getMViewModel() {
        return mViewModel;
    }

    public DB getMDatabind() {
        return mDatabind;
    }
}
