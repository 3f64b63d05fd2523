package cn.bradalin.tmred.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that clips its picture to an oval (avatars) or shows it as a plain rectangle.
 */
public class SelectableRoundedImageView extends ImageView {

    private boolean oval;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setRound(boolean round) {
        setOval(round);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!oval) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addOval(bounds, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
