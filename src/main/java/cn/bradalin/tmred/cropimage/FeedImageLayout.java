/*
 * Stacks a FeedZoomImageView beneath a FeedImageBorderView, both filling the layout, and gives
 * them the same horizontal margin in pixels. The constructor starts with 20 dp converted to
 * pixels. setMargin takes a raw value and passes it to both children without conversion. The
 * bitmap to show goes to the zoom view, and cropping is handed to that view's clip method.
 */
package cn.bradalin.tmred.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

public class FeedImageLayout extends RelativeLayout {
    private FeedZoomImageView zoomImageView;
    private FeedImageBorderView borderView;
    private int margin;

    public FeedImageLayout(Context context) {
        this(context, null);
    }

    public FeedImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.margin = 20;
        this.zoomImageView = new FeedZoomImageView(context);
        this.borderView = new FeedImageBorderView(context);
        // -1 is LayoutParams.MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        addView(this.zoomImageView, params);
        // Added after the zoom view, so the border and its mask draw on top of the image.
        addView(this.borderView, params);
        this.margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.margin, getResources().getDisplayMetrics());
        this.zoomImageView.setHorizontalPadding(this.margin);
        this.borderView.setSideMargin(this.margin);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int maxWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Height is 3/4 of the available width; for example, 1080 gives 810.
        int maxHeight = (maxWidth * 3) / 4;
        View.MeasureSpec.makeMeasureSpec(maxHeight, mode);
        // These pixel values are passed to measure as they are, before the layout measures itself
        // with the original specs.
        this.zoomImageView.measure(maxWidth, maxHeight);
        this.borderView.measure(maxWidth, maxHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBitmap(Bitmap bitmap) {
        this.zoomImageView.setImageBitmap(bitmap);
    }

    public void setMargin(int margin) {
        this.margin = margin;
        this.zoomImageView.setHorizontalPadding(margin);
        this.borderView.setSideMargin(margin);
    }

    /**
     * boxMargin is passed straight to the zoom view's clip, which produces the result.
     */
    public Bitmap getCroppedBitmap(int boxMargin) {
        return this.zoomImageView.clip(boxMargin);
    }
}
