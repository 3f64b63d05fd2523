/*
 * Plays a movie resource named in the view's styled attributes, in place of the usual image. The
 * constructor gets the resource id by reflection and decodes the resource as a Movie. It decodes
 * the resource again as a bitmap only to learn its pixel size, which onMeasure then reports.
 * onDraw picks a mode: with no movie it draws as a plain ImageView, when looping it redraws and
 * invalidates endlessly, and after onClick it plays one pass. drawFrame keeps the pass start time
 * in a field shared across frames.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.R;

import java.io.InputStream;
import java.lang.reflect.Field;

public class PowerImageView extends ImageView implements View.OnClickListener {

    /**
     * startTime is the uptime in ms when the current pass began; zero means the next drawFrame
     * starts a new pass.
     */
    private Movie movie;
    private long startTime;

    /**
     * Pixel size of the decoded resource; onMeasure reports it whenever a movie exists.
     */
    private int movieWidth;
    private int movieHeight;

    /**
     * looping comes from boolean attribute index 0; playing is set by onClick and cleared when a
     * single pass ends.
     */
    private boolean looping;
    private boolean playing;

    private Bitmap staticBitmap;

    public PowerImageView(Context context) {
        super(context);
    }

    public PowerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // getResourceId recycles this array, so it must not be read after that call.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PowerImageView);
        int id = getResourceId(a, context, attrs);
        // Zero means the reflection failed or the attribute held no resource; the view then
        // behaves as a plain ImageView.
        if (id != 0) {
            InputStream is = getResources().openRawResource(id);
            movie = Movie.decodeStream(is);

            if (movie != null) {
                // A second array is needed because the first was already recycled inside
                // getResourceId.
                TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.PowerImageView);
                looping = b.getBoolean(0, false);
                b.recycle();

                // The resource is opened again so the bitmap is decoded from the start of its data.
                is = getResources().openRawResource(id);
                Bitmap bmp = BitmapFactory.decodeStream(is);
                movieWidth = bmp.getWidth();
                movieHeight = bmp.getHeight();
                bmp.recycle();

                if (!looping) {
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Only a view reporting this view's own id starts a pass.
        if (v.getId() == getId()) {
            playing = true;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
        } else if (looping) {
            drawFrame(canvas);
            // Invalidating from onDraw schedules the next frame, so the animation runs for as long
            // as the view is drawn.
            invalidate();
        } else if (playing) {
            if (drawFrame(canvas)) {
                playing = false;
            }
            invalidate();
        } else {
            movie.setTime(0);
            movie.draw(canvas, 0, 0);
            int x = (movieWidth - staticBitmap.getWidth()) / 2;
            int y = (movieHeight - staticBitmap.getHeight()) / 2;
            canvas.drawBitmap(staticBitmap, x, y, null);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The superclass measures first; with a movie its result is then replaced by the bitmap
        // size, whatever the specs allow.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (movie != null) {
            setMeasuredDimension(movieWidth, movieHeight);
        }
    }

    private boolean drawFrame(Canvas canvas) {

        long curTime = android.os.SystemClock.uptimeMillis();

        if (startTime == 0) { // first time
            startTime = curTime;
        }

        int duration = movie.duration();
        // A zero duration counts as one second, so the modulo below never divides by zero.
        if (duration == 0) { // just image
            duration = 1000;
        }

        // Elapsed time wrapped into the movie's length, e.g. 2500 ms elapsed with a 1000 ms
        // duration gives frame time 500.
        int relTime = (int) ((curTime - startTime) % duration);

        movie.setTime(relTime);
        movie.draw(canvas, 0, 0);

        // This test uses the unwrapped elapsed time, so a pass ends on the first frame at or after
        // one duration; clearing startTime makes the next call begin afresh.
        if ((curTime - startTime) >= duration) {
            startTime = 0;
            return true;
        } else {
            return false;
        }

    }

    private int getResourceId(TypedArray a, Context context, AttributeSet attrs) {
        int id = 0;
        try {
            // Reads the TypedArray's private mValue field and takes its resourceId; any exception,
            // such as the field not existing, leaves id at zero.
            Field f = TypedArray.class.getDeclaredField("mValue");
            f.setAccessible(true);
            TypedValue value = (TypedValue) f.get(a);
            id = value.resourceId;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null)
                a.recycle();

        }
        return id;
    }

}
