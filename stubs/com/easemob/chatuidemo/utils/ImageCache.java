// Stand-in for the Easemob demo's ImageCache: chat thumbnails in memory.
package com.easemob.chatuidemo.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

public class ImageCache {

	private static final ImageCache instance = new ImageCache();

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 << 20) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static ImageCache getInstance() {
		return instance;
	}

	public Bitmap get(String path) {
		return cache.get(path);
	}

	public Bitmap put(String path, Bitmap bitmap) {
		return cache.put(path, bitmap);
	}
}
