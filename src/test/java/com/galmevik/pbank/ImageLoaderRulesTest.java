/*
 * Shows two pictures through ImageLoader whose URLs differ only in a middle directory and share
 * the file name, and checks that the views get different bitmaps. Each is loaded into a fresh
 * ImageView, which is read once its placeholder has been replaced.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.util.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderRulesTest {
	@Test
	public void twoPicturesWhoseAddressesEndAlikeAreEachShownAsTheirOwn() {
		AppHost.launch();
		// the stand-in draws each picture in a colour of its own address
		Bitmap first = shown(AppHost.server().url() + "/files/head/a/icon.png");
		// Same file name "icon.png" as the first; only the a/b directory tells them apart.
		Bitmap second = shown(AppHost.server().url() + "/files/head/b/icon.png");
		// Different top-left colours show that the second load did not reuse the first picture.
		assertNotEquals(first.getPixel(0, 0), second.getPixel(0, 0));
	}

	private static Bitmap shown(String url) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader.getInstance().displayImage(view, R.drawable.default_usericon_nan, url);
		Drawable placeholder = view.getDrawable();
		// Compares identities, so the wait ends as soon as the loader sets any other drawable than
		// the placeholder.
		AppHost.waitFor(() -> view.getDrawable() != placeholder);
		// Assumes the loaded picture is set as a BitmapDrawable; any other drawable type would
		// fail the cast.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
