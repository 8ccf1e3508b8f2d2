/*
 * Closes the share dialog and opens the SMS composer with no recipient and shareSmsContent as the
 * message body.
 */
package com.galmevik.pbank.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galmevik.pbank.UserManager;

final class ShareSmsListener implements View.OnClickListener {

    final FriendListFragment fragment;

    ShareSmsListener(final FriendListFragment parent) {
        this.fragment = parent;
    }

    @Override
    public final void onClick(final View v) {
        fragment.shareDialog.dismiss();
        // An empty smsto: address with ACTION_SENDTO lets the user choose the recipient, and the
        // sms_body extra prefills the text.
        Uri smsToUri = Uri.parse("smsto:");
        Intent shareIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        shareIntent.putExtra("sms_body", UserManager.getInstance().shareSmsContent);

        fragment.getActivity().startActivity(shareIntent);
    }

}
