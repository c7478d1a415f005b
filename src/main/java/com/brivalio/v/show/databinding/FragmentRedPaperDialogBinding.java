package com.brivalio.v.show.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.v.show.R;
import com.brivalio.v.show.ui.fragment.RedPaperDialogFragment;
import com.brivalio.v.show.viewmodel.RedPaperViewModel;

/**
 * The binding of layout fragment_red_paper_dialog, as the data binding compiler would generate it:
 * the balance texts, the WeChat/Alipay switch and the withdraw button follow the view model.
 */
public class FragmentRedPaperDialogBinding extends ViewDataBinding {
    private static final long CLICK = 1 << 7;
    public final Button btnWithdraw;
    public final RecyclerView rvRedPaper;
    public final TextView tvAlipay;
    public final TextView tvBalance;
    public final TextView tvBalanceTip;
    public final TextView tvBalanceTitle;
    public final TextView tvWechat;
    public final TextView tvWithdrawCount;
    protected RedPaperDialogFragment.ClickHandler mClickHandler;
    protected RedPaperViewModel mViewModel;
    private long mDirtyFlags = -1;

    public FragmentRedPaperDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 7);
        btnWithdraw = root.findViewById(R.id.btnWithdraw);
        rvRedPaper = root.findViewById(R.id.rvRedPaper);
        tvAlipay = root.findViewById(R.id.tvAlipay);
        tvBalance = root.findViewById(R.id.tvBalance);
        tvBalanceTip = root.findViewById(R.id.tvBalanceTip);
        tvBalanceTitle = root.findViewById(R.id.tvBalanceTitle);
        tvWechat = root.findViewById(R.id.tvWechat);
        tvWithdrawCount = root.findViewById(R.id.tvWithdrawCount);
        setRootTag(root);
        invalidateAll();
    }

    public void setClickHandler(RedPaperDialogFragment.ClickHandler clickHandler) {
        mClickHandler = clickHandler;
        dirty(CLICK);
    }

    public RedPaperDialogFragment.ClickHandler getClickHandler() {
        return mClickHandler;
    }

    public void setViewModel(RedPaperViewModel viewModel) {
        mViewModel = viewModel;
        dirty(1 << 8);
    }

    public RedPaperViewModel getViewModel() {
        return mViewModel;
    }

    private void dirty(long flag) {
        synchronized (this) {
            mDirtyFlags |= flag;
        }
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        dirty(-1);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RedPaperViewModel vm = mViewModel;
        LiveData<?>[] data = vm == null ? new LiveData<?>[7] : new LiveData<?>[]{vm.getBalanceTitle(), vm.getBalance(),
                vm.getBalanceTip(), vm.getWithdrawCountText(), vm.getSwitchChecked(), vm.getButtonText(), vm.getWithdrawEnabled()};
        for (int i = 0; i < data.length; i++) {
            updateLiveDataRegistration(i, data[i]);
        }
        tvBalanceTitle.setText(text(data[0]));
        tvBalance.setText(text(data[1]));
        tvBalanceTip.setText(text(data[2]));
        tvWithdrawCount.setText(text(data[3]));
        boolean wechat = data[4] != null && Boolean.TRUE.equals(data[4].getValue());
        tvWechat.setSelected(wechat);
        tvAlipay.setSelected(!wechat);
        if (text(data[5]) != null) {
            btnWithdraw.setText(text(data[5]));
        }
        btnWithdraw.setEnabled(data[6] == null || !Boolean.FALSE.equals(data[6].getValue()));
        if ((dirty & CLICK) != 0) {
            RedPaperDialogFragment.ClickHandler click = mClickHandler;
            tvWechat.setOnClickListener(click == null ? null : v -> click.clickSwitchOn());
            tvAlipay.setOnClickListener(click == null ? null : v -> click.clickSwitchOff());
            btnWithdraw.setOnClickListener(click == null ? null : v -> click.clickWithdraw());
        }
    }

    static String text(LiveData<?> data) {
        return data == null || data.getValue() == null ? null : String.valueOf(data.getValue());
    }
}
