/*
 * Button handler for the paused-friend notice: it closes the dialog and opens FriendDetailActivity
 * for the member at the stored grid position, the same page a tap on an unpaused member reaches.
 */
package com.galmevik.pbank.ui;

import android.content.DialogInterface;

import com.galmevik.pbank.UserManager;

final class FriendDetailDialogListener implements DialogInterface.OnClickListener {

    final FriendItemClickListener parent;

    private final int position;

    FriendDetailDialogListener(final FriendItemClickListener parent, final int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The member is looked up by the stored position when the button is pressed, not when the
        // dialog was built.
        dialog.dismiss();
        // 跳转到明细页面
        FriendDetailActivity.start(parent.fragment.getActivity(),
                UserManager.getInstance().familyMembers.get(position).UserId, UserManager.getInstance().familyMembers
                        .get(position).Sex, UserManager.getInstance().familyMembers.get(position).isParent);
    }
}
