/*
 * Holds only a callback interface that reports three selected integers.
 */
package com.lanlelor.popuwindow;

/**
 * 定时发布的时间选择
 */
public class FixedTimePopupWindow {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}
}
