/*
 * Binds fragment_red_paper_dialog. WithdrawBinding handles the shared balance, switch and button
 * fields. This class adds the balance title, withdraw count and button text as local fields 4 to
 * 6, plus its own click handler for the three clicks.
 */
package com.brivalio.v.show.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.brivalio.v.show.R;
import com.brivalio.v.show.ui.fragment.RedPaperDialogFragment;
import com.brivalio.v.show.viewmodel.RedPaperViewModel;

/**
 * The binding of layout fragment_red_paper_dialog, as the data binding compiler would generate it:
 * the balance texts, the WeChat/Alipay switch and the withdraw button follow the view model.
 */
public class FragmentRedPaperDialogBinding extends WithdrawBinding {
    public final TextView tvBalanceTitle;
    public final TextView tvWithdrawCount;
    protected RedPaperDialogFragment.ClickHandler mClickHandler;

    public FragmentRedPaperDialogBinding(DataBindingComponent bindingComponent, View root) {
        // 7 local fields: the base's ids 0 to 3 and this class's 4 to 6, all below the CLICK bit
        // 7.
        super(bindingComponent, root, 7);
        tvBalanceTitle = root.findViewById(R.id.tvBalanceTitle);
        tvWithdrawCount = root.findViewById(R.id.tvWithdrawCount);
    }

    public void setClickHandler(RedPaperDialogFragment.ClickHandler clickHandler) {
        mClickHandler = clickHandler;
        changed(CLICK);
    }

    public RedPaperDialogFragment.ClickHandler getClickHandler() {
        return mClickHandler;
    }

    public void setViewModel(RedPaperViewModel viewModel) {
        bindViewModel(viewModel);
    }

    public RedPaperViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected void bindClicks() {
        onClick(tvWechat, mClickHandler, RedPaperDialogFragment.ClickHandler::clickSwitchOn);
        onClick(tvAlipay, mClickHandler, RedPaperDialogFragment.ClickHandler::clickSwitchOff);
        onClick(btnWithdraw, mClickHandler, RedPaperDialogFragment.ClickHandler::clickWithdraw);
    }

    @Override
    protected void executeBindings() {
        // The base pass takes and clears the dirty mask; the three fields below are rebound on
        // every pass whatever bits were set.
        super.executeBindings();
        RedPaperViewModel vm = mViewModel;
        tvBalanceTitle.setText(value(4, vm == null ? null : vm.getBalanceTitle()));
        tvWithdrawCount.setText(value(5, vm == null ? null : vm.getWithdrawCountText()));
        String buttonText = value(6, vm == null ? null : vm.getButtonText());
        // A null text, including when there is no view model, leaves the button's current text, so
        // the layout's default wording stays until the view model supplies one.
        if (buttonText != null) {
            btnWithdraw.setText(buttonText);
        }
    }
}
