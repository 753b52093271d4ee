/*
 * Draws a small red rounded count badge over another view. The constructor styles the badge and
 * hides it. It then swaps the target in its parent for a FrameLayout at the same index with the
 * same layout params, putting the target inside at full size and the badge above it.
 * setBadgePosition moves the badge, and show and hide toggle it.
 */
package com.lanlelor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 未读数角标：盖在目标控件上的小圆标，目标控件被放进一个FrameLayout
 */
public class BadgeView extends TextView {
	/** 1 左上 2 右上 3 左下 4 右下 5 居中 */
	private static final int[] GRAVITY = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.RIGHT,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(12);
		setGravity(Gravity.CENTER);
		setMinWidth(dip(18));
		setPadding(dip(4), 0, dip(4), 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		bg.setCornerRadius(dip(9));
		setBackgroundDrawable(bg);
		setVisibility(View.GONE);

		// target must already sit in a ViewGroup; the cast and the removal depend on it.
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame = new FrameLayout(context);
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		parent.addView(frame, index, lp);
		frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Added last, so the frame draws it above the target.
		frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dip(18), Gravity.CENTER));
	}

	public void setBadgePosition(int position) {
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = GRAVITY[position - 1];
		requestLayout();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	private int dip(int dp) {
		// Rounds to the nearest pixel: 9dp at density 1.5 gives 13.5 + 0.5, which truncates to 14.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
