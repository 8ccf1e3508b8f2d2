/*
 * Puts the age group tapped in RegisterFragment's age dialog into the form's age field.
 */
package com.galmevik.pbank.ui.userUI;

import android.content.DialogInterface;

import com.galmevik.pbank.util.AppConstants;

final class AgeSelectListener implements DialogInterface.OnClickListener {
	final RegisterFragment fragment;
	AgeSelectListener(RegisterFragment f){
		this.fragment=f;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the tapped row's index. The dialog's adapter was filled from ageGroups in array
		// order, so that index picks the same entry here.
		fragment.ageView.setText(AppConstants.ageGroups[which]);
	}
}
