/*
 * Runs the free-space test to its result and shares it once through each of the four targets of
 * the share dialog. It then inspects what the QQ and WeChat SDK entry points recorded. Every share
 * must carry the same title and summary, with the yearly figure in the title, and a download link
 * carrying the user's id as IntroducerId. WeChat must receive one chat request and then one
 * moments request, in click order, and each is answered by a WXEntryActivity that finishes itself.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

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
public class ShareSpaceTestTest {
	@Test
	public void theResultIsSharedToQqQzoneWeChatFriendsAndMoments() {
		Store.User user = SignedIn.user("13800000051", "secret1");
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_find_layout).performClick();
		main.findViewById(R.id.find_ceyice).performClick();
		Activity test = AppHost.next(main);
		test.findViewById(R.id.ceyice_start).performClick();
		// Sharing waits for the result figure, because the share title checked below carries it.
		AppHost.waitFor(() -> AppHost.texts(test.getWindow().getDecorView()).contains("1,839.60"));

		for (int target : new int[] { R.id.share_qq, R.id.share_zone, R.id.share_wx, R.id.share_quan }) {
			// The dialog is reopened for each target because each tap closes it, as asserted at
			// the end of the loop.
			test.findViewById(R.id.ceyice_share).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(target).performClick();
			AppHost.idle();
			assertFalse(dialog.isShowing());
		}

		// QQ and Qzone got the server's share texts and the link to the user's own package.
		String link = AppHost.server().url() + "/files/pbank.apk?IntroducerId=" + user.id;
		Bundle qq = Tencent.qqShares().get(0);
		// The title holds the figure without the thousands separator the screen shows.
		assertTrue(qq.getString("title").contains("1839.60"));
		assertEquals(link, qq.getString("targetUrl"));
		Bundle qzone = Tencent.qzoneShares().get(0);
		assertEquals(qq.getString("title"), qzone.getString("title"));
		assertEquals(qq.getString("summary"), qzone.getString("summary"));
		assertEquals(link, qzone.getString("targetUrl"));
		// WeChat got the same page for a chat and for the moments, and answered through
		// WXEntryActivity, which closes.
		List<SendMessageToWX.Req> wx = WXAPIFactory.shared();
		assertEquals(2, wx.size());
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.get(0).scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.get(1).scene);
		for (SendMessageToWX.Req req : wx) {
			assertEquals(qq.getString("title"), req.message.title);
			assertEquals(qq.getString("summary"), req.message.description);
			assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
			// Each WeChat request starts one activity from main, taken here in the same order as
			// the requests.
			Activity answer = AppHost.next(main);
			assertTrue(answer instanceof WXEntryActivity);
			assertTrue(answer.isFinishing());
		}
	}
}
