/*
 * Sets the crop frame of the timeline picture to five ninths of its width, in place of
 * ClipZoomImageView's own frame rule.
 */
package cn.bradalin.tmred.cropimage;

import android.content.Context;

/**
 * The picture under the timeline crop frame, which is 9 wide to 5 high (as
 * {@link FeedImageBorderView} draws it).
 */
public class FeedZoomImageView extends ClipZoomImageView {

    public FeedZoomImageView(Context context) {
        super(context);
    }

    @Override
    protected int frameHeight(int frameWidth) {
        // Integer division truncates, so a 720-pixel frame is 400 high and a 100-pixel frame is
        // 55.
        return frameWidth * 5 / 9;
    }
}
