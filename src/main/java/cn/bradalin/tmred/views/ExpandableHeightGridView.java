/*
 * A GridView that ignores the height limit it is given and measures to the full height of its
 * rows, while width measurement is unchanged.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

    boolean expanded = false;

    public ExpandableHeightGridView(final Context context) {
        super(context);
    }

    public ExpandableHeightGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Largest size a MeasureSpec can carry, so the grid measures all of its rows
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        // Integer.MAX_VALUE >> 2 fits the 30 bits a MeasureSpec keeps for its size, and AT_MOST
        // lets GridView size itself to its content up to that bound.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
