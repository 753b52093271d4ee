// Stand-in for Android-PullToRefresh's ILoadingLayout (repackaged in com.base.pulltorefresh.view): the pull indicator's labels.
package com.base.pulltorefresh.view;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
