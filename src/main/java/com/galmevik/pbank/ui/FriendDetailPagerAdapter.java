/*
 * Feeds the FriendDetailActivity's pager one FriendDetailView per page. Each view is created
 * lazily into the activity's pageViews array and kept there for reuse. The page count and all page
 * data are read from fields of the owning activity, so those fields must be set before the pager
 * asks for pages.
 */
package com.galmevik.pbank.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galmevik.pbank.ui.widget.FriendDetailView;

final class FriendDetailPagerAdapter extends PagerAdapter {
    final FriendDetailActivity owner;
    
    FriendDetailPagerAdapter(FriendDetailActivity frienddetailactivity) {
        super();
        owner = frienddetailactivity;
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; its pageViews slot stays filled so instantiateItem can reuse
        // it.
        container.removeView(owner.pageViews[position]);
    }
    
    @Override
    public final int getCount() {
        return owner.pageCount;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        if(owner.pageViews[position] == null) {
            owner.pageViews[position] = new FriendDetailView(owner);
        }
        // This runs on every instantiation, so a reused view picks up activity fields changed
        // since it was built.
        owner.pageViews[position].updataUI(
                owner.friendInfo, 
                owner.childPages[position], 
                owner.createTime, 
                position, 
                owner.isParent);
        container.addView(owner.pageViews[position]);
        return owner.pageViews[position];
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
