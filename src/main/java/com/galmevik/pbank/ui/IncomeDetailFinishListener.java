/*
 * Click listener tied to one CurrentIncomeDetail; a click on any view it is attached to calls that
 * activity's finish().
 */
package com.galmevik.pbank.ui;

import android.view.View;

/**
 * Closes the detail screen.
 */
final class IncomeDetailFinishListener implements View.OnClickListener {
    final CurrentIncomeDetail activity;

    IncomeDetailFinishListener(CurrentIncomeDetail activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
