/*
 * Callback for horizontal scrolling: new and old left and top offsets, plus the scroll view that
 * moved.
 */
package cn.bradalin.tmred.views;

public interface OnHScrollListener {

	public void onScroll(ObservableHScrollView observableHScrollView, int l, int t, int oldl, int oldt);
}
