/*
 * Caps a ScrollView's height at two thirds of the display height by replacing the parent's height
 * spec with an AT_MOST spec of that size.
 */
package cn.bradalin.tmred.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    private Context context;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The single-argument constructor leaves context null, and a context that is not an
            // Activity fails the cast; either way the exception is logged and the original spec is
            // kept.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            // 限制最大高度为屏幕高度的2/3
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((dm.heightPixels * 2) / 3), MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
