/*
 * Receives a loaded bitmap and shows it only if the target view still maps to this handler's URL
 * in the shared ImageLoader registry.
 */
package com.galmevik.pbank.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class ImageViewHandler extends Handler {

	private final ImageView imageView;
	private final String url;
	final ImageLoader imageLoader;

	ImageViewHandler(ImageLoader imageLoader, ImageView imageView, String url) {
		this.imageLoader = imageLoader;
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message msg) {
		String url = imageLoader.viewUrls.get(imageView);

		if (url != null) {
			// A mismatch means the view was reassigned to another URL after this load began, so
			// the bitmap is dropped.
			if (url.equals(this.url)) {
				// imageView还是原来那个imageView，可以将下载下来的图片显示出来
				if (null != msg.obj) {
					imageView.setImageBitmap((Bitmap) msg.obj);
				}
			}
		}
	}
}
