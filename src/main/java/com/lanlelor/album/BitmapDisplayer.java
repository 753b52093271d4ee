package com.lanlelor.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Interface for classes whose instances can be used as Bitmap displayers.
 * Bitmap 显示者
 *
 * 设置图片的接口
 */
public interface BitmapDisplayer {
	/**
	 * Displays bitmap in {@link ImageView}
	 * 
	 * @param bitmap
	 *            {@link Bitmap} which should be displayed
	 * @param imageAware
	 *            {@link ImageView} which should display image
	 */
	void display(Bitmap bitmap, ImageView imageAware);

	/**
     * Displays bitmap in {@link ImageView}
	 */
	void display(int bitmap, ImageView imageAware);
}
