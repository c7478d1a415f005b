/*
 * Shared base of the two withdraw-page bindings. It looks up the common views and keeps the view
 * model under bit 8 and the subclass's click handler under bit 7. Each pass rebinds the four
 * shared LiveData fields as local ids 0 to 3. The click listeners are redone only when bit 7 is
 * set.
 */
package com.brivalio.v.show.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.v.show.R;
import com.brivalio.v.show.viewmodel.RedPaperViewModel;

/**
 * What the withdraw pages' bindings (fragment_gold_coin, fragment_red_paper_dialog) bind alike:
 * the balance texts, the WeChat/Alipay switch and the withdraw button follow the view model, and
 * the page's click handler takes the switch's and the button's clicks.
 */
public abstract class WithdrawBinding extends BaseBinding {
    /**
     * Bits 7 and 8 sit above every local field id in use, the highest being 6 in the red-paper
     * page.
     */
    static final long CLICK = 1L << 7;
    private static final long VIEW_MODEL = 1L << 8;
    public final Button btnWithdraw;
    public final RecyclerView rvRedPaper;
    public final TextView tvAlipay;
    public final TextView tvBalance;
    public final TextView tvBalanceTip;
    public final TextView tvWechat;
    protected RedPaperViewModel mViewModel;

    WithdrawBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(root, localFieldCount, bindingComponent);
        btnWithdraw = root.findViewById(R.id.btnWithdraw);
        rvRedPaper = root.findViewById(R.id.rvRedPaper);
        tvAlipay = root.findViewById(R.id.tvAlipay);
        tvBalance = root.findViewById(R.id.tvBalance);
        tvBalanceTip = root.findViewById(R.id.tvBalanceTip);
        tvWechat = root.findViewById(R.id.tvWechat);
    }

    void bindViewModel(RedPaperViewModel viewModel) {
        mViewModel = viewModel;
        changed(VIEW_MODEL);
    }

    /** Sets the switch's and the withdraw button's click listeners from the click handler. */
    protected abstract void bindClicks();

    @Override
    protected void executeBindings() {
        long dirty = takeDirtyFlags();
        RedPaperViewModel vm = mViewModel;
        tvBalance.setText(value(0, vm == null ? null : vm.getBalance()));
        tvBalanceTip.setText(value(1, vm == null ? null : vm.getBalanceTip()));
        // Only an explicit true selects WeChat; false, null or no view model selects Alipay, so
        // exactly one of the two is selected after every pass.
        boolean wechat = Boolean.TRUE.equals(value(2, vm == null ? null : vm.getSwitchChecked()));
        tvWechat.setSelected(wechat);
        tvAlipay.setSelected(!wechat);
        // The button is disabled only by an explicit false; a null value or no view model leaves
        // it enabled.
        btnWithdraw.setEnabled(!Boolean.FALSE.equals(value(3, vm == null ? null : vm.getWithdrawEnabled())));
        // The initial all-ones mask includes CLICK, so the first pass wires the listeners even if
        // no handler was ever set, and with a null handler they are cleared.
        if ((dirty & CLICK) != 0) {
            bindClicks();
        }
    }
}
