/*
 * Drives the profile editor end to end through Robolectric, going from the main screen to the user
 * center and then to the profile screen. Each dialog edit (nickname, sex, age group, invite code)
 * is confirmed and then awaited both on the server's user record and on the screen. The avatar is
 * changed through the camera flow and twice through cropFromAlbum, with results fed back by
 * ShadowActivity.receiveResult in the order the screen starts its activities. The user center then
 * reloads the edited profile, and logging out unwinds profile, center and main down to the login
 * fragment. All steps share one signed-in user, so each stage relies on what the one before it
 * saved.
 */
package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.userUI.LoginFragment;
import com.galmevik.pbank.ui.userUI.ModifyUserInfoActivity;
import com.galmevik.pbank.ui.userUI.UserActivity;
import com.galmevik.pbank.ui.userUI.UserCenterActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
	@Test
	public void nicknameSexAgeInviteCodeAndACroppedAvatarAreSavedOnTheServerThenLogOut() throws Exception {
		// Registers MediaScanner under the media store authority before any screen opens, so the
		// camera branch below can start its capture intent.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// The inviter exists only so its invite code can be typed in later and its id checked as
		// the user's introducer.
		Store.User inviter = SignedIn.user("13800002001", "secret1");
		Store.User user = SignedIn.user("13800002002", "secret2");
		NavigatorActivity main = SignedIn.launch(user);
		main.findViewById(R.id.navigator_fragment_top_user).performClick();
		UserCenterActivity center = AppHost.next(main);
		center.findViewById(R.id.center_icon).performClick();
		ModifyUserInfoActivity profile = AppHost.next(center);

		profile.findViewById(R.id.userinfo_nickname_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.view_etext)).setText("存钱小能手");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits on both sides: the store's record shows the save reached the server, and the label
		// shows the screen refreshed from it.
		AppHost.waitFor(() -> "存钱小能手".equals(user.nickName) && "存钱小能手".equals(text(profile, R.id.userinfo_nickname)));

		profile.findViewById(R.id.userinfo_sex_layout).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) dialog.findViewById(R.id.radioFemale)).setChecked(true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Checking Female is saved as the code "2" but shown as 女, so the stored and displayed
		// values differ.
		AppHost.waitFor(() -> "2".equals(user.sex) && "女".equals(text(profile, R.id.userinfo_sex)));

		profile.findViewById(R.id.userinfo_age_layout).performClick();
		// The age dialog is a plain item list rather than buttons; item 2 maps to 80后 in both the
		// record and the label.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AppHost.waitFor(() -> "80后".equals(user.ageGroup) && "80后".equals(text(profile, R.id.userinfo_age)));

		profile.findViewById(R.id.userinfo_inviteCode_layout).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.view_etext)).setText(inviter.inviteCode);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// each is saved on the server, then shown
		AppHost.waitFor(() -> inviter.id.equals(user.introducerId)
				&& inviter.inviteCode.equals(text(profile, R.id.userinfo_inviteCode)));

		// A photo from the camera goes to the crop screen; that crop is cancelled.
		ShadowActivity screen = shadowOf(profile);
		profile.findViewById(R.id.userinfo_icon_layout).performClick();
		// The positive button of the avatar dialog picks the camera; cropFromAlbum uses the
		// negative one for the album.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Intent camera = screen.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The screen chooses the output file, and a 640 x 640 blue PNG is written there before
		// RESULT_OK is answered, so the crop request points at a real photo.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			picture(Color.BLUE, 640).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		screen.receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = screen.getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		// Cancelling this crop must leave the icon unchanged, so the later icon checks see only
		// the red album picture.
		screen.receiveResult(crop, Activity.RESULT_CANCELED, null);

		// A crop that answers with no picture: nothing is uploaded, the user is told, the spinner goes.
		cropFromAlbum(profile, new Intent());
		// The crop answered with an empty Intent that has no "data" extra; after the failure
		// toast, the latest dialog, which is the upload spinner, must be closed.
		AppHost.waitFor(() -> "获取图像失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A picture from the album, cropped to 180 x 180, is uploaded and becomes the head icon.
		cropFromAlbum(profile, new Intent().putExtra("data", picture(Color.RED, 180)));
		// The new URL must sit under the server's upload path, so that the next line can cut the
		// store key out of it.
		AppHost.waitFor(() -> user.iconUrl.startsWith(AppHost.server().url() + "/files/upload/"));
		// Drops the server URL and the slash after it, leaving a key that starts with
		// "files/upload/", under which the store filed the upload.
		byte[] icon = AppHost.server().store().file(user.iconUrl.substring(AppHost.server().url().length() + 1));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(icon));
		assertEquals(180, image.getWidth());
		// The centre pixel of a 180-pixel image is (90, 90), and 0xffff0000 is opaque red, so the
		// uploaded file is the cropped bitmap and not the blue camera photo.
		assertEquals(0xffff0000, image.getRGB(90, 90));

		// Back in the user center, the profile is loaded again, with the icon from the server.
		profile.findViewById(R.id.back).performClick();
		// Returning the profile's result to the center is what triggers the reload awaited below.
		AppHost.returnResult(profile, center);
		ImageView avatar = center.findViewById(R.id.center_icon);
		// Passes only once the center shows the new nickname and its avatar is a bitmap with a red
		// centre, that is, drawn from the uploaded icon.
		AppHost.waitFor(() -> AppHost.texts(center.getWindow().getDecorView()).contains("存钱小能手")
				&& avatar.getDrawable() instanceof BitmapDrawable && isRed(((BitmapDrawable) avatar.getDrawable()).getBitmap()));

		avatar.performClick();
		ModifyUserInfoActivity again = AppHost.next(center);
		// Logging out finishes the profile, then the center, then hands back to the main screen;
		// each returnResult passes the finish one level down.
		again.findViewById(R.id.userinfo_logout_layout).performClick();
		assertTrue(again.isFinishing());
		AppHost.returnResult(again, center);
		assertTrue(center.isFinishing());
		AppHost.returnResult(center, main);
		UserActivity login = AppHost.next(main);
		// The login screen must open on the login fragment, found by its tag.
		assertTrue(login.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG) != null);
	}

	/**
	 * The device's media store, as far as Android's own start of a camera intent uses it: scanning
	 * the file that the photo goes to (Robolectric has no media provider).
	 */
	public static final class MediaScanner extends ContentProvider {
		/**
		 * Ignores the method name and extras and returns the path in arg as a file Uri under
		 * Intent.EXTRA_STREAM.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * Returns true so the provider counts as started; the remaining overrides do nothing and
		 * answer null or 0.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Picks a picture from the album, and answers the crop screen that opens with the intent. */
	private static void cropFromAlbum(Activity profile, Intent cropped) {
		ShadowActivity screen = shadowOf(profile);
		profile.findViewById(R.id.userinfo_icon_layout).performClick();
		// The negative button of the avatar dialog picks the album.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		Intent album = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// A fixed content Uri serves as the picked picture, and the crop request must carry this
		// same Uri as its data.
		Uri picked = Uri.parse("content://media/external/images/media/42");
		screen.receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = screen.getNextStartedActivity();
		assertEquals(picked, crop.getData());
		// The given intent becomes the crop's RESULT_OK answer, so the caller decides whether a
		// "data" bitmap is present or missing.
		screen.receiveResult(crop, Activity.RESULT_OK, cropped);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares only the centre pixel, exactly against Color.RED, so any scaling that keeps the
	 * centre solid red still passes.
	 */
	private static boolean isRed(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == Color.RED;
	}

	/**
	 * Builds a size x size ARGB_8888 bitmap filled with one colour, for example (Color.RED, 180)
	 * for the album crop.
	 */
	private static Bitmap picture(int color, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}
}
