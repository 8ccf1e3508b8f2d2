/*
 * Click handler that hides the soft keyboard through InputMethodManager and then finishes the
 * CpcDetailActivity it was built with.
 */
package com.galmevik.pbank.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class BackButtonListener implements View.OnClickListener {

	final CpcDetailActivity activity;

	BackButtonListener(CpcDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		//关闭前隐藏软键盘
		View rootView = activity.getWindow().peekDecorView();
		// peekDecorView returns null while the window has no decor view, and the keyboard step is
		// then skipped.
		if (rootView != null){
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		}
		activity.finish();
	}
}
