/*
 * Dialog button listener that saves the gender picked in a RadioGroup into the activity's user
 * info, shows the progress dialog and starts the profile update.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.galmevik.pbank.R;

/**
 * 保存性别
 */
final class GenderChoiceListener implements DialogInterface.OnClickListener {
    final ModifyUserInfoActivity activity;
    private final RadioGroup radioGroup;

    GenderChoiceListener(ModifyUserInfoActivity activity,
                         RadioGroup radioGroup) {
        this.activity = activity;
        this.radioGroup = radioGroup;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // -1 means no radio button is checked, and then nothing is saved or sent. The male button
        // maps to "1", and any other checked button maps to "2".
        if (this.radioGroup.getCheckedRadioButtonId() != -1) {
            this.activity.userInfo.Sex = ((this.radioGroup
                    .getCheckedRadioButtonId() == R.id.radioMale) ? "1" : "2");
            this.activity.progressDialog.show();
            this.activity.startUpdateTask();
        }
    }
}
