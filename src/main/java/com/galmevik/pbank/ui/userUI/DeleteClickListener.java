/*
 * Positive button of the delete-confirmation dialog. It passes the ad id to AdReporter, removes
 * the long-pressed entry from UserManager.appList, tops the list up with placeholder entries and
 * refreshes the grid through the owning fragment's adapter.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

import com.galmevik.pbank.AdReporter;
import com.galmevik.pbank.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteClickListener implements DialogInterface.OnClickListener {
    
    final ItemLongClickListener parent;
    private final AppListItem item;
    private final int position;

    DeleteClickListener(ItemLongClickListener parent, AppListItem ai, int position) {
        this.parent = parent;
        this.item = ai;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AdReporter.checkAdStatus(this.item.adId);
        // A failed removal, such as a stale position, is printed and ignored, so the padding and
        // the refresh still run.
        try {
            UserManager.getInstance().appList.remove(this.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Pad the list with empty slots until it has more than 18 entries and fills complete rows of 3
        while (UserManager.getInstance().appList.size() <= 18 || UserManager.getInstance().appList.size() % 3 > 0) {
            // Each pass adds one placeholder with zero ids and an empty package name and icon.
            // Example: a list left with 17 entries grows to 21, because 18 still fails the size
            // test and 19 and 20 are not multiples of 3.
            JSONObject cache = new JSONObject();
            try {
                cache.put("Status", "0");
                cache.put("AdId", "0");
                cache.put("OpenRewardCoins", "");
                cache.put("Icon", "");
                cache.put("PackageName", "");
                cache.put("Title", "存储应用");
                cache.put("OpenRewardExperience", "");
                cache.put("OpenRewardCoins", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppListItem data = new AppListItem(cache);
            UserManager.getInstance().appList.add(data);
        }
        this.parent.fragment.adapter.notifyDataSetChanged();
    }
}
