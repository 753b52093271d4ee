/*
 * Asks for confirmation before a student is removed from a box and passes the answer to
 * OnEndListener. Its layout uses the ids end_filebox_comfirm and end_filebox_cancle for its two
 * buttons. The view is inflated on the first show, fills the visible display frame, sits at the
 * bottom of the content view and is reused. Clicks only notify the listener, so the caller must
 * dismiss.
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
 * 进入收纳盒后，从收纳盒中移除学生
 * 
 * 
 */
public class RemoveStudentWarnPopupwindow implements OnClickListener {
	private PopupWindow popuWindow;
	private OnEndListener onEndistener;

	public RemoveStudentWarnPopupwindow(OnEndListener onEndistener) {
		this.onEndistener = onEndistener;

	}

	public void show(Activity context) {
		if (popuWindow == null) {
			Rect outRect = new Rect();
			context.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(outRect);
			int width = outRect.width();// 屏幕宽
			int height = outRect.height();
			View view = LayoutInflater.from(context).inflate(
					R.layout.remove_student_warn_popupwindow, null);
			view.findViewById(R.id.end_filebox_comfirm).setOnClickListener(
					this);
			view.findViewById(R.id.end_filebox_cancle).setOnClickListener(this);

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

	/**
	 * This does not close a window that is showing, so call dismiss first.
	 */
	public void destroy() {
		popuWindow = null;
		onEndistener = null;
	}

	public interface OnEndListener {
		// 确认将学生移除收纳盒
		public void onComfirmEnd();

		// 取消将学生移除收纳盒
		public void onCancleEnd();

	}

	/**
	 * Any other view id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_filebox_comfirm:
			onEndistener.onComfirmEnd();
			break;
		case R.id.end_filebox_cancle:
			onEndistener.onCancleEnd();
			break;
		default:
			break;
		}
	}
}
