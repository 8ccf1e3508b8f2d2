/*
 * Background worker for ImageLoader.displayImage. It takes the bitmap from the cache file if one
 * exists, otherwise downloads it and saves it there as PNG. It then stores the bitmap in the
 * loader's shared memory cache and posts it to the handler, which applies it on the handler's
 * thread.
 */
package com.galmevik.pbank.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ImageLoadThread extends Thread {

	private final String cachePath;
	private final String url;
	private final Handler handler;
	final ImageLoader imageLoader;

	ImageLoadThread(ImageLoader imageLoader, String cachePath,
			String url, Handler handler) {
		this.imageLoader = imageLoader;
		this.cachePath = cachePath;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Bitmap bitmap = null;

		File imgFile = new File(cachePath);
		// An existing cache file is trusted without checking that it still matches the URL; if it
		// cannot be decoded, nothing is posted.
		if (imgFile.exists()) {
			bitmap = ImageLoader.loadBitmapFromFile(cachePath);
		} else {
			bitmap = ImageLoader.downloadBitmap(url);

			if (null != bitmap) {
				// 将下载的图片保存到缓存文件
				if (null != bitmap && cachePath != null && !cachePath.equals("")) {
					File saveFile = new File(cachePath);
					if (!saveFile.getParentFile().exists()) {
						saveFile.getParentFile().mkdirs();
					}

					if (saveFile.exists()) {
						saveFile.delete();
					}

					try {
						FileOutputStream outStream = new FileOutputStream(saveFile);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						outStream.flush();
						outStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Failures send no message, so the placeholder set by displayImage stays visible.
		if (bitmap != null) {
			// 将该图片放入内存缓存
			imageLoader.memoryCache.put(url, bitmap);

			// 主线程刷新UI显示图片
			Message msg = handler.obtainMessage(0, bitmap);
			handler.sendMessage(msg);
		}
	}
}
