/*
 * Result callback for the Qzone share; all three methods are empty, so completion, errors and
 * cancellation are dropped.
 */
package com.galmevik.pbank.ui;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class ShareZoneListener implements IUiListener {

    final FindCeyiceFragment fragment;

    ShareZoneListener(FindCeyiceFragment fg) {
        fragment = fg;
    }

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
