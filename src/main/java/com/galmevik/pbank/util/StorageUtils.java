/*
 * Builds the app's working paths under external storage. It also reports free space there in bytes
 * and takes the last path segment of a URL.
 */
package com.galmevik.pbank.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils {
	/**
	 * 获取文件下载目录
	 * 
	 * @return
	 */
	public static String getDownloadDir() {
		return getStorageRoot() + AppConstants.downloadDirName;
	}

	/**
	 * 获取图片、文件的缓存目录
	 * 
	 * @return
	 */
	public static String getCacheDir() {
		return getStorageRoot() + AppConstants.cacheDirName;
	}

	/**
	 * 获取存储卡上的工作目录
	 * 
	 * @return
	 */
	public static String getStorageRoot() {
		// When external storage is not mounted this stays empty, so the download and cache
		// directories become just "/download" and "/cache".
		String path = "";

		boolean existSD = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (existSD) {
			File root = Environment.getExternalStorageDirectory();
			if (root != null) {
				path = root.toString() + AppConstants.rootDirName;
			}
		}

		return path;
	}

	/**
	 * 获取SD可用容量
	 * 
	 * @return
	 */
	public static long getAvailableStorageSize() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// Available block count times block size gives the free space in bytes.
		return availCount * blockSize; // 单位Byte
	}

	public static String getFileName(String url) {
		// lastIndexOf returns -1 when there is no "/", so the whole string is returned; a trailing
		// "/" gives an empty name.
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
