/*
 * Handles a choice in the age-group list: the chosen index selects from AppConstants.ageGroups,
 * and the update starts behind the progress dialog that UpdateUserInfoTask dismisses.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

import com.galmevik.pbank.util.AppConstants;

final class SelectItemListener implements DialogInterface.OnClickListener {

    final ModifyUserInfoActivity activity;

    SelectItemListener(ModifyUserInfoActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.userInfo.AgeGroup = AppConstants.ageGroups[which];
        this.activity.progressDialog.show();
        this.activity.startUpdateTask();
    }
}
