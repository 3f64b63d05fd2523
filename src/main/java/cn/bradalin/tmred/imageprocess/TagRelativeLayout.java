/*
 * Overrides onMeasure to force an exact height of width times imageHeight over imageWidth once
 * setImageSize has given both sides, then lets RelativeLayout measure its children at that size.
 * setImageSize calls requestLayout so that a new ratio takes effect on the next layout pass.
 */
package cn.bradalin.tmred.imageprocess;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds a card picture: takes its width from the parent and its height from the picture's aspect
 * ratio, so the space is kept before the picture arrives. Without a size it measures as usual.
 */
public class TagRelativeLayout extends RelativeLayout {

    private int imageWidth;
    private int imageHeight;

    public TagRelativeLayout(Context context) {
        super(context);
    }

    public TagRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The size of the picture shown inside, in any unit; only the ratio counts. */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Zero or negative image sizes, or a width spec of 0, keep the parent's height spec
        // unchanged.
        if (imageWidth > 0 && imageHeight > 0 && width > 0) {
            // Long arithmetic keeps width times imageHeight from overflowing an int. For a
            // 1920x1080 image at width 1080, the height is 1080*1080/1920 = 607, truncated.
            int height = (int) ((long) width * imageHeight / imageWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
