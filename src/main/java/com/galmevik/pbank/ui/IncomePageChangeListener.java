/*
 * Keeps the income detail screen in step with its pager: selecting page 0 or 1 sets the activity's
 * mode, the add button's label and the indicator line through slideLine; other indices and the
 * scroll callbacks do nothing.
 */
package com.galmevik.pbank.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class IncomePageChangeListener implements OnPageChangeListener {
    final CurrentIncomeDetail detailActivity;

    IncomePageChangeListener(CurrentIncomeDetail detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int pageIndex) {
        if (pageIndex == 0) {
            detailActivity.addButton.setText("+ 存储更多应用");
            // The mode value matches the selected page index, 0 for apps and 1 for friends.
            detailActivity.mode = 0;
            detailActivity.slideLine(2, 1);
        } else if (pageIndex == 1) {
            detailActivity.slideLine(1, 2);
            detailActivity.mode = 1;
            detailActivity.addButton.setText("+ 邀请更多好友");
        }
    }
}
