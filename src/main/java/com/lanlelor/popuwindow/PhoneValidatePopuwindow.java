/*
 * Shows a popup built from the phone-number adjustment layout, with a single confirm button that
 * reports onClose to the listener. The view is inflated on the first show, sized to the visible
 * display frame, anchored to the bottom of the activity content view and reused afterwards.
 * Tapping the button does not close the window; the caller dismisses it. destroy only releases the
 * window and listener references.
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

public class PhoneValidatePopuwindow implements OnClickListener {

	private PopupWindow popuWindow;
	private OnComfirmListener onComfirmListener;

	public PhoneValidatePopuwindow(OnComfirmListener onComfirmListener) {
		this.onComfirmListener = onComfirmListener;
	}

	public void show(Activity context) {

		if (popuWindow == null) {
			Rect outRect = new Rect();
			context.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(outRect);
			int width = outRect.width();// 屏幕宽
			int height = outRect.height();
			View view = LayoutInflater.from(context).inflate(
					R.layout.adjust_phone_number_dialog, null);
			view.findViewById(R.id.tv_comfirm).setOnClickListener(this);
			popuWindow = new PopupWindow(view, width, height);
			// Focusable, so the popup takes focus from the activity window while it is shown.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comfirm:
			onComfirmListener.onClose();
			break;
		default:
			break;
		}
	}
}
