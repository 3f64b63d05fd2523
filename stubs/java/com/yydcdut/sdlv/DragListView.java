// Stand-in for com.yydcdut.sdlv.DragListView of SlideAndDragListView (not served), a small working
// replacement: while dragging is on, a long press picks an item up, moving the finger moves it
// through the given data list (the adapter is refreshed), and lifting the finger drops it. The drag
// listener (OnDragListener) is told onDragViewStart(start position), onDragViewMoving(each new
// position), onDragViewDown(final position).
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class DragListView extends ListView {

    public interface OnDragListener {
        void onDragViewStart(int position);

        void onDragViewMoving(int position);

        void onDragViewDown(int position);
    }

    private OnDragListener dragListener;
    private List<Object> data;
    private int dragPosition = INVALID_POSITION;

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener and the list the adapter shows, reordered by a drag. */
    @SuppressWarnings("unchecked")
    public void setOnDragListener(OnDragListener listener, List<?> dataList) {
        dragListener = listener;
        data = (List<Object>) dataList;
    }

    protected boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    protected void startDrag(int position) {
        if (data == null || position < 0 || position >= data.size()) {
            return;
        }
        dragPosition = position;
        if (dragListener != null) {
            dragListener.onDragViewStart(position);
        }
    }

    private void refreshAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDragging()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            int over = pointToPosition((int) event.getX(), (int) event.getY());
            if (over != INVALID_POSITION && over != dragPosition && over < data.size()) {
                data.add(over, data.remove(dragPosition));
                dragPosition = over;
                refreshAdapter();
                if (dragListener != null) {
                    dragListener.onDragViewMoving(over);
                }
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int finalPosition = dragPosition;
            dragPosition = INVALID_POSITION;
            if (dragListener != null) {
                dragListener.onDragViewDown(finalPosition);
            }
            return true;
        }
        return true;
    }
}
