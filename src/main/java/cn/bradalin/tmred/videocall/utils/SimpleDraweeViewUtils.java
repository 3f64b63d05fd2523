/*
 * Static helpers that load images into Fresco SimpleDraweeViews. initImageLoader configures and
 * initializes Fresco, which the other helpers rely on, so it runs once before any view loads. It
 * sets up a disk cache on external storage, the executor held in supplier, bitmap memory-cache
 * limits from the nested supplier class, and downsampling. The show and showGif overloads either
 * set a URI directly or build a controller carrying resize options, a listener or autoplay. The
 * showBlur overloads funnel into the Uri or resource-id versions, which attach a BlurPostprocessor
 * to the request.
 */
package cn.bradalin.tmred.videocall.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

public class SimpleDraweeViewUtils {

    public static String TAG = SimpleDraweeViewUtils.class.getSimpleName();
    /**
     * Assigned only in initImageLoader; it holds the executor handed to Fresco, created with 2
     * passed as its thread count.
     */
    private static DefaultExecutorSupplier supplier;

    //图片缓存路径
    public static String IMG_CACHE_PATH = Environment.getExternalStorageDirectory().toString() + File.separator + "Teemo" + File.separator + "common" + File.separator;
    //图片缓存名
    public static String IMG_CACHE_NAME = "image";
    /**
     * Read by the String and resource-id showBlur overloads; the Uri-only overload passes a
     * literal 5 and the placeholder overload passes 15, so changing this value does not affect
     * those two paths.
     */
    public static int defaultBlurRadius = 5;//默认模糊半径值

    /**
     * Supplies Fresco's bitmap memory-cache limits: a 4 MB total on every device, with a maximum
     * of 56 entries from Lollipop on and 10 before it.
     */
    static class LolipopBitmapMemoryCacheSupplier implements Supplier<MemoryCacheParams> {
        private ActivityManager mActiivtyManager;

        public LolipopBitmapMemoryCacheSupplier(ActivityManager act) {
            mActiivtyManager = act;
        }

        /**
         * Always returns 4 * ByteConstants.MB, i.e. 4 * 1048576 = 4194304 bytes, whatever the
         * device heap.
         */
        private int getMaxCacheSize() {
            final int MAX_AVAILABLE_HEAP_SIZE = 4 * ByteConstants.MB;
            int maxSize = MAX_AVAILABLE_HEAP_SIZE;
            return maxSize;
        }

        @Override
        public MemoryCacheParams get() {
            // Only total size and entry count are bounded here; the three Integer.MAX_VALUE
            // arguments leave the eviction-queue and per-entry limits effectively unbounded.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    new MemoryCacheParams(
                            getMaxCacheSize(),
                            56,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE) :
                    new MemoryCacheParams(
                            getMaxCacheSize(),
                            10,// 最大缓存条目数
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE);
        }

    }

    /**
     * 显示图片  url中不能带有空格等字符
     *
     * @param HttpUrl
     */
    public static void show(SimpleDraweeView simpleDraweeView, String HttpUrl) {
        // The view parses the string into a URI itself, so the string must already be a valid,
        // encoded URI.
        simpleDraweeView.setImageURI(HttpUrl);
    }

    /**
     * @param simpleDraweeView
     * @param uri
     * @param isRoundRect      true 直接显示, false 先清除该uri的缓存再显示
     */
    public static void show(SimpleDraweeView simpleDraweeView, final Uri uri, boolean isRoundRect) {
        // Despite its name, the flag only picks between a plain load (true) and evicting the URI
        // from Fresco's caches first (false), which forces a fresh fetch instead of a cached copy.
        if (isRoundRect) {
            simpleDraweeView.setImageURI(uri);
        } else {
            //清除该uri的缓存后重新加载
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            imagePipeline.evictFromCache(uri);
            simpleDraweeView.setImageURI(uri);
        }
    }

    /**
     * show  url资源
     *
     * @param view
     * @param uri
     */
    public static void show(SimpleDraweeView view, final Uri uri) {
        view.setImageURI(uri);
    }

    /**
     * 显示裁剪后的图片
     */
    public static void show(SimpleDraweeView view, final Uri uri, int width, int height) {
        // ResizeOptions lets the decoder shrink the image toward width by height, which cuts
        // bitmap memory; passing the view's old controller lets Fresco reuse it rather than
        // allocate a new one.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build();
        view.setController(controller);
    }

    /**
     * 显示本地图片
     */
    public static void show(SimpleDraweeView view, int imgResId) {
        // Builds a URI with Fresco's local resource scheme whose path is the resource id, which
        // the pipeline resolves back to the drawable resource.
        Uri imgUriLocal = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                .path(String.valueOf(imgResId))
                .build();
        view.setImageURI(imgUriLocal);
    }

    /**
     * 显示选择的图片
     *
     * @param view
     * @param file
     */
    public static void show(SimpleDraweeView view, File file) {
        // Uri.fromFile yields a file-scheme URI for the given path; nothing checks whether the
        // file exists, so a missing file shows up only as a failed load.
        Uri uri = Uri.fromFile(file);
        view.setImageURI(uri);
    }

    //-----------------------------------显示gif-------------------------------------

    /**
     * 网络gif
     */
    public static void showGif(SimpleDraweeView view, String imgGifUri) {
        // Network gifs go through the String overload with no listener and autoplay on, so the
        // animation starts as soon as it is decoded.
        SimpleDraweeViewUtils.show(view, imgGifUri, null, true);
    }

    /**
     * 本地gif
     */
    public static void showGif(SimpleDraweeView view, int imgResId) {
        Uri imgGifUri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                .path(String.valueOf(imgResId))
                .build();
        // Same resource-scheme URI as the local-image overload, but loaded through the controller
        // path so the animation autoplays.
        show(view, imgGifUri, null, true);
    }


    /**
     * gif显示
     *
     * @param view
     * @param uri
     */
    public static void showGif(SimpleDraweeView view, final Uri uri) {

        show(view, uri, null, true);
    }

    /**
     * The listener may be null. No old controller is passed, so unlike the resize and blur paths,
     * each call builds a fresh controller.
     */
    public static void show(SimpleDraweeView view, String uri, ControllerListener controllerListener, boolean shouldAutoPlay) {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(shouldAutoPlay)
                .build();
        view.setController(controller);
    }

    /**
     * @param view
     * @param uri
     * @param controllerListener
     * @param shouldAutoPlay     true 自动播放
     */
    public static void show(SimpleDraweeView view, Uri uri, ControllerListener controllerListener, boolean shouldAutoPlay) {
        // Same as the String variant but takes a parsed Uri; the gif helpers for resources and
        // Uris end up here.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(shouldAutoPlay)
                .build();
        view.setController(controller);
    }

    //-----------------------------图片模糊显示------------------------------------------

    /**
     * 显示高斯模糊处理的图片
     *
     * @param simpleDraweeView
     */
    public static void showBlur(SimpleDraweeView simpleDraweeView, String imgUrl) {
        // Chain: String, then Uri.parse, then the Uri and radius overload, using the current
        // defaultBlurRadius.
        showBlur(simpleDraweeView, imgUrl, defaultBlurRadius);
    }

    /**
     * 显示高斯模糊处理的图片
     *
     * @param simpleDraweeView
     * @param httpUrl
     * @param blurRadius       模糊的半径,越大越模糊
     */
    public static void showBlur(SimpleDraweeView simpleDraweeView, String httpUrl, int blurRadius) {
        Uri uri = Uri.parse(httpUrl);
        showBlur(simpleDraweeView, uri, blurRadius);
    }

    /**
     * 显示高斯模糊处理的图片
     *
     * @param simpleDraweeView
     * @param uri
     */
    public static void showBlur(SimpleDraweeView simpleDraweeView, Uri uri) {
        // Uses a fixed radius of 5 rather than reading defaultBlurRadius.
        showBlur(simpleDraweeView, uri, 5);
    }


    /**
     * 显示高斯模糊处理的图片
     *
     * @param simpleDraweeView
     * @param uri
     * @param defaultBitmap    加载过程中显示的占位图
     */
    public static void showBlur(SimpleDraweeView simpleDraweeView, Uri uri, Bitmap defaultBitmap) {
        // The placeholder is set on the view's hierarchy only when a bitmap is given, so it stays
        // there for later loads into the same view; the blur radius on this path is fixed at 15.
        if (defaultBitmap != null) {
            BitmapDrawable defaultDrawable = new BitmapDrawable(defaultBitmap);
            simpleDraweeView.getHierarchy().setPlaceholderImage(defaultDrawable);
        }
        showBlur(simpleDraweeView, uri, 15);
    }

    /**
     * 显示高斯模糊处理的图片
     *
     * @param simpleDraweeView
     * @param uri
     * @param blurRadius       模糊的半径,越大越模糊
     */
    public static void showBlur(SimpleDraweeView simpleDraweeView, Uri uri, int blurRadius) {
        // The view's context is needed to build the postprocessor, which blurs the decoded bitmap
        // after decoding; a larger radius gives a stronger blur.
        Context cxt = simpleDraweeView.getContext();
        BlurPostprocessor blurPostprocessor = new BlurPostprocessor(cxt, blurRadius);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(blurPostprocessor)
                .build();
        // The cast depends on Fresco's controller builder producing a PipelineDraweeController;
        // reusing the old controller avoids allocating a new one.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);
    }

    /**
     * 显示高斯模糊处理的图片
     *
     * @param simpleDraweeView
     * @param resID
     */
    public static void showBlur(SimpleDraweeView simpleDraweeView, int resID) {
        showBlur(simpleDraweeView, resID, defaultBlurRadius);
    }

    /**
     * 显示高斯模糊处理的图片
     *
     * @param simpleDraweeView
     * @param resID
     * @param blurRadius       模糊的半径, 越大越模糊
     */
    public static void showBlur(SimpleDraweeView simpleDraweeView, int resID, int blurRadius) {
        Context cxt = simpleDraweeView.getContext();
        BlurPostprocessor blurPostprocessor = new BlurPostprocessor(cxt, blurRadius);
        // Builds the request straight from the resource id instead of a URI; otherwise the steps
        // match the Uri blur path.
        ImageRequest request = ImageRequestBuilder.newBuilderWithResourceId(resID)
                .setPostprocessor(blurPostprocessor)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setController(controller);
    }

    /**
     * 初始化SimpleDraweeView 全局配制一次
     */
    public static void initImageLoader(Context context) {
        // Must run once, before any view loads an image, because Fresco.initialize at the end
        // installs this configuration globally.
        SimpleProgressiveJpegConfig progressiveJpegConfig = new SimpleProgressiveJpegConfig();
        // The disk cache lives in IMG_CACHE_NAME under IMG_CACHE_PATH, which was computed from
        // external storage when the class loaded, so both fields must be changed before this call
        // to take effect.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(IMG_CACHE_PATH)) //自定义图片缓存文件路径
                .setBaseDirectoryName(IMG_CACHE_NAME)       //自定义图片缓存文件名
                .build();
        supplier = new DefaultExecutorSupplier(2); //自定义线程池,用于处理异步请求
        // Downsampling lets ResizeOptions shrink every image format during decode, not just JPEGs;
        // the memory-cache supplier receives the ActivityManager from the context's system
        // services.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setProgressiveJpegConfig(progressiveJpegConfig)  //设置progressive JPEG的配制
                .setMainDiskCacheConfig(diskCacheConfig)          //设置自定义的DiskCacheConfig
                .setBitmapMemoryCacheParamsSupplier(new LolipopBitmapMemoryCacheSupplier((ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE))))
                .setDownsampleEnabled(true)//对图片进行压缩
                .setExecutorSupplier(supplier) //自定义线程池,用于处理异步请求
                .build();
        Fresco.initialize(context, config);
    }


    /**
     * 压缩显示图片
     *
     * @param view
     * @param imgUri
     * @param width  小于等于0时使用100
     * @param height 小于等于0时使用100
     */
    public static void showCompressedImage(SimpleDraweeView view, Uri imgUri, int width, int height) {
        // Non-positive sizes fall back to 100; for example, width 0 and height 300 give a 100 by
        // 300 resize target.
        if (width <= 0) width = 100;
        if (height <= 0) height = 100;
        // oldController stays null when the view has no controller, and the builder then creates a
        // new one.
        DraweeController oldController = null;
        if (view.getController() != null) {
            oldController = view.getController();
        }

        // Progressive rendering shows a progressive JPEG at rising quality as it arrives, and
        // autoplay below starts animations at once.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imgUri)
                .setResizeOptions(new ResizeOptions(width, height)) //宽 ，高
                .setProgressiveRenderingEnabled(true) //支持图片进度式加载
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(oldController)
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build();

        view.setController(controller);
    }
}
