/*
 * Dialog button listener that dismisses its dialog on any button; it holds the
 * FriendItemClickListener that created it.
 */
package com.galmevik.pbank.ui;

import android.content.DialogInterface;

final class ExpandCancelListener implements DialogInterface.OnClickListener {
	final FriendItemClickListener owner;

	ExpandCancelListener(FriendItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
