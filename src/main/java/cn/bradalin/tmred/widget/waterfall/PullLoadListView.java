/*
 * Adds a collapsible header row and a footer row to a ListView and drives them with two separate
 * state machines. Touch moves at the top resize the header, and a release past its full height
 * starts a refresh, while scroll callbacks or footer taps start a load-more. The flags refreshing
 * and loading keep each run single until the caller ends it with stopRefresh or stopLoadMore, and
 * a running refresh also blocks new loads. The many setter and stop aliases all lead to the same
 * few methods.
 */
package cn.bradalin.tmred.widget.waterfall;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;

/**
 * List with pull-down refresh at the top and load-more at the bottom.
 *
 * Dragging the first row down opens the header; released past its full height it starts a
 * refresh ({@link PullLoadListener#onRefresh()}) until {@link #stopRefresh()}. Reaching the last
 * row (or, in {@link #MODE_CLICK_LOAD}, tapping the footer) starts one load-more
 * ({@link PullLoadListener#onLoadMore()}) until {@link #stopLoadMore()}; no further load starts
 * while one runs, while load-more is off, or once the caller said there is no more.
 */
public class PullLoadListView extends ListView implements AbsListView.OnScrollListener {

    /** Load-more starts by itself when the last row scrolls into view. */
    public static final int MODE_AUTO_LOAD = 0;
    /** Load-more starts only when the footer is tapped. */
    public static final int MODE_CLICK_LOAD = 1;

    /**
     * The header phases are PULL while open below full height, RELEASE once at or past it, and
     * REFRESHING while a refresh runs.
     */
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;

    /** The finger moves this many pixels for each pixel the header opens. */
    private static final float PULL_RATIO = 1.8f;

    public interface PullLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private PullLoadListener listener;
    /**
     * This view is its own scroll listener, so a caller's listener is kept here and called first
     * on each event.
     */
    private OnScrollListener outerScrollListener;

    private LinearLayout headerView;
    private LinearLayout headerContent;
    private ImageView arrowView;
    private ImageView loadingView;
    private TextView headerText;
    /**
     * 60 dp in pixels, which is 120 at density 2. It is both the pull needed to refresh and the
     * header's height during a refresh.
     */
    private int headerFullHeight;

    private LinearLayout footerView;
    private TextView footerText;
    private boolean footerAdded;

    private boolean refreshEnabled = true;
    private boolean loadEnabled = true;
    private boolean hasMore = true;
    private boolean refreshing;
    private boolean loading;
    private int headerState = STATE_PULL;
    private int pullMode = MODE_AUTO_LOAD;
    /**
     * -1 means no touch position is known yet.
     */
    private float lastY = -1;

    public PullLoadListView(Context context) {
        super(context);
        init(context);
    }

    public PullLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        headerFullHeight = (int) (60 * density);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        arrowView = new ImageView(context);
        loadingView = new ImageView(context);
        loadingView.setVisibility(View.GONE);
        headerText = new TextView(context);
        headerText.setText(R.string.pull_load_pull_to_refresh);
        headerText.setPadding((int) (8 * density), 0, 0, 0);
        headerContent.addView(arrowView);
        headerContent.addView(loadingView);
        headerContent.addView(headerText);
        // The header content starts at height 0; pulling changes this height, not the height of
        // the outer header.
        headerView.addView(headerContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The header is added in the constructor, so it is always list position 0, and it cannot
        // be selected.
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        footerView.addView(footerText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setOnClickListener(new FooterClickListener());

        // This goes to super because this class's own setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        // Sets the footer text now, even though the footer joins the list only with the first
        // adapter.
        updateFooter();
    }

    // ---- listener and options ----

    public void setPullLoadListener(PullLoadListener listener) {
        this.listener = listener;
    }

    public void setLoadListener(PullLoadListener listener) {
        setPullLoadListener(listener);
    }

    public void setOnRefreshListener(PullLoadListener listener) {
        setPullLoadListener(listener);
    }

    public void setOnLoadMoreListener(PullLoadListener listener) {
        setPullLoadListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        // A running refresh keeps its header open until stopRefresh.
        if (!enable && !refreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullRefreshEnabled(boolean enable) {
        setPullRefreshEnable(enable);
    }

    public void setRefreshEnabled(boolean enable) {
        setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        updateFooter();
    }

    public void setPullLoadEnabled(boolean enable) {
        setPullLoadEnable(enable);
    }

    public void setLoadMoreEnabled(boolean enable) {
        setPullLoadEnable(enable);
    }

    public void setLoadEnabled(boolean enable) {
        setPullLoadEnable(enable);
    }

    public void disableLoadMore() {
        setPullLoadEnable(false);
    }

    /** Whether the caller has more pages; with none left the footer says so and loads nothing. */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /** {@link #MODE_AUTO_LOAD} or {@link #MODE_CLICK_LOAD}. */
    public void setMode(int mode) {
        pullMode = mode;
        updateFooter();
    }

    public void setPullMode(int mode) {
        setMode(mode);
    }

    // ---- state ----

    /** Ends a refresh and closes the header. */
    public void stopRefresh() {
        // The phase and text are reset before closing, so the next pull starts again from pull to
        // refresh.
        refreshing = false;
        headerState = STATE_PULL;
        updateHeader();
        setHeaderHeight(0);
    }

    public void onRefreshComplete() {
        stopRefresh();
    }

    public void onRefreshFailed() {
        stopRefresh();
    }

    /** Ends a load-more; the next one may start. */
    public void stopLoadMore() {
        // The footer text goes back to more or no more, as hasMore says.
        loading = false;
        updateFooter();
    }

    public void onLoadMoreComplete() {
        stopLoadMore();
    }

    public void onLoadComplete() {
        stopLoadMore();
    }

    public void finishLoadMore() {
        stopLoadMore();
    }

    public void stopLoad() {
        stopLoadMore();
    }

    /** Back to the idle state: nothing refreshing or loading, header closed, more pages assumed. */
    public void resetState() {
        refreshing = false;
        loading = false;
        // hasMore goes back to true, so load-more works again after a reset.
        hasMore = true;
        headerState = STATE_PULL;
        lastY = -1;
        updateHeader();
        setHeaderHeight(0);
        updateFooter();
    }

    public void reset() {
        resetState();
    }

    public void prepare() {
        resetState();
    }

    /** Drops the listener when the screen goes away. */
    public void release() {
        // After this, later refresh or load starts find no listener and only change state.
        listener = null;
        resetState();
    }

    // ---- look ----

    public void setArrowImage(int resId) {
        arrowView.setImageResource(resId);
    }

    public void setArrowResource(int resId) {
        setArrowImage(resId);
    }

    public void setLoadingDrawable(Drawable drawable) {
        loadingView.setImageDrawable(drawable);
    }

    public void setHeaderBackgroundColor(int color) {
        headerView.setBackgroundColor(color);
    }

    public void setHeaderTextColor(int color) {
        headerText.setTextColor(color);
    }

    public void setHeaderTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read.
        setHeaderTextColor(Color.parseColor(color));
    }

    public void setLoadingTextColor(String color) {
        setHeaderTextColor(color);
    }

    public void setFooterColor(int color) {
        footerView.setBackgroundColor(color);
    }

    // ---- list ----

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in before the adapter so that the list wraps the adapter once.
        if (!footerAdded) {
            // footerAdded keeps later setAdapter calls from adding the footer a second time.
            addFooterView(footerView, null, false);
            footerAdded = true;
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Not passed to super, which would replace this view as the listener and stop auto load.
        outerScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (outerScrollListener != null) {
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // totalItemCount includes the header and footer: with first visible 8, 5 visible and 13 in
        // all, the footer is in view and a load is asked for. This fires on every scroll callback
        // while the end shows, and startLoadMore drops the repeats.
        if (pullMode == MODE_AUTO_LOAD && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    /** Starts one load-more when it is on, more pages exist and none is running. */
    void startLoadMore() {
        if (!loadEnabled || !hasMore || loading || refreshing || getAdapter() == null) {
            return;
        }
        // getAdapter returns the list's wrapper, whose count includes the header and footer: with
        // one of each and no rows, 2 - 1 - 1 = 0 and nothing starts.
        ListAdapter adapter = getAdapter();
        // Only rows of the caller's adapter count; the header and footer alone are no page.
        if (adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0) {
            return;
        }
        // loading is set before the callback, so scroll events during it skip, and a callback that
        // calls stopLoadMore at once leaves the list idle.
        loading = true;
        updateFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refresh is off or running, touches scroll the list normally.
        if (!refreshEnabled || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates do not shift when the header resizes and the list moves
                // under the finger.
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: {
                if (lastY == -1) {
                    // A move with no recorded down starts measuring here, with a delta of 0.
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int current = headerContent.getLayoutParams().height;
                // Only at the top of the list, and an open header also shrinks on an upward move.
                if (getFirstVisiblePosition() == 0 && (deltaY > 0 || current > 0)) {
                    // From 0 px, a 36 px move opens the header to 20 px, and setHeaderHeight stops
                    // it at 0.
                    setHeaderHeight((int) (current + deltaY / PULL_RATIO));
                    headerState = headerContent.getLayoutParams().height >= headerFullHeight
                            ? STATE_RELEASE : STATE_PULL;
                    updateHeader();
                    // Keeps the header in view while it changes size, and returning true keeps the
                    // list from scrolling with the same move.
                    setSelection(0);
                    return true;
                }
                break;
            }
            default:
                // Up, cancel and any other action end up here: the gesture ends, an open header at
                // or past full height refreshes, and a shorter one closes.
                lastY = -1;
                if (headerContent.getLayoutParams().height > 0) {
                    if (headerState == STATE_RELEASE) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        // The flag is set before the callback, so touches during the callback already skip the
        // pull handling.
        refreshing = true;
        headerState = STATE_REFRESHING;
        updateHeader();
        // The header stays open at full height until stopRefresh.
        setHeaderHeight(headerFullHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContent.getLayoutParams();
        // Never below 0, so a long upward move just closes the header.
        params.height = Math.max(0, height);
        headerContent.setLayoutParams(params);
    }

    private void updateHeader() {
        // Refreshing swaps the arrow for the loading image, and the other phases show the arrow
        // with the matching text.
        if (headerState == STATE_REFRESHING) {
            arrowView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            headerText.setText(R.string.pull_load_refreshing);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            headerText.setText(headerState == STATE_RELEASE
                    ? R.string.pull_load_release_to_refresh : R.string.pull_load_pull_to_refresh);
        }
    }

    private void updateFooter() {
        // Nothing to update while the footer does not exist yet.
        if (footerView == null) {
            return;
        }
        if (!loadEnabled) {
            // Only the text hides: the footer row and its tap handler stay, and startLoadMore then
            // returns at once.
            footerText.setVisibility(View.GONE);
            return;
        }
        footerText.setVisibility(View.VISIBLE);
        // A running load wins over no-more, which wins over the ready text.
        if (loading) {
            footerText.setText(R.string.pull_load_loading);
        } else if (!hasMore) {
            footerText.setText(R.string.pull_load_no_more);
        } else {
            footerText.setText(R.string.pull_load_more);
        }
    }

    /** Tapping the footer loads the next page in either mode. */
    private class FooterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The same guards apply, so a tap during a load or after no more does nothing.
            startLoadMore();
        }
    }
}
