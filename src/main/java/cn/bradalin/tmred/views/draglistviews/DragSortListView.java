package cn.bradalin.tmred.views.draglistviews;


public class DragSortListView extends android.widget.ListView {
    public DragSortListView(android.content.Context context) {
        super(context);
    }

    public DragSortListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
