/*
 * Shows a full-size popup anchored at the bottom with a text field for naming a new box, and
 * passes the typed name back through OnCreateListener. The view is inflated on the first show and
 * reused on later calls. The activity given to show is kept for the toast in onClick. Nothing here
 * closes the window: the caller calls dismiss from onClose, and destroy only drops references.
 */
package com.lanlelor.popuwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.base.supertoasts.util.AppToast;
import com.obvator.avd.R;

public class CreateFileBoxHintPopuwindow implements OnClickListener {

	private Activity context;
	private PopupWindow popuWindow;
	private OnCreateListener onCreateListener;
	private EditText etFileboxCode;

	public CreateFileBoxHintPopuwindow(OnCreateListener onCreateListener) {
		this.onCreateListener = onCreateListener;
	}

	public void show(Activity context) {
		this.context = context;
		if (popuWindow == null) {
			Rect outRect = new Rect();
			context.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(outRect);
			int width = outRect.width();// 屏幕宽
			int height = outRect.height();
			View view = LayoutInflater.from(context).inflate(
					R.layout.create_filebox_popu, null);
			view.findViewById(R.id.tvCreate).setOnClickListener(this);
			view.findViewById(R.id.close_image).setOnClickListener(this);
			etFileboxCode = (EditText) view.findViewById(R.id.etFileboxCode);

			// The window is sized to the visible display frame measured above. setFocusable lets
			// etFileboxCode take input focus.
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
		onCreateListener = null;
	}

	public interface OnCreateListener {
		public void onClose();

		// 把创建的收纳盒的名称回调给创建收纳盒的页面
		public void boxNameCallbak(String boxName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_image:
			onCreateListener.onClose();
			break;
		case R.id.tvCreate:
			String fileBoxName = etFileboxCode.getText().toString();
			// Only the exact empty string is rejected, so a name of one space passes unchanged.
			if (fileBoxName == null || ("").equals(fileBoxName)) {
				AppToast.toastMsg(context, "收纳盒名称不能为空").show();
			} else {
				// The name is delivered before onClose, so the listener already has it when it
				// closes the window.
				onCreateListener.boxNameCallbak(fileBoxName);
				onCreateListener.onClose();
			}

			break;

		default:
			break;
		}
	}
}
