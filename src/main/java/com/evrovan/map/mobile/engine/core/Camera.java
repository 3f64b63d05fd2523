/*
 * Java front end for a native map camera. Each query or setting is forwarded to a static native
 * method keyed by the owning view's mapViewId. It covers location, rotation and tilt limits, zoom
 * limits, field of view, sky box height, visible-area offsets, and screen-to-geo conversions in
 * both directions. The onNative* methods wrap changed values in a Triger and hand it to the
 * inherited trigerEvent for ICameraListener instances.
 */
package com.evrovan.map.mobile.engine.core;

public class Camera extends EventSource<Camera.ICameraListener>{
    
    private static final String TAG = "ENGINEJNI_Camera";
    static{
    	// Loads gnustl_shared first and then map when the class is first initialised, before any
    	// native method below is used.
    	try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("map");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Each method checks for a non-null view and a non-zero mapViewId before calling native code.
     * Without them, getters return 0, a new Coordinate or a new Pixel, and setters do nothing.
     */
    private MapView mapView;
    
    Camera(MapView mapView){
        this.mapView = mapView;
    }

    /**
     * Get center coordinate of screen.
     * 
     * @return Coordinate on screen center.
     */
    public Coordinate getScreenCenter() {
        // Casts a ray through the middle pixel using integer halves: 1080x1920 gives (540, 960),
        // and an odd width of 1081 also gives 540. Without a native view both sizes are 0 and
        // rayGround returns a new Coordinate.
        return rayGround(getWidthByPixel() / 2, getHeightByPixel() / 2);
    }

    /**
     * Get pixel side length (in geo-space).
     * 
     * @return The length of a edge of a pixel.
     */
    public double getPixelGeoLength() {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetPixelGeoLength(mapView.mapViewId);
        }
        // A result of 0 means no native view, not a real pixel length.
        return 0;
    }

    /**
     * Asks for the pixel width at any given level, not only the current one. It returns 0 without
     * a native view.
     */
    public double getPixelGeoWidthForLevel(double level) {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetPixelGeoWidthForLevel(mapView.mapViewId, level);
        }
        return 0;
    }

    /**
     * Same as the pixel form, but for a whole tile at the given level.
     */
    public double getTileGeoWidthForLevel(double level) {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetTileGeoWidthForLevel(mapView.mapViewId, level);
        }
        return 0;
    }

    /**
     * Get the camera location.
     * 
     * @return The location which the camera focused.
     */
    public Coordinate getLocation(){
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetLocation(mapView.mapViewId);
        }
        // Without a native view a fresh Coordinate is returned, never null.
        return new Coordinate();
    }

    /**
     * Set external counter-clockwise Euler angles, and affect camera rotation
     * setting.
     * 
     * @param z
     *            External counter-clockwise angle z.
     */
    public void setRotateZ(double z) {
        // Ignored when there is no native view, so a rotation set before the map is ready is lost.
        if(mapView != null && mapView.mapViewId != 0){
            nativeSetRotateZ(mapView.mapViewId, z);
        }
    }

    /**
     * Tilt counterpart of setRotateZ, with the same guard.
     */
    public void setRotateX(double x) {
        if(mapView != null && mapView.mapViewId != 0){
            nativeSetRotateX(mapView.mapViewId, x);
        }
    }

    public void setRotateXMax(double xmax) {
    	if(mapView != null && mapView.mapViewId != 0){
            nativeSetRotateXMax(mapView.mapViewId, xmax);
        }
    }

    public double getRotateXMax() {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetRotateXMax(mapView.mapViewId);
        }
        return 0;
    }

    /**
     * Queries the tilt limit for a given level instead of the current one.
     */
    public double getRotateXMaxByLevel(long level) {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetRotateXMaxByLevel(mapView.mapViewId, level);
        }
        return 0;
    }

    /**
     * Get internal counter-clockwise Euler angles
     * 
     * @return Internal counter-clockwise rotate angles.
     */
    public double getRotateZ() {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetRotateZ(mapView.mapViewId);
        }
        return 0;
    }

    public double getRotateX() {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetRotateX(mapView.mapViewId);
        }
        return 0;
    }

    /**
     * Get a ray(and its R3 intersect with ground) by 2D screen coordinate under
     * current configuration
     * 
     * @param x
     *            Screen coordinate x
     * @param y
     *            Screen coordinate y
     * @return geo-coordinate on ground plain, or the end point of the ray when
     *         horizontal.
     */
    public Coordinate rayGround(double x, double y) {
        // Screen x and y are doubles, so sub-pixel positions can be cast.
        if(mapView != null && mapView.mapViewId != 0){
            return nativeRayGround(mapView.mapViewId, x, y);
        }
        return new Coordinate();
    }

    public Coordinate rayGround(Pixel p) {
        if(mapView != null && mapView.mapViewId != 0){
            // p is dereferenced only when a native view exists.
            return nativeRayGround(mapView.mapViewId, p.getX(), p.getY());
        }
        return new Coordinate();
    }

    /**
     * Project a point(x,y,z) from geo-space to screen-space under current
     * configuration.
     * 
     * @param p
     *            geo-coordinate
     * @return screen coordinate of the specific point.
     */
    public Pixel rayScreen(Coordinate p) {
        if(mapView != null && mapView.mapViewId != 0){
            // The point's z is passed too, so the projection is not limited to the ground plane.
            return nativeRayScreen(mapView.mapViewId, p.getX(), p.getY(), p.getZ());
        }
        // Without a native view a new Pixel is returned, never null.
        return new Pixel();
    }

    public Pixel rayScreen(double x, double y, double z) {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeRayScreen(mapView.mapViewId, x, y, z);
        }
        return new Pixel();
    }

    /**
     * Reset camera.
     */
    public void reset(boolean animated, long duration) {
        // animated and duration go to native code unchanged.
        if(mapView != null && mapView.mapViewId != 0){
            nativeReset(mapView.mapViewId, animated, duration);
        }
    }

    public double getCurrentLayer() {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetCurrentLayer(mapView.mapViewId);
        }
        return 0;
    }

    /**
     * Get map view width
     * 
     * @return Map view width
     */
    public int getWidthByPixel() {
        // getScreenCenter relies on this and getHeightByPixel; both are 0 without a native view.
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetWidthByPixel(mapView.mapViewId);
        }
        return 0;
    }

    /**
     * Get map view height
     * 
     * @return Map view height
     */
    public int getHeightByPixel() {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetHeightByPixel(mapView.mapViewId);
        }
        return 0;
    }

    /**
     * Zoom limits are kept natively. Calls made before mapViewId is set are dropped.
     */
    public void setZoomMax(double zoomMax) {
        if(mapView != null && mapView.mapViewId != 0){
            nativeSetZoomMax(mapView.mapViewId, zoomMax);

        }
    }

    public double getZoomMax() {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetZoomMax(mapView.mapViewId);
        }
        return 0;
    }

    public double getZoom() {
        if(mapView != null && mapView.mapViewId != 0){
            // Current zoom from native state; 0 is also the result when there is no view.
            return nativeGetZoom(mapView.mapViewId);
        }
        return 0;
    }

    public void setZoomMin(double zoomMin) {
        if(mapView != null && mapView.mapViewId != 0){
            nativeSetZoomMin(mapView.mapViewId, zoomMin);

        }
    }

    public double getZoomMin() {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetZoomMin(mapView.mapViewId);
        }
        return 0;
    }

    static native double nativeGetPixelGeoLength(long mapViewId);

    static native double nativeGetPixelGeoWidthForLevel(long mapViewId, double level);

    static native double nativeGetTileGeoWidthForLevel(long mapViewId, double level);

    static native Coordinate nativeGetLocation(long mapViewId);

    static native void nativeSetLocation(long mapViewId, double x, double y, double z);

    static native void nativeSetRotateZ(long mapViewId, double z);

    static native void nativeSetRotateX(long mapViewId, double x);

    static native void nativeSetRotateXMax(long mapViewId, double xmax);

    static native double nativeGetRotateXMax(long mapViewId);

    static native double nativeGetRotateXMaxByLevel(long mapViewId, long level);

    static native double nativeGetRotateZ(long mapViewId);

    static native double nativeGetRotateX(long mapViewId);

    static native Coordinate nativeRayGround(long mapViewId, double pixx, double pixy);

    static native Pixel nativeRayScreen(long mapViewId, double x, double y, double z);

    static native void nativeReset(long mapViewId, boolean animated, long duration);

    static native double nativeGetCurrentLayer(long mapViewId);

    static native int nativeGetWidthByPixel(long mapViewId);

    static native int nativeGetHeightByPixel(long mapViewId);

    static native void nativeSetZoomMax(long mapViewId, double zoomMax);

    static native double nativeGetZoomMax(long mapViewId);

    static native double nativeGetZoom(long mapViewId);

    static native void nativeSetZoomMin(long mapViewId, double zoomMin);

    static native double nativeGetZoomMin(long mapViewId);

    /**
     * Callbacks that the onNative* methods below fan out.
     */
    public interface ICameraListener {
        public void onLocationXYChanged(double x, double y);

        public void onLocationZChanged(double z);

        public void onRotateZChanged(double z);

        public void onRotateXChanged(double x);
    }

    /**
     * Every method is empty, so a subclass can override only the changes it needs.
     */
    public static class CameraListener implements ICameraListener {

        @Override
        public void onLocationXYChanged(double x, double y) {
        }

        @Override
        public void onLocationZChanged(double z) {
        }

        @Override
        public void onRotateZChanged(double z) {
        }

        @Override
        public void onRotateXChanged(double x) {
        }

    }

    public void onNativeLocationXYChanged(final double x, final double y) {
        // Captures x and y in a Triger and hands it to the inherited trigerEvent. The Triger calls
        // onLocationXYChanged with those values on whichever listener it is given.
        trigerEvent(new Triger<Camera.ICameraListener>() {

            @Override
            public void triger(ICameraListener l) {
                l.onLocationXYChanged(x, y);
            }
        });
    }

    public void onNativeLocationZChanged(final double z) {
        // Same pattern for z.
        trigerEvent(new Triger<Camera.ICameraListener>() {

            @Override
            public void triger(ICameraListener l) {
                l.onLocationZChanged(z);
            }
        });
    }

    public void onNativeRotateZChanged(final double z) {
        // Same pattern for the z rotation angle.
        trigerEvent(new Triger<Camera.ICameraListener>() {

            @Override
            public void triger(ICameraListener l) {
                l.onRotateZChanged(z);
            }
        });
    }

    public void onNativeRotateXChanged(final double x) {
        // Same pattern for the x rotation angle.
        trigerEvent(new Triger<Camera.ICameraListener>() {

            @Override
            public void triger(ICameraListener l) {
                l.onRotateXChanged(x);
            }
        });
    }

    public void setFov(double fov) {
        if(mapView != null && mapView.mapViewId != 0){
            // The field of view goes straight to native code and is ignored without a native view.
            nativeSetFov(mapView.mapViewId, fov);
        }
    }
    public double getFov() {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetFov(mapView.mapViewId);
        }
        return 0;
    }
    
    static native void nativeSetFov(long mapViewId, double fov);
    static native double nativeGetFov(long mapViewId);
    
    public void setSkyBoxHeightRatio(double ratio) {
        if(mapView != null && mapView.mapViewId != 0){
            // The sky box is set as a ratio; getSkyBoxHeight reports it as an int.
            nativeSetSkyBoxHeightRatio(mapView.mapViewId, ratio);
        }
    }
    
    public double getSkyBoxHeightRatio() {
        if(mapView != null && mapView.mapViewId != 0){
            return nativeGetSkyBoxHeightRatio(mapView.mapViewId);
        }
        return 0;
    }
    
    public int getSkyBoxHeight() {
        if(mapView != null && mapView.mapViewId != 0){
            // AnnotationView.doLayout compares a projected pixel y with this value to decide
            // whether to show a popup.
            return nativeGetSkyBoxHeight(mapView.mapViewId);
        }
        return 0;
    }
    
    static native void nativeSetSkyBoxHeightRatio(long mapViewId, double ratio);
    static native double nativeGetSkyBoxHeightRatio(long mapViewId);
    static native int  nativeGetSkyBoxHeight(long mapViewId);
    
    
    /**
     * Each side can be set alone or all four at once through nativeSetVisibleOffset.
     */
    static native int nativeSetVisibleOffsetT(long mapViewId,float ratio);
    static native int nativeSetVisibleOffsetB(long mapViewId,float ratio);
    static native int nativeSetVisibleOffsetL(long mapViewId,float ratio);
    static native int nativeSetVisibleOffsetR(long mapViewId,float ratio);
    static native int nativeSetVisibleOffset(long mapViewId, float dt, float db, float dl, float dr);
    
    public void setVisibleOffsetT(float ratio){
    	if(mapView != null && mapView.mapViewId != 0){
            // The int returned by the native call is discarded, as in the other offset setters.
            nativeSetVisibleOffsetT(mapView.mapViewId, ratio);
        }
    }
    
    public void setVisibleOffsetB(float ratio){
    	if(mapView != null && mapView.mapViewId != 0){
            nativeSetVisibleOffsetB(mapView.mapViewId, ratio);
        }
    }
    
    public void setVisibleOffsetL(float ratio){
    	if(mapView != null && mapView.mapViewId != 0){
            nativeSetVisibleOffsetL(mapView.mapViewId, ratio);
        }
    }
    
    public void setVisibleOffsetR(float ratio){
    	if(mapView != null && mapView.mapViewId != 0){
            nativeSetVisibleOffsetR(mapView.mapViewId, ratio);
        }
    }
    
    public void setVisibleOffset(float dt, float db, float dl, float dr){
    	if(mapView != null && mapView.mapViewId != 0){
            // The order is top, bottom, left, right, matching the T, B, L and R setters.
            nativeSetVisibleOffset(mapView.mapViewId, dt, db, dl, dr);
        }
    }

}
