// Stand-in for Android-PullToRefresh's LoadingLayout (repackaged in com.base.pulltorefresh.view): the pull indicator.
package com.base.pulltorefresh.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Two lines, the state label and the last-updated label; no height while idle. */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
	static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final TextView stateText;
	private final TextView updatedText;
	private CharSequence pullLabel;
	private CharSequence releaseLabel = "松开刷新";
	private CharSequence refreshingLabel = "正在加载...";
	private int state = IDLE;

	public LoadingLayout(Context context, CharSequence pullLabel) {
		super(context);
		this.pullLabel = pullLabel;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		stateText = new TextView(context);
		updatedText = new TextView(context);
		stateText.setPadding(0, pad, 0, 0);
		updatedText.setPadding(0, 0, 0, pad);
		addView(stateText);
		addView(updatedText);
		setState(IDLE);
	}

	void setState(int state) {
		this.state = state;
		stateText.setText(state == REFRESHING ? refreshingLabel : state == RELEASE ? releaseLabel : pullLabel);
		stateText.setVisibility(state == IDLE ? GONE : VISIBLE);
		updatedText.setVisibility(state == IDLE || TextUtils.isEmpty(updatedText.getText()) ? GONE : VISIBLE);
	}

	/** the label shown now, null while idle */
	public CharSequence getStateLabel() {
		return state == IDLE ? null : stateText.getText();
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		updatedText.setText(label);
		setState(state);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		setState(state);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		setState(state);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
		setState(state);
	}
}
