/*
 * Adds only constructors to TosGallery, so its wheel layout, dragging and selection callbacks all
 * come from that class unchanged.
 */
package cn.bradalin.tmred.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The count wheel of the watch's control settings: a {@link TosGallery} in the layout.
 */
public class AlarmWheelView extends TosGallery {

    public AlarmWheelView(Context context) {
        super(context);
    }

    public AlarmWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
