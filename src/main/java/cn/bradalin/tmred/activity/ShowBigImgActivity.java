/*
 * Shows a picture full screen from the "small_imgurl" and "large_imgurl" intent extras, and lets
 * the user save it. Universal Image Loader draws the small image at once as a placeholder while
 * the large one loads. A large URL ending in ".gif" is instead sized to fit the screen and drawn
 * by a Fresco view, with the zoomable view hidden. ImageLoadListener hides the progress bar and
 * placeholder when loading ends, keeps the loaded bitmap in currentBitmap for saveImage, and
 * applies EXIF rotation to local files. saveGif instead copies the GIF's file out of Fresco's disk
 * cache.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.imagezoom.ImageViewTouch;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 查看大图activity
 */
public class ShowBigImgActivity extends BaseActivity implements View.OnClickListener,
        ImageViewTouch.ImageTouchListener {


    /**
     * Static, so every instance of this activity shares one flag. loadImages clears it, and it
     * turns true only when a non-null large bitmap arrives.
     */
    static boolean imageLoaded = false;

    public ImageView smallImageView;
    public ImageViewTouch largeImageView;
    private ProgressBar loadingBar;

    public String smallImageUrl;
    public String largeImageUrl;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Handler handler = new Handler();
    /**
     * One listener instance serves both large-image load paths, so its record of finished URLs
     * lasts for the activity's lifetime.
     */
    private ImageLoadingListener loadingListener = new ImageLoadListener();
    /**
     * Set only for local large images, from their EXIF data. It stays 0 for network images, so
     * they are never rotated.
     */
    private int rotationDegrees;
    /**
     * Holds the bitmap exactly as the loader delivered it, before any EXIF rotation; saveImage
     * writes this object.
     */
    private Bitmap currentBitmap;

    LinearLayout sendLayout;
    private SimpleDraweeView gifView;
    /**
     * Read from the "height" and "width" intent extras, each 200 when absent, and used only to
     * scale the GIF view.
     */
    private long imageHeight;
    private long imageWidth;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_showbigimg);
        setFullScreen(View.GONE);
        bindViews();
        // The views must be bound first, because loadImages writes straight into them.
        loadImages();
    }

    private void bindViews() {
        smallImageView = this.findViewById(R.id.iv_small);
        largeImageView = this.findViewById(R.id.iv_large);
        loadingBar = this.findViewById(R.id.bar_loading);
        sendLayout = this.findViewById(R.id.ll_send);
        sendLayout.setVisibility(View.GONE);
        gifView = this.findViewById(R.id.iv_image_gif);
        largeImageView.setImageTouchListener(this);
        largeImageView.setOnLongClickListener(new ShowBigImgLongClickListener(this));
        gifView.setOnClickListener(new ShowBigImgCloseListener(this));
        gifView.setOnLongClickListener(new ShowBigImgSaveLongClickListener(this));
    }

    private void loadImages() {
        imageLoaded = false;
        Intent startIntent = this.getIntent();
        smallImageUrl = startIntent.getStringExtra("small_imgurl");
        if (!TextUtils.isEmpty(smallImageUrl) && !smallImageUrl.contains("http://")
                && !smallImageUrl.contains("https://")) {
            smallImageUrl = "file://" + smallImageUrl;
        }
        largeImageUrl = startIntent.getStringExtra("large_imgurl");
        if (!TextUtils.isEmpty(largeImageUrl) && !largeImageUrl.contains("http://")
                && !largeImageUrl.contains("https://")) {
            largeImageUrl = "file://" + largeImageUrl;
        }
        imageHeight = startIntent.getLongExtra("height", 200);
        imageWidth = startIntent.getLongExtra("width", 200);

        // The small image is cached in memory and on disk and drawn at its own size. With no small
        // URL, its view is hidden instead.
        if (!TextUtils.isEmpty(smallImageUrl)) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.NONE_SAFE).showImageOnLoading(null)
                    .cacheOnDisk(true).cacheInMemory(true).build();
            imageLoader.displayImage(smallImageUrl, smallImageView, options);
        } else {
            smallImageView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(largeImageUrl)) {
            // Only the ending is checked, so a GIF URL with a query string after ".gif" takes the
            // still-image path.
            if (largeImageUrl.endsWith(".gif")) {
                smallImageView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                largeImageView.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = gifView.getLayoutParams();
                // Scales by the smaller of the two screen-to-image ratios, so the GIF fills one
                // screen side and fits inside the other. With a 1080x1920 screen and a 400x1000
                // image, widthScale is 2.7 and heightScale is 1.92, so height becomes 1920 and
                // width becomes 1.92 x 400 = 768.
                float widthScale = (float) screenWidth / (float) imageWidth;
                float heightScale = (float) screenHeight / (float) imageHeight;
                if (widthScale < heightScale) {
                    params.width = screenWidth;
                    params.height = (int) (widthScale * imageHeight);
                } else {
                    params.height = screenHeight;
                    params.width = (int) (heightScale * imageWidth);
                }
                ImageUtils.setFrescoImage(gifView, largeImageUrl);

            } else {
                gifView.setVisibility(View.GONE);
                largeImageView.setVisibility(View.VISIBLE);
                // Local files skip both caches and are decoded EXACTLY to the view size. Their
                // rotation is read before the load starts, so the listener already has it on
                // completion. Network images are cached in memory and on disk and decoded at their
                // own size.
                if (largeImageUrl.contains("file://")) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false)
                            .showImageForEmptyUri(R.drawable.image_error).cacheOnDisk(false)
                            .showImageOnLoading(null)
                            .showImageOnFail(R.drawable.image_error).build();
                    Uri uri = Uri.parse(largeImageUrl);
                    rotationDegrees = ImageUtils.readExifRotation(uri.getPath());
                    imageLoader.displayImage(largeImageUrl, largeImageView, options,loadingListener);
                } else {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .imageScaleType(ImageScaleType.NONE_SAFE)
                            .showImageForEmptyUri(R.drawable.image_error).cacheOnDisk(true)
                            .cacheInMemory(true).showImageOnLoading(null)
                            .showImageOnFail(R.drawable.image_error).build();
                    imageLoader.displayImage(largeImageUrl, largeImageView, options,loadingListener);
                }
            }
        }
    }


    @Override
    public void onResume() {
        // A new NetworkCheckRunnable is posted two seconds after every resume, including the
        // first.
        handler.postDelayed(new NetworkCheckRunnable(this), 2 * 1000);
        super.onResume();
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onClose() {
        // RESULT_OK is set before finish so that the calling screen receives it.
        setResult(RESULT_OK);
        finish();
    }

    private class ImageLoadListener implements ImageLoadingListener {

        /**
         * Records URLs that have completed at least once. The fade-in runs only on a URL's first
         * completion, so a repeated load of the same URL appears without animation.
         */
        final List<String> loadedUrls = Collections.synchronizedList(new LinkedList());

        public ImageLoadListener() {
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            loadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
            // A null bitmap is ignored, leaving the progress bar and placeholder as they were.
            if (loadedImage != null) {
                imageLoaded = true;
                currentBitmap = loadedImage;
                // view is always largeImageView, the view passed to displayImage, so the cast to
                // ImageViewTouch holds. The tag records which URL it is showing.
                view.setTag(uri);
                ImageViewTouch touch = (ImageViewTouch) view;
                boolean isFirstLoad = !loadedUrls.contains(uri);
                if (isFirstLoad) {
                    FadeInBitmapDisplayer.animate(touch, 500);
                    loadedUrls.add(uri);
                    LogUtils.debug("ShowBigImgActivity", "loadingcomplete");
                }
                loadingBar.setVisibility(View.GONE);
                smallImageView.setVisibility(View.GONE);
                // When a rotation applies, a new bitmap replaces the one the loader displayed,
                // while currentBitmap still points at the unrotated one.
                if (rotationDegrees > 0) {
                    Bitmap rotateBitmap = ImageUtils.rotateBitmap(rotationDegrees, loadedImage);
                    touch.setImageBitmap(rotateBitmap);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    final void showSaveDialog(int type) {
        // The dialog is shown before its window is changed, because showing an AlertDialog
        // installs its own layout, which would replace any content set earlier.
        final AlertDialog chatCollectionDialog = new AlertDialog.Builder(this).create();
        chatCollectionDialog.setCanceledOnTouchOutside(true);
        chatCollectionDialog.show();
        Window dialogWindow = chatCollectionDialog.getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setContentView(R.layout.chatcollectionpopup);
        dialogWindow.setGravity(Gravity.CENTER);
        RelativeLayout copyLayout = dialogWindow.findViewById(R.id.rl_copy);
        RelativeLayout shareLayout = dialogWindow.findViewById(R.id.sharelayout);
        RelativeLayout deleteLayout = dialogWindow.findViewById(R.id.layout_delete);
        RelativeLayout moreLayout = dialogWindow.findViewById(R.id.sharemorelayout);
        // Four of the popup's rows are hidden, so only the collection row remains, relabelled with
        // the save-image text. Its click goes to ImageActionClickListener with the given type and
        // this dialog.
        copyLayout.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        RelativeLayout collectionLayout = dialogWindow.findViewById(R.id.colllayout);
        collectionLayout.setOnClickListener(new ImageActionClickListener(this, type, chatCollectionDialog));
        TextView tv = dialogWindow.findViewById(R.id.colordelt);
        tv.setText("保存图片");

    }


    final void saveImage(){
        // The file is named after the current time in milliseconds, and the directory is created
        // before anything is written.
        String targetPath = AppConfig.imageSaveDir + System.currentTimeMillis() + ".jpg";
        FileUtils.createDir(AppConfig.imageSaveDir);
        ImageUtils.saveBitmapToGallery(this, currentBitmap, targetPath);
        // After the save, the send layout is shown and a HideLoadingRunnable is queued on the same
        // handler three seconds later.
        sendLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new HideLoadingRunnable(this), 3 * 1000);
    }

    final void saveGif(){
        String targetPath = AppConfig.imageSaveDir + System.currentTimeMillis() + ".gif";
        FileUtils.createDir(AppConfig.imageSaveDir);
        ImageRequest imageRequest = ImageRequest.fromUri(largeImageUrl);
        // The encoded cache key is built from the same URL that Fresco loaded, so it locates those
        // bytes on disk. While the GIF is not yet in the main disk cache, resource is null and
        // nothing is copied or shown. The cast expects the cache to return file-backed resources.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (resource != null) {
            File resourceFile = ((FileBinaryResource) resource).getFile();
            FileUtils.copyFile(resourceFile, new File(targetPath));
            // The media scanner is pointed at the copy in targetPath.
            ImageUtils.notifyMediaScanner(this, Uri.fromFile(new File(targetPath)));
            sendLayout.setVisibility(View.VISIBLE);
            handler.postDelayed(new HideTipRunnable(this), 3 * 1000);
        }
    }

}
