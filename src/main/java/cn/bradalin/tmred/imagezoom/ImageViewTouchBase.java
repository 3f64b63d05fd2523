/*
 * Narrows the scale at which the inherited view fits a picture: fitScale caps it at 1 so pictures
 * are not enlarged, except in AJUSTIFY_IF_TOO_SMALL, where they grow toward a share of the full
 * fit. setFitMode stores both values and calls resetScale so the new rule applies at once.
 */
package cn.bradalin.tmred.imagezoom;

import android.content.Context;
import android.util.AttributeSet;

import cn.bradalin.tmred.views.TouchImageView;

/**
 * Zoomable image view whose first fit follows an {@link ImageFitMode}: large pictures shrink to
 * the view, and in {@link ImageFitMode#AJUSTIFY_IF_TOO_SMALL} small ones grow to a share of it.
 */
public class ImageViewTouchBase extends TouchImageView {

    public enum ImageFitMode {
        /** Shrinks a picture larger than the view; a smaller one keeps its size. */
        FIT_IF_BIGGER,
        /** As FIT_IF_BIGGER, and a picture narrower than the given share of the view grows to it. */
        AJUSTIFY_IF_TOO_SMALL
    }

    private ImageFitMode fitMode = ImageFitMode.FIT_IF_BIGGER;
    private float minShare;

    public ImageViewTouchBase(Context context) {
        super(context);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param share for AJUSTIFY_IF_TOO_SMALL, the least share (0 to 1) of the view's width or
     *              height that the picture takes.
     */
    public void setFitMode(ImageFitMode mode, float share) {
        fitMode = mode;
        minShare = share;
        resetScale();
    }

    @Override
    protected float fitScale(int drawableWidth, int drawableHeight) {
        float fit = super.fitScale(drawableWidth, drawableHeight);
        float scale = Math.min(1f, fit);
        // Example with share 0.6: a small picture with full fit 2.5 gets max(1, min(2.5, 1.5)) =
        // 1.5; a large one with fit 0.4 keeps 0.4, since 0.24 is smaller.
        if (fitMode == ImageFitMode.AJUSTIFY_IF_TOO_SMALL) {
            // The picture grows until it fills the share on one side, never past the full fit.
            scale = Math.max(scale, Math.min(fit, fit * minShare));
        }
        return scale;
    }
}
