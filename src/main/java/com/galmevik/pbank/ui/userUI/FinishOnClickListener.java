package com.galmevik.pbank.ui.userUI;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final UserCenterActivity activity;

    FinishOnClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
