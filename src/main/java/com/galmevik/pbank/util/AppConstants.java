/*
 * Holds app-wide static settings: a debug flag, directory names that StorageUtils appends to the
 * storage root, a manifest meta-data key read by DeviceUtils, and age-group labels.
 */
package com.galmevik.pbank.util;

public final class AppConstants {
	public static boolean debugMode = false;

	// 程序运行生成文件所在目录名
	public static String rootDirName = "/APPBank";
	public static String downloadDirName = "/download";
	public static String cacheDirName = "/cache";

	public static String channelMetaKey = "AB_Channel";
	
	public static String[] ageGroups = { "60后", "70后", "80后", "90后", "00后" };
}
