/*
 * Shows a box code in a popup whose confirm and close buttons both report onClose to the listener.
 * The view is built on the first show, sized to the visible display frame and anchored at the
 * bottom of the content view, then reused. Dismissing is left to the caller.
 */
package com.lanlelor.popuwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvator.avd.R;

/**
 * 显示收纳盒代码的提示对话框
 * 
 */
public class FileBoxHintPopuwindow implements OnClickListener {

	private PopupWindow popuWindow;
	private OnComfirmListener onComfirmListener;

	public FileBoxHintPopuwindow(OnComfirmListener onComfirmListener) {
		this.onComfirmListener = onComfirmListener;
	}

	public void show(Activity context,String fileboxCode) {

		// fileboxCode is only read while the view is first built. Calling show again with another
		// code keeps the existing window, which still displays the first code.
		if (popuWindow == null) {
			Rect outRect = new Rect();
			context.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(outRect);
			int width = outRect.width();// 屏幕宽
			int height = outRect.height();
			View view = LayoutInflater.from(context).inflate(
					R.layout.to_student_filebox_hint, null);
			view.findViewById(R.id.tv_comfirm).setOnClickListener(this);
			view.findViewById(R.id.close_image).setOnClickListener(this);
			TextView tv=(TextView)view.findViewById(R.id.tvFileBoxCode);
			tv.setText("代码："+fileboxCode);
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
		onComfirmListener = null;
	}

	public interface OnComfirmListener {
		public void onClose();
	}

	/**
	 * Both button ids lead to the same callback, and other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comfirm:
			onComfirmListener.onClose();
			break;
		case R.id.close_image:
			onComfirmListener.onClose();
			break;
		default:
			break;
		}
	}
}
