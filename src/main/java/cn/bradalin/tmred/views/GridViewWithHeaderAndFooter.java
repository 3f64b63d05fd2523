package cn.bradalin.tmred.views;


public class GridViewWithHeaderAndFooter extends android.widget.GridView {
    public GridViewWithHeaderAndFooter(android.content.Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
