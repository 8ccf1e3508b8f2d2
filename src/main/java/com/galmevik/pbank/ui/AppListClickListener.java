/*
 * Tapping a view in the fragment's app list opens UserActivity from the fragment's activity,
 * passing the fixed string "MyChanpinFragment.class" as its data.
 */
package com.galmevik.pbank.ui;

import com.galmevik.pbank.ui.userUI.UserActivity;
import com.galmevik.pbank.ui.widget.AppRecyclerView.OnViewClickListener;

final class AppListClickListener implements OnViewClickListener {
    final IncomeFragment fragment;

    AppListClickListener(IncomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick() {
        UserActivity.startWithData(this.fragment.getActivity(), "MyChanpinFragment.class");
    }
}
