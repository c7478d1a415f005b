/*
 * Reuses TixianRewardDialogFragment whole. Only its clicks run through routeClick with this
 * class's own join point and closure, and handleClick passes straight on to the parent's handling.
 */
package com.brivalio.v.show.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class CaigeRewardDialogFragment extends TixianRewardDialogFragment {

    private static final JoinPoint.StaticPart CLICK = clickPart(CaigeRewardDialogFragment.class);

    @Override
    public void onClick(View view) {
        routeClick(this, view, CLICK, CaigeRewardClickClosure::new);
    }

    static void handleClick(CaigeRewardDialogFragment fragment, View view, JoinPoint joinPoint) {
        TixianRewardDialogFragment.handleClick(fragment, view, joinPoint);
    }
}
