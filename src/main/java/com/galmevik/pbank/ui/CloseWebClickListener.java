package com.galmevik.pbank.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CloseWebClickListener implements android.view.View.OnClickListener {
    final WebViewActivity activity;

    public final void onClick(View view) {
        View view1 = activity.getWindow().peekDecorView();
        if (view1 != null) {
            InputMethodManager inputmethodmanager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmethodmanager.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        }
        activity.finish();
    }

    CloseWebClickListener(WebViewActivity webviewactivity) {
        activity = webviewactivity;
    }
}
