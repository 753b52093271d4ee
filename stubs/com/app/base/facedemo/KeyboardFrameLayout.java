// Stand-in for the face-demo KeyboardFrameLayout (com.app.base.facedemo): reports the soft keyboard showing or hiding.
package com.app.base.facedemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** With adjustResize the layout's height jumps when the keyboard shows or hides. */
public class KeyboardFrameLayout extends FrameLayout {

	public interface OnSizeChangedListener {
		/** isChange: true when the keyboard came up (the height shrank), false when it went away */
		void onSizeChanged(boolean isChange);
	}

	private OnSizeChangedListener listener;

	public KeyboardFrameLayout(Context context) {
		super(context);
	}

	public KeyboardFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null && oldh != 0
				&& Math.abs(h - oldh) > 100 * getResources().getDisplayMetrics().density) {
			listener.onSizeChanged(h < oldh);
		}
	}
}
