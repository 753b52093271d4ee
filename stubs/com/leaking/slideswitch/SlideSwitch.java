// Stand-in for SlideSwitch (com.leaking.slideswitch): an on/off switch that toggles on click.
package com.leaking.slideswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SlideSwitch extends View {
	public static final int SHAPE_RECT = 1;
	public static final int SHAPE_CIRCLE = 2;

	public interface SlideListener {
		void open();

		void close();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private int shape = SHAPE_RECT;
	private boolean isOpen;
	private SlideListener listener;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	/**
	 * Unlike the library, XML attributes such as the theme colour, initial state and shape are
	 * ignored.
	 */
	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/** SHAPE_RECT or SHAPE_CIRCLE (round ends) */
	public void setShapeType(int shape) {
		this.shape = shape;
		invalidate();
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	/** sets the state without calling the listener */
	public void setState(boolean open) {
		isOpen = open;
		invalidate();
	}

	public boolean isOpen() {
		return isOpen;
	}

	/** a click flips the switch and tells the listener */
	@Override
	public boolean performClick() {
		// Flips at once on click, with no drag or animation as in the library.
		setState(!isOpen);
		if (listener != null) {
			if (isOpen) {
				listener.open();
			} else {
				listener.close();
			}
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float dp = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec),
				resolveSize((int) (28 * dp), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), pad = h / 10, k = h - 2 * pad;
		float r = shape == SHAPE_CIRCLE ? h / 2 : pad;
		paint.setColor(isOpen ? 0xFF4CD964 : 0xFFCCCCCC);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		float left = isOpen ? w - pad - k : pad;
		rect.set(left, pad, left + k, pad + k);
		r = shape == SHAPE_CIRCLE ? k / 2 : pad / 2;
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rect, r, r, paint);
	}
}
