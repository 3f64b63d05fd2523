package cn.bradalin.tmred.cropimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Darkens everything outside a centred square and outlines the square. The square's side is the
 * view width minus twice the horizontal margin.
 */
public class ClipImageBorderView extends View {
    private int clipSize;
    private int verticalMargin;
    private int horizontalMargin;
    /**
     * The color of the border
     */
    private int borderColor = Color.parseColor("#FFFFFF");
    /**
     * The width of the border
     */
    private int borderWidth = 1;

    private Paint paint;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default width of 1 is treated as dp and converted to pixels once, at construction.
        borderWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
                        .getDisplayMetrics());
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画周围的边框
        clipSize = getWidth() - horizontalMargin * 2;
        verticalMargin = (getHeight() - clipSize) / 2;
        // Semi-transparent black covers the four bands around the clip square.
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);
        // 左边
        canvas.drawRect(0, 0, horizontalMargin, getHeight(),
                paint);
        // 右边
        canvas.drawRect(
                getWidth() - horizontalMargin,
                0, getWidth(),
                getHeight(), paint);
        // 上边
        canvas.drawRect(horizontalMargin, 0,
                getWidth() - horizontalMargin, verticalMargin, paint);
        // 下面
        canvas.drawRect(horizontalMargin, getHeight()
                        - verticalMargin, getWidth() - horizontalMargin,
                getHeight(), paint);
        // 画边框区域
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(horizontalMargin, verticalMargin, getWidth()
                        - horizontalMargin, getHeight() - verticalMargin, paint);

    }

    public void setHorizontalMargin(int padding) {
        this.horizontalMargin = padding;
    }
}
