/*
 * Handles a long press on a product-grid cell by asking in an AlertDialog whether to delete that
 * UserManager.appList entry, with CancelClickListener and DeleteClickListener as its buttons.
 */
package com.galmevik.pbank.ui.userUI;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.util.DebugLog;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final MyChanpinFragment fragment;

    ItemLongClickListener(MyChanpinFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves positions past the list end unconsumed, while status 0 entries
        // are consumed without a dialog.
        if (position > UserManager.getInstance().appList.size() - 1) {
            return false;
        }
        if (UserManager.getInstance().appList.get(position).status == 0) {
            return true;
        }

        AppListItem ai = UserManager.getInstance().appList.get(position);
        DebugLog.log();
        // Status 3 gets the message for a finished cycle, and every other status gets the warning
        // that deleting stops the earnings.
        String message = ai.status == 3 ? "该产品理财周期已经结束，利息收益已经停止，是否删除?" : "该产品正在帮你赚钱中，理财周期还没有结束，删除将导致利息收益停止，确定删除吗？";
        // The dialog is kept on the fragment so that its onDestroy can dismiss one still open.
        this.fragment.dialog = new AlertDialog.Builder(this.fragment.getActivity()).setTitle("提示").setMessage(message)
                .setNegativeButton("取消", new CancelClickListener(this)).setPositiveButton("删除", new DeleteClickListener(this, ai, position))
                .create();
        this.fragment.dialog.show();
        return true;
    }
}
