package cn.bradalin.tmred.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * Stacks the zoomable image under the border overlay, and gives both the same horizontal padding
 * so the visible square matches the region that is clipped.
 */
public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;
    private int padding = 20;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        android.view.ViewGroup.LayoutParams lp = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.addView(zoomImageView, lp);
        // The border is added second so it draws on top of the image.
        this.addView(borderView, lp);

        // 20 dp is converted to pixels before it is passed to both children.
        padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, padding, getResources()
                        .getDisplayMetrics());
        zoomImageView.setHorizontalPadding(padding);
        borderView.setHorizontalMargin(padding);
    }

    public void setBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    public Bitmap getCroppedBitmap(int ratio) {
        return zoomImageView.clip(ratio);
    }
}
