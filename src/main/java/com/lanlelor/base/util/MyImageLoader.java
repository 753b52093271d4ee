package com.lanlelor.base.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载类
 * 
 * @ClassName: MyImageLoader
 * 
 */
public class MyImageLoader {

	/**
	 * 加载图片
	 * 
	 * @param context
	 * @param path
	 * @param imageView
	 */
	public static void downloadImage(Context context, String path,
			ImageView imageView) {
		// Only delegates, so any loading behavior comes from ImageLoadUtil.
		ImageLoadUtil.loadImage(context, path, imageView);
	}
}
