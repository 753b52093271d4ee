/*
 * Lets the user pick teacher or student by tapping one of two images, and reports the pick as a
 * number through OnSelectListener. The popup is inflated on the first show, sized to the visible
 * display frame, anchored to the bottom of the content view and reused on later calls. It stays
 * open after a pick until the caller calls dismiss.
 */
package com.lanlelor.popuwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.obvator.avd.R;

/**
 * 选择身份：老师或学生
 */
public class SelectRolePopuwindow implements OnClickListener {
	private PopupWindow popuWindow;
	private OnSelectListener onSelectListener;

	public SelectRolePopuwindow(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;

	}

	public void show(Activity context) {
		if (popuWindow == null) {
			Rect outRect = new Rect();
			context.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(outRect);
			int width = outRect.width();// 屏幕宽
			int height = outRect.height();
			View view = LayoutInflater.from(context).inflate(
					R.layout.select_role_popupwindow, null);
			view.findViewById(R.id.ivTeacher).setOnClickListener(this);
			view.findViewById(R.id.ivStudent).setOnClickListener(this);

			popuWindow = new PopupWindow(view, width, height);
			popuWindow.setFocusable(true);
		}
		View rootview = context.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		popuWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		if (popuWindow != null && popuWindow.isShowing()) {
			popuWindow.dismiss();
		}
	}

	public void destroy() {
		popuWindow = null;
		onSelectListener = null;
	}

	public interface OnSelectListener {
		// 选择角色：1 老师，2 学生
		public void selectRole(int role);
	}

	/**
	 * ivTeacher sends 1 and ivStudent sends 2, matching the codes noted on selectRole. Other ids
	 * send nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTeacher:
			onSelectListener.selectRole(1);
			break;
		case R.id.ivStudent:
			onSelectListener.selectRole(2);
			break;
		default:
			break;
		}
	}
}
