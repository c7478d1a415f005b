package com.brivalio.v.show.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalio.v.show.R;
import com.brivalio.v.show.ui.fragment.GoldCoinFragment;
import com.brivalio.v.show.viewmodel.RedPaperViewModel;

/**
 * The binding of layout fragment_gold_coin, as the data binding compiler would generate it: the
 * yuanbao balance, the WeChat/Alipay choice and the withdraw button follow the view model.
 */
public class FragmentGoldCoinBinding extends ViewDataBinding {
    private static final long CLICK = 1 << 4;
    public final Button btnWithdraw;
    public final RecyclerView rvRedPaper;
    public final TextView tvAlipay;
    public final TextView tvBalance;
    public final TextView tvBalanceTip;
    public final TextView tvWechat;
    protected GoldCoinFragment.WithdrawClickHandler mClick;
    protected RedPaperViewModel mVm;
    private long mDirtyFlags = -1;

    public FragmentGoldCoinBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 4);
        btnWithdraw = root.findViewById(R.id.btnWithdraw);
        rvRedPaper = root.findViewById(R.id.rvRedPaper);
        tvAlipay = root.findViewById(R.id.tvAlipay);
        tvBalance = root.findViewById(R.id.tvBalance);
        tvBalanceTip = root.findViewById(R.id.tvBalanceTip);
        tvWechat = root.findViewById(R.id.tvWechat);
        setRootTag(root);
        invalidateAll();
    }

    public void setClick(GoldCoinFragment.WithdrawClickHandler click) {
        mClick = click;
        dirty(CLICK);
    }

    public GoldCoinFragment.WithdrawClickHandler getClick() {
        return mClick;
    }

    public void setVm(RedPaperViewModel vm) {
        mVm = vm;
        dirty(1 << 5);
    }

    public RedPaperViewModel getVm() {
        return mVm;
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
        RedPaperViewModel vm = mVm;
        LiveData<?>[] data = vm == null ? new LiveData<?>[4] : new LiveData<?>[]{vm.getBalance(), vm.getBalanceTip(),
                vm.getSwitchChecked(), vm.getWithdrawEnabled()};
        for (int i = 0; i < data.length; i++) {
            updateLiveDataRegistration(i, data[i]);
        }
        tvBalance.setText(FragmentRedPaperDialogBinding.text(data[0]));
        tvBalanceTip.setText(FragmentRedPaperDialogBinding.text(data[1]));
        boolean wechat = data[2] != null && Boolean.TRUE.equals(data[2].getValue());
        tvWechat.setSelected(wechat);
        tvAlipay.setSelected(!wechat);
        btnWithdraw.setEnabled(data[3] == null || !Boolean.FALSE.equals(data[3].getValue()));
        if ((dirty & CLICK) != 0) {
            GoldCoinFragment.WithdrawClickHandler click = mClick;
            tvWechat.setOnClickListener(click == null ? null : v -> click.enableWithdrawButton());
            tvAlipay.setOnClickListener(click == null ? null : v -> click.disableWithdrawButton());
            btnWithdraw.setOnClickListener(click == null ? null : v -> click.onWithdrawClick());
        }
    }
}
