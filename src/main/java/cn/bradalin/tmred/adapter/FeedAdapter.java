/*
 * Flattens feed items into list rows: each item owns a contiguous range of rows, and each row gets
 * one of seven view types from its offset in that range. updatePositions sets the ranges and the
 * total count, and findItemAt maps a row back to its item. getView creates or clears a view of
 * that type and binds it. The overridden notify methods keep the ranges current when items or
 * comments change.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.views.FeedDataView;

import java.util.List;

public class FeedAdapter extends BaseAdapter {

    private Context context;
    private List<FeedItemBean> items;
    private FeedDataView.FeedActionListener listener;
    private int itemCount = 0;

    public FeedAdapter(Context context, List<FeedItemBean> items, FeedDataView.FeedActionListener listener) {
        this.context = context;
        this.items = items;
        updatePositions();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands back a convertView only of the same type reported here, which is what
        // lets getView cast recycled views without checking.
        return getRowType(findItemAt(position),position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedItemBean item = findItemAt(position);
        final int rowType = getRowType(item, position);

        View rowView = convertView;
        // Recycled views are cleared before binding, so nothing from a previous item remains.
        if (convertView == null) {
            switch (rowType) {
                case 0:
                    rowView = new FeedDataView.HeadView(context, listener);
                    break;
                case 1:
                    rowView = new FeedDataView.TagImageView(context, listener);
                    break;
                case 2:
                    rowView = new FeedDataView.LikeView(context, listener);
                    break;
                case 3:
                    rowView = new FeedDataView.CommentView(context, listener);
                    break;
                case 4:
                    rowView = new FeedDataView.LineView(context);
                    break;
                case 5:
                    rowView = new FeedDataView.LikeTopView(context);
                    break;
                case 6:
                    rowView = new FeedDataView.FindPicView(context,listener);
            }
        } else {
            switch (rowType) {
                case 0:
                    ((FeedDataView.HeadView) rowView).clear();
                    break;
                case 1:
                    ((FeedDataView.TagImageView) rowView).clear();
                    break;
                case 2:
                    ((FeedDataView.LikeView) rowView).clear();
                    break;
                case 3:
                    ((FeedDataView.CommentView) rowView).clear();
                    break;
                case 4:
                    ((FeedDataView.LineView) rowView).clear();
                    break;
                case 5:
                    ((FeedDataView.LikeTopView) rowView).clear();
                    break;
                case 6:
                    ((FeedDataView.FindPicView) rowView).clear();
                    break;
            }
        }

        switch (rowType) {
            case 0:
                ((FeedDataView.HeadView) rowView).bind(item, items.indexOf(item));
                break;
            case 1:
                ((FeedDataView.TagImageView) rowView).bind(item);
                break;
            case 2:
                ((FeedDataView.LikeView) rowView).bind(position, item);
                break;
            case 3:
                ((FeedDataView.CommentView) rowView).bind(position, item, item.comments.get(position - (item.startPosition + 4)));
                break;
            case 4:
                ((FeedDataView.LineView) rowView).setPosition(position);
                break;
            case 5:
                ((FeedDataView.LikeTopView) rowView).bind(item);
                break;
            case 6:
                ((FeedDataView.FindPicView) rowView).bind(item);
                break;
        }

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Ranges are rebuilt before observers are told, so the ListView's next getCount and
        // getView calls see the new layout.
        updatePositions();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        updatePositions();
        super.notifyDataSetInvalidated();
    }
    /**
     * Linear scan over half-open ranges [startPosition, endPosition); returns null when the
     * position lies in no item.
     */
    private FeedItemBean findItemAt(int position) {
        for (FeedItemBean item : items) {
            if ((position >= item.startPosition) && (position < item.endPosition)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Lays items end to end: with row counts 7 and 1, the first item covers 0 to 7, the second 7
     * to 8, and itemCount ends at 8.
     */
    private void updatePositions() {
        itemCount = 0;
        for (FeedItemBean item : items) {
            item.startPosition = itemCount;
            itemCount += getRowCount(item);
            item.endPosition = itemCount;
        }
    }

    /**
     * Null counts as zero rows and view_type 1 as one; any other item has five fixed rows plus one
     * per comment, so two comments give 7.
     */
    public static int getRowCount(FeedItemBean item) {
        if (item == null) {
            return 0;
        }  if (item.view_type==1){
            return 1;
        }
        return 5 + item.getComments().size();
    }

    // Rows of a feed item: head, tag image, like header, likes, comments..., divider line.
    // Items with view_type 1 take a single picture row.
    public static int getRowType(FeedItemBean item, int position) {

        // item is read without a null check, so position must fall inside some item's range.
        if (item.view_type == 1) {
            return 6;
        }
        int row = position - item.startPosition;
        if (row == 0) {
            return 0;
        }
        if (row == 1) {
            return 1;
        }
        if (row == 2) {
            return 5;
        }
        if (row == 3) {
            return 2;
        }
        // The last offset is the divider: with two comments the range is 7 rows, so offset 6
        // returns 4 and offsets 4 and 5 fall through to comment rows.
        if (row == item.endPosition - item.startPosition - 1) {
            return 4;
        }
        return 3;
    }
}
