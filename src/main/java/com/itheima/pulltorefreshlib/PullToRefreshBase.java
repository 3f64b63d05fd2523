/*
 * Stacks a header label, the wrapped view and a footer label vertically and turns vertical drags
 * into refreshes. onInterceptTouchEvent takes a drag from the child only when the mode allows that
 * direction and the subclass reports the view at that edge. onTouchEvent then measures the drag,
 * switches between PULL_TO_REFRESH and RELEASE_TO_REFRESH, and on release either refreshes or
 * resets. pulling remembers the dragged side, so setState updates only that side's label, and it
 * stays set through a refresh until onRefreshComplete.
 */
package com.itheima.pulltorefreshlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that wraps a scrolling view (T) with a header and a footer: pulling down at its top or
 * up at its bottom past a threshold and letting go starts a refresh, reported to the
 * OnRefreshListener2; onRefreshComplete() ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/** Pixels to pull before letting go refreshes. */
	static final int PULL_THRESHOLD = 120;

	private final T refreshableView;
	final LoadingLabels header;
	final LoadingLabels footer;
	private OnRefreshListener2<T> refreshListener;
	private OnPullEventListener<T> pullEventListener;
	private Mode mode = Mode.BOTH;
	private State state = State.RESET;
	/**
	 * PULL_FROM_START or PULL_FROM_END during a drag or refresh; null between gestures, which
	 * makes setState update both sides and send no pull event.
	 */
	private Mode pulling;
	/**
	 * y of the last ACTION_DOWN; every move is measured from it.
	 */
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LoadingLabels(label(context));
		// createRefreshableView runs inside this constructor, before the subclass's own fields are
		// set, so it must not rely on them.
		refreshableView = createRefreshableView(context, attrs);
		footer = new LoadingLabels(label(context));
		addView(header.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the wrapped view all the space left after the two labels.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Both labels start in RESET, which hides them.
		header.show(State.RESET);
		footer.show(State.RESET);
	}

	private static TextView label(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	public final State getState() {
		return state;
	}

	public final boolean isRefreshing() {
		return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.refreshListener = listener;
	}

	public final void setOnPullEventListener(OnPullEventListener<T> listener) {
		this.pullEventListener = listener;
	}

	/** The labels of the header (start) and/or footer (end). */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// (true, false) gives the header and (false, true) the footer; both true or both false
		// give a new BothLabels over the two.
		if (includeStart && !includeEnd) {
			return header;
		}
		if (includeEnd && !includeStart) {
			return footer;
		}
		return new BothLabels(header, footer);
	}

	public final void onRefreshComplete() {
		// Resets the side that was pulled; with pulling null, both labels reset and no pull event
		// goes out.
		setState(State.RESET, pulling);
		pulling = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// No drag is taken over while refreshing or when disabled.
		if (isRefreshing() || mode == Mode.DISABLED) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN is recorded but never intercepted, so the child still gets the press.
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - downY;
				// dy > 0 means the finger moved down; MANUAL_REFRESH_ONLY passes neither allows
				// test. Example: down at 300 and move to 350 gives dy 50, which is intercepted
				// when PULL_FROM_START is allowed and the view is at its top.
				return (dy > 0 && allows(Mode.PULL_FROM_START) && isReadyForPullStart())
						|| (dy < 0 && allows(Mode.PULL_FROM_END) && isReadyForPullEnd());
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return false;
		}
		// dy uses the earlier downY; DOWN ignores it and records a new one. Mode and edges are
		// checked only in onInterceptTouchEvent, not here.
		float dy = event.getY() - downY;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// A dy of exactly 0 counts as PULL_FROM_END.
				Mode next = dy > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
				if (pulling != null && pulling != next) {
					// Reversing direction resets the label of the side left behind.
					setState(State.RESET, pulling);
				}
				pulling = next;
				// Example: down at 300 with the finger now at 430 gives dy 130 ≥ 120, so
				// RELEASE_TO_REFRESH; moving back to 400 gives 100, so PULL_TO_REFRESH again.
				setState(Math.abs(dy) >= PULL_THRESHOLD ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, pulling);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// CANCEL is handled like UP, so a cancelled drag past the threshold still
				// refreshes.
				if (state == State.RELEASE_TO_REFRESH) {
					setState(State.REFRESHING, pulling);
					// Without a listener the state stays REFRESHING, and touches are ignored,
					// until onRefreshComplete is called.
					if (refreshListener != null) {
						if (pulling == Mode.PULL_FROM_START) {
							refreshListener.onPullDownToRefresh(this);
						} else {
							refreshListener.onPullUpToRefresh(this);
						}
					}
				} else {
					// A release short of the threshold resets at once.
					onRefreshComplete();
				}
				return true;
			default:
				return false;
		}
	}

	private boolean allows(Mode direction) {
		// BOTH allows either side; any other mode allows only the side equal to it.
		return mode == Mode.BOTH || mode == direction;
	}

	private void setState(State newState, Mode direction) {
		state = newState;
		if (direction == Mode.PULL_FROM_START) {
			header.show(newState);
		} else if (direction == Mode.PULL_FROM_END) {
			footer.show(newState);
		} else {
			header.show(newState);
			footer.show(newState);
		}
		// Pull events go out only for a known side, after the labels have changed.
		if (pullEventListener != null && direction != null) {
			pullEventListener.onPullEvent(this, newState, direction);
		}
	}

	/** Sets the labels of header and footer together. */
	static final class BothLabels implements ILoadingLayout {
		private final ILoadingLayout one;
		private final ILoadingLayout other;

		BothLabels(ILoadingLayout one, ILoadingLayout other) {
			this.one = one;
			this.other = other;
		}

		@Override
		public void setPullLabel(CharSequence label) {
			one.setPullLabel(label);
			other.setPullLabel(label);
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			one.setRefreshingLabel(label);
			other.setRefreshingLabel(label);
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			one.setReleaseLabel(label);
			other.setReleaseLabel(label);
		}
	}
}
