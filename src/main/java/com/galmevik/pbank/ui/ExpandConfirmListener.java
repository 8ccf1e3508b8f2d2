/*
 * Confirm button of the expand dialog: it starts one ExpandPositionThread for the owning fragment
 * and shows that fragment's loading dialog.
 */
package com.galmevik.pbank.ui;

import android.content.DialogInterface;

final class ExpandConfirmListener implements DialogInterface.OnClickListener {
	final FriendItemClickListener owner;

	ExpandConfirmListener(FriendItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A new thread starts only when there is none yet or the last one has cleared running.
		// Otherwise the click does nothing.
		if(owner.fragment.expandThread == null){
			owner.fragment.expandThread = new ExpandPositionThread(owner.fragment);
			owner.fragment.expandThread.start();
			owner.fragment.loadingDialog.show();
		}else if(!owner.fragment.expandThread.running){
			owner.fragment.expandThread = new ExpandPositionThread(owner.fragment);
			owner.fragment.expandThread.start();
			owner.fragment.loadingDialog.show();
		}
	}
}
