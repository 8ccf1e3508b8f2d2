/*
 * The start command (see README): runs the app under Robolectric as Android would, with the
 * backend stand-in in-process, prints the texts of the first screen the user sees and writes a
 * picture of it to target/start.png (or the file that -Dstart.png names).
 */
package com.galmevik.pbank.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Activity shown = AppHost.launch();
		System.out.println("Started " + shown.getClass().getName());
		for (Activity next = AppHost.next(shown); next != null; next = AppHost.next(shown)) {
			shown = next;
			System.out.println("Started " + shown.getClass().getName());
		}
		View window = shown.getWindow().getDecorView();
		System.out.println("First screen (" + shown.getClass().getSimpleName() + ") shows:");
		for (String text : AppHost.texts(window)) {
			System.out.println("  " + text.replace("\n", "\n  "));
		}
		Bitmap picture = Bitmap.createBitmap(Math.max(1, window.getWidth()),
				Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		File file = new File(System.getProperty("start.png", "target/start.png"));
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file.getAbsolutePath());
	}
}
