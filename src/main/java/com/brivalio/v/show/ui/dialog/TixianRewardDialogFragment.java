/*
 * Shows a centred reward dialog for a HomeCircleRedBean and records each show with
 * RewardStatManager. showReward stores the bean before showing, so initViews can put its yb amount
 * on screen when the view is built. Clicks are not handled directly: onClick wraps the fragment,
 * view and a JoinPoint in a TixianRewardClickClosure and passes it to ClickInterceptor. When the
 * closure runs, the static handleClick maps the view id to a listener code and closes the dialog.
 */
package com.brivalio.v.show.ui.dialog;

import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garrilix.common.bean.HomeCircleRedBean;
import com.brivalio.v.show.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import unnamed.RewardStatManager;
import unnamed.ClickInterceptor;

public class TixianRewardDialogFragment extends BaseAdDialogFragment implements View.OnClickListener {

    /**
     * Set only by showReward; if it is still null, initViews leaves the amount text unset.
     */
    HomeCircleRedBean rewardBean;
    private TextView ybNumText,ybDesText;
    private ImageView closeImage,allTakeImage;
    /**
     * The bean is stored and the show recorded before super.show, so initViews reads this bean
     * when the view is built.
     */
    public void showReward(FragmentManager fragmentManager, String tag, HomeCircleRedBean rewardBean) {
        this.rewardBean = rewardBean;
        RewardStatManager.getInstance().recordShow();
        super.show(fragmentManager, tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tixian_reward_layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews(View contentView) {
        Window window = getDialog().getWindow();
        // With no window, the dialog keeps its default gravity.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        closeImage = contentView.findViewById(R.id.closeIv);
        allTakeImage = contentView.findViewById(R.id.allTakeIv);
        ybDesText = contentView.findViewById(R.id.ybDesTv);
        ybNumText = contentView.findViewById(R.id.ybNumTv);
        // Listeners are attached before the null check, so the buttons still work when no bean was
        // given.
        closeImage.setOnClickListener(this);
        allTakeImage.setOnClickListener(this);
        if (rewardBean == null) {
            return;
        }
        // A bean whose getYb() returns 50 displays "+50".
        ybNumText.setText("+"+rewardBean.getYb());
        // The description comes from a fixed string resource rendered as compact HTML, not from
        // the bean.
        ybDesText.setText(Html.fromHtml(getString(R.string.home_dp_dialog_des), Html.FROM_HTML_MODE_COMPACT));

    }
    private static JoinPoint.StaticPart clickStaticPart = null;
    @Override
    public void onClick(View view) {
        // The click is routed through the interceptor, which runs handleClick via the closure
        JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
        // The state order this, view, joinPoint must match the casts in
        // TixianRewardClickClosure.run.
        ClickInterceptor.getInstance().intercept(new TixianRewardClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static {
        initStaticParts();
    }

    /**
     * Runs once from the static block, filling clickStaticPart before any onClick can use it.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("TixianRewardDialogFragment.java", TixianRewardDialogFragment.class);
        clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.brivalio.v.show.ui.dialog.TixianRewardDialogFragment", "android.view.View", "v", "", "void"), 83);
    }

    /**
     * Close reports code 3 and calls closeDialog(true); take-all reports 1 and no-ad reports 2,
     * both with closeDialog(false). Any other id does nothing. The dialog closes even when no
     * listener is set.
     */
    static final void handleClick(TixianRewardDialogFragment fragment, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id == R.id.closeIv) {
            if (fragment.rewardClickListener != null) {
                fragment.rewardClickListener.onRewardClick(3);
            }
            fragment.closeDialog(true);
        } else if (id == R.id.allTakeIv) {
            if (fragment.rewardClickListener != null) {
                fragment.rewardClickListener.onRewardClick(1);
            }
            fragment.closeDialog(false);
        } else if (id == R.id.noAdGoldTv) {
            if (fragment.rewardClickListener != null) {
                fragment.rewardClickListener.onRewardClick(2);
            }
            fragment.closeDialog(false);
        }
    }
}
