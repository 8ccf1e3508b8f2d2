/*
 * Encodes text as a 300x300 black-and-white QR code at error-correction level H. It optionally
 * draws a second bitmap over the centre at one fifth of the width, then writes the result as a
 * JPEG file. overlayBitmap is used only by createQrCodeFile, which reports success only when the
 * JPEG is written.
 */
package com.galmevik.pbank.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class QrCodeUtils {
	/**
	 * 加水印
	 * 
	 * @param source
	 * @param watermark
	 * @return
	 */
	private static Bitmap overlayBitmap(Bitmap source, Bitmap watermark) {
		Bitmap ret = null;
		// A null or zero-sized source yields null; a null or zero-sized watermark returns the
		// source unchanged.
		if (source != null) {
			if (watermark == null) {
				return source;
			}
			int source_w = source.getWidth();
			int source_h = source.getHeight();
			int watermark_w = watermark.getWidth();
			int watermark_h = watermark.getHeight();

			if (source_w == 0 || source_h == 0) {
				return ret;
			}
			if (watermark_w == 0 || watermark_h == 0) {
				return source;
			}

			// Chosen so the drawn watermark is one fifth of the source width: a 100px watermark on
			// a 300px source gets scale 0.6, so it is drawn 60px wide.
			float scale = 1.0f * source_w / 5.0f / watermark_w;

			ret = Bitmap.createBitmap(source_w, source_h,
					Bitmap.Config.ARGB_8888);
			try {
				Canvas cv = new Canvas(ret);
				cv.drawBitmap(source, 0, 0, null);

				// The watermark is offset to the centre in unscaled coordinates and scaled about
				// the centre, so it stays centred. In the example, 100..200 becomes 120..180
				// around x = 150.
				cv.scale(scale, scale, source_w / 2, source_h / 2);

				int dleft = (source_w - watermark_w) / 2;
				int dtop = (source_h - watermark_h) / 2;

				cv.drawBitmap(watermark, dleft, dtop, null);
				cv.save(Canvas.ALL_SAVE_FLAG);
				cv.restore();
			} catch (Exception e) {
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * 生成二维码
	 * 
	 * @param data
	 *            二维码包含的内容
	 * @return 是否成功
	 */
	public static boolean createQrCodeFile(String data, int width, int height,
			Bitmap bitmap, String desFilePathAndName) {
		boolean ret = false;
		try {
			// Null or empty data returns false before any encoding.
			if (data == null || "".equals(data)) {
				return ret;
			}
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H tolerates the most damage, which helps the code still scan with the centre
			// covered by the overlay.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			BitMatrix bitMatrix = new QRCodeWriter().encode(data,
					BarcodeFormat.QR_CODE, 300, 300, hints);
			int[] pixels = new int[300 * 300];
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (bitMatrix.get(x, y)) {
						// Module pixels are opaque black and all others opaque white; the array is
						// row-major with stride 300.
						pixels[y * 300 + x] = 0xff000000;
					} else {
						pixels[y * 300 + x] = 0xffffffff;
					}
				}
			}
			Bitmap bmp = Bitmap.createBitmap(300, 300,
					Bitmap.Config.ARGB_8888);

			bmp.setPixels(pixels, 0, 300, 0, 0, 300, 300);
			if (bitmap != null) {
				bmp = overlayBitmap(bmp, bitmap);
			}
			// False if the overlay returned null or compression failed. Exceptions, such as an
			// unwritable path, are caught and also give false.
			if (bmp != null
					&& bmp.compress(Bitmap.CompressFormat.JPEG, 100,
							new FileOutputStream(desFilePathAndName))) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
