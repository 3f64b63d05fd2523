/*
 * Keeps one overlay per user id in markers, and a list of member positions that is refilled in
 * place, never replaced. Full lists arrive through updatePositions and single pushed members
 * through handleTcpPosition; both move or create markers, recompute each member's distance from
 * this phone and may re-centre the map, while the full path also regroups close markers, restacks
 * them and refreshes the bottom panel. This phone's readings come from a lazily built location
 * client and become selfPosition and a marker one layer above the members. The view mode, followed
 * user and pendingCenter decide when a refresh moves the map, and single-user mode hides every
 * marker but one through a filter all markers share.
 */
package cn.bradalin.tmred.location;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.views.BottomPanel;

import com.evrovan.map.loc.SGLocClient;
import com.evrovan.map.loc.SGLocation;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.core.Pixel;
import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;
import com.evrovan.map.mobile.geometry.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the location screen's map: one marker per family member and one for this phone, the
 * view mode (follow one member, show everyone, or leave the map where the user put it), the zoom
 * buttons, the fix-position mode, and this phone's own location client.
 */
public class LocationMapController {

    /** FOLLOW keeps one user centred, OVERALL fits everyone, FREE leaves the map alone. */
    public enum ViewMode {
        FOLLOW, OVERALL, FREE
    }

    public enum ZoomAction {
        Increase, Decrease
    }

    /** What the screen shows of the controller's state. */
    public interface LocationCallback {
        /** A refresh finished: the title's spinner stops. */
        void onBatchComplete();

        /** A refresh started: the title shows the spinner. */
        void onReady();

        /** This phone got a GPS fix. */
        void onError();

        /** Fix-position mode was entered (true, for userId) or left. */
        void onModeChanged(boolean fixMode, String userId);

        /** The map moved while one user is being positioned by hand. */
        void onDataChanged();
    }

    /** Marker layer of the members; this phone's marker sits above them. */
    static final int MEMBER_LAYER = -3;
    static final int SELF_LAYER = -2;
    /** Zoom levels the buttons step within. */
    static final int MIN_ZOOM = 4;
    static final int MAX_ZOOM = 18;
    /** Interval of this phone's own location watch, in milliseconds. */
    static final int WATCH_INTERVAL = 10000;
    /** Markers closer than this many pixels on screen are drawn as one group. */
    static final int GROUP_DISTANCE_PX = 60;

    final MapView mapView;
    final BottomPanel controlView;
    final Handler handler = new Handler();
    /**
     * Holds this phone's marker too, under its own user id. Insertion order decides which marker
     * onMapClick tests first; bringMarkersToFront never changes it.
     */
    final Map<String, BaseOverlay> markers = new LinkedHashMap<String, BaseOverlay>();
    final OverlayGroupManager groupManager;
    /** One list for the controller's life: the bottom panel's adapter keeps it by reference. */
    final List<PositionBean> positions = new ArrayList<PositionBean>();
    /**
     * Null until the first location arrives; saveLocation then keeps updating this same object.
     */
    PositionBean selfPosition;
    /**
     * Null until the first location arrives, and fillDistances does nothing while it is.
     */
    BabyMarker selfMarker;
    LocationCallback callback;
    ViewMode viewMode = ViewMode.OVERALL;
    /**
     * Non-null only in FOLLOW; any other mode clears it.
     */
    String followUserId;
    String selectedUserId;
    boolean singleUserMode;
    /**
     * True until a FOLLOW or OVERALL move succeeds. While it is true, even FREE refreshes call
     * applyViewMode, which moves nothing in FREE, so the flag then stays true.
     */
    boolean pendingCenter = true;
    /**
     * False makes the next panel refresh rebuild the list instead of only refreshing its rows.
     */
    boolean initialized;
    /**
     * User ids, in order, of the last list given to showLocations.
     */
    private List<String> shownUserIds = new ArrayList<String>();
    /**
     * Used by OVERALL only when no marker exists; while it is null, such a refresh leaves the map
     * where it is.
     */
    GeoPoint centerPoint;
    double zoomLevel;
    private Pixel centerPixel;
    private int visibleHeight;
    private SGLocClient locClient;
    private final LocationListener locListener = new LocationListener(this);
    private final LocationErrorListener errorListener = new LocationErrorListener(this);
    private final BaseOverlay.PositionFilter hiddenFilter = new HiddenUserFilter(this);

    /**
     * zoomLevel is read once here. controlView may be null; the panel is then not wired, and every
     * later panel call is guarded.
     */
    public LocationMapController(MapView mapView, BottomPanel controlView) {
        this.mapView = mapView;
        this.controlView = controlView;
        this.groupManager = new OverlayGroupManager(mapView);
        this.zoomLevel = mapView.getZoom();
        mapView.addMapStatusChangeListener(new ZoomListener(this));
        mapView.getGesture().addListener(new GestureHandler(this, controlView));
        if (controlView != null) {
            controlView.setDataSource(new PositionProvider(this));
            controlView.setSwitchListener(new ModeSwitchListener(this));
        }
    }

    public Context getContext() {
        return mapView.getContext();
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** The point the followed user is kept at, and the height of the map area above the panel. */
    public void setCenterPixel(int visibleHeight, Pixel centerPixel) {
        this.visibleHeight = visibleHeight;
        this.centerPixel = centerPixel;
    }

    // ---- this phone's own location

    public void startLocationWatch() {
        // The client and its listeners are set up only once, so repeated starts never register
        // listeners twice.
        if (locClient == null) {
            locClient = new SGLocClient(getContext());
            locClient.setStrategy(SGLocClient.NETWORK_FIRST);
            locClient.addLocListener(locListener);
            locClient.addErrorListener(errorListener);
        }
        locClient.watchLocation(WATCH_INTERVAL);
    }

    public void stopLocationWatch() {
        if (locClient != null) {
            // The client and its listeners stay, so the next start only calls watchLocation again.
            locClient.clearWatch();
        }
    }

    public void destroyLocClient() {
        if (locClient != null) {
            locClient.clearLocListener();
            locClient.clearErrorListener();
            locClient.destroy();
            // Nulled so the next start builds a new client with fresh listeners.
            locClient = null;
        }
    }

    void logError(int errorCode, String errorMsg) {
        cn.bradalin.tmred.utils.LogUtils.d("LocationMapController", "location error " + errorCode + ": " + errorMsg);
    }

    /** Mercator fix of this phone, tested against the same box as the markers. */
    boolean isInChina(SGLocation loc) {
        // The reading is in Mercator coordinates; Mer2LL returns longitude at index 0 and latitude
        // at index 1, as the box test reads them.
        double[] ll = CoordinateConvertor.Mer2LL(loc.getLongitude(), loc.getLatitude());
        // Inside means longitude 68 to 140 and latitude -2 to 56, edges included; a longitude of
        // 150 fails.
        return !(ll[0] < 68 || ll[0] > 140 || ll[1] < -2 || ll[1] > 56);
    }

    /** Keeps this phone's fix as its own position and moves its marker there. */
    void saveLocation(SGLocation loc) {
        double[] ll = CoordinateConvertor.Mer2LL(loc.getLongitude(), loc.getLatitude());
        PreferenceStore session = PreferenceStore.getInstance();
        if (selfPosition == null) {
            selfPosition = new PositionBean();
            selfPosition.user_id = session.getUserId();
            selfPosition.isOnline = true;
        }
        selfPosition.longitude = String.valueOf(ll[0]);
        selfPosition.latitude = String.valueOf(ll[1]);
        // Accuracy is truncated, so 35.8 becomes a range of 35.
        selfPosition.range = (int) loc.getAccuracy();
        selfPosition.speed = loc.getSpeed();
        selfPosition.bearing = loc.getBearing();
        // The stamp is the phone's clock at save time, not the reading's own time.
        selfPosition.stamp = System.currentTimeMillis();
        PositionHistory.getInstance().addPosition(selfPosition);
        if (selfMarker == null) {
            // The self marker sits on SELF_LAYER and never gets the single-user flag. Because it
            // is stored in markers, it counts in OVERALL centring, tap following, restacking and
            // onMarkerAction; grouping covers it only when positions also holds this user id.
            selfMarker = new BabyMarker(mapView, SELF_LAYER, selfPosition, hiddenFilter, false);
            markers.put(selfPosition.user_id, selfMarker);
        } else {
            selfMarker.updatePosition(selfPosition);
        }
    }

    public PositionBean getSelfPosition() {
        return selfPosition;
    }

    public BabyMarker getSelfMarker() {
        return selfMarker;
    }

    // ---- members

    /** A copy: callers remove markers while they go through it. */
    public List<PositionBean> getPositions() {
        return new ArrayList<PositionBean>(positions);
    }

    public void setPositions(List<PositionBean> positions) {
        replacePositions(positions);
    }

    private void replacePositions(List<PositionBean> newPositions) {
        // Passing positions itself changes nothing; clearing first would otherwise empty the
        // source.
        if (newPositions != positions) {
            List<PositionBean> copy = new ArrayList<PositionBean>(newPositions);
            positions.clear();
            positions.addAll(copy);
        }
    }

    public void removeMarker(String userId) {
        BaseOverlay marker = markers.remove(userId);
        if (marker != null) {
            // Hidden before removal from its layer; a user id without a marker skips both steps.
            marker.setVisibility(View.INVISIBLE);
            mapView.getOverlayLayer().removeAnnotationView(marker.layerIndex, marker.annotationView);
        }
        // Walks a copy so entries can be removed during the loop, and every entry with that id
        // goes. shownUserIds is untouched, so the next panel refresh rebuilds the list.
        for (PositionBean position : new ArrayList<PositionBean>(positions)) {
            if (position.user_id.equals(userId)) {
                positions.remove(position);
            }
        }
    }

    /**
     * Shows the members' latest positions: new members get a marker, known ones move. With
     * refreshPanel the bottom list is refreshed too; animate plays the marker's range change.
     */
    public void updatePositions(List<PositionBean> newPositions, boolean refreshPanel, boolean animate) {
        replacePositions(newPositions);
        for (PositionBean position : positions) {
            // Members without coordinates get no marker, and an existing marker stays where it
            // was.
            if (position.getLongitude() == null || position.getLatitude() == null) {
                continue;
            }
            BaseOverlay overlay = markers.get(position.user_id);
            // An entry that is not a BabyMarker is replaced by a new marker.
            if (overlay instanceof BabyMarker) {
                if (animate) {
                    ((BabyMarker) overlay).updateFromSource("http", position);
                } else {
                    ((BabyMarker) overlay).updatePosition(position);
                }
            } else {
                markers.put(position.user_id, new BabyMarker(mapView, MEMBER_LAYER, position, hiddenFilter, singleUserMode));
            }
        }
        // Order matters: distances need current markers, grouping reads every marker's placed
        // position, and restacking covers the markers just added.
        fillDistances(positions);
        matches(null);
        bringMarkersToFront(markers);
        if (refreshPanel && controlView != null) {
            // The panel's list is rebuilt when the set of members changes, else only refreshed.
            List<String> userIds = new ArrayList<String>();
            for (PositionBean position : positions) {
                userIds.add(position.user_id);
            }
            // List equals is order-sensitive, so members [a, b] shown before and [b, a] now also
            // rebuild the list. A false initialized forces a rebuild.
            if (!initialized || !userIds.equals(shownUserIds)) {
                controlView.showLocations(positions);
                shownUserIds = userIds;
                initialized = true;
            } else {
                controlView.refreshPositions(positions);
            }
        }
        // In FREE, applyViewMode runs only while pendingCenter holds, and then it only updates the
        // zoom buttons.
        if (pendingCenter || viewMode != ViewMode.FREE) {
            applyViewMode(viewMode, followUserId);
        }
    }

    /** A position pushed over the push connection for one member. */
    public void handleTcpPosition(String tag, PositionBean position, List<PositionBean> allPositions) {
        BaseOverlay overlay = markers.get(position.user_id);
        // A known member is updated alone: only its marker animates, with source tcp, and markers
        // are neither regrouped nor restacked.
        if (overlay instanceof BabyMarker) {
            ((BabyMarker) overlay).updateFromSource("tcp", position);
            replacePositions(allPositions);
            fillDistances(positions);
            if (controlView != null) {
                controlView.updatePosition(position);
            }
            // The map moves only when this member is the one being followed.
            if (viewMode == ViewMode.FOLLOW && position.user_id.equals(followUserId)) {
                applyViewMode(viewMode, followUserId);
            }
        } else {
            // An unknown member takes the full refresh path, with the panel refreshed and no
            // animation.
            updatePositions(allPositions, true, false);
        }
    }

    /** Distance of each member from this phone, in whole metres; unknown until this phone has a fix. */
    void fillDistances(List<PositionBean> list) {
        if (selfMarker == null || list == null) {
            return;
        }
        for (PositionBean position : list) {
            // Double.parseDouble throws NullPointerException for a missing value and
            // NumberFormatException for bad text; either lands in the catch below.
            try {
                double[] mer = CoordinateConvertor.LL2Mer(Double.parseDouble(position.getLongitude()),
                        Double.parseDouble(position.getLatitude()));
                // The result is rounded to the nearest whole number, so 152.6 becomes 153.
                position.distance = (int) Math.round(CoordinateConvertor.DistanceMer(
                        selfMarker.mercatorPos[0], selfMarker.mercatorPos[1], mer[0], mer[1]));
            } catch (RuntimeException ignore) {
                // a member without a position keeps its old distance
            }
        }
    }

    /** Draws the markers from north to south, so a southern marker is on top of a northern one. */
    void bringMarkersToFront(Map<String, BaseOverlay> overlays) {
        // Sorting a copy of the entries leaves the map's own order as it was.
        List<Map.Entry<String, BaseOverlay>> entries = new ArrayList<Map.Entry<String, BaseOverlay>>(overlays.entrySet());
        Collections.sort(entries, new EntryValueComparator(this));
        for (Map.Entry<String, BaseOverlay> entry : entries) {
            BaseOverlay overlay = entry.getValue();
            // Markers without a view are skipped. Each view is removed and added back on its own
            // layer, in the comparator's order.
            if (overlay.annotationView != null) {
                mapView.getOverlayLayer().removeAnnotationView(overlay.layerIndex, overlay.annotationView);
                mapView.getOverlayLayer().addAnnotationView(overlay.layerIndex, overlay.annotationView);
            }
        }
    }

    /**
     * Groups members whose markers overlap on screen into one group icon; with a position given
     * only that user's marker is tested again. Groups are off in single-user mode.
     */
    void matches(PositionBean position) {
        // Reset comes first, so an early return below leaves no groups at all.
        groupManager.reset();
        List<PositionBean> shown = new ArrayList<PositionBean>();
        for (PositionBean p : positions) {
            BaseOverlay marker = markers.get(p.user_id);
            // Only members whose BabyMarker has its visible flag set take part, and their view is
            // set visible again.
            if (marker instanceof BabyMarker && marker.visible) {
                marker.setVisibility(View.VISIBLE);
                shown.add(p);
            }
        }
        // Nothing is grouped in single-user mode or with fewer than two members shown.
        if (singleUserMode || shown.size() < 2) {
            return;
        }
        UndirectedGraph graph = new UndirectedGraph(shown.size());
        for (int i = 0; i < shown.size(); i++) {
            for (int j = i + 1; j < shown.size(); j++) {
                // Every pair is compared once, so n shown members make n(n-1)/2 tests; pairs
                // closer than GROUP_DISTANCE_PX get an edge.
                if (screenDistance(markers.get(shown.get(i).user_id), markers.get(shown.get(j).user_id)) < GROUP_DISTANCE_PX) {
                    graph.addEdge(i, j);
                }
            }
        }
        // Grouping is transitive: with a 40 px from b and b 40 px from c, all three form one group
        // even though a and c are 80 px apart. Single members are not pushed.
        for (List<Integer> component : graph.connectedComponents()) {
            if (component.size() > 1) {
                List<PositionBean> group = new ArrayList<PositionBean>();
                for (int index : component) {
                    group.add(shown.get(index));
                }
                groupManager.pushGroup(group);
            }
        }
        groupManager.applyPending(markers, singleUserMode);
    }

    private double screenDistance(BaseOverlay one, BaseOverlay other) {
        double pixelLength = mapView.getCamera().getPixelGeoLength();
        // A non-positive pixel length gives the largest distance, so no pair is grouped.
        if (pixelLength <= 0) {
            return Double.MAX_VALUE;
        }
        double dx = one.mercatorPos[0] - other.mercatorPos[0];
        double dy = one.mercatorPos[1] - other.mercatorPos[1];
        // Mercator distance divided by the ground length of one pixel: markers 300 apart at 10 per
        // pixel are 30 px apart, under the 60 px limit.
        return Math.sqrt(dx * dx + dy * dy) / pixelLength;
    }

    /** Re-applies the markers' state after a zoom, a refresh or a user action named by tag. */
    public void onMarkerAction(String tag) {
        groupManager.refreshTimes();
        // A zoom only refreshes group times; any other tag also re-applies every BabyMarker's own
        // position with the flag set.
        if ("zoom".equals(tag)) {
            return;
        }
        for (BaseOverlay overlay : markers.values()) {
            if (overlay instanceof BabyMarker) {
                ((BabyMarker) overlay).updateWithFlag(((BabyMarker) overlay).position, true);
            }
        }
    }

    public void refreshMarkers() {
        for (BaseOverlay overlay : markers.values()) {
            if (overlay instanceof BabyMarker) {
                ((BabyMarker) overlay).refreshMarker();
            }
        }
    }

    // ---- view modes

    public void setViewMode(ViewMode mode, String userId) {
        onViewModeChanged(mode, userId);
    }

    public void onViewModeChanged(ViewMode mode, String userId) {
        viewMode = mode;
        followUserId = mode == ViewMode.FOLLOW ? userId : null;
        // FREE leaves both the map and the zoom buttons as they are.
        if (mode != ViewMode.FREE) {
            applyViewMode(mode, followUserId);
        }
    }

    /** Moves the map for the mode: onto the followed user, or to the middle of everyone shown. */
    void applyViewMode(ViewMode mode, String userId) {
        if (mode == ViewMode.FOLLOW && userId != null) {
            // groupManager picks the overlay to centre on; when none is found, the map stays and
            // pendingCenter keeps its value.
            BaseOverlay overlay = groupManager.findOverlayFor(markers, userId);
            if (overlay != null) {
                moveTo(overlay.mercatorPos[0], overlay.mercatorPos[1]);
                pendingCenter = false;
            }
        } else if (mode == ViewMode.OVERALL) {
            // Centres on the middle of the box around all BabyMarkers, this phone's included: x
            // from 100 to 300 and y from 50 to 150 gives (200, 100).
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (BaseOverlay overlay : markers.values()) {
                if (overlay instanceof BabyMarker) {
                    minX = Math.min(minX, overlay.mercatorPos[0]);
                    maxX = Math.max(maxX, overlay.mercatorPos[0]);
                    minY = Math.min(minY, overlay.mercatorPos[1]);
                    maxY = Math.max(maxY, overlay.mercatorPos[1]);
                }
            }
            // minX stays above maxX only when no BabyMarker exists.
            if (minX <= maxX) {
                moveTo((minX + maxX) / 2, (minY + maxY) / 2);
                pendingCenter = false;
            } else if (centerPoint != null) {
                moveTo(centerPoint.getX(), centerPoint.getY());
                pendingCenter = false;
            }
        }
        updateZoomButton();
    }

    private void moveTo(double x, double y) {
        mapView.setCenter(x, y);
    }

    /** A tap on a member's marker follows that member; returns whether the tap was taken. */
    boolean onMapClick(int x, int y) {
        // Markers are tested in the map's insertion order, and the first hit wins.
        for (Map.Entry<String, BaseOverlay> entry : markers.entrySet()) {
            BaseOverlay overlay = entry.getValue();
            if (overlay instanceof BabyMarker && overlay.annotationView != null
                    && overlay.getVisibility() == View.VISIBLE) {
                Pixel p = mapView.getCamera().rayScreen(overlay.mercatorPos[0], overlay.mercatorPos[1], 0);
                // The hit box is half an icon wide on each side and a whole icon high above and
                // below: with a 40 px icon, a tap must land within 20 px across and 40 px up or
                // down.
                if (Math.abs(p.getX() - x) < BaseOverlay.iconSizePx / 2.0
                        && Math.abs(p.getY() - y) < BaseOverlay.iconSizePx) {
                    if (controlView != null) {
                        // With a panel, the switch goes through it; without one, the controller
                        // follows the user directly.
                        controlView.switchToFollowMode(entry.getKey());
                    } else {
                        onViewModeChanged(ViewMode.FOLLOW, entry.getKey());
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public void onZoomClicked(ZoomAction action) {
        // Steps whole levels from the rounded zoom: at 17.6, Increase gives 19, clamped to 18; at
        // 4.4, Decrease gives 3, clamped to 4.
        int zoom = (int) Math.round(mapView.getZoom());
        zoom = action == ZoomAction.Increase ? zoom + 1 : zoom - 1;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        mapView.setZoom(zoom);
        updateZoomButton();
    }

    void updateZoomButton() {
        if (controlView == null) {
            return;
        }
        double zoom = mapView.getZoom();
        controlView.onZoomLevelChanged(zoom);
        // The fractional zoom is compared, so 18.3 shows max and 4.0 shows min.
        if (zoom >= MAX_ZOOM) {
            controlView.setZoomState(BottomPanel.ScaleMode.max);
        } else if (zoom <= MIN_ZOOM) {
            controlView.setZoomState(BottomPanel.ScaleMode.min);
        } else {
            controlView.setZoomState(BottomPanel.ScaleMode.normal);
        }
    }

    // ---- positioning one member by hand

    /**
     * Shows only userId's marker (true) while its position is set by hand, or everyone again.
     */
    public void setSingleUserMode(boolean single, String userId) {
        singleUserMode = single;
        selectedUserId = single ? userId : null;
        groupManager.setVisibleExcept(markers, userId, !single);
        if (callback != null) {
            callback.onModeChanged(single, userId);
        }
    }

    /**
     * Stores the hand-set position of userId (0, 0 clears it) and moves its marker; with refresh
     * the markers are redrawn.
     */
    public void setFixedPosition(String userId, double longitude, double latitude, boolean refresh) {
        // Every entry with this id is changed; an unknown id stores nothing, though refresh still
        // redraws.
        for (PositionBean position : positions) {
            if (position.user_id.equals(userId)) {
                // Exactly 0, 0 clears the hand-set position instead of storing it.
                if (longitude == 0 && latitude == 0) {
                    position.fixLongitude = null;
                    position.fixLatitude = null;
                } else {
                    position.fixLongitude = String.valueOf(longitude);
                    position.fixLatitude = String.valueOf(latitude);
                }
                BaseOverlay overlay = markers.get(userId);
                if (overlay instanceof BabyMarker) {
                    ((BabyMarker) overlay).updatePosition(position);
                }
            }
        }
        if (refresh) {
            refreshMarkers();
        }
    }

    /** Keeps the markers of other users hidden while one user is positioned by hand. */
    static final class HiddenUserFilter implements BaseOverlay.PositionFilter {
        private final LocationMapController controller;

        HiddenUserFilter(LocationMapController controller) {
            this.controller = controller;
        }

        @Override
        public boolean matches(PositionBean position) {
            // True means hide: outside single-user mode nothing is hidden, and inside it every
            // user but the selected one is.
            return controller.singleUserMode && !position.user_id.equals(controller.selectedUserId);
        }
    }

    /** The bottom panel's switch between following one member and showing everyone. */
    static final class ModeSwitchListener implements BottomPanel.LocationListener {
        private final LocationMapController controller;

        ModeSwitchListener(LocationMapController controller) {
            this.controller = controller;
        }

        @Override
        public void onSwitch(ViewMode targetViewMode, String userId) {
            controller.onViewModeChanged(targetViewMode, userId);
        }
    }
}
