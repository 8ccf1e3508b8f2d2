/*
 * Result callback for the QQ share; completion, error and cancel are all left empty, so no outcome
 * reaches the fragment.
 */
package com.galmevik.pbank.ui;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class ShareQqListener implements IUiListener {

    final FindCeyiceFragment fragment;

    ShareQqListener(FindCeyiceFragment fg) {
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
