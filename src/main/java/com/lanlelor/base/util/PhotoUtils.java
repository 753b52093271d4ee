/*
 * Shared image loader settings plus helpers that read EXIF rotation, rotate bitmaps and recycle
 * them.
 */
package com.lanlelor.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvator.avd.R;

import java.io.File;

/**
 * 图片工具
 */
public class PhotoUtils {

	/**
	 * The album placeholder shows while loading, for empty URIs and on failure. Images are cached
	 * in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	public static DisplayImageOptions normalImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.album_defalut).showImageForEmptyUri(R.drawable.album_defalut)
			.showImageOnFail(R.drawable.album_defalut).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public static ImageLoaderConfiguration getImageLoaderConfig(Context context, File cacheDir) {
		// Three loader threads, a disk cache without a size limit in cacheDir, and
		// normalImageOptions as the default.
		return new ImageLoaderConfiguration.Builder(context).threadPoolSize(3)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(normalImageOptions).build();
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped, transposed and normal orientations all fall through to 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			// An unreadable file also gives 0.
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 旋转图片，返回新图
	 */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new bitmap and leaves the input as it is, so the caller decides when to
		// recycle the source.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
