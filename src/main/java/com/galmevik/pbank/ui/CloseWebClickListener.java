/*
 * Closes the web view activity on click, first hiding the soft keyboard when the window's decor
 * view exists.
 */
package com.galmevik.pbank.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class CloseWebClickListener implements android.view.View.OnClickListener {
    final WebViewActivity activity;

    public final void onClick(View view) {
        // peekDecorView returns null when no decor view has been created yet. The check avoids
        // asking a null view for its window token.
        View decorView = activity.getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
        activity.finish();
    }

    CloseWebClickListener(WebViewActivity webviewactivity) {
        activity = webviewactivity;
    }
}
