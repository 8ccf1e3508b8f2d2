/*
 * Signs in a user with no friends, so cell 0 of the friends grid is a free place, and taps it
 * three times to share the invite by SMS, QQ and WeChat. Each share is checked to carry the user's
 * invite code or the link with their introducer id.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class FriendInviteTest {
	@Test
	public void aFreePlaceSharesTheInviteBySmsQqAndWechat() {
		Store.User me = SignedIn.user("13912340012", "pw");
		NavigatorActivity main = SignedIn.launch(me);
		GridView grid = FriendsTab.open(main);
		String link = "IntroducerId=" + me.id;

		FriendsTab.tap(grid, 0);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.share_msg).performClick();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// An empty smsto: leaves the recipient to the user, while the body carries both the code
		// and the link.
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(me.inviteCode));
		assertTrue(sms.getStringExtra("sms_body").contains(link));

		FriendsTab.tap(grid, 0);
		share.findViewById(R.id.share_qq).performClick();
		AppHost.idle();
		List<Bundle> qq = Tencent.qqShares();
		assertEquals(1, qq.size());
		// Exactly one QQ share must be recorded, with a target URL ending in the link.
		assertTrue(qq.get(0).getString("targetUrl").endsWith(link));
		assertTrue(qq.get(0).getString("summary").contains(me.inviteCode));

		FriendsTab.tap(grid, 0);
		share.findViewById(R.id.share_wx).performClick();
		Activity wechat = AppHost.next(main);
		assertTrue(wechat instanceof WXEntryActivity);
		// WXEntryActivity finishes at once, and the recorded request goes to a chat session
		// (WXSceneSession) with the link as its web page URL.
		assertTrue(wechat.isFinishing());
		List<SendMessageToWX.Req> wx = WXAPIFactory.shared();
		assertEquals(1, wx.size());
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.get(0).scene);
		assertTrue(((WXWebpageObject) wx.get(0).message.mediaObject).webpageUrl.endsWith(link));
		// After the WeChat share, the dialog held since the first tap is no longer showing.
		assertTrue(!share.isShowing());
	}
}
