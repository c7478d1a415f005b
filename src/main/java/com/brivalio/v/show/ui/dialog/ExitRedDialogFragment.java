package com.brivalio.v.show.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;

public class ExitRedDialogFragment extends CloseTakeDialogFragment {

    private static final JoinPoint.StaticPart CLICK = clickPart(ExitRedDialogFragment.class);

    @Override
    public void onClick(View view) {
        routeClick(this, view, CLICK, ExitRedClickClosure::new);
    }

    static void handleClick(ExitRedDialogFragment fragment, View view, JoinPoint joinPoint) {
        closeOrTake(fragment, view);
    }
}
