package com.galmevik.pbank.ui;

import android.content.DialogInterface;

final class DismissDialogListener1 implements DialogInterface.OnClickListener {
	final AdDialogHost owner;

	DismissDialogListener1(AdDialogHost owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
