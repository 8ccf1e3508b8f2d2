/*
 * Static helpers around the QQ and WeChat SDK clients. initSdks creates both shared clients once.
 * QQ and Qzone shares are posted as runnables to the UI handler, while WeChat shares build a
 * webpage message with a launcher-icon thumbnail and send it to either a chat or the timeline.
 * initSdks must run before loginQq and the WeChat share methods, because they call the clients
 * directly.
 */
package com.galmevik.pbank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;

import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.wxapi.WxThumbUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public final class ShareHelper {

	public static IWXAPI wxApi;
	public static Tencent tencent;
	public static String qqAppId = "YOUR_QQ_APP_ID";
	public static String wxAppId = "YOUR_WX_APP_ID";
	public static String wxAppSecret = "YOUR_WX_APP_SECRET";

	/**
	 * Scales by separate x and y factors, so the result is about 99 by 99 pixels whatever the
	 * aspect ratio. A 198 by 99 source gets factors 0.5 and 1.0. A zero width or height would
	 * divide by zero.
	 */
	private static Bitmap scaleThumbnail(Bitmap thumbBmp) {
		final int THUMB_SIZE = 99;
		int width;
		int height;
		Matrix matrix;

		width = thumbBmp.getWidth();
		height = thumbBmp.getHeight();
		matrix = new Matrix();
		matrix.postScale(1f * THUMB_SIZE / width,
				1f * THUMB_SIZE / height);
		return Bitmap.createBitmap(thumbBmp, 0, 0, width,
				height, matrix, true);
	}

	private static String buildTransaction(final String type) {
		// Appends the millisecond clock to the type to form the transaction id, for example
		// "webpage" followed by the currentTimeMillis digits. A null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : new StringBuilder(String.valueOf(type)).append(System.currentTimeMillis()).toString();
	}

	public static void shareToQq(Activity activity, Bundle params, IUiListener listener) {
		UiHandler.get().post(new QqShareRunnable(activity, params, listener));
	}

	public static void loginQq(Activity activity, IUiListener listener) {
		// Requests the "all" scope. tencent must already have been set by initSdks.
		tencent.login(activity, "all", listener);
	}

	public static void initSdks(Context context) {
		// Each client is created only while still null, so repeated calls keep the first instances
		// and the context of the first call.
		if (tencent == null)
			tencent = Tencent.createInstance(qqAppId, context);
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(context, wxAppId, false);
			// The app id is registered right after the WeChat client is created, before any
			// sendReq uses it.
			wxApi.registerApp(wxAppId);
		}
	}

	public static void shareWebpageToFriends(final Context context, final Bundle params) {
		DebugLog.log();
		DebugLog.log();
		DebugLog.log();

		WXWebpageObject webpage = new WXWebpageObject();
		// Reads the url, tittle and description keys from the bundle; the title comes from the key
		// spelled tittle.
		webpage.webpageUrl = params.getString("url");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = params.getString("tittle");
		msg.description = params.getString("description");
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		// The thumbnail is the launcher icon, scaled to 99 pixels square and converted to bytes by
		// WxThumbUtil.
		msg.thumbData = WxThumbUtil.toByteArray(scaleThumbnail(thumb), true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession sends to a chat. shareWebpageToTimeline builds the same message but uses
		// WXSceneTimeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
		DebugLog.log();
	}

	public static void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		// Posts a QzoneShareTask to the UI handler, the same way shareToQq posts its runnable.
		UiHandler.get().post(new QzoneShareTask(activity, params, listener));
	}

	public static void shareWebpageToTimeline(Context context, Bundle params) {
		DebugLog.log();

		DebugLog.log();
		DebugLog.log();
		DebugLog.log();

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = params.getString("url");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = params.getString("tittle");
		msg.description = params.getString("description");

		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		msg.thumbData = WxThumbUtil.toByteArray(scaleThumbnail(thumb), true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// The timeline scene posts to the user's feed rather than to a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		DebugLog.log();
	}
	
}
