/*
 * Handles a tap on a product-grid cell by reading the same position in UserManager.appList. An
 * entry with a package name is launched, and a status 1 entry is then reported as opened for a
 * reward. A status 0 entry closes this screen and the user center and asks NavigatorActivity to
 * switch to its app tab.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.ui.NavigatorActivity;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    
    final MyChanpinFragment fragment;

    ItemClickListener(MyChanpinFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!TextUtils.isEmpty(UserManager.getInstance().appList.get(position).packageName)) {
            Intent intent = this.fragment.getActivity().getPackageManager()
                    .getLaunchIntentForPackage(UserManager.getInstance().appList.get(position).packageName);
            // With no launch intent the app counts as not installed, so the toast is shown and the
            // status handling below is skipped.
            if (intent == null) {
                Toast.makeText(this.fragment.getActivity(), "未安装该应用", Toast.LENGTH_SHORT).show();
                return;
            }
            this.fragment.getActivity().startActivity(intent);
        }
        if (UserManager.getInstance().appList.get(position).status == 1) {
            MyChanpinFragment.reportAppOpened(this.fragment, position);
        } else if (UserManager.getInstance().appList.get(position).status == 0) {
            this.fragment.getActivity().finish();
            if (UserCenterActivity.current != null) {
                UserCenterActivity.current.finish();
            }
            if (NavigatorActivity.instance != null) {
                NavigatorActivity.instance.messageHandler.sendEmptyMessage(NavigatorActivity.TAB_APP);
            }
        }
    }
}
