/*
 * Keeps the leaderboard tabs in step with the pager. When a page is selected, the fragment
 * switches its tab and loads the ranking for that page, using the page position as the category
 * index; scroll callbacks are ignored.
 */
package com.galmevik.pbank.ui;

import android.support.v4.view.ViewPager;

final class RankPageChangeListener implements ViewPager.OnPageChangeListener {
    final FindPaihangFragment owner;
    
    RankPageChangeListener(FindPaihangFragment findpaihangfragment) {
        owner = findpaihangfragment;
    }
    
    @Override
    public final void onPageScrollStateChanged(int state) {
    }
    
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public final void onPageSelected(int position) {
        owner.switchTab(position);
        owner.loadRank(position);
    }
}
