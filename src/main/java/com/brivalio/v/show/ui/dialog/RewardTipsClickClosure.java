/*
 * Defers RewardTipsDialogFragment.handleClick until the interceptor calls run; state indices 0 to
 * 2 must be the fragment, the View and the JoinPoint.
 */
package com.brivalio.v.show.ui.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RewardTipsClickClosure extends AroundClosure {
    public RewardTipsClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        RewardTipsDialogFragment.handleClick((RewardTipsDialogFragment)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}
