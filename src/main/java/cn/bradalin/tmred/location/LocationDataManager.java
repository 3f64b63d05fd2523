/*
 * Keeps the position list shown on the map in step with the local database, the server and pushed
 * updates. Construction loads the database in the background. resume starts two timers: one
 * requests a server sync every 30 seconds, and the other re-applies the list to the map and
 * uploads the device's own position every 10 seconds. pause stops both timers. Server replies
 * reach updatePositions through SyncResponseHandler, and pushed positions reach addOrReplaceUser;
 * each entry gets its distance from the self marker before the list goes to the map controller.
 * SyncResponseHandler reads refreshing and refreshCount to decide when a batch is reported done.
 */
package cn.bradalin.tmred.location;

import android.content.Context;
import android.os.Handler;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UpdateChecker;
import cn.bradalin.tmred.utils.Utils;

import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationDataManager {

   	private TimerTask refreshTask, uploadTask;
	private Timer refreshTimer, uploadTimer;
	private PreferenceStore prefs;
	private AppHttpClient requester;
	private Handler handler;
	private final String tag = "LocationDataManager";
	Context context;
    /**
     * The map controller, LoadLocalTask and SyncResponseHandler share this list, and the timer,
     * background and UI threads all touch it. As a copy-on-write list, every iteration walks a
     * snapshot while other code clears or adds entries.
     */
    List<PositionBean> positions;
    /**
     * Static and shared by every manager; position uploads are posted through it, and its
     * handleError returns null for any error.
     */
    private static HttpErrorHandler client = new NullErrorHandler();
    LocationMapController mapController;
    /**
     * 刷新标志
     */
    boolean refreshing = false;
    /**
     * 刷新计数
     */
    int refreshCount;

    /**
     * The context comes from the map controller. Sync requests use the instance client created
     * here, while uploads use the static one.
     */
    public LocationDataManager(Handler handler, LocationMapController mapController) {
        this.context = mapController.getContext();
        this.handler = handler;
        requester = new AppHttpClient();
        this.mapController = mapController;
        // initData runs last because the load it starts reads prefs and mapController.
        initData();
    }

    private void initData() {
        prefs = PreferenceStore.getInstance();
        positions = new CopyOnWriteArrayList<>();
        // Runs loadFromDatabase off the UI thread; the result reaches the map in
        // LoadLocalTask.onPostExecute.
        new LoadLocalTask(this).execute();
    }

    public void resume() {
        startTimers();
        mapController.startLocationWatch();
    }

    public void pause() {
        stopTimers();
        mapController.stopLocationWatch();
    }

    /**
     * Each timer is created if missing. The current task is then always cancelled and a fresh one
     * scheduled, because a TimerTask that was scheduled or cancelled cannot be scheduled again.
     * Calling this twice without stopTimers still leaves one live task per timer.
     */
    private void startTimers() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        if (refreshTask == null) {
            refreshTask = new RefreshTask();
        }
        if (refreshTimer != null && refreshTask != null) {
            refreshTask.cancel();
            refreshTask = new RefreshTask();
            // The first refresh fires at once, then every 30,000 ms.
            refreshTimer.schedule(refreshTask, 0, 30000L);
        }
        if (uploadTimer == null) {
            uploadTimer = new Timer();
        }
        if (uploadTask == null) {
            uploadTask = new UploadTask();
        }
        if (uploadTimer != null && uploadTask != null) {
            uploadTask.cancel();
            uploadTask = new UploadTask();
            // The first upload comes after 1,000 ms, then every 10,000 ms.
            uploadTimer.schedule(uploadTask, 1000, 10000L);
        }
    }
    
    /**
     * Runs on the upload timer's thread. It sends only when config info exists with app geo set to
     * 1 and both a self position and a self marker exist. Longitude and latitude come from the
     * marker's Mercator position converted back, while bearing, mode, range, speed and stamp come
     * from the bean.
     */
    private void uploadPosition() {
    	if (UpdateChecker.getInstance().getConfigInfo() != null 
    			&& UpdateChecker.getInstance().getConfigInfo().getAppGeo() == 1) {
	        PositionBean bean = this.mapController.getSelfPosition();
	        BabyMarker marker = this.mapController.getSelfMarker();
	        if (bean != null && marker != null) {
	                double[] ll = CoordinateConvertor.Mer2LL(marker.mercatorPos[0], marker.mercatorPos[1]);
	                JSONObject object = new JSONObject();
	                try {
	                    object.put("direct", bean.bearing);
	                    object.put("longitude", ll[0]);
	                    object.put("latitude", ll[1]);
	                    object.put("mode", bean.getMode());
	                    object.put("range", bean.getRange());
	                    object.put("rate", bean.getSpeed());
	                    object.put("stamp", bean.getStamp());
	                    object.put("wifis", "");
	                    AppRequestParams params = new AppRequestParams();
	                    params.put("app_version", Utils.getVersionCode(context) + "");
	                    // The JSON payload goes through Utils.encodeText before it fills the data
	                    // field. The request stamp is the current time in milliseconds, separate
	                    // from the bean's own stamp.
	                    params.put("data", Utils.encodeText(object.toString()));
	                    params.put("stamp", System.currentTimeMillis() + "");
	                    params.put("token", this.prefs.getToken());
	                    client.post(context, ApiUrls.geoSyncAppUrl, params, null);
	                } catch (JSONException e) {
	                    e.printStackTrace();
	                }
	        }
    	}
    }

    /**
     * Runs on the timer thread but posts the actual request to the handler 300 ms later, so
     * requestRefresh runs on the handler's thread.
     */
    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            handler.postDelayed(new RefreshRunnable(this), 300);
        }
    }

    /**
     * Pruning and re-applying the list are posted to the handler's thread, while the upload itself
     * runs directly on the timer thread.
     */
    class UploadTask extends TimerTask {
        @Override
        public void run() {
            handler.post(new PruneUsersRunnable(this));
            uploadPosition();
        }
    }

    /**
     * Removes the markers of members the controller still shows who are no longer bound, then
     * hands the controller this manager's list.
     */
    class PruneUsersRunnable implements Runnable {

        final UploadTask task;

        PruneUsersRunnable(UploadTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            List<PositionBean> users = mapController.getPositions();
            if (null != users) {
                for (PositionBean user : users) {
                    if (!MemberDeviceUtils.isMemberBound(user.getUser_id())) {
                        mapController.removeMarker(user.getUser_id());
                    }
                }
            }
            // Runs even when the controller returned no list, so every upload tick re-seeds the
            // map from this manager.
            mapController.setPositions(positions);
        }
    }
    
    /**
     * Timer.cancel discards a timer's scheduled tasks and ends its thread once any running task
     * finishes. Timers and tasks are set to null so startTimers builds new ones.
     */
    private void stopTimers() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (uploadTimer != null) {
            uploadTimer.cancel();
            uploadTimer = null;
        }
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
    }

    /**
     * 解绑刷新使用
     */
    public void unbindFirstUser(String user_id, boolean offCallback) {
        // The map is marked not initialised whatever offCallback is. Only when offCallback is
        // false is a marker removed, and then only the first one found whose member is no longer
        // bound.
        this.mapController.setInitialized(false);
        if (!offCallback) {
            Utils.writeLogIfSpace("unbindTeemo refreshTeemoSync1 " + user_id);
            List<PositionBean> bindUserList = this.mapController.getPositions();
            if (bindUserList != null) {
                for (PositionBean position : bindUserList) {
                    if (!MemberDeviceUtils.isMemberBound(position.getUser_id())) {
                        Utils.writeLogIfSpace("unbindTeemo refreshTeemoSync2 " + user_id);
                        this.mapController.removeMarker(position.getUser_id());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears refreshing and stores the pushed bean in place of any entry for the same user. The
     * controller then handles the bean together with the whole list.
     */
    public void onPositionUpdate(String tcpTag, PositionBean tcpPosition) {
        refreshing = false;
        addOrReplaceUser(tcpPosition);
        this.mapController.handleTcpPosition(tcpTag, tcpPosition, positions);
    }

    /**
     * Same as LoadLocalTask, but it runs on the caller's thread and updates the map directly.
     */
    public void reloadFromDatabase() {
        refreshing = false;
        loadFromDatabase();
        this.mapController.updatePositions(positions, true, false);
    }

    /**
     * sync 刷新使用
     */
    public void refresh(String tag, boolean showAlert, boolean onResume) {
        // showAlert becomes the refreshing flag; when it is true, the controller callback is told
        // it is ready.
        this.refreshing = showAlert;
        if (this.refreshing) {
        	mapController.callback.onReady();
        }
        // Without a network the batch is reported complete at once, yet the steps below still run.
        if (!NetworkUtils.isNetworkAvailable()) {
            LogUtils.d("onEndRefresh", "停止 没网refreshTeemoSync");
            this.mapController.callback.onBatchComplete();
        }
        this.mapController.onMarkerAction(tag);
        // The "resume" tag sends no request and only resets refreshCount, so the next success
        // counts as the first. Any other tag requests a sync with source "refresh".
        if ("resume".equals(tag)) {
            refreshCount = 0;
        } else {
        	requestRefresh("refresh", onResume);
        }
    }

    /**
     * Timer-driven sync request, tagged "mapauto", run on the handler's thread.
     */
    class RefreshRunnable implements Runnable {

        RefreshTask task;
        RefreshRunnable(RefreshTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            requestRefresh("mapauto", false);
        }
    }

    /**
     * Posts the stored self position of the current user, encoded with Utils.encodeText, together
     * with the family id, the source tag and the token to the sync URL. The reply goes to
     * SyncResponseHandler.
     */
    final void requestRefresh(String tag, boolean onResume){
        String result = this.prefs.getSelfPosition(this.prefs.getUserId());
        AppRequestParams params = new AppRequestParams();
        params.put("family_id", AppConfig.allUserInfo.familyId);
        params.put("source", tag);
        params.put("data", Utils.encodeText(result));
        params.put("token", this.prefs.getToken());
        this.requester.post(ApiUrls.geoSyncUrl, params, new SyncResponseHandler(this, this.context, ApiUrls.geoSyncUrl, true));
    }

    /**
     * Synchronized, so two calls cannot interleave clearing and filling the list. A null or empty
     * query leaves the list as it was. Otherwise the list is rebuilt from members whose bound
     * state is 1, and each entry is kept only if a self marker exists to measure its distance
     * from. With no self marker, the list ends up empty.
     */
    final synchronized void loadFromDatabase() {
        ArrayList<PositionBean> allPositions = DatabaseOperator.getInstance().queryPositions(this.prefs.getUserId(), this.prefs.getFamilyId());
        if ((allPositions != null) && (allPositions.size() > 0)) {
            this.positions.clear();
            for (int i = 0; i < allPositions.size(); i++) {
                if (MemberDeviceUtils.getMemberBinded(allPositions.get(i).getUser_id()) == 1) {
                    BabyMarker selfMarker = this.mapController.getSelfMarker();
                    if (selfMarker != null) {
                        double[] ll = CoordinateConvertor.LL2Mer(Double.parseDouble(allPositions.get(i).getLongitude()), Double.parseDouble(allPositions.get(i).getLatitude()));
                        double distance = CoordinateConvertor.DistanceMer(selfMarker.mercatorPos[0], selfMarker.mercatorPos[1], ll[0], ll[1]);
                        try {
                            // DecimalFormat("0") rounds half-even to a whole number, so 1234.5
                            // becomes "1234" and 1235.5 becomes "1236". A result beyond int range
                            // makes parseInt throw, and that entry is left out.
                            DecimalFormat decimalFormat = new DecimalFormat("0");
                            int i_distance = Integer.parseInt(decimalFormat.format(distance));
                            allPositions.get(i).setDistance(i_distance);
                            // The loaded coordinates are copied into the original fields before
                            // the entry joins the list.
                            allPositions.get(i).longitudeOriginal = allPositions.get(i).longitude;
                            allPositions.get(i).latitudeOriginal = allPositions.get(i).latitude;
                            this.positions.add(allPositions.get(i));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same bound-state filter as loadFromDatabase to server results, with two
     * differences: entries are kept without a distance when there is no self marker, and an entry
     * whose distance fails to parse still stays in the list. Null or empty input keeps the current
     * list.
     */
    void updatePositions(List<PositionBean> rosterBeans) {
        if ((rosterBeans != null) && (rosterBeans.size() > 0)) {
            this.positions.clear();
            for (int i = 0; i < rosterBeans.size(); i++) {
                PositionBean position = rosterBeans.get(i);
                if (MemberDeviceUtils.getMemberBinded(position.getUser_id()) == 1) {
                    BabyMarker selfMarker = this.mapController.getSelfMarker();
                    if (selfMarker != null) {
                        double[] ll = CoordinateConvertor.LL2Mer(Double.parseDouble(position.getLongitude()), Double.parseDouble(position.getLatitude()));
                        double distance = CoordinateConvertor.DistanceMer(selfMarker.mercatorPos[0], selfMarker.mercatorPos[1], ll[0], ll[1]);
                        try {
                            DecimalFormat decimalFormat = new DecimalFormat("0");
                            int i_distance = Integer.parseInt(decimalFormat.format(distance));
                            position.setDistance(i_distance);
                        } catch (NumberFormatException e) {
                            com.alipay.sdk.g.h_2.e(e.getMessage());
                        }
                    }
                    position.longitudeOriginal = position.longitude;
                    position.latitudeOriginal = position.latitude;
                    this.positions.add(position);
                }
            }
        }
    }

    /**
     * Pushed beans are not checked for bound state, and their distance is set only when a self
     * marker exists. Removing inside the loop works because the copy-on-write iterator walks a
     * snapshot. Only the first entry for the user is dropped, and the new bean is appended at the
     * end, so its place in the list changes.
     */
    private void addOrReplaceUser(PositionBean bean) {
        bean.longitudeOriginal = bean.longitude;
        bean.latitudeOriginal = bean.latitude;
        BabyMarker selfMarker = this.mapController.getSelfMarker();
        if (selfMarker != null) {
            double[] ll = CoordinateConvertor.LL2Mer(Double.parseDouble(bean.getLongitude()), Double.parseDouble(bean.getLatitude()));
            double distance = CoordinateConvertor.DistanceMer(selfMarker.mercatorPos[0], selfMarker.mercatorPos[1], ll[0], ll[1]);
            try {
                DecimalFormat decimalFormat = new DecimalFormat("0");
                int i_distance = Integer.parseInt(decimalFormat.format(distance));
                bean.setDistance(i_distance);
            } catch (NumberFormatException e) {
                com.alipay.sdk.g.h_2.e(e.getMessage());
            }
        }

        if (this.positions != null) {
            for (PositionBean pb : this.positions) {
                if (pb.user_id.equals(bean.user_id)) {
                    this.positions.remove(pb);
                    break;
                }
            }
            this.positions.add(bean);
        } else {
            this.positions = new CopyOnWriteArrayList<>();
            this.positions.add(bean);
        }
    }
}
