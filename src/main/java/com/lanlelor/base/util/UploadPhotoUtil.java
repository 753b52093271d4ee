/*
 * Decodes a photo, optionally downsampled to about w×h, and compresses it to JPEG bytes for
 * upload.
 */
package com.lanlelor.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlelor.album.ImageSizeUtil;

import java.io.ByteArrayOutputStream;

/**
 * 上传前压缩图片
 */
public class UploadPhotoUtil {

	/**
	 * isScale为true时按w×h采样解码，否则原图
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int w, int h, boolean isScale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (isScale) {
			// The bounds-only pass fills outWidth and outHeight without allocating pixels. The
			// sample size is then picked, and the real decode follows.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, w, h);
			options.inJustDecodeBounds = false;
		}
		// Without isScale the options are defaults, so the full resolution is decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getUpLoadImage(String path, int w, int h, boolean isScale) {
		return decodeSampledBitmapFromPath(path, w, h, isScale);
	}

	/**
	 * 压缩成jpg的字节
	 */
	public static byte[] getUpLoadByte(String path, int w, int h, boolean isScale) {
		Bitmap bm = decodeSampledBitmapFromPath(path, w, h, isScale);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG quality 80. The bitmap is recycled once its bytes are in the stream, so it is not
		// held after the call.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		PhotoUtils.recycle(bm);
		return out.toByteArray();
	}
}
