/*
 * Decodes, rotates, resizes, blurs and writes bitmaps, and connects image views to Fresco and
 * Universal Image Loader. Upload compression reads only the bounds, picks a power-of-two sample
 * size, decodes, applies the EXIF rotation and writes a JPEG into AppConfig.cacheDir, falling back
 * to the source path at each failure. All file output goes through writeBitmap, which creates
 * parent folders and reports success as a boolean. The blur runs in plain Java over int pixel
 * arrays, with boxBlur passes trading two buffers. Several public methods only forward to others
 * under another name.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap work the screens share: decoding, EXIF rotation, compression for upload, blur, saving,
 * and showing avatars and animated images.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /** Authority of the FileProvider declared in the manifest for camera output files. */
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * JPEG quality for upload copies and rotated rewrites; PNG output is written at 100.
     */
    private static final int UPLOAD_QUALITY = 80;

    /** A content URI the camera may write to; plain file URIs before Android 7. */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream gives null for data it cannot decode, and any exception, such as a
            // missing file behind the URI, is logged and also gives null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.error(TAG, "decode " + uri + " failed", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Rotation in degrees that the file's EXIF orientation asks for; 0 when it has none. */
    public static int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Mirrored and transposed orientations fall to default and give 0, so only pure
            // rotations are corrected.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF cannot be read counts as upright.
            return 0;
        }
    }

    public static int getRotateDegree(String path) {
        return readExifRotation(path);
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // With filter true the rotated pixels are smoothed; 90 or 270 swaps width and height, and
        // the source bitmap is not recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Rewrites the file upright when its EXIF orientation asks for a rotation. */
    public static void rotateImageFile(String path) {
        int degrees = readExifRotation(path);
        if (degrees == 0) {
            return;
        }
        // Decodes at full size and rewrites the same path as JPEG at UPLOAD_QUALITY, whatever
        // format the file had.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            writeBitmap(rotateBitmap(degrees, bitmap), path, Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY);
        }
    }

    public static int getImageWidth(String path) {
        // Only bounds are decoded, so no pixel memory is used; an unreadable file gives -1.
        return readBounds(path).outWidth;
    }

    public static int getImageHeight(String path) {
        return readBounds(path).outHeight;
    }

    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Scales the image at path down to at most AppConfig.maxWidth on its long side, turns it
     * upright and writes it as JPEG into AppConfig.cacheDir under name; returns the written path,
     * or the given path when it cannot be read.
     */
    private static String compressFile(String path, String name) {
        BitmapFactory.Options bounds = readBounds(path);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return path;
        }
        // inSampleSize doubles while halving keeps the long side at or above maxWidth: e.g. 4000
        // with maxWidth 1000 goes 1, 2, 4 (4000 / 8 = 500 stops) and decodes at 1000; a side below
        // twice maxWidth decodes at full size.
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longSide / (options.inSampleSize * 2) >= AppConfig.maxWidth) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // Rotation happens after sampling, with EXIF read from the original file because the
        // decoded bitmap carries none.
        bitmap = rotateBitmap(readExifRotation(path), bitmap);
        FileUtils.createDir(AppConfig.cacheDir);
        // cacheDir is joined directly with name, so it needs its own trailing separator; the same
        // name overwrites the earlier copy.
        String target = AppConfig.cacheDir + name + ".jpg";
        return writeBitmap(bitmap, target, Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY) ? target : path;
    }

    /** Compresses the picked image (its file path, or else the file of uri) for upload. */
    public static String compressImageForUpload(Uri uri, String msgId, String path) {
        String source = path;
        // getPath is a real file path only for file URIs; for other schemes readBounds fails and
        // compressFile returns that path unchanged.
        if ((source == null || !new File(source).exists()) && uri != null) {
            source = uri.getPath();
        }
        return compressFile(source, msgId);
    }

    public static String compressWithRotation(String path, Context context, String id) {
        return compressFile(path, id);
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; recycling happens only after the
        // bytes are copied out.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static void saveBitmapAsPng(String path, Bitmap bitmap) {
        writeBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    /** Writes the bitmap to path as JPEG and lets the gallery see it. */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap, String path) {
        // The scan is requested only after a successful write.
        if (writeBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 100)) {
            notifyMediaScanner(context, Uri.fromFile(new File(path)));
        }
    }

    public static void notifyMediaScanner(Context context, Uri uri) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    private static boolean writeBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                // mkdirs creates the whole parent chain; its result is not checked, since a
                // failure shows up when the stream opens.
                file.getParentFile().mkdirs();
            }
            out = new FileOutputStream(file);
            // compress returns false when encoding fails; the stream is closed in finally either
            // way.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            LogUtils.error(TAG, "write " + path + " failed", e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * A blurred copy of the bitmap: a box blur of the given radius run twice horizontally and
     * vertically, which comes close to a gaussian blur.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // One int per ARGB pixel, e.g. a 1080x1920 bitmap needs about 8 MB per array, and two
        // arrays are held at once.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        // A radius below 1 is raised to 1, so every call blurs.
        int r = Math.max(1, radius);
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so after the loop pixels holds the result.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        // A new ARGB_8888 bitmap is returned and source is left unchanged.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    public static Drawable rsBlur(Context context, Bitmap source, int radius) {
        return new BitmapDrawable(context.getResources(), blurBitmap(context, source, radius));
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        // lines and length swap with direction so one loop serves rows and columns; rows index
        // line*width+k, columns k*width+line.
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the edges and count divides by the pixels actually
                // summed, e.g. radius 2 at i = 0 averages 3 pixels, not 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would turn an alpha
                    // of 255 negative.
                    a += pixel >>> 24;
                    red += (pixel >> 16) & 0xff;
                    green += (pixel >> 8) & 0xff;
                    blue += pixel & 0xff;
                    count++;
                }
                // Integer division truncates each channel's average toward zero.
                int value = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
                if (horizontal) {
                    out[line * width + i] = value;
                } else {
                    out[i * width + line] = value;
                }
            }
        }
    }

    /**
     * True when the text holds a character XML 1.0 does not allow (control characters, lone
     * surrogate halves such as those of emoji, U+FFFE and U+FFFF).
     */
    public static boolean hasInvalidXmlChars(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Characters are tested one at a time, so every surrogate, paired or not, counts as
            // invalid; any text with an emoji returns true.
            boolean valid = c == 0x9 || c == 0xA || c == 0xD
                    || (c >= 0x20 && c <= 0xD7FF)
                    || (c >= 0xE000 && c <= 0xFFFD);
            if (!valid) {
                return true;
            }
        }
        return false;
    }

    /** Shows the (possibly animated) image at url, playing animations as soon as they load. */
    public static void setFrescoImage(SimpleDraweeView view, String url) {
        if (view == null || url == null) {
            return;
        }
        // Passing the view's current controller lets Fresco reuse it instead of building a new
        // one.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }

    /** Loads an avatar into the view, with the default avatar while loading or on failure. */
    public static void displayAvatar(String url, ImageView view, int type) {
        // Options are rebuilt on each call with memory and disk caching on, so a repeated url is
        // served from cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defalutavatar)
                .showImageForEmptyUri(R.drawable.defalutavatar)
                .showImageOnFail(R.drawable.defalutavatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * Close errors are swallowed so cleanup in finally never replaces the method's own result or
     * exception.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
