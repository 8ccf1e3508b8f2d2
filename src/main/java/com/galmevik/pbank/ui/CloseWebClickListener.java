package com.galmevik.pbank.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CloseWebClickListener implements android.view.View.OnClickListener {
    final WebViewActivity activity;

    public final void onClick(View view) {
        View view1 = activity.getWindow().peekDecorView();
        if (view1 != null) {
            InputMethodManager inputmethodmanager = (InputMethodManager) activity.getSystemService("input_method");
            inputmethodmanager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
        activity.finish();
    }

    CloseWebClickListener(WebViewActivity webviewactivity) {
        activity = webviewactivity;
    }
}
