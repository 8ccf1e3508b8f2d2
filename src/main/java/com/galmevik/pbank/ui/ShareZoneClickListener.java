/*
 * Closes the share dialog, then calls ShareHelper.shareToQzone with the fragment's title, target
 * URL and summary. The bundle also carries req_type 1 and cflag 0, and ShareZoneListener is passed
 * as the callback.
 */
package com.galmevik.pbank.ui;

import android.os.Bundle;
import android.view.View;

import com.galmevik.pbank.ShareHelper;

import java.util.ArrayList;

final class ShareZoneClickListener implements View.OnClickListener {

    final FindCeyiceFragment fragment;

    ShareZoneClickListener(FindCeyiceFragment fg) {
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
        // Unlike the QQ share, imageUrl here is a string list, and it is always empty, so the
        // fragment's shareIcon is not sent.
        bundle.putStringArrayList("imageUrl", new ArrayList<String>());
        bundle.putInt("cflag", 0);
        ShareHelper.shareToQzone(fragment.getActivity(), bundle, new ShareZoneListener(fragment));
    }
}
