/*
 * Replaces the engine's native calls for MapView, Camera and MapController with Robolectric
 * shadows that share one static table of State, keyed by the id nativeCreate hands out. The view's
 * natives write the centre, zoom and size into that State. The camera's natives read them back to
 * convert between screen pixels and Mercator ground points, and the controller's natives move the
 * centre or zoom at once. The table is static, so it lasts across activities within a run, and an
 * id it has not seen gets a fresh default State.
 */
package cn.bradalin.tmred.home;

import com.evrovan.map.mobile.engine.core.Camera;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.MapController;
import com.evrovan.map.mobile.engine.core.MapGesture;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.core.Pixel;
import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the map engine's native renderer (libmap, not rebuilt): it keeps, per map view,
 * the centre (Mercator metres), the zoom level and the view size, and answers the camera's
 * screen-to-ground questions from them with a flat top-down projection; it draws nothing. Every
 * other native call of the engine returns its type's default (Robolectric's handling of native
 * methods in instrumented classes). Use with
 * {@code @Config(shadows = {MapEngineStandIn.View.class, MapEngineStandIn.CameraNatives.class,
 * MapEngineStandIn.ControllerNatives.class}, instrumentedPackages = "com.evrovan.map.mobile.engine")}.
 */
public final class MapEngineStandIn {
    /** Metres a pixel covers at zoom level 0; each level halves it. */
    static final double LEVEL0_METRES_PER_PIXEL = 156543.03392;
    /**
     * The zoom a view starts with until the engine sets one.
     */
    static final int DEFAULT_ZOOM = 15;

    /**
     * The fields are volatile, so a value written on one thread is seen by reads on another.
     */
    static final class State {
        volatile double x;
        volatile double y;
        volatile int zoom = DEFAULT_ZOOM;
        /**
         * The default size, kept until nativeSetSize supplies a positive one.
         */
        volatile int width = 1080;
        volatile int height = 1920;

        double metresPerPixel() {
            // At zoom 15 this gives 156543.03392 / 32768 ≈ 4.777 m per pixel; at 17 it gives about
            // 1.194.
            return LEVEL0_METRES_PER_PIXEL / Math.pow(2, zoom);
        }
    }

    /**
     * incrementAndGet makes the first id 1, so 0 is never handed out.
     */
    private static final AtomicLong IDS = new AtomicLong();
    static final Map<Long, State> VIEWS = new ConcurrentHashMap<>();

    private MapEngineStandIn() {
    }

    static State state(long id) {
        // Any lookup of an unknown or destroyed id creates a default state instead of failing.
        return VIEWS.computeIfAbsent(id, key -> new State());
    }

    @Implements(value = MapView.class, isInAndroidSdk = false)
    public static class View extends org.robolectric.shadows.ShadowViewGroup {
        @Implementation
        protected static long nativeCreate(MapView mapView, MapGesture gesture, Camera camera, String apkPath) {
            long id = IDS.incrementAndGet();
            state(id);
            return id;
        }

        @Implementation
        protected static void nativeDestory(long id) {
            // After removal, a later call with the same id gets a fresh default state.
            VIEWS.remove(id);
        }

        @Implementation
        protected static void nativeSetCenter(long id, double x, double y) {
            State state = state(id);
            state.x = x;
            state.y = y;
        }

        @Implementation
        protected static void nativeSetZoom(long id, int zoom) {
            state(id).zoom = zoom;
        }

        @Implementation
        protected static int nativeGetZoom(long id) {
            return state(id).zoom;
        }

        @Implementation
        protected static void nativeSetSize(long id, int width, int height) {
            // Zero or negative sizes, as can occur before layout, are ignored and the last size is
            // kept.
            if (width > 0 && height > 0) {
                State state = state(id);
                state.width = width;
                state.height = height;
            }
        }

        @Implementation
        protected static Coordinate nativeFromLongitudeLatitude(double longitude, double latitude) {
            // Uses the same converter the tests use, so their expected LL2Mer values match the
            // engine's coordinates exactly.
            double[] mer = CoordinateConvertor.LL2Mer(longitude, latitude);
            return new Coordinate(mer[0], mer[1]);
        }
    }

    @Implements(value = Camera.class, isInAndroidSdk = false)
    public static class CameraNatives {
        @Implementation
        protected static double nativeGetPixelGeoLength(long id) {
            return state(id).metresPerPixel();
        }

        @Implementation
        protected static double nativeGetZoom(long id) {
            return state(id).zoom;
        }

        @Implementation
        protected static double nativeGetCurrentLayer(long id) {
            // The current layer is reported as the zoom level itself.
            return state(id).zoom;
        }

        @Implementation
        protected static int nativeGetWidthByPixel(long id) {
            return state(id).width;
        }

        @Implementation
        protected static int nativeGetHeightByPixel(long id) {
            return state(id).height;
        }

        @Implementation
        protected static Coordinate nativeRayGround(long id, double pixx, double pixy) {
            State state = state(id);
            double m = state.metresPerPixel();
            // Screen y grows downward while Mercator y grows north, hence the minus. For example,
            // with the centre at (0, 0), zoom 15 and a 1080 × 1920 view, pixel (1080, 960) gives x
            // ≈ 540 × 4.777 ≈ 2580 m and y = 0.
            return new Coordinate(state.x + (pixx - state.width / 2.0) * m, state.y - (pixy - state.height / 2.0) * m);
        }

        @Implementation
        protected static Pixel nativeRayScreen(long id, double x, double y, double z) {
            State state = state(id);
            double m = state.metresPerPixel();
            // This is the inverse of nativeRayGround: the centre point lands on (width / 2, height
            // / 2), and z is ignored.
            return new Pixel(state.width / 2.0 + (x - state.x) / m, state.height / 2.0 - (y - state.y) / m);
        }
    }

    @Implements(value = MapController.class, isInAndroidSdk = false)
    public static class ControllerNatives {
        /** Moves at once so that the position lands on the given screen point. */
        @Implementation
        protected static boolean nativeMoveToAnimation(long id, double x, double y, double z, double pixelX, double pixelY,
                                                       int animationSpeed, long time) {
            State state = state(id);
            double m = state.metresPerPixel();
            // Solves for the centre that puts (x, y) on the given pixel; speed and time are
            // ignored, so there is no animation to wait for.
            state.x = x - (pixelX - state.width / 2.0) * m;
            state.y = y + (pixelY - state.height / 2.0) * m;
            return true;
        }

        @Implementation
        protected static boolean nativeZoomToAnimation(long id, double layer, int animationSpeed, long time) {
            // The layer is rounded to the nearest whole zoom, so 16.6 becomes 17.
            state(id).zoom = (int) Math.round(layer);
            return true;
        }
    }
}
