/*
 * Loads the image named by the "image_uri" extra, downsamples it to fit within 1024x768 and turns
 * it 90 degrees when its EXIF orientation is 6, then shows it in a ClipImageLayout. The steps in
 * onCreate must run in order. readImageSize fills imageWidth and imageHeight, loadScaledBitmap
 * uses them to choose sampleSize and stores the decoded bitmap in the field, and rotation works on
 * that field. Saving writes a JPEG to icon.jpg and returns its file Uri in an "inline-data"
 * intent. If no file results, the activity finishes with a cancelled result instead. The field
 * bitmap is recycled and cleared after every save attempt.
 */
package cn.bradalin.tmred.cropimage;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropNewActivity extends MonitoredActivity {
    ClipImageLayout clipLayout;
    Uri imageUri;
    private ContentResolver resolver;
    private int imageWidth;
    private int imageHeight;
    private Bitmap bitmap;
    /**
     * Power of two, starting at 1 and doubled by loadScaledBitmap. The out-of-memory path in
     * rotateBitmap also reads it.
     */
    int sampleSize = 1;
    private final Handler handler = new Handler();

    // Used by the save button listener to hand over the cropped bitmap
    static void finishWithBitmap(CropNewActivity activity, Bitmap bitmap) {
        activity.saveAndFinish(bitmap);
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.imageUri = (Uri) getIntent().getParcelableExtra("image_uri");
        this.resolver = getContentResolver();
        this.clipLayout = findViewById(R.id.id_clipImageLayout);
        readImageSize();
        loadScaledBitmap();
        // Any exception while reading EXIF counts as no rotation, including when no path could be
        // resolved.
        rotateIfAlive(needsRotation(getPathFromUri(this.imageUri)));
        this.clipLayout.setBitmap(this.bitmap);
        findViewById(R.id.save).setOnClickListener(new SaveClickListener(this));
        findViewById(R.id.discard).setOnClickListener(new DiscardClickListener(this));
    }

    private boolean needsRotation(String url) {
        try {
            ExifInterface exif = new ExifInterface(url);
            // Only the value 6 leads to rotation; any other value, or a missing tag, leaves the
            // bitmap as it is.
            int ori = exif.getAttributeInt("Orientation", 1);
            if (ori == 6) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the path directly for file: Uris, queries the _data column for any other scheme, and
     * returns null for a null Uri.
     */
    private String getPathFromUri(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme.equals("file")) {
                return uri.getPath();
            }
            return queryDataPath(uri);
        }
        return null;
    }

    /**
     * Returns null when the query gives no cursor, the column is absent or there are no rows. Once
     * a cursor is obtained, it is closed on every path.
     */
    private String queryDataPath(Uri uri) {
        Cursor cursor = this.resolver.query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int index = cursor.getColumnIndex("_data");
            if (index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(index);
        } finally {
            cursor.close();
        }
    }

    private void saveAndFinish(Bitmap bitmap) {
        // Resolves to icon.jpg in a directory named files under the parent of getFilesDir(). Each
        // save overwrites the same file.
        String path = AppContextLike.getContext().getFilesDir().getParent().concat("/files/").concat("icon.jpg");
        saveBitmap(bitmap, path);
        // saveBitmap deletes the file when writing fails, so the file's existence is the only
        // success signal here.
        if (!new File(path).exists()) {
            // 0 is Activity.RESULT_CANCELED.
            setResult(0);
            finish();
            return;
        }
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent("inline-data");
        intent.putExtra("data", uri);
        // -1 is Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }


    /**
     * Example: a 4000x3000 image tries sample sizes 1 and 2, then stops at 4, since 1000 <= 1024
     * and 750 <= 768. The division is integer. If the size read left the dimensions at 0 or below,
     * the loop exits at once with the current value. sampleSize is a field and is not reset, so a
     * repeat call starts from the last value.
     */
    private Bitmap loadScaledBitmap() {
        InputStream stream = null;
        try {
            stream = openInputStream(this.imageUri);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            int maxWidth = 1024;
            int maxHeight = 768;
            while (true) {
                if (this.imageWidth / this.sampleSize <= maxWidth && this.imageHeight / this.sampleSize <= maxHeight) {
                    break;
                }
                this.sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = this.sampleSize;
            this.bitmap = BitmapFactory.decodeStream(stream, null, options);
            this.bitmap = CropImageHelper.prepareBitmap(this.bitmap);
            return this.bitmap;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e2) {
                }
            }
        }
    }


    /**
     * inJustDecodeBounds makes decodeStream read only the header and fill outWidth and outHeight.
     * The stream is closed after success and after an Exception; any other Throwable is rethrown
     * after closing it.
     */
    private void readImageSize() {
        InputStream stream = null;
        try {
            try {
                stream = openInputStream(this.imageUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                this.bitmap = BitmapFactory.decodeStream(stream, null, options);
                this.imageWidth = options.outWidth;
                this.imageHeight = options.outHeight;
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e3) {
                    }
                }
            }

        } catch (Throwable error) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e4) {
                }
            }
            throw error;
        }
    }

    /**
     * Turns the field bitmap 90 degrees with filtering. On OutOfMemoryError it retries with a
     * 1/sampleSize downscale added; for example, sampleSize 4 gives a quarter-size result. Any
     * other exception is logged, and the bitmap stays unrotated.
     */
    private void rotateBitmap() {
        Matrix m = new Matrix();
        m.setRotate(90.0f);
        try {
            int bitmapWidth = this.bitmap.getWidth();
            int bitmapHeight = this.bitmap.getHeight();
            Bitmap rotatedBitmap = Bitmap.createBitmap(this.bitmap, 0, 0, bitmapWidth, bitmapHeight, m, true);
            this.bitmap = rotatedBitmap;
        } catch (OutOfMemoryError e) {
            m.postScale(1.0f / this.sampleSize, 1.0f / this.sampleSize);
            this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), m, true);
        } catch (Exception e1) {
            LogUtils.info("error");
        }
    }


    /**
     * Skips the rotation when the activity is already finishing.
     */
    private void rotateIfAlive(boolean needsRotation) {
        if (isFinishing()) {
            return;
        }
        if (needsRotation) {
            rotateBitmap();
        }
    }


    /**
     * file: Uris are opened directly and other schemes through the ContentResolver. Any exception
     * is swallowed, and null is returned instead.
     */
    private InputStream openInputStream(Uri uri) throws IOException {
        InputStream in = null;
        try {
            if (uri.getScheme().equals("file")) {
                String path = uri.getPath();
                in = new FileInputStream(path);
            } else {
                in = this.resolver.openInputStream(uri);
            }
        } catch (Exception e) {
        }
        return in;
    }

    private void saveBitmap(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            file.createNewFile();
            OutputStream fOut = new FileOutputStream(file);
            // Quality 100 JPEG. The stream is flushed and closed before the result is checked, and
            // a false result becomes an IOException so the catch deletes the partial file.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            if (!written) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
        } finally {
            // Recycles the field bitmap whatever happened, even when it is the same object that
            // was just passed in and compressed.
            if (this.bitmap != null) {
                this.bitmap.recycle();
            }
            this.bitmap = null;
        }
    }
}
