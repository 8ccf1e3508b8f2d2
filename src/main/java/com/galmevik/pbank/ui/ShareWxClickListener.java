/*
 * Closes the share dialog and passes ShareHelper.shareWebpageToFriends the fragment's share URL,
 * title and content under the keys url, tittle and description, the same keys
 * ShareQuanClickListener uses.
 */
package com.galmevik.pbank.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevik.pbank.ShareHelper;

final class ShareWxClickListener implements View.OnClickListener {

    final FindCeyiceFragment fragment;

    ShareWxClickListener(FindCeyiceFragment fg) {
        fragment = fg;
    }

    @Override
    public void onClick(View view) {
        fragment.shareDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("url", fragment.shareUrl);
        bundle.putString("tittle", fragment.shareTitle);
        bundle.putString("description", fragment.shareContent);
        ShareHelper.shareWebpageToFriends(fragment.getActivity(), bundle);
    }
}
