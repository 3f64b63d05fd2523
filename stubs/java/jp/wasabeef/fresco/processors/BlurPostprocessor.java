// Stand-in for jp.wasabeef.fresco.processors.BlurPostprocessor of fresco-processors (not served):
// a Fresco postprocessor that blurs the image with the given radius, handing the blur on to
// Fresco's own IterativeBoxBlurFilter (Fresco is served).
package jp.wasabeef.fresco.processors;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

public class BlurPostprocessor extends BasePostprocessor {

    public static final int ITERATIONS = 3;

    private final int radius;

    /**
     * The context is ignored and Fresco's box blur always runs; fresco-processors uses the context
     * for RenderScript blurring where available.
     */
    public BlurPostprocessor(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        super.process(dest, source);
        if (radius > 0) {
            IterativeBoxBlurFilter.boxBlurBitmapInPlace(dest, ITERATIONS, radius);
        }
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("blur=" + radius);
    }
}
