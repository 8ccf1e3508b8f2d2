/*
 * Closes the share dialog, then calls ShareHelper.shareToQq with a bundle. The bundle holds the
 * title, target URL, summary and image URL from the fragment's share fields, plus a fixed req_type
 * of 1 and cflag of 0. ShareQqListener receives the result.
 */
package com.galmevik.pbank.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevik.pbank.ShareHelper;

final class ShareQqClickListener implements View.OnClickListener {

    final FindCeyiceFragment fragment;

    ShareQqClickListener(FindCeyiceFragment fg) {
        fragment = fg;
    }

    @Override
    public void onClick(View view) {
        fragment.shareDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", fragment.shareTitle);
        bundle.putString("targetUrl", fragment.shareUrl);
        bundle.putString("summary", fragment.shareContent);
        bundle.putString("imageUrl", fragment.shareIcon);
        bundle.putInt("cflag", 0);
        ShareHelper.shareToQq(fragment.getActivity(), bundle, new ShareQqListener(fragment));
    }
}
