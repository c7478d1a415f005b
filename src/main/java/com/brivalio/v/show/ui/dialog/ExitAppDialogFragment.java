/*
 * Everything but the click route comes from TixianRewardDialogFragment. onClick goes through
 * routeClick with this class's join point and closure, and handleClick simply delegates to the
 * parent.
 */
package com.brivalio.v.show.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class ExitAppDialogFragment extends TixianRewardDialogFragment {

    private static final JoinPoint.StaticPart CLICK = clickPart(ExitAppDialogFragment.class);

    @Override
    public void onClick(View view) {
        routeClick(this, view, CLICK, ExitAppClickClosure::new);
    }

    static void handleClick(ExitAppDialogFragment fragment, View view, JoinPoint joinPoint) {
        TixianRewardDialogFragment.handleClick(fragment, view, joinPoint);
    }
}
