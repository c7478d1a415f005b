/*
 * Sends each click through the inherited routeClick with a join-point part made once for this
 * class and a RewardTipsClickClosure factory; static handleClick only forwards to
 * TixianRewardDialogFragment's.
 */
package com.brivalio.v.show.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class RewardTipsDialogFragment extends TixianRewardDialogFragment {

    private static final JoinPoint.StaticPart CLICK = clickPart(RewardTipsDialogFragment.class);

    @Override
    public void onClick(View view) {
        routeClick(this, view, CLICK, RewardTipsClickClosure::new);
    }

    static void handleClick(RewardTipsDialogFragment fragment, View view, JoinPoint joinPoint) {
        TixianRewardDialogFragment.handleClick(fragment, view, joinPoint);
    }
}
