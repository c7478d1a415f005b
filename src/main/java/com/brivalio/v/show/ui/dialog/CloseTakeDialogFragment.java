package com.brivalio.v.show.ui.dialog;

import android.view.View;

import com.brivalio.v.show.R;

/** A reward dialog with only a close and a take button. */
abstract class CloseTakeDialogFragment extends BaseAdDialogFragment implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_close_take_layout;
    }

    @Override
    protected void initViews(View contentView) {
        contentView.findViewById(R.id.closeIv).setOnClickListener(this);
        contentView.findViewById(R.id.allTakeIv).setOnClickListener(this);
    }

    /** Close reports 3 and closes with true; take reports 1 and closes with false. */
    static void closeOrTake(BaseAdDialogFragment fragment, View view) {
        int id = view.getId();
        if (id != R.id.closeIv && id != R.id.allTakeIv) {
            return;
        }
        boolean close = id == R.id.closeIv;
        if (fragment.rewardClickListener != null) {
            fragment.rewardClickListener.onRewardClick(close ? 3 : 1);
        }
        fragment.closeDialog(close);
    }
}
