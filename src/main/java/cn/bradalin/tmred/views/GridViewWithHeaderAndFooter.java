/*
 * Puts the caller's adapter inside HeaderFooterAdapter, which hands GridView one flat run of
 * slots: a full row of columns() slots per header, the items padded to whole rows, then one row
 * per footer. Column 0 of a header or footer row holds its FullWidthLayout, which measures itself
 * to the grid's inner width; the other slots hold RowFiller cells of the same height.
 * itemPosition, shared by the click wrapper and the adapter, maps a slot back to an item position.
 * Adding a header or footer, or a change in the caller's data, notifies the grid.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid with full-width header rows above the items and footer rows below them. Item clicks reach
 * the listener with the position in the caller's adapter; taps on headers and footers are not
 * passed on.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<FullWidthLayout> headers = new ArrayList<FullWidthLayout>();
    private final List<FullWidthLayout> footers = new ArrayList<FullWidthLayout>();
    /**
     * Kept so that itemPosition can bound positions by the caller's item count.
     */
    private ListAdapter itemAdapter;
    private HeaderFooterAdapter wrapper;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        // Before setAdapter nothing is notified; the new row is counted once the adapter is set.
        headers.add(new FullWidthLayout(getContext(), view));
        refresh();
    }

    public void addFooterView(View view) {
        footers.add(new FullWidthLayout(getContext(), view));
        refresh();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            // Unhooks the old wrapper from its adapter, so that adapter's changes no longer
            // refresh this grid.
            wrapper.release();
        }
        itemAdapter = adapter;
        wrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header, footer and filler slots give -1 and reach no listener; the id is passed
                // on as the grid reported it.
                int item = itemPosition(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    /** Position in the caller's adapter of a grid position, or -1 for a header or footer slot. */
    int itemPosition(int gridPosition) {
        // With 3 columns, 2 headers and 7 items: slot 5 gives -1, slot 6 gives item 0 and slot 12
        // item 6, while filler slots 13 and 14 give 7 and 8, which are past the count and so
        // become -1.
        int item = gridPosition - headers.size() * columns();
        if (item < 0 || itemAdapter == null || item >= itemAdapter.getCount()) {
            return -1;
        }
        return item;
    }

    private int columns() {
        int columns = getNumColumns();
        // A non-positive count is taken as 1, so the slot arithmetic never divides by zero.
        return columns > 0 ? columns : 1;
    }

    private void refresh() {
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /** Holds a header or footer and takes the grid's whole width, across its row. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context, View content) {
            super(context);
            addView(content);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Before the grid is first measured this is 0 or less, and the given spec is kept.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell beside a header or footer, as tall as it. */
    private static class RowFiller extends View {
        private final View rowOwner;

        RowFiller(Context context, View rowOwner) {
            super(context);
            this.rowOwner = rowOwner;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width comes from the cell's spec; height copies the owner's last measured height,
            // which is 0 before the owner has been measured.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowOwner.getMeasuredHeight());
        }
    }

    /**
     * Header rows, then the caller's items (the last row filled up with empty cells), then footer
     * rows; each header or footer row is its view followed by empty cells.
     */
    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // The wrapper stays registered until release, which setAdapter calls when a new
            // adapter replaces it.
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int itemSlots() {
            int columns = columns();
            // Rounds up to whole rows: 7 items in 3 columns give 9 slots, and 0 items give 0.
            return (adapter.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // For example, 2 headers, 1 footer, 3 columns and 7 items give 9 + 9 = 18 slots.
            return (headers.size() + footers.size()) * columns() + itemSlots();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes the grid ask isEnabled per slot, so header, footer and filler slots
            // cannot be selected or clicked.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemPosition(position);
            return item >= 0 && adapter.isEnabled(item);
        }

        @Override
        public Object getItem(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemPosition(position);
            return item >= 0 ? adapter.getItemId(item) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int item = itemPosition(position);
            // Non-item slots use the ignore type, so the grid does not recycle them, and any
            // convertView handed to the caller's adapter is one of its own views.
            return item >= 0 ? adapter.getItemViewType(item) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int columns = columns();
            int headerSlots = headers.size() * columns;
            if (position < headerSlots) {
                // The header index is position / columns, and column 0 holds the header: with 3
                // columns, slot 4 is header 1, column 1, which is a filler.
                return fixedCell(headers.get(position / columns), position % columns);
            }
            int item = position - headerSlots;
            if (item < adapter.getCount()) {
                return adapter.getView(item, convertView, parent);
            }
            if (item < itemSlots()) {
                // An empty cell that completes the last row of items.
                View filler = new View(parent.getContext());
                filler.setVisibility(View.INVISIBLE);
                return filler;
            }
            // Counts from the first footer slot: with 6 header slots and 9 item slots, slot 16 is
            // footer slot 1, which is footer 0, column 1.
            int footerSlot = item - itemSlots();
            return fixedCell(footers.get(footerSlot / columns), footerSlot % columns);
        }

        private View fixedCell(FullWidthLayout owner, int column) {
            if (column == 0) {
                return owner;
            }
            return new RowFiller(getContext(), owner);
        }
    }
}
