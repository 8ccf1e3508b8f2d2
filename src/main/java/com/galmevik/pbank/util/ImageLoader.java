/*
 * Loads images into ImageViews asynchronously for a shared lazily created instance. displayImage
 * shows a placeholder and records the view's latest URL in viewUrls. It then uses the memory cache
 * or starts an ImageLoadThread, which reads or writes a disk file named by a hash of the URL.
 * ImageViewHandler later checks viewUrls so that a view reused for another URL does not get a
 * stale picture.
 */
package com.galmevik.pbank.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.bean.InviteInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class ImageLoader {
	private static ImageLoader instance = null;

	/**
	 * Maps each view to the URL most recently requested for it. Weak keys let views be collected,
	 * and synchronization is needed because loader threads and the UI thread share it.
	 */
	Map<ImageView, String> viewUrls = null;

	/**
	 * Keyed weakly by URL string, so an entry can be dropped once nothing else strongly references
	 * that key string.
	 */
	Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new WeakHashMap<String, Bitmap>());

	private ImageLoader() {
		viewUrls = Collections
				.synchronizedMap(new WeakHashMap<ImageView, String>());
	}

	/**
	 * Created on the first call; later calls return the same instance, so all views share one set
	 * of caches.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public static File getCacheFile(String url) {
		// named after the whole address: pictures whose addresses end alike are kept apart
		String path = StorageUtils.getCacheDir() + "/" + HashUtils.hash(url);
		return new File(path);
	}

	public static void setUserIcon(ImageView iv_icon, String sex,
			String iconUrl) {
		if (sex.equals(InviteInfo.SEX_FEMALE)) {
			// 女
			ImageLoader.getInstance().displayImage(iv_icon,
					R.drawable.default_usericon_nv, iconUrl);
		} else {
			// 男
			ImageLoader.getInstance().displayImage(iv_icon,
					R.drawable.default_usericon_nan, iconUrl);
		}
	}

	/**
	 * 异步加载并显示图片
	 * @param imageView 要显示图片的ImageView
	 * @param placeholderResId 当图片正在加载时imageView要显示的默认图片
	 * @param url 要加载的图片的Url
	 *            图片的下载地址
	 */
	public final void displayImage(ImageView imageView, int placeholderResId,
			String url) {
		// 将默认图片显示到ImageView上，后续替换成下载好的图片
		imageView.setImageResource(placeholderResId);

		String filename = StorageUtils.getFileName(url);
		String path = getCacheFile(url).getPath();

		// A URL ending in "/" has an empty file name, so the placeholder stays and no load starts.
		if (filename == null || filename.equals("")) {
			return;
		}

		final ImageViewHandler handler = new ImageViewHandler(this, imageView, url);

		// Recorded before loading so that a later request for the same view replaces it, and the
		// pending handler for the old URL then does nothing.
		viewUrls.put(imageView, url);

		// A memory hit is applied immediately on the calling thread; otherwise the disk or network
		// work runs on a new thread per request.
		if (memoryCache.containsKey(url)) {
			imageView.setImageBitmap(memoryCache.get(url));
		} else {
			new ImageLoadThread(this, path, url, handler).start();
		}
	}

	/**
	 * 通过网络下载图片
	 * 
	 * @param imgUrl
	 *            图片的地址
	 * @return 下载成功返回Bitmap图片，网络错误返回null
	 */
	static Bitmap downloadBitmap(String imgUrl) {
		Bitmap bitmap = null;

		try {
			URL url = new URL(imgUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setDoInput(true);
			urlConnection.connect();

			int responseCode = urlConnection.getResponseCode();
			// Any status other than 200 returns null without reading the body; a body that is not
			// an image also decodes to null.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream stream = urlConnection.getInputStream();
				bitmap = BitmapFactory.decodeStream(stream);
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Returns null if the file cannot be opened or decoded.
	 */
	static Bitmap loadBitmapFromFile(String filename) {
		Bitmap bitmap = null;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		if (fs != null) {
			bitmap = BitmapFactory.decodeStream(fs);
			try {
				fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
