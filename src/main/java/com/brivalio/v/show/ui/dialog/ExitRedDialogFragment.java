/*
 * Behaves as TixianRewardDialogFragment. Only the click route differs: its own join point and
 * closure go to routeClick, and handleClick forwards unchanged to the parent's handler.
 */
package com.brivalio.v.show.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class ExitRedDialogFragment extends TixianRewardDialogFragment {

    private static final JoinPoint.StaticPart CLICK = clickPart(ExitRedDialogFragment.class);

    @Override
    public void onClick(View view) {
        routeClick(this, view, CLICK, ExitRedClickClosure::new);
    }

    static void handleClick(ExitRedDialogFragment fragment, View view, JoinPoint joinPoint) {
        TixianRewardDialogFragment.handleClick(fragment, view, joinPoint);
    }
}
