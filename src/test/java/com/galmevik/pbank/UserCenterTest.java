package com.galmevik.pbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.galmevik.pbank.start.AppHost;
import com.galmevik.pbank.ui.NavigatorActivity;
import com.galmevik.pbank.ui.userUI.UserCenterActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

/**
 * Opens the user centre from the avatar on the main screen and checks the nickname and account
 * number shown. It then decodes, with ZXing, the QR image the app wrote to external storage and
 * compares it with the user's download link. Finally, each row of the centre is tapped in turn,
 * and the screen it starts must contain the title paired with it by index.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	@Test
	public void avatarOpensTheUserCenterWithTheAccountAndTheInviteQrCodeAndItsRowsOpenTheOtherScreens() throws Exception {
		Store.User user = SignedIn.user("13800001001", "secret1");
		NavigatorActivity main = SignedIn.launch(user);

		main.findViewById(R.id.navigator_fragment_top_user).performClick();
		UserCenterActivity center = AppHost.next(main);
		View qr = center.findViewById(R.id.center_qr);
		// The image file is read only after the QR view has become visible.
		AppHost.waitFor(() -> qr.getVisibility() == View.VISIBLE);
		List<String> texts = AppHost.texts(center.getWindow().getDecorView());
		// The screen's texts are passed as the message so a failure shows what was found.
		assertTrue(texts.toString(), texts.contains(user.nickName));
		assertTrue(texts.toString(), texts.contains("存号:" + user.cbId));
		// The code saved on the storage card holds the user's own download link, which makes its installer a friend.
		BufferedImage image = ImageIO.read(new File(Environment.getExternalStorageDirectory(), "APPBank/qr.png"));
		// getRGB packs the whole image row by row into ARGB ints, the form RGBLuminanceSource
		// takes.
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
		assertEquals(AppHost.server().url() + "/files/pbank.apk?IntroducerId=" + user.id, link);

		int[] rows = { R.id.center_icon, R.id.center_chanpin, R.id.center_caifu, R.id.center_dengji,
				R.id.center_duihuan, R.id.center_bangzhu, R.id.center_banben };
		String[] titles = { "个人信息", "存吧", "我的财富", "我的等级", "兑换中心", "客服帮助", "版本更新" };
		// rows and titles are paired by index, so both arrays must keep the same order and length.
		for (int i = 0; i < rows.length; i++) {
			center.findViewById(rows[i]).performClick();
			Activity screen = AppHost.next(center);
			assertTrue(titles[i], AppHost.texts(screen.getWindow().getDecorView()).contains(titles[i]));
		}
	}
}
