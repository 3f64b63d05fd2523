/*
 * A drag is driven by shared fields in a fixed order. ACTION_DOWN in onInterceptTouchEvent records
 * the touched row, its view and the start y, then posts startDrag after the long-press timeout.
 * When startDrag runs it sets dragging, and from then on onInterceptTouchEvent claims the gesture
 * so onTouchEvent receives it. onTouchEvent shifts the row with the finger and, on release,
 * reports the drop. endDrag resets all of this state and cancels a pending startDrag, so a short
 * tap or an early scroll never becomes a drag.
 */
package cn.bradalin.tmred.views.draglistviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * List whose rows are reordered by dragging: a row held for a long press follows the finger, and
 * letting go over another row hands both positions (in the adapter, headers not counted) to the
 * {@link DropListener}, which moves the item.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private float downY;
    private boolean dragging;
    /**
     * Runs on the view's handler once the long-press timeout has passed since ACTION_DOWN. It
     * skips work if endDrag has already cleared dragView. Clearing the pressed state and dimming
     * to 70% alpha marks the lifted row. Asking the parent not to intercept keeps an enclosing
     * scroller from taking the rest of the gesture.
     */
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            if (dragView != null) {
                dragging = true;
                dragView.setPressed(false);
                dragView.setAlpha(0.7f);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
    };

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && isItemPosition(position)) {
                dragPosition = position;
                // Children are indexed from the first visible row: with first visible position 4
                // and touched position 6, the row is child 2.
                dragView = getChildAt(position - getFirstVisiblePosition());
                downY = ev.getY();
                postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
            }
        }
        // Once dragging is set, every later event is claimed here and routed to onTouchEvent
        // instead of to the rows.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The row follows the finger relative to the down point: down at y 100 and a
                    // move to 160 shifts it 60 px down. Returning true keeps the list from
                    // scrolling.
                    dragView.setTranslationY(ev.getY() - downY);
                    return true;
                }
                if (Math.abs(ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A scroll started before the long press: no drag this time.
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // dragPosition is read before endDrag because endDrag resets it to
                    // INVALID_POSITION.
                    int from = dragPosition;
                    endDrag();
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (target != INVALID_POSITION && isItemPosition(target) && target != from
                            && dropListener != null) {
                        int headers = getHeaderViewsCount();
                        // Positions are converted to adapter indexes by removing headers: with one
                        // header, a drag from 3 to 5 reports drop(2, 4). Release over a header,
                        // footer, gap or the same row reports nothing.
                        dropListener.drop(from - headers, target - headers);
                    }
                    // Consuming the release stops the list from treating it as an item click.
                    return true;
                }
                // A release before the long-press timeout cancels the pending startDrag.
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isItemPosition(int position) {
        // Only rows between headers and footers can be dragged or dropped on: with 10 entries, 1
        // header and 1 footer, that is positions 1 through 8.
        return position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount();
    }

    private void endDrag() {
        removeCallbacks(startDrag);
        if (dragView != null) {
            dragView.setTranslationY(0);
            dragView.setAlpha(1f);
        }
        dragging = false;
        dragView = null;
        dragPosition = INVALID_POSITION;
    }
}
