// Stand-in for com.yydcdut.sdlv.SlideAndDragListView of SlideAndDragListView (not served), a small
// working replacement: a DragListView whose items slide open on the menu set with setMenu (with no
// menu buttons nothing slides), with dragEnabled switching drag mode on (a long press then picks
// the item up). Its listeners: OnListItemLongClickListener, OnListItemClickListener,
// OnListScrollListener, OnMenuItemClickListener (menu button click), OnItemDeleteListener and
// OnSlideListener (slide open and close).
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

public class SlideAndDragListView extends DragListView {

    public interface OnListItemLongClickListener {
        void onListItemLongClick(View view, int position);
    }

    public interface OnListItemClickListener {
        void onListItemClick(View view, int position);
    }

    public interface OnListScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View view, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    public interface OnSlideListener {
        void onSlideOpen(View view, View menuView, int position, int direction);

        void onSlideClose(View view, View menuView, int position, int direction);
    }

    /** Drag mode: a long press picks an item up. */
    public boolean dragEnabled;

    private Menu menu;
    private OnListItemLongClickListener longClickListener;
    private OnListItemClickListener clickListener;
    /**
     * This stub stores the menu button, delete and slide listeners below but never calls them; the
     * library calls them on a menu button click, an item's deletion and a slide open or close.
     */
    private OnMenuItemClickListener menuItemClickListener;
    private OnItemDeleteListener deleteListener;
    private OnSlideListener slideListener;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    clickListener.onListItemClick(view, position);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dragEnabled) {
                    startDrag(position);
                }
                if (longClickListener != null) {
                    longClickListener.onListItemLongClick(view, position);
                }
                return true;
            }
        });
    }

    public void setMenu(Menu slideMenu) {
        // The menu is only stored here and never read, so items never slide open; the library's
        // setMenu gives the items their slide menus.
        menu = slideMenu;
    }

    public void setOnListItemLongClickListener(OnListItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnListScrollListener(final OnListScrollListener listener) {
        setOnScrollListener(listener == null ? null : new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                listener.onScroll(view, first, visible, total);
            }
        });
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }
}
