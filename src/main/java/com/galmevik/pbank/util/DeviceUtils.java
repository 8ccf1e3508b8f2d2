/*
 * Static helpers for device identity, installed apps, unit and number formatting, and a
 * length-keyed XOR byte transform. buildDeviceInfo reads the channel from manifest meta-data and
 * nests buildMobileInfo's JSON, which reads device, SIM and Wi-Fi identifiers. encryptBytes and
 * readXorStream share generateKeyStream. Because the key depends only on message length, the
 * output of one can be read back by the other.
 */
package com.galmevik.pbank.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galmevik.pbank.AdotApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public final class DeviceUtils {

	/**
	 * 供服务器用户的设备信息,包含: 1.channelId 2.mobileInfo
	 * 
	 * @return
	 */
	public static JSONObject buildDeviceInfo() {
		// An empty string is used when the manifest has no entry for the key or the lookup fails,
		// so ChannelId is always present.
		String channelId = getMetaDataValue(AdotApplication.getAppContext(),
				AppConstants.channelMetaKey);

		JSONObject deviceInfo = new JSONObject();
		try {
			deviceInfo.put("ChannelId", channelId);
			deviceInfo.put("MobileInfo",
					buildMobileInfo(AdotApplication.getAppContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deviceInfo;
	}

	public static void installApk(Context context, File file) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks the package manager directly and treats only NameNotFoundException as "not installed";
	 * hasInstalledPackage reaches the same answer by scanning the full installed list.
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean ret = true;
		try {
			PackageInfo p = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			ret = false; // 程序没有安装
		}

		return ret;
	}

	/**
	 * 将33sp转换为px尺寸（参数sp未使用）
	 */
	public static int spToPx(Context context, float sp) {
		float heightSp = 33;
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before the int cast rounds to the nearest pixel: at scaledDensity 2.0 this
		// always gives 66.
		return (int) (heightSp * scale + 0.5f);
	}

	/**
	 * 将dip或dp尺寸转换为px尺寸
	 */
	public static int dip2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest, e.g. 11dp at density 1.5 gives 16.5 + 0.5 = 17.0, so 17px.
		return (int) (dp * scale + 0.5f);
	}

	public static String formatFileSize(String fileSize) {
		String sb = "";

		try {
			// A non-numeric string throws here and is caught below, leaving the empty result.
			long size = Long.parseLong(fileSize);
			// The thresholds are strict, so exactly 1024 bytes prints as "1024B". Multiplying by
			// 100 before the integer divisions keeps two truncated decimals: 1536 gives 153600 /
			// 1024 = 150, then 150 / 100f = 1.5, so "1.5KB".
			if (size > (1024 * 1024 * 1024)) {
				sb = String.valueOf((float) (size * 100 / 1024 / 1024 / 1024) / 100)
						+ "GB";
			} else if (size > (1024 * 1024)) {
				sb = String.valueOf((float) (size * 100 / 1024 / 1024) / 100)
						+ "MB";
			} else if (size > 1024) {
				sb = String.valueOf((float) (size * 100 / 1024) / 100) + "KB";
			} else {
				sb = size + "B";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb;
	}

	public static String formatSizeHtml(String fileSize) {
		// This default is returned for sizes up to 1024 bytes and for unparseable input, since no
		// branch below covers those cases.
		String result = "<font color='#dba03f'>" + 0.0 + "</font>"
				+ "<font color='#7f7f7f'> " + "GB" + "</font>";

		try {
			long size = Long.parseLong(fileSize);
			if (size > (1024 * 1024 * 1024)) {
				result = "<font color='#dba03f'>"
						+ String.valueOf((float) (size * 100 / 1024 / 1024 / 1024) / 100)
						+ "</font><font color='#7f7f7f'> " + "GB" + "</font>";
			} else if (size > (1024 * 1024)) {
				result = "<font color='#dba03f'>"
						+ String.valueOf((float) (size * 100 / 1024 / 1024) / 100)
						+ "</font><font color='#7f7f7f'> " + "MB" + "</font>";
			} else if (size > 1024) {
				result = "<font color='#dba03f'>"
						+ String.valueOf((float) (size * 100 / 1024) / 100)
						+ "</font><font color='#7f7f7f'> " + "KB" + "</font>";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static boolean hasInstalledPackage(Context context,
			String packageName) {
		boolean installed = false;
		PackageManager pm = context.getPackageManager();

		// Linear scan over every installed package; stops at the first exact name match.
		List<PackageInfo> packinfos = pm.getInstalledPackages(0);

		for (int i = 0; i < packinfos.size(); i++) {
			String name = packinfos.get(i).packageName;
			if (name.equals(packageName)) {
				installed = true;
				break;
			}
		}

		return installed;
	}

	public static void launchApp(Context context, String packageName) {
		try {
			Intent intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			// If the package has no launch intent, the null intent makes startActivity throw, and
			// the exception is swallowed, so nothing happens.
			context.startActivity(intent);
		} catch (Exception e) {

		}
	}

	/**
	 * 获取mobileinfo 信息
	 * 
	 * @param context
	 * @return
	 */
	private static JSONObject buildMobileInfo(Context context) {
		String os = "Android";

		DisplayMetrics dm = context.getApplicationContext().getResources()
				.getDisplayMetrics();

		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String macaddress = getWifiMacAddress(context);
		String imei = null;
		{
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// The ID is resolved in order: the value already stored under this system-settings
			// key, then the telephony device ID, then the first 20 characters of a hash of a
			// random UUID plus the Wi-Fi MAC. Any non-empty result is written back, so later calls
			// reuse the same value.
			imei = Settings.System.getString(context.getContentResolver(),
					"appBankDeviceId");
			if (TextUtils.isEmpty(imei)) {
				imei = telephonyManager.getDeviceId();
			}
			if (TextUtils.isEmpty(imei)) {
				imei = UUID.randomUUID().toString()
						+ DeviceUtils.getWifiMacAddress(context);
				imei = HashUtils.hash(imei);
				imei = imei.substring(0, 20);
			}

			if (!TextUtils.isEmpty(imei)) {
				Settings.System.putString(context.getContentResolver(),
						"appBankDeviceId", imei);
			}
		}

		String model = Build.MODEL;

		String ScreenSize = dm.widthPixels + "X" + dm.heightPixels;

		String osVer = Build.VERSION.RELEASE;

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi = telephonyManager.getSubscriberId();
		// A missing subscriber ID is sent as "0" rather than null or empty.
		if (imsi == null || "".equals(imsi)) {
			imsi = "0";
		}

		JSONObject obj = new JSONObject();
		try {
			obj.put("Imei", imei);
			obj.put("Imsi", imsi);
			obj.put("Mac", macaddress);
			obj.put("Model", model);
			obj.put("Os", os);
			obj.put("PlatForm", osVer);
			obj.put("ScreenSize", ScreenSize);
			obj.put("Version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 获取WiFi的MAC地址
	 * 
	 * @param context
	 * @return
	 */
	private static String getWifiMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo info = null;
		// If there is no Wi-Fi service or no connection info, the method returns null without any
		// retry.
		if (wifi == null) {
			info = null;
		} else {
			info = wifi.getConnectionInfo();
		}

		String mac = null;

		if (info != null) {
			mac = info.getMacAddress();

			// With an empty MAC, Wi-Fi is switched on and read again. If it had been off, the
			// thread sleeps 15 seconds and then switches it back off, so callers can block for
			// that long and should not run on the UI thread.
			if ("".equals(mac) || mac == null) {
				if (wifi != null) {
					boolean enable = wifi.isWifiEnabled();

					wifi.setWifiEnabled(true);

					if (!enable) {
						try {
							Thread.sleep(15000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						wifi.setWifiEnabled(false);
					}

					wifi = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					if (wifi != null) {
						info = wifi.getConnectionInfo();
					}

					if (info != null) {
						mac = info.getMacAddress();
					}
				}
			}
		}

		return mac;
	}

	/**
	 * generate key stream
	 * 
	 * @param messageLength
	 * @return
	 */
	private static List<Integer> generateKeyStream(Integer messageLength) {
		List<Integer> keyStream = new ArrayList<Integer>();

		// The seed depends only on the message length. Each next key is 255 - (2k³ + i) % 255,
		// which keeps every key between 1 and 255. For length 1, the seed is 14: 2·14³ = 5488,
		// 5488 % 255 = 133, so the key is 122.
		Integer key = 13 + messageLength % 64;

		for (int i = 0; i < messageLength; i++) {
			key = 0xFF - (key * (key * 2 * key) + i) % (0xFF);
			keyStream.add(key);
		}

		return keyStream;
	}

	/**
	 * Xor Decoding
	 * 
	 * @param entityStream
	 * @return
	 */
	public static String readXorStream(InputStream entityStream) throws IOException {
		String messageXor = null;
		if (null != entityStream) {
			List<Integer> messageArray = new ArrayList<Integer>();
			int value = 0;
			// Reads the entire stream one byte at a time into memory. The stream is left open for
			// the caller to close.
			while ((value = entityStream.read()) != -1) {
				messageArray.add(value);
			}

			// An empty stream, like a null one, yields a null result rather than an empty string.
			if (messageArray.size() > 0) {

				List<Integer> keyStream = generateKeyStream((Integer) messageArray
						.size());

				byte[] messageByte = new byte[messageArray.size()];

				for (int i = 0; i < keyStream.size(); i++) {
					Integer key = keyStream.get(i);
					// XOR with the same length-derived keys reverses encryptBytes, so the decoded
					// bytes are the original UTF-8 text.
					messageByte[i] = (byte) ((Integer) key ^ messageArray
							.get(i));
				}

				try {
					messageXor = new String(messageByte, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		return messageXor;
	}

	private static String getMetaDataValue(Context context, String metaKey) {
		String metaVal = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			Object value = null;
			try {
				// A null metaData bundle throws inside this inner try and is caught, leaving the
				// empty-string result.
				value = bundle.get(metaKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (value != null) {
				metaVal = String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return metaVal;
	}

	public static String formatWithCommas(String number) {
		String grouped = "";
		// Only the part before the first dot is grouped. Any text after it is re-attached
		// unchanged.
		String[] parts = number.split("\\.");
		StringBuilder sb = new StringBuilder(parts[0]);
		number = sb.reverse().toString();
		for (int i = 0; i < number.length();) {
			// Groups are taken from the reversed digits three at a time. For "1234567", reversed
			// "7654321" becomes "765,432,1", which reverses to "1,234,567". The last group never
			// gets a trailing comma, so "123" stays "123".
			if (i * 3 + 3 >= number.length()) {
				grouped += number.substring(i * 3,
						number.length());
				break;
			}

			grouped += number.substring(i * 3, i * 3 + 3);
			grouped += ",";

			i++;
		}
		grouped = new StringBuilder(grouped).reverse().toString();

		// 判断原字符中是否带有 .*
		String result = null;
		if (parts.length != 1) {
			result = grouped + "." + parts[1];
		} else {
			result = grouped;
		}
		return result;
	}

	// 加密字符串
	public static byte[] encryptBytes(String str) {
		if (str == null || str.equals("")) {
			// Null or empty input returns the plain bytes of "error" instead of a keyed result.
			return "error".getBytes();
		} else {
			byte[] strByte = null;
			List<Integer> stringArray = new ArrayList<Integer>();
			try {
				strByte = str.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < strByte.length; i++) {
				// The values are signed bytes (-128..127). The low 8 bits after XOR and the byte
				// cast are the same as for unsigned values, so readXorStream can reverse the
				// result.
				stringArray.add(Integer.valueOf(strByte[i]));
			}

			List<Integer> keyStream = generateKeyStream((Integer) strByte.length);

			byte[] messageByte = new byte[strByte.length];

			for (int i = 0; i < keyStream.size(); i++) {
				Integer key = keyStream.get(i);
				messageByte[i] = (byte) ((Integer) key ^ stringArray.get(i));
			}
			return messageByte;
		}
	}

	// 读取assets文件夹里的config文件内容
	public static String readConfigAsset(Context context) {
		BufferedReader bin = null;
		StringBuffer buffer = null;
		try {
			bin = new BufferedReader(new InputStreamReader(context
					.getAssets().open("config")));
			String line = "";
			buffer = new StringBuffer();
			while ((line = bin.readLine()) != null) {
				// Lines are joined without separators, so line breaks in the asset are lost.
				buffer.append(line);
			}
			bin.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		// If reading fails partway, the text read so far is returned; if the asset cannot be
		// opened, an empty string is returned.
		if (buffer != null) {
			return buffer.toString();
		} else {
			return "";
		}
	}
}
