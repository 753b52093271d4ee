/*
 * Builds the app's directory paths under the external storage root and creates directories on
 * request.
 */
package com.lanlelor.base.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件目录；没有SD卡时由MyApplication改到内部缓存目录
 */
public class FileUtil {
	private static final String ROOT = Environment.getExternalStorageDirectory() + "/lanlelor";
	/**
	 * Computed once when the class loads, so later calls to the path getters do not change these
	 * values. The result is, for example, the root followed by /lanlelor/images/.
	 */
	public static String DEFAULT_CACHE_FOLDER = ROOT + getImageCachePath();
	public static String DEFAULT_CACHE_PRIVATE = ROOT + getDataPath();
	public static String APK_DOWNLOAD = ROOT + getDownloadPath();

	public static boolean isSdCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getImageCachePath() {
		return "/images/";
	}

	public static String getDataPath() {
		return "/data/";
	}

	public static String getDownloadPath() {
		return "/download/";
	}

	/**
	 * Creates any missing parent directories as well. The result of mkdirs is ignored, and the
	 * argument is returned unchanged so the call can be chained.
	 */
	public static String checkAndMkdirs(String dir) {
		File f = new File(dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		return dir;
	}
}
