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
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.app.AppContextLike;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropHeaderActivity extends MonitoredActivity implements
        View.OnClickListener {

    Uri imageUri;
    private FeedImageLayout clipImageLayout;
    private Bitmap bitmap;
    private ContentResolver contentResolver;

    private int screenWidth = 512;// default value
    private int screenHeight = 384;// default value

    private int imageWidth;
    private int imageHeight;
    private int sampleSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        init();
        setupClipLayout();
    }

    private void init() {
        ActivityStack.getInstance().push(this);
        DisplayMetrics dm = new DisplayMetrics();
        // 获得窗口对象
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Intent intent = getIntent();
        if (intent != null) {
            imageUri = intent.getParcelableExtra("image_uri");
        }
        contentResolver = getContentResolver();
        loadImageBounds();
        decodeSampledBitmap();
        // Only a 90-degree EXIF orientation is handled; other orientations leave the bitmap as
        // decoded.
        boolean rotated = isExifRotated(getImagePath(imageUri));
        rotateIfNeeded(rotated);
    }

    /**
     * This pass decodes only the image dimensions. With inJustDecodeBounds set, no pixels are
     * allocated.
     */
    private void loadImageBounds() {
        InputStream is = null;
        try {
            is = openInputStream(imageUri);
            BitmapFactory.Options opitons = new BitmapFactory.Options();
            opitons.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeStream(is, null, opitons);
            imageWidth = opitons.outWidth;
            imageHeight = opitons.outHeight;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 计算一个获取合适大小的bitmap ( 宽,高均小于屏幕大小)
     */
    private Bitmap decodeSampledBitmap() {
        InputStream is = null;
        try {
            try {
                is = openInputStream(imageUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The sample size doubles until both sides fit within the screen. For example, a
            // 4000x3000 image on a 1080x1920 screen gives a sample size of 4, which yields
            // 1000x750.
            while ((imageWidth / sampleSize > screenWidth)
                    || (imageHeight / sampleSize > screenHeight)) {
                // sampleSize is kept as a field because the clip step later uses it to scale
                // coordinates back.
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            return bitmap;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 构造输入流
     */
    private InputStream openInputStream(Uri imageUri2) throws IOException {
        // A missing file is swallowed and null is returned instead of an exception.
        InputStream is = null;
        try {
            if (imageUri2.getScheme().equals("file")) {
                is = new FileInputStream(imageUri2.getPath());
            } else {
                is = contentResolver.openInputStream(imageUri2);
            }
        } catch (FileNotFoundException e) {
        }
        return is;
    }

    private String getImagePath(Uri uri) {
        return uri.getScheme().equals("file") ? uri.getPath() : queryDataPath(uri);
    }

    /**
     * This reads the file path from the MediaStore DATA column, which ExifInterface needs.
     */
    private String queryDataPath(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    private void rotateIfNeeded(boolean rotated) {
        if (!isFinishing() && rotated) {
            rotateBitmap();
        }
    }

    private void rotateBitmap() {
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        try {
            // The true argument turns on bilinear filtering, which smooths the rotated bitmap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        } catch (OutOfMemoryError e) {
            // If memory runs out, the rotation is retried with the output also shrunk by the
            // sample size.
            matrix.postScale(1.0f / sampleSize, 1.0f / sampleSize);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
    }

    private boolean isExifRotated(String filePath) {
        if (filePath == null) {
            return false;
        }
        try {
            if (new ExifInterface(filePath).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, 1) ==
                    ExifInterface.ORIENTATION_ROTATE_90)
                return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setupClipLayout() {
        clipImageLayout = findViewById(R.id.id_clipImageLayout);
        clipImageLayout.setBitmap(bitmap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.crop_cancel:
                finish();
                break;
            case R.id.crop_sure:
                // The sample size is passed so the crop can map screen coordinates back to the
                // decoded image.
                Bitmap bitmap = clipImageLayout.getCroppedBitmap(sampleSize);
                finishWithCroppedImage(bitmap);
                break;
        }
    }

    private void finishWithCroppedImage(Bitmap croppedBitmap) {
        // The output is always the same icon.jpg, so each crop overwrites the previous one.
        String directoryPath = AppContextLike.getContext()
                .getFilesDir().getParent().concat("/files/");
        String filename = "icon" + ".jpg";
        final String path = directoryPath.concat(filename);
        saveBitmapToFile(croppedBitmap, path);
        Uri uri = Uri.fromFile(new File(path));
        Intent intent = new Intent("inline-data");
        // The caller receives a file Uri in the "data" extra, not the bitmap itself.
        intent.putExtra("data", uri);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void saveBitmapToFile(Bitmap bitmap, String path) {
        try {
            File f = new File(path);
            f.createNewFile();
            OutputStream os = new FileOutputStream(f);
            // Quality 100 is the highest JPEG quality that compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This recycles the decoded source bitmap held in the field, not the cropped bitmap
            // that was passed in. It runs whether or not the write succeeded.
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }
}
