/*
 * Works out the target pixel size of an ImageView and a power-of-two sample factor for decoding
 * bitmaps no smaller than that size.
 */
package com.lanlelor.album;

import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanlelor.init.MyApplication;

/**
 * 按控件大小计算图片采样
 */
public class ImageSizeUtil {

	public static class ImageSize {
		int width;
		int height;
	}

	/**
	 * 控件宽高：测量值，其次布局参数、最大宽高，最后屏幕大小
	 */
	public static ImageSize getImageViewSize(ImageView imageView) {
		ImageSize size = new ImageSize();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		size.width = imageView.getWidth();
		// MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive, so they fall through to the
		// next source, just like an unmeasured width of 0.
		if (size.width <= 0 && lp != null) size.width = lp.width;
		if (size.width <= 0) size.width = imageView.getMaxWidth();
		// Integer.MAX_VALUE is the value of an unlimited max width, so it is treated as unknown
		// and the screen width is used instead.
		if (size.width <= 0 || size.width == Integer.MAX_VALUE) size.width = MyApplication.screenSize.x;
		size.height = imageView.getHeight();
		if (size.height <= 0 && lp != null) size.height = lp.height;
		if (size.height <= 0) size.height = imageView.getMaxHeight();
		if (size.height <= 0 || size.height == Integer.MAX_VALUE) size.height = MyApplication.screenSize.y;
		return size;
	}

	/**
	 * 2的幂，使解码后不小于要求的宽高
	 */
	public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles only while both halved dimensions still meet the request. For example, a
		// 4000×3000 image with a 1000×750 request goes to 2 and then to 4, and stops because
		// 4000/8 is below 1000. A request with either side zero or below returns 1.
		while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
