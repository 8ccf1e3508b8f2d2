/*
 * Closes the share dialog and passes ShareHelper.shareWebpageToTimeline the fragment's share URL,
 * title and content under the keys url, tittle and description, the same keys ShareWxClickListener
 * uses.
 */
package com.galmevik.pbank.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevik.pbank.ShareHelper;

final class ShareQuanClickListener implements View.OnClickListener {

    final FindCeyiceFragment fragment;

    ShareQuanClickListener(FindCeyiceFragment fg) {
        fragment = fg;
    }

    @Override
    public void onClick(View view) {
        fragment.shareDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("url", fragment.shareUrl);
        bundle.putString("tittle", fragment.shareTitle);
        bundle.putString("description", fragment.shareContent);
        ShareHelper.shareWebpageToTimeline(fragment.getActivity(), bundle);
    }
}
