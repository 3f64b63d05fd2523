package cn.bradalin.tmred.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails of local pictures and videos off the main thread and keeps the recent ones in
 * memory. The listener hears the result on the main thread, under either of its two names. A
 * video's frame is also kept as its cover, where the publish screen takes it from.
 */
public class ThumbnailLoader {
    private static ThumbnailLoader instance;

    /** The result of a load; a listener implements the form it uses. */
    public interface ImageLoadListener {
        default void onImageLoaded(String path, ImageView imageView, Bitmap bitmap) {
        }

        default void onBitmapLoaded(String path, ImageView imageView, Bitmap bitmap) {
        }
    }

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    /** A thumbnail loaded before, or null. */
    public Bitmap getBitmap(String path) {
        return path == null ? null : cache.get(path);
    }

    public void loadThumbnail(final String path, final ImageView view, final int width, final int height,
                              final boolean isVideo, Context context, final ImageLoadListener listener) {
        load(path, view, width, height, isVideo, context, listener);
    }

    /**
     * Loads the picture (or a video's first frame) scaled to fit width by height; 0 for either
     * keeps the full size.
     */
    public void load(final String path, final ImageView view, final int width, final int height,
                     final boolean isVideo, Context context, final ImageLoadListener listener) {
        Bitmap cached = path == null ? null : cache.get(cacheKey(path, width, height));
        if (cached != null) {
            deliver(path, view, cached, listener);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = path == null ? null : decode(path, width, height, isVideo);
                if (bitmap != null) {
                    cache.put(cacheKey(path, width, height), bitmap);
                    cache.put(path, bitmap);
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(path, view, result, listener);
                    }
                });
            }
        });
    }

    private static String cacheKey(String path, int width, int height) {
        return path + "#" + width + "x" + height;
    }

    private static void deliver(String path, ImageView view, Bitmap bitmap, ImageLoadListener listener) {
        if (listener != null) {
            listener.onImageLoaded(path, view, bitmap);
            listener.onBitmapLoaded(path, view, bitmap);
        } else if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    private static Bitmap decode(String path, int width, int height, boolean isVideo) {
        Bitmap bitmap;
        if (isVideo) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                saveCover(path, bitmap);
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            if (width > 0 && height > 0) {
                while (options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= height) {
                    options.inSampleSize *= 2;
                }
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap != null && width > 0 && height > 0) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        }
        return bitmap;
    }

    /** The frame, full size, as the app's external DCIM/<video name>.png. */
    private static void saveCover(String videoPath, Bitmap frame) {
        String cover = AppContextLike.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + "/"
                + FileUtils.getFileNameWithoutExtension(videoPath) + ".png";
        try {
            Utils.saveBitmapToFile(cover, frame);
        } catch (IOException e) {
            LogUtils.error("ThumbnailLoader", "save video cover failed: " + e.getMessage());
        }
    }
}
