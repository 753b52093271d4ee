/*
 * Shows a network image through the global ImageLoader with the shared placeholder options.
 * ImageLoader must be initialised before the first call.
 */
package com.lanlelor.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片加载
 */
public class ImageLoadUtil {

	public static void loadImage(Context context, String path, ImageView imageView) {
		ImageLoader.getInstance().displayImage(path, imageView, PhotoUtils.normalImageOptions);
	}
}
