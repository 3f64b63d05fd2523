/*
 * Builds child views only for the selected adapter position and a few neighbours, then lays them
 * out as equal-height rows centred on the selection and shifted by the drag offset. setSelection,
 * dragging and the adapter's change notice all go through populate, which rebuilds the children,
 * and onLayout then positions them. The listener hears a position only from setSelection or at the
 * end of a drag, and only when it differs from the last one reported.
 */
package cn.bradalin.tmred.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A vertical wheel: the selected item sits in the middle with its neighbours above and below.
 * Dragging turns the wheel one item per item height; on release the item in the middle is the
 * selection. A cyclic wheel wraps from the last item to the first.
 *
 * Each child's tag is its child index (as a string), so a listener can reach the neighbours of
 * the selected view with {@link #getChildAt(int)}.
 */
public class TosGallery extends TosAdapterView<Adapter> {

    private static final int DEFAULT_HALF = 2;

    /**
     * Used when an adapter view comes with no layout params: full width and its own height.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private Adapter adapter;
    /**
     * Keyed by adapter position and passed back to getView as the view to reuse. It is cleared
     * whenever the adapter or its data change.
     */
    private final Map<Integer, View> viewCache = new HashMap<Integer, View>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views may show old data, so the cache is dropped. populate also brings the
            // selection back into range when the list shrank.
            viewCache.clear();
            populate();
        }
    };
    private int selectedPosition = INVALID_POSITION;
    private int selectedChild = -1;
    private int notifiedPosition = INVALID_POSITION;
    private boolean cyclic;
    private float unselectedAlpha = 1f;
    /**
     * The pixel shift of the wheel during a drag. After each move is handled it is at most half an
     * item either way.
     */
    private float dragOffset;
    private float lastY;

    public TosGallery(Context context) {
        super(context);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        populate();
    }

    public void setUnselectedAlpha(float alpha) {
        unselectedAlpha = alpha;
        applyAlpha();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        viewCache.clear();
        // Reset so that the first selection after a new adapter is reported, even at the same
        // position.
        notifiedPosition = INVALID_POSITION;
        // A null or empty adapter leaves no selection, and populate builds nothing until
        // setSelection gives a position. A new adapter starts at item 0 without telling the
        // listener.
        selectedPosition = adapter != null && adapter.getCount() > 0 ? 0 : INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    @Override
    public void setSelection(int position) {
        setSelection(position, false);
    }

    /** Turns the wheel to the item; the wheel shows it at once, so no animation is made. */
    public void setSelection(int position, boolean animate) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        // Out-of-range positions wrap or clamp, and the listener is told only if the result
        // differs from the last reported position.
        selectedPosition = normalize(position, count);
        populate();
        notifySelection();
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public long getSelectedItemId() {
        return selectedPosition == INVALID_POSITION ? INVALID_ROW_ID : adapter.getItemId(selectedPosition);
    }

    @Override
    public Object getSelectedItem() {
        return selectedPosition == INVALID_POSITION ? null : adapter.getItem(selectedPosition);
    }

    @Override
    public View getSelectedView() {
        return selectedChild < 0 ? null : getChildAt(selectedChild);
    }

    /** A cyclic wheel wraps; a plain one stops at its ends. */
    private int normalize(int position, int count) {
        if (cyclic) {
            // Wraps both ways: with 5 items, -1 gives 4 and 7 gives 2. A plain wheel clamps
            // instead, so -1 gives 0 and 7 gives 4.
            return ((position % count) + count) % count;
        }
        return Math.max(0, Math.min(count - 1, position));
    }

    private int visibleHalf() {
        int itemHeight = itemHeight();
        int half = DEFAULT_HALF;
        if (getHeight() > 0 && itemHeight > 0) {
            // Uses half the rows that fit: a 300 px wheel with 60 px items fits 5 and shows 2 on
            // each side.
            half = Math.max(1, (getHeight() / itemHeight) / 2);
        }
        // With 4 items a cyclic wheel shows at most 1 neighbour on each side, and with 2 items
        // none.
        if (cyclic && adapter != null) {
            // An item can be shown only once, so a short cyclic list shows fewer neighbours.
            half = Math.min(half, (adapter.getCount() - 1) / 2);
        }
        return half;
    }

    private int itemHeight() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        if (first == null) {
            return 0;
        }
        ViewGroup.LayoutParams params = first.getLayoutParams();
        // A fixed height in the params wins; otherwise the measured height is used, which is 0
        // before the first measure.
        return params != null && params.height > 0 ? params.height : first.getMeasuredHeight();
    }

    /** Makes the child views of the selected item and its neighbours, top to bottom. */
    private void populate() {
        // Removing the children first detaches any cached view before getView may hand it back for
        // reuse.
        removeAllViewsInLayout();
        selectedChild = -1;
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0 || selectedPosition == INVALID_POSITION) {
            requestLayout();
            return;
        }
        selectedPosition = normalize(selectedPosition, count);
        // The first pass caps a cyclic wheel the same way visibleHalf does, so no position appears
        // twice.
        int half = cyclic ? Math.min(DEFAULT_HALF, (count - 1) / 2) : DEFAULT_HALF;
        // There are at most two builds, and the second runs only when the first gives visibleHalf
        // a different neighbour count.
        for (int pass = 0; pass < 2; pass++) {
            removeAllViewsInLayout();
            selectedChild = -1;
            int childIndex = 0;
            for (int i = -half; i <= half; i++) {
                int position = selectedPosition + i;
                if (cyclic) {
                    position = normalize(position, count);
                } else if (position < 0 || position >= count) {
                    continue;
                }
                View child = adapter.getView(position, viewCache.get(position), this);
                viewCache.put(position, child);
                // The tag counts children from the top, so the selected view's tag equals
                // selectedChild.
                child.setTag(String.valueOf(childIndex));
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, childIndex, params, true);
                if (i == 0) {
                    selectedChild = childIndex;
                }
                childIndex++;
            }
            // The neighbour count depends on the item height, known only once a child exists.
            int wanted = visibleHalf();
            if (wanted == half) {
                break;
            }
            half = wanted;
        }
        applyAlpha();
        requestLayout();
        invalidate();
    }

    private void applyAlpha() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == selectedChild ? 1f : unselectedAlpha);
        }
    }

    private void notifySelection() {
        if (itemSelectListener == null || selectedPosition == notifiedPosition) {
            return;
        }
        notifiedPosition = selectedPosition;
        View selected = getSelectedView();
        if (selected == null) {
            itemSelectListener.onNothingSelected(this);
        } else {
            itemSelectListener.onItemSelected(this, selected, selectedPosition,
                    adapter.getItemId(selectedPosition));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // A child with a fixed height gets exactly that height, and any other child measures
            // at its own wanted height.
            int heightSpec = params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            total += child.getMeasuredHeight();
        }
        // The wheel asks for the sum of its rows, and resolveSize trims that to what the parent
        // allows.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(total, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (selectedChild < 0) {
            return;
        }
        int itemHeight = itemHeight();
        // A 300 px wheel with 60 px items puts the selected row's top at 120, so the rows fall at
        // 0, 60, 120, 180 and 240, all moved by dragOffset.
        int centerTop = (bottom - top - itemHeight) / 2 + (int) dragOffset;
        for (int i = 0; i < getChildCount(); i++) {
            int childTop = centerTop + (i - selectedChild) * itemHeight;
            // Every row is laid out with the first child's height, whatever its own measure.
            getChildAt(i).layout(0, childTop, right - left, childTop + itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = adapter == null ? 0 : adapter.getCount();
        int itemHeight = itemHeight();
        // Without items or a known row height the wheel cannot turn, so the event goes to the
        // default handling.
        if (count == 0 || itemHeight == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Half an item of drag turns the wheel by one; dragging down shows earlier items.
                while (Math.abs(dragOffset) > itemHeight / 2f) {
                    // With 60 px items, a 35 px downward drag crosses 30: the selection steps back
                    // one and the offset becomes -25, so the row keeps following the finger.
                    int step = dragOffset > 0 ? -1 : 1;
                    int next = selectedPosition + step;
                    if (!cyclic && (next < 0 || next >= count)) {
                        // At an end of a plain wheel the extra drag is dropped rather than stored.
                        dragOffset = 0;
                        break;
                    }
                    selectedPosition = normalize(next, count);
                    dragOffset += step * itemHeight;
                    // The wheel is rebuilt for each step, so the new neighbours exist before the
                    // next layout.
                    populate();
                }
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel snaps to the selected row, and the listener hears the final position
                // only here, not during the drag.
                dragOffset = 0;
                requestLayout();
                notifySelection();
                return true;
            default:
                return true;
        }
    }
}
