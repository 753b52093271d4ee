// Stand-in for the wheel library's WheelView (com.wheel.view): a vertical picker of the adapter's items.
package com.wheel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the current item in the middle with its neighbours above and below. A vertical drag moves
 * one item per row height (dragging down goes to earlier items); each change calls the listeners.
 */
public class WheelView extends View {
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float itemHeight;
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int current;
	private float lastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float dp = getResources().getDisplayMetrics().density;
		itemHeight = 36 * dp;
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		current = Math.max(0, Math.min(current, count() - 1));
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	public int getCurrentItem() {
		return current;
	}

	/** moves to the item (kept in range) and tells the listeners when it changed */
	public void setCurrentItem(int index) {
		// An out-of-range index is clamped to the nearest end here; the wheel library's WheelView
		// ignores it unless the wheel is cyclic, which this stub cannot be.
		index = Math.max(0, Math.min(index, count() - 1));
		if (index == current) {
			return;
		}
		int old = current;
		current = index;
		invalidate();
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(listeners)) {
			l.onChanged(this, old, index);
		}
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (2 * itemHeight), widthMeasureSpec),
				resolveSize((int) (visibleItems * itemHeight), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float mid = getHeight() / 2f;
		float base = -(paint.descent() + paint.ascent()) / 2;
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(0, mid - itemHeight / 2, getWidth(), mid - itemHeight / 2, paint);
		canvas.drawLine(0, mid + itemHeight / 2, getWidth(), mid + itemHeight / 2, paint);
		for (int k = -visibleItems / 2; k <= visibleItems / 2; k++) {
			int i = current + k;
			if (i >= 0 && i < count()) {
				paint.setColor(k == 0 ? 0xFF333333 : 0xFF999999);
				canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f,
						mid + k * itemHeight + base, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The item changes only in whole rows while dragging, with no smooth scrolling or
			// fling, unlike the wheel library's WheelView.
			int steps = (int) ((event.getY() - lastY) / itemHeight);
			if (steps != 0) {
				lastY += steps * itemHeight;
				setCurrentItem(current - steps);
			}
			break;
		}
		return true;
	}
}
