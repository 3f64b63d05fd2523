/*
 * Text view whose setTextSize reads its argument as scaled pixels and changes only the paint's
 * size, redrawing without a new layout pass.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 滚轮文本视图
 */
public class WheelTextView extends TextView {
	
	public WheelTextView(Context context) {
		super(context);
	}

	public WheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setTextSize(float size) {
		Context c = getContext();
		Resources r;

        // Without a context, system resources supply the display metrics.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        
        // Converts sp to pixels: at a scaled density of 2, size 16 becomes 32.
        size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                size, r.getDisplayMetrics());
        // An equal size skips the update, and with no layout yet there is nothing drawn to
        // refresh.
        if (size != getPaint().getTextSize()) {
            getPaint().setTextSize(size);
            if (getLayout() != null) {
                invalidate();
            }
        }
	}
}
