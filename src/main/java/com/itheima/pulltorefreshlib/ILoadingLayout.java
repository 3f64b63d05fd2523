/*
 * Setters only: LoadingLabels stores each text, and PullToRefreshBase.BothLabels forwards each one
 * to the header and the footer.
 */
package com.itheima.pulltorefreshlib;

/**
 * The texts of a pull-to-refresh header or footer: the pull label while pulling, the refreshing
 * label while refreshing, the release label once pulled far enough to refresh on release.
 */
public interface ILoadingLayout {
	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
