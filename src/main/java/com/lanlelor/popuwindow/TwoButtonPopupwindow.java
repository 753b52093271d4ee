/*
 * A general confirm-or-cancel popup whose title and optional warning text come from the caller,
 * with each button reported to OnEndListener. The view is inflated on the first show, sized to the
 * visible display frame, anchored to the bottom of the content view and reused afterwards. Clicks
 * do not close it; the caller calls dismiss, and destroy only releases references.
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
import com.lanlelor.base.util.StringUtil;

/**
 * 二选一的对话框
 * 
 */
public class TwoButtonPopupwindow implements OnClickListener {
	private PopupWindow popuWindow;
	private OnEndListener onEndistener;

	public TwoButtonPopupwindow(OnEndListener onEndistener) {
		this.onEndistener = onEndistener;
	}

	public void show(Activity context, String title, String warn) {
		// title and warn are applied only while building the view. A later show with other text
		// still displays the first text.
		if (popuWindow == null) {
			Rect outRect = new Rect();
			context.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(outRect);
			int width = outRect.width();// 屏幕宽
			int height = outRect.height();
			View view = LayoutInflater.from(context).inflate(
					R.layout.two_button_popupwindow, null);
			view.findViewById(R.id.tvComfirm).setOnClickListener(this);
			view.findViewById(R.id.tvCancle).setOnClickListener(this);
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTitle.setText(StringUtil.formatString(title));
			// A null warn leaves tvWarn with whatever text the layout gives it. title is passed to
			// StringUtil.formatString without such a check.
			if (warn != null) {
				TextView tvWarn = (TextView) view.findViewById(R.id.tvWarn);
				tvWarn.setText(StringUtil.formatString(warn));
			}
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
		onEndistener = null;
	}

	public interface OnEndListener {
		// 点击确认
		public void onComfirmEnd();

		// 点击取消
		public void onCancleEnd();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancle:
			onEndistener.onCancleEnd();
			break;
		case R.id.tvComfirm:
			onEndistener.onComfirmEnd();
			break;
		default:
			break;
		}
	}
}
