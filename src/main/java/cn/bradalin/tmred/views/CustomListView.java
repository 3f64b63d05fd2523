/*
 * A ListView that, on API 9 and later, turns off overscroll when built with XML attributes, so
 * list edges show no glow or bounce.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(final Context context) {
        super(context);
    }

    public CustomListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }
}
