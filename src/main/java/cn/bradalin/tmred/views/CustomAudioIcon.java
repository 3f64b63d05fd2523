/*
 * Draws one of five line-art audio control icons on a fixed background, picking the shape from an
 * integer type read from XML attributes and the stroke color from whether the view is pressed.
 * Touch events drive all state: press and release flip the pressed flag and post a redraw. A
 * release also toggles play and pause for type 0 or cycles the dot count for type 4. Every shape
 * is sized from the smaller of the measured width and height, so icons stay square and anchored at
 * the top-left corner.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.bradalin.tmred.R;

public class CustomAudioIcon extends View implements View.OnTouchListener {

    /**
     * True between ACTION_DOWN and ACTION_UP; onDraw uses it to choose the green paint over the
     * black one.
     */
    private boolean pressed = false;
    /**
     * Only read for type 0: true draws the triangle, false the two bars; flipped on each release.
     */
    private boolean toggled = true;
    private int iconType;
    private int iconColor;
    /**
     * Only read for type 4: draws dotIndex + 1 dots, so the starting value 3 shows four; the
     * modulo in onTouch keeps it in 0 to 3.
     */
    private int dotIndex = 3;
    private Paint greenPaint;
    private Paint blackPaint;
    private Paint thinPaint;
    /**
     * Set at the start of every onDraw and read by all draw helpers for their strokes.
     */
    private Paint currentPaint;
    private int viewHeight;
    private int viewWidth;

    public CustomAudioIcon(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by index: index 0 gives the icon type, defaulting to -1, which
        // matches no case in onDraw and so draws only the background; index 1 gives a color
        // defaulting to black.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.x);
        iconType = typedArray.getInt(0, -1);
        iconColor = typedArray.getColor(1, Color.BLACK);
        typedArray.recycle();

        initPaints();

        // Being clickable matters because onTouch returns false: the default onTouchEvent then
        // consumes ACTION_DOWN, which keeps the later ACTION_UP coming to this view.
        setClickable(true);
        setOnTouchListener(this);
    }

    private void initPaints() {
        thinPaint = new Paint();
        thinPaint.setColor(iconColor);
        thinPaint.setAntiAlias(true);
        thinPaint.setStrokeWidth(1.0f);

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        blackPaint.setAntiAlias(true);
        blackPaint.setStrokeWidth(3.0f);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setAntiAlias(true);
        greenPaint.setStrokeWidth(3.0f);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Painting the background first covers the whole canvas, so only the current icon shows.
        canvas.drawColor(Color.parseColor("#BBBBBB"));
        currentPaint = pressed ? greenPaint : blackPaint;

        // Icon geometry scales with the view's measured size
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();

        // Types outside 0 to 4 match no case and draw no icon.
        switch (iconType) {
            case 0:
                if (toggled) {
                    drawPlayTriangle(canvas, pressed);
                } else {
                    drawPauseBars(canvas, pressed);
                }
                break;
            case 1:
                drawPlayWithBar(canvas, pressed);
                break;
            case 2:
                drawPauseWithBar(canvas, pressed);
                break;
            case 3:
                drawCircleOutline(canvas, pressed);
                break;
            case 4:
                drawDots(canvas, pressed);
                break;
        }

    }

    private void drawPlayTriangle(Canvas canvas, boolean pressed) {
        // Example: a 200 by 100 view gives dim 100 and vertices (21,10), (21,90) and (90,50), a
        // right-pointing triangle outlined with three lines.
        float dim = viewWidth < viewHeight ? viewWidth : viewHeight;

        float[] pts = {
                (float) (0.21 * dim), (float) (0.1 * dim),
                (float) (0.21 * dim), (float) (0.9 * dim),
                (float) (0.9 * dim), (float) (0.5 * dim)};

        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], currentPaint);
        canvas.drawLine(pts[0], pts[1], pts[4], pts[5], currentPaint);
        canvas.drawLine(pts[2], pts[3], pts[4], pts[5], currentPaint);
    }

    private void drawPauseBars(Canvas canvas, boolean pressed) {
        // Two vertical strokes at 40% and 60% of dim, each running from 10% to 90% of it.
        float dim = viewWidth < viewHeight ? viewWidth : viewHeight;

        float[] pts = {
                (float) (0.4 * dim), (float) (0.1 * dim),
                (float) (0.4 * dim), (float) (0.9 * dim),
                (float) (0.6 * dim), (float) (0.1 * dim),
                (float) (0.6 * dim), (float) (0.9 * dim)};

        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], currentPaint);
        canvas.drawLine(pts[4], pts[5], pts[6], pts[7], currentPaint);
    }

    private void drawPlayWithBar(Canvas canvas, boolean pressed) {
        int dim = viewWidth < viewHeight ? viewWidth : viewHeight;
        // The icon shrinks to 60% and the translate centres it in the dim square: for dim 100,
        // iconDim is 60 and the offset 20, so the triangle tip and the extra vertical bar both sit
        // at x 54 before the shift and 74 after.
        float iconDim = (float) (dim * 0.6);

        float[] pts = {
                (float) (0.21 * iconDim), (float) (0.1 * iconDim),
                (float) (0.21 * iconDim), (float) (0.9 * iconDim),
                (float) (0.9 * iconDim), (float) (0.5 * iconDim),
                (float) (0.9 * iconDim), (float) (0.1 * iconDim),
                (float) (0.9 * iconDim), (float) (0.9 * iconDim),};

        // save and restore keep the translation from carrying into later drawing on this canvas.
        canvas.save();
        canvas.translate((dim - iconDim) / 2, (dim - iconDim) / 2);

        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], currentPaint);
        canvas.drawLine(pts[0], pts[1], pts[4], pts[5], currentPaint);
        canvas.drawLine(pts[2], pts[3], pts[4], pts[5], currentPaint);
        canvas.drawLine(pts[6], pts[7], pts[8], pts[9], currentPaint);

        canvas.restore();
    }

    private void drawPauseWithBar(Canvas canvas, boolean pressed) {
        int dim = viewWidth < viewHeight ? viewWidth : viewHeight;

        float iconDim = (float) (dim * 0.6);

        // Mirror of drawPlayWithBar: the triangle points left with its tip at 10% of iconDim,
        // where the vertical bar is also drawn.
        float[] pts = {
                (float) (0.79 * iconDim), (float) (0.1 * iconDim),
                (float) (0.79 * iconDim), (float) (0.9 * iconDim),
                (float) (0.1 * iconDim), (float) (0.5 * iconDim),
                (float) (0.1 * iconDim), (float) (0.1 * iconDim),
                (float) (0.1 * iconDim), (float) (0.9 * iconDim),};

        canvas.save();
        canvas.translate((dim - iconDim) / 2, (dim - iconDim) / 2);

        canvas.drawLine(pts[0], pts[1], pts[2], pts[3], currentPaint);
        canvas.drawLine(pts[0], pts[1], pts[4], pts[5], currentPaint);
        canvas.drawLine(pts[2], pts[3], pts[4], pts[5], currentPaint);
        canvas.drawLine(pts[6], pts[7], pts[8], pts[9], currentPaint);

        canvas.restore();
    }

    private void drawCircleOutline(Canvas canvas, boolean pressed) {
        // The stroke style is set on the shared paint and stays set for later draws; lines render
        // the same either way, but circles need it to come out as outlines rather than filled
        // discs.
        currentPaint.setStyle(Paint.Style.STROKE);
        int dim = viewWidth < viewHeight ? viewWidth : viewHeight;

        float iconDim = (float) (dim * 0.8);

        canvas.save();
        // An offset of 10% of dim centres the 80% icon box; for dim 100 the circle is centred at
        // (50,50) with radius 32.
        canvas.translate((float) (dim * 0.1), (float) (dim * 0.1));

        canvas.drawCircle((float) (iconDim * 0.5), (float) (iconDim * 0.5), (float) (iconDim * 0.4), currentPaint);

        canvas.restore();
    }

    private void drawDots(Canvas canvas, boolean pressed) {
        currentPaint.setStyle(Paint.Style.STROKE);
        int dim = viewWidth < viewHeight ? viewWidth : viewHeight;
        float iconDim = (float) (dim * 0.8);
        // Dots are spaced 20% of iconDim apart with a radius of 10%, so neighbouring circles just
        // touch.
        float dotRadius = (float) (iconDim * 0.1);

        canvas.save();
        canvas.translate((float) (dim * 0.1), (float) (dim * 0.1));

        // dotIndex n draws n + 1 dots centred on the middle: 0 gives one at 0.5, and 3 gives four
        // at 0.2, 0.4, 0.6 and 0.8 of iconDim.
        switch (dotIndex) {
            case 0:
                canvas.drawCircle((float) (iconDim * 0.5), (float) (iconDim * 0.5), dotRadius, currentPaint);
                break;

            case 1:

                canvas.drawCircle((float) (iconDim * 0.4), (float) (iconDim * 0.5), dotRadius, currentPaint);
                canvas.drawCircle((float) (iconDim * 0.6), (float) (iconDim * 0.5), dotRadius, currentPaint);
                break;

            case 2:
                canvas.drawCircle((float) (iconDim * 0.3), (float) (iconDim * 0.5), dotRadius, currentPaint);
                canvas.drawCircle((float) (iconDim * 0.5), (float) (iconDim * 0.5), dotRadius, currentPaint);
                canvas.drawCircle((float) (iconDim * 0.7), (float) (iconDim * 0.5), dotRadius, currentPaint);
                break;

            case 3:

                canvas.drawCircle((float) (iconDim * 0.2), (float) (iconDim * 0.5), dotRadius, currentPaint);
                canvas.drawCircle((float) (iconDim * 0.4), (float) (iconDim * 0.5), dotRadius, currentPaint);
                canvas.drawCircle((float) (iconDim * 0.6), (float) (iconDim * 0.5), dotRadius, currentPaint);
                canvas.drawCircle((float) (iconDim * 0.8), (float) (iconDim * 0.5), dotRadius, currentPaint);
                break;
        }


        canvas.restore();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // postInvalidate only schedules a redraw, so the next onDraw also sees the values
                // set later in this call.
                postInvalidate();
                break;

            case MotionEvent.ACTION_UP:
                pressed = false;
                postInvalidate();

                // toggle play/Pause button
                if (this.iconType == 0) {
                    // Flips between the triangle and the pause bars after each release.
                    toggled = (toggled ? false : true);
                }
                if (this.iconType == 4) {
                    // Cycles 3, 0, 1, 2, 3, so the dot count goes 4, 1, 2, 3, 4.
                    dotIndex = (dotIndex + 1) % 4;
                }
                break;
        }

        // Returning false passes the event on to the view's own onTouchEvent, so normal click
        // handling still runs.
        return false;
    }
}
