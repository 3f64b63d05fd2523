/*
 * One-shot layout listener that records the centre of the map fragment's view as a Pixel once its
 * size is known, then unregisters itself.
 */
package cn.bradalin.tmred.fragment;

import android.view.ViewTreeObserver;

import com.evrovan.map.mobile.engine.core.Pixel;

class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FlowMapFragment flowMapFragment;

    MapLayoutListener(FlowMapFragment fragment) {
        super();
        this.flowMapFragment = fragment;
    }
    
    @Override
    public void onGlobalLayout() {
        int width = this.flowMapFragment.view.getWidth();
        int height = this.flowMapFragment.view.getHeight();
        // Integer division rounds down, so a 1081 by 1920 view gives the pixel 540, 960.
        this.flowMapFragment.centerPixel = new Pixel(width / 2, height / 2);
        // Removing itself keeps later layout passes from recomputing the centre.
        this.flowMapFragment.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
