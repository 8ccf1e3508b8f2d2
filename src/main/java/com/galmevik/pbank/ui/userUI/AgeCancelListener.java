/*
 * Click handler for the age dialog's cancel button. It does nothing itself, and the dialog closes
 * without touching the age field.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

final class AgeCancelListener implements DialogInterface.OnClickListener {
	final RegisterFragment fragment;
	AgeCancelListener(RegisterFragment f){
		this.fragment=f;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
