// Stand-in for the Easemob demo's ImageUtils: where a chat image's url is kept on this device.
package com.easemob.chatuidemo.utils;

import java.io.File;

public class ImageUtils {

	/** HXSDKHelper.onInit points it into the app's cache dir. */
	public static File dir = new File(System.getProperty("java.io.tmpdir"), "chat");

	public static String getImagePath(String remoteUrl) {
		return new File(dir, name(remoteUrl)).getPath();
	}

	public static String getThumbnailImagePath(String url) {
		return new File(dir, "th" + name(url)).getPath();
	}

	/** The url's last part, behind a hash of the whole url so equal file names don't clash. */
	private static String name(String url) {
		return Integer.toHexString(url.hashCode()) + "_"
				+ url.substring(url.lastIndexOf('/') + 1);
	}
}
