// Stand-in for XPopup's ConfirmPopupView: a title, a message and cancel/confirm buttons in the
// caller's layout, found by XPopup's ids tv_title, tv_content, tv_cancel and tv_confirm.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final int layoutId;
    private final CharSequence[] texts;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean hideCancel;

    public ConfirmPopupView(Context context, int layoutId, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean hideCancel) {
        super(context);
        this.layoutId = layoutId;
        this.texts = new CharSequence[]{title, content, cancelText, confirmText};
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.hideCancel = hideCancel;
    }

    @Override
    protected int getImplLayoutId() {
        // A layout id of 0 inflates nothing in this stub, so no text or buttons appear, while
        // XPopup falls back to its own confirm layout when given 0.
        return layoutId;
    }

    @Override
    protected void onCreate() {
        String[] ids = {"tv_title", "tv_content", "tv_cancel", "tv_confirm"};
        for (int i = 0; i < ids.length; i++) {
            TextView view = findViewById(getResources().getIdentifier(ids[i], "id", getContext().getPackageName()));
            if (view == null) {
                continue;
            }
            // An empty text leaves the view as the layout has it in this stub, while XPopup hides
            // an empty title instead.
            if (!TextUtils.isEmpty(texts[i])) {
                view.setText(texts[i]);
            }
            if (i == 2) {
                view.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
                view.setOnClickListener(v -> {
                    if (cancelListener != null) cancelListener.onCancel();
                    dismiss();
                });
            } else if (i == 3) {
                view.setOnClickListener(v -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                    dismiss();
                });
            }
        }
    }
}
