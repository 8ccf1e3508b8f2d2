/*
 * Tapping the message area opens the CurrentIncomeDetail screen from the fragment's activity.
 */
package com.galmevik.pbank.ui;

import android.view.View;

final class IncomeDetailClickListener implements View.OnClickListener {
    final IncomeFragment fragment;

    IncomeDetailClickListener(IncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        CurrentIncomeDetail.start(fragment.getActivity());
    }
}
