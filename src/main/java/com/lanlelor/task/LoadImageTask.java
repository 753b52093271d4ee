/*
 * Decodes a chat image thumbnail off the UI thread and shows it. doInBackground copies the paths
 * and views it needs from the argument array into fields. It picks the thumbnail file, or the
 * full-size file when the thumbnail is missing, and decodes it to about 240 pixels on the long
 * side. onPostExecute caches the bitmap, sets it on the ImageView and, for HXChatActivity,
 * refreshes the chat list.
 */
package com.lanlelor.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chatuidemo.utils.ImageCache;
import com.obvator.avd.HXChatActivity;
import com.obvator.avd.R;
import com.lanlelor.init.BaseActivity;

import java.io.File;

/**
 * 聊天图片缩略图：后台解码，放入ImageCache后刷新列表（MessageAdapter命中缓存时设置点击看大图）。
 * 参数：缩略图路径, 原图路径, 远程路径, ChatType, ImageView, BaseActivity, EMMessage
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private static final int THUMB_SIZE = 240;
	private String thumbnailPath;
	private ImageView iv;
	private BaseActivity activity;

	@Override
	protected Bitmap doInBackground(Object... args) {
		// Kept in fields because onPostExecute needs them after the background step.
		thumbnailPath = (String) args[0];
		String localFullSizePath = (String) args[1];
		iv = (ImageView) args[4];
		activity = (BaseActivity) args[5];
		// 发送的图片没有缩略图，取原图的小样
		String path = new File(thumbnailPath).exists() ? thumbnailPath : localFullSizePath;
		return decode(path, THUMB_SIZE);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Decoding failed or there was no file: show the default picture and cache nothing.
		if (bitmap == null) {
			iv.setImageResource(R.drawable.album_defalut);
			return;
		}
		// Keyed by the thumbnail path even when the full-size file was decoded, so later lookups
		// by the thumbnail path find it.
		ImageCache.getInstance().put(thumbnailPath, bitmap);
		iv.setImageBitmap(bitmap);
		if (activity instanceof HXChatActivity) {
			((BaseAdapter) ((HXChatActivity) activity).getListView().getAdapter())
					.notifyDataSetChanged();
		}
	}

	/**
	 * 按2的幂缩小解码，使长边不超过maxSide；文件不存在或不是图片时返回null
	 */
	public static Bitmap decode(String path, int maxSide) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Example: a 1000x800 file with maxSide 240 tests 1000, 500 and 250, then stops at sample
		// 8, giving 125. If the bounds pass fails, the sizes are -1, the loop does not run and the
		// second decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > maxSide) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}
}
