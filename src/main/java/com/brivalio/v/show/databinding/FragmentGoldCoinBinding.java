/*
 * Binds fragment_gold_coin on top of WithdrawBinding, which handles the view model's four fields;
 * this class only adds the click handler and routes its three clicks.
 */
package com.brivalio.v.show.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.brivalio.v.show.ui.fragment.GoldCoinFragment;
import com.brivalio.v.show.viewmodel.RedPaperViewModel;

/**
 * The binding of layout fragment_gold_coin, as the data binding compiler would generate it: the
 * yuanbao balance, the WeChat/Alipay choice and the withdraw button follow the view model.
 */
public class FragmentGoldCoinBinding extends WithdrawBinding {
    protected GoldCoinFragment.WithdrawClickHandler mClick;

    public FragmentGoldCoinBinding(DataBindingComponent bindingComponent, View root) {
        // 4 covers exactly the base class's LiveData ids 0 to 3; this page observes nothing more.
        super(bindingComponent, root, 4);
    }

    public void setClick(GoldCoinFragment.WithdrawClickHandler click) {
        mClick = click;
        changed(CLICK);
    }

    public GoldCoinFragment.WithdrawClickHandler getClick() {
        return mClick;
    }

    public void setVm(RedPaperViewModel vm) {
        bindViewModel(vm);
    }

    public RedPaperViewModel getVm() {
        return mViewModel;
    }

    @Override
    protected void bindClicks() {
        // Tapping WeChat calls the handler's enableWithdrawButton and Alipay its
        // disableWithdrawButton; these listeners are reset only when the CLICK bit is set.
        onClick(tvWechat, mClick, GoldCoinFragment.WithdrawClickHandler::enableWithdrawButton);
        onClick(tvAlipay, mClick, GoldCoinFragment.WithdrawClickHandler::disableWithdrawButton);
        onClick(btnWithdraw, mClick, GoldCoinFragment.WithdrawClickHandler::onWithdrawClick);
    }
}
