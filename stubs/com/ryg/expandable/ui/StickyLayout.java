// Stand-in for StickyLayout (com.ryg.expandable.ui): a header over content; a vertical drag collapses or expands the header.
package com.ryg.expandable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The first child is the header. Dragging up shrinks it while it has height; dragging down grows
 * it back when the listener gives up the touch. On release it snaps to full or to 0.
 * mStatus: 1 expanded, 2 collapsed. Every height change goes to the OnPassHeightListener.
 */
public class StickyLayout extends LinearLayout {
	public static final int STATUS_EXPANDED = 1;
	public static final int STATUS_COLLAPSED = 2;

	public interface OnGiveUpTouchEventListener {
		/** true when the content lets the layout take this drag */
		boolean giveUpTouchEvent(MotionEvent event);
	}

	public interface OnPassHeightListener {
		void getHeight(int height);
	}

	public int mStatus = STATUS_EXPANDED;
	private OnGiveUpTouchEventListener giveUpListener;
	private OnPassHeightListener heightListener;
	private final int touchSlop;
	private int fullHeight;
	private int headerHeight;
	private float downY, lastY;

	public StickyLayout(Context context) {
		this(context, null);
	}

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
		giveUpListener = listener;
	}

	public void setmOnPassHeightListener(OnPassHeightListener listener) {
		heightListener = listener;
	}

	/** while the header is at its natural size, take that size as full */
	private View header() {
		View header = getChildAt(0);
		if (header != null && header.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			fullHeight = headerHeight = header.getHeight();
		}
		return header;
	}

	private void setHeaderHeight(int h) {
		View header = getChildAt(0);
		h = Math.max(0, Math.min(fullHeight, h));
		headerHeight = h;
		header.getLayoutParams().height = h >= fullHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : h;
		header.requestLayout();
		if (h == 0) {
			mStatus = STATUS_COLLAPSED;
		} else if (h == fullHeight) {
			mStatus = STATUS_EXPANDED;
		}
		if (heightListener != null) {
			heightListener.getHeight(h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = lastY = ev.getY();
			header();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			float dy = ev.getY() - downY;
			if (dy < -touchSlop && headerHeight > 0) {
				return true;
			}
			if (dy > touchSlop && headerHeight < fullHeight && giveUpListener != null
					&& giveUpListener.giveUpTouchEvent(ev)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(headerHeight + (int) (ev.getY() - lastY));
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setHeaderHeight(headerHeight * 2 >= fullHeight ? fullHeight : 0);
			break;
		}
		return true;
	}
}
