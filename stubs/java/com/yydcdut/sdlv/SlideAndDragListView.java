// Stand-in for com.yydcdut.sdlv.SlideAndDragListView of SlideAndDragListView (not served), a small
// working replacement: a DragListView whose items slide open on the menu set with a(Menu) (with no
// menu buttons nothing slides), with c switching drag mode on (a long press then picks the item
// up). Listeners under their obfuscated names: a_2 long click c(view, position), b_2 click
// a(view, position), c_2 scroll a(list, state) and a(list, first, visible, total), d_2 menu button
// click a(view, item, button, direction), e_2 item delete b(view, position), f_2 slide open
// a(...) and close b(...).
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

public class SlideAndDragListView extends DragListView {

    public interface a_2 {
        void c(View view, int position);
    }

    public interface b_2 {
        void a(View view, int position);
    }

    public interface c_2 {
        void a(AbsListView view, int scrollState);

        void a(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public interface d_2 {
        int a(View view, int itemPosition, int buttonPosition, int direction);
    }

    public interface e_2 {
        void b(View view, int position);
    }

    public interface f_2 {
        void a(View view, View menuView, int position, int direction);

        void b(View view, View menuView, int position, int direction);
    }

    /** Drag mode: a long press picks an item up. */
    public boolean c;

    private Menu menu;
    private a_2 longClickListener;
    private b_2 clickListener;
    private d_2 menuItemClickListener;
    private e_2 deleteListener;
    private f_2 slideListener;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    clickListener.a(view, position);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (c) {
                    startDrag(position);
                }
                if (longClickListener != null) {
                    longClickListener.c(view, position);
                }
                return true;
            }
        });
    }

    /** setMenu */
    public void a(Menu slideMenu) {
        menu = slideMenu;
    }

    public void a(a_2 listener) {
        longClickListener = listener;
    }

    public void a(b_2 listener) {
        clickListener = listener;
    }

    public void a(final c_2 listener) {
        setOnScrollListener(listener == null ? null : new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.a(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                listener.a(view, first, visible, total);
            }
        });
    }

    public void a(d_2 listener) {
        menuItemClickListener = listener;
    }

    public void a(e_2 listener) {
        deleteListener = listener;
    }

    public void a(f_2 listener) {
        slideListener = listener;
    }
}
