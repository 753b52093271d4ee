/*
 * Asks the user to confirm or cancel ending the box state and forwards the choice to
 * OnEndListener. The popup is inflated on the first show and reused on later calls. It fills the
 * visible display frame and is anchored to the bottom of the activity content view. Clicks only
 * notify the listener, so the caller must call dismiss. destroy just drops the window and listener
 * without closing a visible window.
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
 * 确认是否结束收纳盒状态的对话框
 *
 */
public class FileBoxEndWarnPopupwindow implements OnClickListener {
	private PopupWindow popuWindow;
	private OnEndListener onEndistener;

	public FileBoxEndWarnPopupwindow(OnEndListener onEndistener) {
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
					R.layout.filebox_end_warn_popupwindow, null);
			view.findViewById(R.id.end_filebox_comfirm).setOnClickListener(this);
			view.findViewById(R.id.end_filebox_cancle).setOnClickListener(this);

			popuWindow = new PopupWindow(view, width, height);
			popuWindow.setFocusable(true);
		}
		View rootview=context.getWindow().getDecorView().findViewById(android.R.id.content);
		popuWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		if (popuWindow != null && popuWindow.isShowing()) {
			popuWindow.dismiss();
		}
	}

	public void destroy() {
		popuWindow = null;
		onEndistener = null;
	}

	public interface OnEndListener {
		// 确认结束收纳盒状态
		public void onComfirmEnd();

		// 取消结束收纳盒状态
		public void onCancleEnd();

	}

	/**
	 * Each button maps to one callback, and any other view id is ignored.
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
