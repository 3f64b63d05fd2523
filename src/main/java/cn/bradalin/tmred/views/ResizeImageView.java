/*
 * Sizes an ImageView to the offered width and a height that keeps the drawable's aspect ratio,
 * rounded up. For example, 301 px offered for a 400×300 drawable gives 225.75, measured as
 * 301×226. With no drawable ImageView measures as usual.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ResizeImageView extends ImageView {

    public ResizeImageView(Context context) {
        super(context);
    }

    public ResizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Drawable drawable = getDrawable();
    	if (drawable != null) {
    		int w = MeasureSpec.getSize(widthMeasureSpec);
    		int h = (int) Math.ceil((float)w * (float)drawable.getIntrinsicHeight()
    		/(float)drawable.getIntrinsicWidth());
        	setMeasuredDimension(w, h);
    	} else {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	}
    }
         
}
