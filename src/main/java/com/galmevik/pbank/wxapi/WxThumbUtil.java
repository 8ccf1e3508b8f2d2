package com.galmevik.pbank.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into the bytes of WXMediaMessage.thumbData. WeChat takes thumbs of at most
 * 32 KB, so a PNG that is too large is sent as a JPEG of falling quality instead.
 */
public final class WxThumbUtil {
	private static final int MAX_THUMB_BYTES = 32 * 1024;

	private WxThumbUtil() {
	}

	public static byte[] toByteArray(Bitmap bmp, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		for (int quality = 90; out.size() > MAX_THUMB_BYTES && quality > 0; quality -= 10) {
			out.reset();
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		if (recycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
