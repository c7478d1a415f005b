/*
 * Keeps TixianRewardDialogFragment's views and behaviour. Clicks are routed with a join point and
 * closure of this class, and handleClick hands them unchanged to the parent's handleClick.
 */
package com.brivalio.v.show.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class DpRewardDialogFragment2 extends TixianRewardDialogFragment {

    private static final JoinPoint.StaticPart CLICK = clickPart(DpRewardDialogFragment2.class);

    @Override
    public void onClick(View view) {
        routeClick(this, view, CLICK, DpRewardFragment2ClickClosure::new);
    }

    static void handleClick(DpRewardDialogFragment2 fragment, View view, JoinPoint joinPoint) {
        TixianRewardDialogFragment.handleClick(fragment, view, joinPoint);
    }
}
