/*
 * A plain Dialog that borrows BaseAdDialogFragment's listener type and static click helpers. Both
 * buttons send their clicks to onClick, which routes them through this class's join point and
 * closure to ClickInterceptor. handleClick then reports the choice and dismisses.
 */
package com.brivalio.v.show.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brivalio.v.show.R;

import org.aspectj.lang.JoinPoint;

/** The new-user welfare dialog: a plain Dialog with a close and a take button. */
public class NewPeopleWelfareDialog extends Dialog implements View.OnClickListener {

    private static final JoinPoint.StaticPart CLICK = BaseAdDialogFragment.clickPart(NewPeopleWelfareDialog.class);
    private BaseAdDialogFragment.OnRewardClickListener listener;

    public NewPeopleWelfareDialog(Context context) {
        super(context);
    }

    public void setOnSelectListener(BaseAdDialogFragment.OnRewardClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_take_layout);
        findViewById(R.id.closeIv).setOnClickListener(this);
        findViewById(R.id.allTakeIv).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        BaseAdDialogFragment.routeClick(this, view, CLICK, NewPeopleWelfareClickClosure::new);
    }

    /** Close reports 3, take reports 1; the dialog closes either way. */
    static void handleClick(NewPeopleWelfareDialog dialog, View view, JoinPoint joinPoint) {
        int id = view.getId();
        // Clicks from any other view are ignored: nothing is reported and the dialog stays open.
        if (id != R.id.closeIv && id != R.id.allTakeIv) {
            return;
        }
        // Without a listener the choice goes unreported, but the dialog still closes below.
        if (dialog.listener != null) {
            dialog.listener.onRewardClick(id == R.id.closeIv ? 3 : 1);
        }
        dialog.dismiss();
    }
}
