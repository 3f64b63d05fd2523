/*
 * A two-handle range bar that stores both handles as percents and turns them into pixels with xOf
 * and percentOf. These map over the span that lies between two handle-wide margins. A gesture is
 * claimed on ACTION_DOWN only when it lands near a handle, and the chosen handle is kept in
 * dragging. MOVE and UP then move that handle through moveHandle, which keeps the minimum gap and
 * reports each step to the listener. UP and CANCEL end the drag with onStopTouch. The play
 * indicator is placed inside the kept range, so its percent is of the range and not of the whole
 * bar.
 */
package cn.bradalin.tmred.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The range bar over the video cut strip: two handles mark the start and end of the kept part in
 * percent of the bar (0 to 100), the parts outside are dimmed, and a thin indicator shows the
 * playback position while playing. Dragging a handle tells the {@link RangeChangeListener}; the
 * handles never come closer than the minimum range width (pixels).
 */
public class SeekBarPressure extends View {

    public interface RangeChangeListener {
        /** While a handle moves. */
        void onProgressChanged(SeekBarPressure view, double leftPercent, double rightPercent);

        /** A handle was touched. */
        void onStartTouch();

        /** The handle was let go: the chosen range. */
        void onStopTouch(double leftPercent, double rightPercent);
    }

    /**
     * These are the values of dragging: which handle the current gesture moves. NONE means the
     * gesture did not start on a handle.
     */
    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint indicatorPaint = new Paint();
    /**
     * The handles are drawn outside the range they bound, the left one before its x and the right
     * one after its x, so the percent scale runs from handleWidth to width minus handleWidth.
     */
    private final float handleWidth;

    private double leftPercent = 0;
    private double rightPercent = 100;
    /**
     * The width is kept in pixels and turned into a percent on each use, so it stays right after
     * the view is resized.
     */
    private int minRangeWidth;
    private boolean touchEnabled = true;
    private int dragging = NONE;
    private boolean indicatorVisible;
    /**
     * This is a position within the kept range, not within the whole bar.
     */
    private double indicatorPercent;
    private RangeChangeListener listener;

    public SeekBarPressure(Context context) {
        this(context, null);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleWidth = 12 * density;
        handlePaint.setColor(Color.parseColor("#FF48C0F5"));
        framePaint.setColor(Color.parseColor("#FF48C0F5"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(Color.parseColor("#99000000"));
        indicatorPaint.setColor(Color.WHITE);
        indicatorPaint.setStrokeWidth(2 * density);
    }

    public void setRangeChangeListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** The least distance between the handles, in pixels of the bar. */
    public void setMinRangeWidth(int width) {
        // A negative width is clamped to 0, which lets the handles meet.
        minRangeWidth = Math.max(0, width);
    }

    public double getLeftPercent() {
        return leftPercent;
    }

    public double getRightPercent() {
        return rightPercent;
    }

    /** Playback state from the player: while playing, the indicator stands at progress (0-100). */
    public void updateControl(boolean playing, int progress) {
        indicatorVisible = playing;
        indicatorPercent = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setPlayIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        invalidate();
    }

    /** Puts the indicator at percent (0-100), shown or hidden. */
    public void setPlayIndicator(boolean visible, double percent) {
        indicatorVisible = visible;
        indicatorPercent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    private float barWidth() {
        // This is never less than 1, so before layout (width 0) the divisions in percentOf and
        // minRangePercent never divide by zero.
        return Math.max(1, getWidth() - 2 * handleWidth);
    }

    private float xOf(double percent) {
        // For example, with density 3 the handles are 36 px, so a 1080-pixel view has a 1008-pixel
        // bar and 50% lands at 36 + 504 = 540.
        return (float) (handleWidth + percent / 100 * barWidth());
    }

    private double percentOf(float x) {
        // Touches on the handle margins clamp to 0 or 100, so a handle can never be dragged off
        // the bar.
        double p = (x - handleWidth) / barWidth() * 100;
        return Math.max(0, Math.min(100, p));
    }

    private double minRangePercent() {
        // For example, a 100-pixel minimum on a 1008-pixel bar is about 9.92%. A minimum wider
        // than the bar caps at 100.
        return Math.min(100, minRangeWidth / barWidth() * 100);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float left = xOf(leftPercent);
        float right = xOf(rightPercent);
        // The shade stops at the outer edge of each handle, so only the dimmed parts lie outside
        // the handles.
        canvas.drawRect(0, 0, left - handleWidth, h, shadePaint);
        canvas.drawRect(right + handleWidth, 0, getWidth(), h, shadePaint);
        canvas.drawRect(left, 0, right, h, framePaint);
        canvas.drawRect(left - handleWidth, 0, left, h, handlePaint);
        canvas.drawRect(right, 0, right + handleWidth, h, handlePaint);
        if (indicatorVisible) {
            // For example, with a range of 20–60 and the indicator at 50, the line is drawn at 40%
            // of the bar.
            float x = xOf(leftPercent + (rightPercent - leftPercent) * indicatorPercent / 100);
            canvas.drawLine(x, 0, x, h, indicatorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Returning false hands every touch to the views below while touch is off.
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float left = xOf(leftPercent);
                float right = xOf(rightPercent);
                // The reach is two handle widths on each side. When both handles are in reach, the
                // nearer one wins, and a tie goes to the left handle.
                float slop = handleWidth * 2;
                if (Math.abs(x - left) <= slop && Math.abs(x - left) <= Math.abs(x - right)) {
                    dragging = LEFT;
                } else if (Math.abs(x - right) <= slop) {
                    dragging = RIGHT;
                } else {
                    dragging = NONE;
                    // Returning false on DOWN means this view gets no further events of that
                    // gesture.
                    return false;
                }
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTouch();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging == NONE) {
                    return false;
                }
                moveHandle(percentOf(x));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == NONE) {
                    return false;
                }
                // The last position is applied before the drag is reset, so onStopTouch reports
                // where the finger left the bar.
                moveHandle(percentOf(x));
                dragging = NONE;
                if (listener != null) {
                    listener.onStopTouch(leftPercent, rightPercent);
                }
                return true;
            default:
                return false;
        }
    }

    /** Moves the dragged handle to percent, keeping the minimum range to the other handle. */
    void moveHandle(double percent) {
        double min = minRangePercent();
        if (dragging == LEFT) {
            // The left handle stays between 0 and rightPercent minus the gap. If the gap is larger
            // than rightPercent, the handle sits at 0.
            leftPercent = Math.max(0, Math.min(percent, rightPercent - min));
        } else if (dragging == RIGHT) {
            // For example, with left at 30 and a 10% gap, dragging the right handle to 35 leaves
            // it at 40.
            rightPercent = Math.min(100, Math.max(percent, leftPercent + min));
        }
        invalidate();
        if (listener != null) {
            // This is called on every step, including the final one on UP just before onStopTouch.
            listener.onProgressChanged(this, leftPercent, rightPercent);
        }
    }
}
