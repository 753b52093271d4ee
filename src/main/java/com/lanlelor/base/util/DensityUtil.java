/*
 * Converts dp to pixels and reads the display size in pixels.
 */
package com.lanlelor.base.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;

/**
 * 尺寸换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
		// 1.5 gives 4.5 + 0.5, which becomes 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽高（像素）
	 */
	public static Point getDisplaySize(Display display) {
		Point p = new Point();
		display.getSize(p);
		return p;
	}
}
