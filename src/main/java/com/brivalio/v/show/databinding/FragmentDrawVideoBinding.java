/*
 * Binds the draw-video page to HomeDrawVideoViewModel. Ten LiveData values from the view model are
 * observed as local fields 0 to 9. A change to any of them, or to the view model itself, rebinds
 * all ten at once. The remaining views are only looked up for the fragment to use directly.
 */
package com.brivalio.v.show.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.brivalio.v.show.R;
import com.brivalio.v.show.viewmodel.HomeDrawVideoViewModel;
import com.garrilix.common.widget.BarrageView;
import com.garrilix.common.widget.TxGuideView;

/**
 * The binding of layout fragment_draw_video, as the data binding compiler would generate it:
 * the view model's texts and switches go to the top bar and the reward layers.
 */
public class FragmentDrawVideoBinding extends BaseBinding {
    public final FrameLayout animContainer;
    public final BarrageView barrageView;
    public final TextView countdownTv;
    public final FrameLayout drawVideoLay;
    public final FrameLayout drawVideoRoot;
    public final LinearLayout endCountdownLayout;
    public final TextView endCountdownText;
    public final TextView glTixianTv;
    public final ImageView goldIcon;
    public final LinearLayout goldLayer;
    public final TextView goldTv;
    public final ImageView leftIcon;
    public final TextView leftText;
    public final View maskView;
    public final ImageView rightIcon;
    public final TextView rightText;
    public final LinearLayout signIcon;
    public final TextView signTotalText;
    public final TextView taskButton;
    public final TxGuideView txGuideView;
    public final ImageView ybIcon;
    public final LinearLayout ybLayer;
    public final TextView ybTixianTv;
    public final TextView ybTv;
    /**
     * Set only through setViewModel, which marks bit 10, one above the ten local field ids, so the
     * two kinds of bit never collide.
     */
    protected HomeDrawVideoViewModel mViewModel;

    public FragmentDrawVideoBinding(DataBindingComponent bindingComponent, View root) {
        // 10 is the number of LiveData fields that executeBindings registers, ids 0 to 9.
        super(root, 10, bindingComponent);
        animContainer = root.findViewById(R.id.animContainer);
        barrageView = root.findViewById(R.id.barrageView);
        countdownTv = root.findViewById(R.id.countdownTv);
        drawVideoLay = root.findViewById(R.id.drawVideoLay);
        // The root view must be a FrameLayout.
        drawVideoRoot = (FrameLayout) root;
        endCountdownLayout = root.findViewById(R.id.endCountdownLayout);
        endCountdownText = root.findViewById(R.id.endCountdownText);
        glTixianTv = root.findViewById(R.id.glTixianTv);
        goldIcon = root.findViewById(R.id.goldIcon);
        goldLayer = root.findViewById(R.id.goldLayer);
        goldTv = root.findViewById(R.id.goldTv);
        leftIcon = root.findViewById(R.id.leftIcon);
        leftText = root.findViewById(R.id.leftText);
        maskView = root.findViewById(R.id.maskView);
        rightIcon = root.findViewById(R.id.rightIcon);
        rightText = root.findViewById(R.id.rightText);
        signIcon = root.findViewById(R.id.signIcon);
        signTotalText = root.findViewById(R.id.signTotalText);
        taskButton = root.findViewById(R.id.taskButton);
        txGuideView = root.findViewById(R.id.txGuideView);
        ybIcon = root.findViewById(R.id.ybIcon);
        ybLayer = root.findViewById(R.id.ybLayer);
        ybTixianTv = root.findViewById(R.id.ybTixianTv);
        ybTv = root.findViewById(R.id.ybTv);
    }

    public void setViewModel(HomeDrawVideoViewModel viewModel) {
        mViewModel = viewModel;
        changed(1L << 10);
    }

    @Override
    protected void executeBindings() {
        // The mask is only cleared: every pass rebinds and re-registers all ten fields whatever
        // changed, so a view model swap moves every observation to the new LiveData.
        takeDirtyFlags();
        // Read once so the whole pass uses one view model. With no view model every value(...)
        // call is given null and returns null, so the texts go empty, the countdown is disabled
        // and both withdraw labels are gone.
        HomeDrawVideoViewModel vm = mViewModel;
        goldTv.setText(value(0, vm == null ? null : vm.getGoldText()));
        ybTv.setText(value(1, vm == null ? null : vm.getYbText()));
        leftText.setText(value(2, vm == null ? null : vm.getGoldAddText()));
        rightText.setText(value(3, vm == null ? null : vm.getYbAddText()));
        countdownTv.setText(value(4, vm == null ? null : vm.getCountdownText()));
        // Only an explicit true enables the countdown; null or false disables it.
        countdownTv.setEnabled(Boolean.TRUE.equals(value(5, vm == null ? null : vm.getVideoEnabled())));
        glTixianTv.setText(value(6, vm == null ? null : vm.getGlTixianText()));
        // Both withdraw labels likewise need an explicit true to show; a null flag hides them.
        glTixianTv.setVisibility(Boolean.TRUE.equals(value(7, vm == null ? null : vm.getHasGlTixian())) ? View.VISIBLE : View.GONE);
        ybTixianTv.setText(value(8, vm == null ? null : vm.getYbTixianText()));
        ybTixianTv.setVisibility(Boolean.TRUE.equals(value(9, vm == null ? null : vm.getHasYbTixian())) ? View.VISIBLE : View.GONE);
    }
}
