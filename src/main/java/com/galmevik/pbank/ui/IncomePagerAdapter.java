/*
 * Serves two pages whose views already exist in detailActivity.listViews: instantiateItem adds the
 * view for a position and returns it as the page key, so isViewFromObject is an identity check,
 * and destroyItem removes that view again.
 */
package com.galmevik.pbank.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class IncomePagerAdapter extends PagerAdapter {
    final CurrentIncomeDetail detailActivity;


    IncomePagerAdapter(CurrentIncomeDetail detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int pos, Object that) {
        viewGroup.removeView(detailActivity.listViews[pos]);
    }

    @Override
    public final int getCount() {
        // Fixed at two, so listViews needs at least two entries.
        return 2;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int pos) {
        viewGroup.addView(detailActivity.listViews[pos]);
        return detailActivity.listViews[pos];
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
