/*
 * Base for map overlays that keep a Mercator position and an AnnotationView on a MapView.
 * Subclasses create the annotation and fill mercatorPos. The constructor casts the map's context
 * to Activity to read display metrics, and it sets the static pixel sizes shared by every overlay.
 * visible acts as a gate: while it is false, setVisibility calls are ignored.
 */
package cn.bradalin.tmred.location;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrovan.map.mobile.engine.core.AnnotationView;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;

public abstract class BaseOverlay {
    /**
     * These statics are overwritten by each constructor. popupOffsetPx becomes 1 dp in pixels, so
     * the 50 holds only until the first overlay is built.
     */
    protected static int popupOffsetPx = 50;
    protected static int iconSizePx;
    protected static int popupWidthPx;
    protected PreferenceStore session;
    protected int maxWidth;
    protected int maxHeight;
    protected Context context;
    protected MapView mapView;
    protected double[] mercatorPos;
    protected int layerIndex = -1;
    protected AnnotationView annotationView;
    protected boolean visible;
    protected PositionFilter filter;
    protected ImageLoader imageLoader;

    public BaseOverlay(MapView mapView) {
        this.context = mapView.getContext();
        this.mapView = mapView;
        imageLoader = ImageLoader.getInstance();
        session = PreferenceStore.getInstance();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        maxWidth = dm.widthPixels - 30;
        // Both limits come from the screen width, so the annotation area is a square of screen
        // width minus 30 px. For example, 1080 gives 1050.
        maxHeight = dm.widthPixels - 30;
        iconSizePx = Utils.dpToPx(context, 60);
        popupWidthPx = Utils.dpToPx(context, 150);
        popupOffsetPx = Utils.dpToPx(context, 1);
        mercatorPos = new double[2];
        visible = true;
    }

    /**
     * Converts mercatorPos back to longitude and latitude, then accepts the inclusive box of
     * longitude 68 to 140 and latitude -2 to 56.
     */
    protected boolean isInChina() {
        double[] ll;
        ll = CoordinateConvertor.Mer2LL(mercatorPos[0], mercatorPos[1]);
        if (ll[0] < 68 || ll[0] > 140 || ll[1] < -2 || ll[1] > 56) {
            return false;
        }
        return true;
    }

    public void setVisibility(int v) {
        if (visible && annotationView != null) {
            annotationView.setVisibility(v);
        }
    }

    /**
     * Requires annotationView to exist already.
     */
    public int getVisibility() {
        return annotationView.getVisibility();
    }

    /**
     * Passing false hides the view at once. Passing true only re-enables later setVisibility calls
     * and does not show the view itself.
     */
    public void setVisible(boolean v) {
        this.visible = v;
        if (!visible) {
            annotationView.setVisibility(View.INVISIBLE);
        }
    }

    protected interface PositionFilter {
        public boolean matches(PositionBean position);
    }
}
