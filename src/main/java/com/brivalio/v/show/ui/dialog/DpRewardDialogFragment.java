/*
 * Adds to the parent only the no-ad gold view, made visible and given this fragment as its click
 * listener, so its taps go through routeClick with this class's join point like the others. show
 * with a HomeCircleRedBean goes through showReward instead of the plain DialogFragment show.
 */
package com.brivalio.v.show.ui.dialog;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.brivalio.v.show.R;
import com.garrilix.common.bean.HomeCircleRedBean;

import org.aspectj.lang.JoinPoint;

/**
 * The home feed's circle red-packet dialog: TixianRewardDialogFragment's view and codes, with the
 * no-ad gold button (code 2) live.
 */
public class DpRewardDialogFragment extends TixianRewardDialogFragment {

    private static final JoinPoint.StaticPart CLICK = clickPart(DpRewardDialogFragment.class);

    public static DpRewardDialogFragment newInstance() {
        return new DpRewardDialogFragment();
    }

    public void show(FragmentManager fragmentManager, String tag, HomeCircleRedBean bean) {
        showReward(fragmentManager, tag, bean);
    }

    @Override
    protected void initViews(View contentView) {
        // super runs first, so the parent's views and listeners are in place before the extra
        // button is shown.
        super.initViews(contentView);
        View noAdGold = contentView.findViewById(R.id.noAdGoldTv);
        noAdGold.setVisibility(View.VISIBLE);
        noAdGold.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        routeClick(this, view, CLICK, DpRewardClickClosure::new);
    }

    static void handleClick(DpRewardDialogFragment fragment, View view, JoinPoint joinPoint) {
        TixianRewardDialogFragment.handleClick(fragment, view, joinPoint);
    }
}
