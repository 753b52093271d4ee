/*
 * Shows a full-window instruction popup and reports clicks on its confirm and close views to one
 * OnComfirmListener. show builds the PopupWindow on the first call, sized to the activity's
 * visible display frame, and reuses it afterwards; dismiss hides it only while it is showing, and
 * destroy drops both references.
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
 * 收纳盒使用说明
 */
public class FileBoxTeachPopuwindow implements OnClickListener {

	private PopupWindow popuWindow;
	private OnComfirmListener onComfirmListener;

	public FileBoxTeachPopuwindow(OnComfirmListener onComfirmListener) {
		this.onComfirmListener = onComfirmListener;
	}

	public void show(Activity context) {
		// The popup is built once, so its size is fixed at the first show even if the visible
		// frame later changes.
		if (popuWindow == null) {
			Rect outRect = new Rect();
			context.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			View view = LayoutInflater.from(context).inflate(R.layout.filebox_teach_popu, null);
			view.findViewById(R.id.tv_comfirm).setOnClickListener(this);
			view.findViewById(R.id.close_image).setOnClickListener(this);
			popuWindow = new PopupWindow(view, outRect.width(), outRect.height());
			// Focusable lets the popup take touch and key input ahead of the activity beneath it.
			popuWindow.setFocusable(true);
		}
		View rootview = context.getWindow().getDecorView().findViewById(android.R.id.content);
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

	@Override
	public void onClick(View v) {
		// Both views call onClose; this handler does not dismiss the popup itself, so the listener
		// has to do it.
		onComfirmListener.onClose();
	}
}
