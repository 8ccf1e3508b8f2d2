/*
 * Serves the fragment's prebuilt list views as pager pages. It adds and removes the same view
 * objects rather than creating new ones.
 */
package com.galmevik.pbank.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

final class RankPagerAdapter extends PagerAdapter {
    final FindPaihangFragment owner;
    
    RankPagerAdapter(FindPaihangFragment findpaihangfragment) {
        super();
        owner = findpaihangfragment;
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(owner.listViews[position]);
    }
    
    @Override
    public final int getCount() {
        // The count is fixed at three, so listViews needs at least three entries.
        return 3;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        container.addView(owner.listViews[position]);
        return owner.listViews[position];
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
