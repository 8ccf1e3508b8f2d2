/*
 * Click listener that hides the soft keyboard, if the activity window already has a decor view,
 * and then acts as a back press by calling the fragment activity's onKeyDown with KEYCODE_BACK and
 * a null event.
 */
package com.galmevik.pbank.ui.base;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

   final class BackClickListener implements View.OnClickListener {
		final BaseFragment fragment;
		
		BackClickListener(BaseFragment f) {
			fragment = f;
		}
		
		
		@Override
		public void onClick(View v) {
			View view = fragment.getActivity().getWindow().peekDecorView();
	        if (view != null) {
	            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	        }
			fragment.getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
