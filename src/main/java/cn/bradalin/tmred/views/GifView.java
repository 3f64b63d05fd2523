/*
 * Plays a GIF by handing the resource stream to a GifDecoder, which reports progress to
 * onValueChanged. The report for frame 1 shows the first frame, and the final report starts a
 * FrameLoop thread that cycles the frames with their delays. Worker threads only set currentBitmap
 * and send redrawHandler an empty message. Every callback and loop checks that playing is set and
 * that decoder is still the instance it started with, so those left over from a stopped or
 * replaced play end by themselves.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop (the "now playing" mark of the title bar). The frames
 * come from {@link GifDecoder}; a resource that is no GIF is shown as a still image.
 */
public class GifView extends ImageView implements ValueChangeListener {

    private GifDecoder decoder;
    private Bitmap currentBitmap;
    private Thread playThread;
    /**
     * Volatile because the decoder's callbacks and the frame thread read it while the UI thread
     * changes it.
     */
    private volatile boolean playing;
    /**
     * The fallback shown if the decoder later reports that the data is no GIF.
     */
    private int playingResId;
    private final GifViewHandler redrawHandler = new GifViewHandler(this);
    private final Rect target = new Rect();

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Starts playing the GIF in the raw or drawable resource; a running play stops first. */
    public void play(int resId) {
        stop();
        // Buffered because isGif needs mark and reset on the stream.
        InputStream input = new BufferedInputStream(getResources().openRawResource(resId));
        if (!isGif(input)) {
            try {
                input.close();
            } catch (IOException e) {
                // Nothing was read from it.
            }
            setImageResource(resId);
            return;
        }
        setImageDrawable(null);
        playing = true;
        playingResId = resId;
        decoder = new GifDecoder(input, this);
        decoder.start();
    }

    /** Whether the stream starts with the GIF signature; the stream is left at its start. */
    private static boolean isGif(InputStream input) {
        byte[] signature = new byte[3];
        try {
            // A short read of fewer than three bytes counts as no GIF; data starting "GIF89a"
            // passes.
            input.mark(signature.length);
            int read = input.read(signature);
            input.reset();
            return read == signature.length && signature[0] == 'G' && signature[1] == 'I'
                    && signature[2] == 'F';
        } catch (IOException e) {
            return false;
        }
    }

    public void playGif(int resId) {
        play(resId);
    }

    public void startGif(int resId) {
        play(resId);
    }

    /** Stops the animation and frees the frames. */
    public void stop() {
        // Cleared first so that a running loop or a late callback sees it and stops.
        playing = false;
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
        if (decoder != null) {
            decoder.recycle();
            decoder = null;
        }
        currentBitmap = null;
        invalidate();
    }

    public void stopGif() {
        stop();
    }

    /**
     * From the decoder's thread: {@code (true, n)} once frame n is decoded, {@code (true, -1)}
     * when all frames are, {@code (false, -1)} when the data is no GIF.
     */
    @Override
    public void onValueChanged(boolean success, int value) {
        // Copied once, since stop may null the field on the UI thread in the meantime.
        final GifDecoder source = decoder;
        if (source == null || !playing) {
            return;
        }
        if (!success) {
            final int resId = playingResId;
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread, because a stop or a new play may have come
                    // in between.
                    if (playing && decoder == source) {
                        playing = false;
                        setImageResource(resId);
                    }
                }
            });
            return;
        }
        // Frame 1 shows at once; the null check keeps it from replacing frames once the loop runs.
        if (value == 1 && playThread == null) {
            currentBitmap = source.getFirstFrame();
            redrawHandler.sendEmptyMessage(0);
        } else if (value == -1 && playThread == null) {
            playThread = new Thread(new FrameLoop(source));
            playThread.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = currentBitmap;
        // A recycled bitmap cannot be drawn, so the plain ImageView drawing is used instead.
        if (bitmap == null || bitmap.isRecycled()) {
            super.onDraw(canvas);
            return;
        }
        // The whole frame is stretched into the padded area, ignoring scaleType and aspect ratio.
        target.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.drawBitmap(bitmap, null, target, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /** Steps through the frames, each for its own delay, until stopped. */
    private class FrameLoop implements Runnable {
        private final GifDecoder source;

        FrameLoop(GifDecoder source) {
            this.source = source;
        }

        @Override
        public void run() {
            while (playing && decoder == source) {
                GifFrame frame = source.nextFrame();
                // A null frame ends playback and leaves the last frame shown.
                if (frame == null) {
                    return;
                }
                currentBitmap = frame.bitmap;
                redrawHandler.sendEmptyMessage(0);
                try {
                    // A zero or negative delay plays at 100 ms per frame.
                    Thread.sleep(frame.delay > 0 ? frame.delay : 100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
