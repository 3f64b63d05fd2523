/*
 * Draws a translucent mask around a centred frame and a thin stroked outline on the frame's edge.
 * The frame's width is the view width minus sideMargin on each side, its height is 5/9 of that
 * width, and it is centred vertically. sideMargin is 0 until setSideMargin is called. Example: a
 * 1080x800 view with margin 60 gives a frame 960 wide and 533 tall, so verticalMargin is
 * (800-533)/2 = 133.
 */
package cn.bradalin.tmred.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class FeedImageBorderView extends View {
    private int borderColor = Color.parseColor("#50ffffff");
    private int strokeWidth = 1;
    private Paint paint;
    private int frameWidth;
    private int sideMargin;
    private int verticalMargin;

    public FeedImageBorderView(Context context) {
        this(context, null);
    }

    public FeedImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Converts 1 dp to pixels. The int cast truncates, so a display density below 1 gives a
        // stroke width of 0.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, getResources().getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        frameWidth = getWidth() - sideMargin * 2;
        verticalMargin = (getHeight() - frameWidth * 5 / 9) / 2;

        paint.setColor(Color.parseColor("#50000000"));
        paint.setStyle(Paint.Style.FILL);

        // The left and right strips span the full height, and the top and bottom strips fit
        // between them, so the corners are not painted twice.
        canvas.drawRect(0, 0, sideMargin, getHeight(), paint);
        canvas.drawRect(getWidth() - sideMargin, 0, getWidth(), getHeight(), paint);
        canvas.drawRect(sideMargin, 0, getWidth() - sideMargin, verticalMargin, paint);
        canvas.drawRect(sideMargin, getHeight() - verticalMargin, getWidth() - sideMargin, getHeight(), paint);

        paint.setColor(borderColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(sideMargin, verticalMargin, getWidth() - sideMargin, getHeight() - verticalMargin, paint);
    }

    public void setSideMargin(int sideMargin) {
        this.sideMargin = sideMargin;
    }
}
