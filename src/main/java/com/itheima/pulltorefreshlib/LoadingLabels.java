/*
 * Keeps three texts for one TextView and writes one of them when show is given a state. Setters
 * only store a text, so a changed label appears at the next show call.
 */
package com.itheima.pulltorefreshlib;

import android.view.View;
import android.widget.TextView;

/**
 * A header or footer of a pull-to-refresh view: one line of text showing the label of the
 * current state.
 */
final class LoadingLabels implements ILoadingLayout {
	final TextView view;
	/**
	 * Labels start empty, so a state shown before any setter is called shows a blank line.
	 */
	CharSequence pullLabel = "";
	CharSequence refreshingLabel = "";
	CharSequence releaseLabel = "";

	LoadingLabels(TextView view) {
		this.view = view;
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	void show(PullToRefreshBase.State state) {
		switch (state) {
			case PULL_TO_REFRESH:
				view.setText(pullLabel);
				break;
			case RELEASE_TO_REFRESH:
				view.setText(releaseLabel);
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				view.setText(refreshingLabel);
				break;
			default:
				view.setText("");
				break;
		}
		// Only RESET hides the line; OVERSCROLLING falls to the default case and shows a visible
		// empty line.
		view.setVisibility(state == PullToRefreshBase.State.RESET ? View.GONE : View.VISIBLE);
	}
}
