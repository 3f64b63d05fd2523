/*
 * Shows a map centred on a selected device's last reported position, with a status figure, a
 * relative-time and place label, and geofence overlays. Creating the fragment reads the id
 * argument and registers a local receiver for bind, unbind, location-update and login actions.
 * onDeviceChanged drives the flow: it loads the cached position and device, then asks the server
 * for a fresh position, and updatePosition stores and redraws the new one. While resumed,
 * PositionHandler calls refreshPosition every 30 seconds and the fence list is requested once.
 * onPause cancels the timer, and onDestroy unregisters the receiver and tears the map down on a
 * new thread.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.bean.HomePosition;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;
import com.evrovan.map.mobile.engine.core.AnnotationView;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.core.Pixel;
import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;

import java.util.ArrayList;
import java.util.List;

public class FlowMapFragment extends BaseFragment implements TimoFragment.DeviceChangeListener {

    private ImageView roleImage;
    private TextView roleLocationText;
    private RelativeLayout mapLayout;

    private boolean registered;

    private cn.bradalin.tmred.http.AppHttpClient httpClient;
    MapView mapView;
    /**
     * Built at construction with the no-argument Handler constructor, so it posts to the looper of
     * the thread that creates the fragment.
     */
    private PositionHandler handler = new PositionHandler();

    /**
     * Starts empty, not null; onDeviceChanged compares against it and ignores repeats of the
     * current id.
     */
    String teemoId = "";

    /**
     * Last known position of the selected device. Null means nothing to draw, so refreshPosition
     * does nothing.
     */
    HomePosition homePosition;

    private ArrayList<PositionBean> positionList;

    Gson gson = new Gson();

    Pixel centerPixel;

    DeviceBean device;

    private ImageView noLocationIcon;

    public static FlowMapFragment newInstance(String teemoId) {
        FlowMapFragment fragment = new FlowMapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("teemoid", teemoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        registerLocationReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view comes from BaseFragment and is inflated only once; initMap also adds the MapView
        // only once.
        if (view == null) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.fragment_flow_map, null);
            initViews(view);
        }
        initMap();
        // Detaches the reused view from any earlier parent before returning it, because a view
        // that already has a parent cannot be added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // A new layout listener is added on each call to onCreateView.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new MapLayoutListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes any pending tick first, so that returning from pause never leaves two 30-second
        // chains running.
        if (handler.hasMessages(111)) {
            handler.removeMessages(111);
        }
        handler.sendEmptyMessageDelayed(111, 30000L);
        // Fences are re-requested on every resume.
        requestFences();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes all callbacks and messages, which stops the periodic refresh until
        // onResume starts it again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the instance that registered the receiver unregisters it and starts the map
        // teardown, so a repeated call does nothing.
        if (registered) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            registered = false;
            new Thread(new MapDestroyTask(this)).start();
        }
    }

    private void initData() {
        httpClient = new cn.bradalin.tmred.http.AppHttpClient();
        positionList = new ArrayList<PositionBean>();
        if (getArguments() != null) {
            // Keeps the empty default when no id argument is given.
            teemoId = getArguments().getString("teemoid");
        }

    }

    /**
     * Annotations currently on the overlay layer, kept so that showFences can remove them before
     * drawing new ones.
     */
    private ArrayList<AnnotationView> fenceViews;
    private void registerLocationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.action.unbind.member");
        filter.addAction("com.evrovan.x1.action.bind.member");
        filter.addAction("com.evrovan.x1.tcp.action.LOCATION_ACTIVITY_UPDATE");
        filter.addAction("com.evrovan.x1.tcp.action.LOGIN");
        // Safe to call from onCreate because receiver is assigned by its field initializer when
        // the fragment is constructed.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(receiver, filter);
        registered = true;
    }


    private BroadcastReceiver receiver = new LocationUpdateReceiver(this);

    private void initViews(View view) {
        mapLayout = view.findViewById(R.id.layout_map);
        mapLayout.setOnClickListener(new LocationButtonClickListener(this));
        roleImage = view.findViewById(R.id.role_img);
        roleImage.setVisibility(View.GONE);
        roleLocationText = view.findViewById(R.id.role_location);
        roleLocationText.setVisibility(View.GONE);
        noLocationIcon = view.findViewById(R.id.iv_no_loc);
    }

    private void initMap() {
        if (mapView == null) {
            mapView = new MapView(getActivity(), AppConfig.mapStyleFile);
            configMap();
            mapLayout.addView(mapView);
        }
    }

    // 请求电子围栏
    private void requestFences() {
        if (NetworkUtils.isNetworkAvailable()) {
            cn.bradalin.tmred.http.AppRequestParams params = new cn.bradalin.tmred.http.AppRequestParams();
            params.put("token", lv.getToken());
            // The fence version is always sent as the string 1.
            params.put("fenceVersion", String.valueOf(1));
            httpClient.request(ApiUrls.fenceListUrl, params, new FenceListCallback(this,
                    getActivity(), ApiUrls.fenceListUrl, true));
        }
    }

    void showFences(List<FenceBean> fenceBeans) {
        // Results that come back after the map is gone, or with no list, are ignored.
        if (fenceBeans == null || mapView == null) return;
        // Removes the old overlays from the same layer, -5, that new ones are added to. A null or
        // empty list is replaced with a new one.
        if (fenceViews != null && fenceViews.size() > 0) {
            for (AnnotationView annotationView : fenceViews) {
                mapView.getOverlayLayer().removeAnnotationView(-5, annotationView);
            }
            fenceViews.clear();
        } else {
            fenceViews = new ArrayList<AnnotationView>();
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Each fence image is a square as wide as the screen less 30 pixels. On a 1080-pixel
        // screen it is 1050 by 1050, offset by -525 horizontally and by -(525 + 1dp in pixels)
        // vertically, which centres it on the fence point and lifts it slightly.
        int fenceWidth = screenWidth - 30;
        int fenceHeight = (screenWidth - 30);
        int topPaddings = Utils.dpToPx(getActivity(), 1.0F);
        for (FenceBean bean : fenceBeans) {
            View iconView = LayoutInflater.from(getActivity()).inflate(R.layout.fence_edit_overlay, null);
            ImageView imageView = iconView.findViewById(R.id.img);
            // Chooses the icon from the fence name: the home image, the school image, or a generic
            // one for any other name.
            if ("家".equals(bean.getName())) {
                imageView.setImageResource(R.drawable.fence_edit_home);
            } else if ("学校".equals(bean.getName())) {
                imageView.setImageResource(R.drawable.fence_edit_school);
            } else {
                imageView.setImageResource(R.drawable.fence_edit_other);
            }
            imageView.setAlpha(0.5f);
            AnnotationView fenceView = new AnnotationView(mapView, getActivity());
            fenceView.show(iconView, fenceWidth, fenceHeight, (float) bean.getLongitude(),
                    (float) bean.getLatitude(), -(fenceWidth / 2), -(fenceHeight / 2 + topPaddings));
            mapView.getOverlayLayer().addAnnotationView(-5, fenceView);
            fenceViews.add(fenceView);

        }
    }

    private boolean firstLocate = true;

    private void configMap() {
        // 隐藏掉方向图像
        mapView.getGpsView().setDirectionViewVisable(false);
        // 隐藏掉点图像
        mapView.getGpsView().setPointViewVisable(false);
        // 隐藏掉比例尺
        mapView.getUISettings().getScaleBar().setVisibility(
                View.GONE);
        // 禁止地图旋转，倾斜，缩放
        mapView.getGesture().setEnableRotateX(false);
        // Zoom is locked, and setZoom fixes the level at 15.
        mapView.getGesture().setEnableZoom(false);
        mapView.getGesture().setEnableRotateZ(false);
        mapView.getGesture().setEnableZoomCenter(false);
        mapView.setZoom(15);
    }

    // 获取上次的定位
    private Location getLastLocation(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        Location loc = null;
        try {
            // Tries GPS first and falls back to the network provider. Any exception, such as a
            // missing location permission, is printed and gives null.
            loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null) {
                loc = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loc;
    }

    // 切换手表
    @Override
    public void onDeviceChanged(String teemoId) {
        // Changing to the same id does nothing. A non-empty new id loads cached and fresh data; an
        // empty one clears the marker.
        if (!teemoId.equals(this.teemoId)) {
            this.teemoId = teemoId;
            if (!TextUtils.isEmpty(this.teemoId)) {
                loadHomePosition();
                loadDevice();
            } else {
                clearLocation();
            }
        }
    }

    // 加载位置
    private void loadHomePosition() {
        // Draws the cached position immediately, if one exists, so the map shows something before
        // the network reply arrives.
        HomePosition homePosition = lv.getHomePosition(
                teemoId);
        if (homePosition != null) {
            this.homePosition = homePosition;
            refreshPosition();
        }
    }

    private void loadDevice() {
        device = MemberDeviceUtils.findDeviceByUserId(teemoId);
        // Without a network only the cached position is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            requestUserPosition();
        }
    }

    // ********************************* //
    // ********** 位置定位 ************** //
    // ********************************* //
    private void requestUserPosition() {
        cn.bradalin.tmred.http.AppRequestParams params = new cn.bradalin.tmred.http.AppRequestParams();
        params.put("user_id", teemoId);
        params.put("token", lv.getToken());
        // The id at request time is handed to the callback separately from the request parameters.
        String param = teemoId;
        httpClient.request(ApiUrls.babyLocationUrl, params,
                new HomePositionCallback(this, mContext, ApiUrls.babyLocationUrl, true,
                        param));
    }

    // 切换设备的时候清除地图上的定位
    private void clearLocation() {
        // Hides the marker and label, and recentres on the phone's own last location if one is
        // known.
        homePosition = null;
        roleImage.setVisibility(View.GONE);
        roleLocationText.setVisibility(View.GONE);
        Location loc = getLastLocation(getActivity());
        if (loc != null) {
            double[] mercator = CoordinateConvertor.LL2Mer(loc.getLongitude(), loc.getLatitude());
            this.mapView.setCenter(mercator[0], mercator[1]);
        }
    }

    // 更新位置
    void updatePosition(PositionBean positionBean) {
        HomePosition homePosition = new HomePosition();
        homePosition.location = positionBean.location;
        homePosition.status = positionBean.status;
        // Latitude and longitude arrive as strings; a null or non-numeric value makes parseDouble
        // throw before anything is saved.
        homePosition.lat = Double.parseDouble(positionBean.latitude);
        homePosition.lon = Double.parseDouble(positionBean.longitude);
        homePosition.location_time = positionBean.stamp;
        homePosition.pedometer_time = positionBean.pedometer_time;
        this.homePosition = homePosition;
        // Saves the position under the current id so that loadHomePosition can show it at once
        // next time.
        lv.saveHomePosition(teemoId,
                this.homePosition);
        refreshPosition();
    }


    // 更新界面位置
    final void refreshPosition() {
        // Looks the device up again on each refresh, so changes to its settings are seen on the
        // 30-second tick.
        device = MemberDeviceUtils.findDeviceByUserId(teemoId);
        if (homePosition != null) {
            // For an M2 device whose gps switch is 0, only the no-location icon is shown; the map,
            // figure and label keep whatever they showed before.
            if (device != null && device.getGps_switcher() == 0 &&
                    device.product_version == AppConfig.DeviceModel.M2.getCode()) {
                // 手表关闭主动定位功能
                noLocationIcon.setVisibility(View.VISIBLE);
            } else { // 有效的位置
                noLocationIcon.setVisibility(View.GONE);
                moveMapTo(homePosition.lon, homePosition.lat);
                roleImage.setVisibility(View.VISIBLE);
                // An online value of 0 selects the offline images. Any other value, including -1
                // when the device is not found, selects the online images.
                int status = getOnlineStatus();
                // Stops any running movement animation before a new image replaces it.
                Drawable drawable = roleImage.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                    animationDrawable.stop();
                }
                if (status == 0) {// 离线状态
                    // Position status 0 or 3 shows a standing figure, 1 a fast movement animation
                    // and 2 a slow one. Any other status keeps the previous image.
                    if (homePosition.status == 0) { // 静止状态
                        roleImage.setImageResource(R.drawable.stand_offline);
                    } else if (homePosition.status == 1) { // 运动状态
                        AnimationDrawable drawable2 = (AnimationDrawable) caller.getResources()
                                .getDrawable(R.drawable.move_offline_fast);
                        roleImage.setImageDrawable(drawable2);
                        drawable2.start();
                    } else if (homePosition.status == 2) {
                        AnimationDrawable drawable2 = (AnimationDrawable) caller.getResources()
                                .getDrawable(R.drawable.move_offline_slow);
                        roleImage.setImageDrawable(drawable2);
                        drawable2.start();
                    } else if (homePosition.status == 3) {
                        roleImage.setImageResource(R.drawable.stand_offline);
                    }
                } else {// 在线状态
                    if (homePosition.status == 0) { // 静止状态
                        roleImage.setImageResource(R.drawable.stand_online);
                    } else if (homePosition.status == 1) { // 运动状态
                        AnimationDrawable drawable2 = (AnimationDrawable) caller.getResources()
                                .getDrawable(R.drawable.move_online_fast);
                        roleImage.setImageDrawable(drawable2);
                        drawable2.start();
                    } else if (homePosition.status == 2) {
                        AnimationDrawable drawable2 = (AnimationDrawable) caller.getResources()
                                .getDrawable(R.drawable.move_online_slow);
                        roleImage.setImageDrawable(drawable2);
                        drawable2.start();
                    } else if (homePosition.status == 3) {
                        roleImage.setImageResource(R.drawable.stand_online);
                    }
                }
                // The label reads as the relative time, optionally followed by the place joined
                // with 在.
                String whenText = TimeUtils.formatRelativeTime(homePosition.location_time);
                if (!TextUtils.isEmpty(homePosition.location)) {
                    roleLocationText.setVisibility(View.VISIBLE);
                    roleLocationText.setText(whenText + "在" + homePosition.location);
                } else {
                    roleLocationText.setVisibility(View.VISIBLE);
                    roleLocationText.setText(whenText);
                }
            }

        }
    }

    /**
     * 获取在线状态
     */
    private int getOnlineStatus() {
        DeviceBean deviceBean = null;
        // Linear search over all cached device records for the current id; the first match wins.
        for (DeviceBean bean : AppConfig.allUserInfo.deviceBeans) {
            if (bean.user_id.equals(teemoId)) {
                deviceBean = bean;
                break;
            }
        }
        return deviceBean != null ? deviceBean.online : -1;
    }

    // 移动地图
    private void moveMapTo(double lon, double lat) {
        // 经纬度转墨卡托
        double[] location = CoordinateConvertor.LL2Mer(lon, lat);
        // Skips the move when either Mercator coordinate is exactly 0.
        if (location[0] != 0 && location[1] != 0) {
            Coordinate coordinate = new Coordinate(location[0],
                    location[1]);
            // The first fix jumps straight to the point. Later fixes animate over 1000 ms to
            // centerPixel, and are skipped while centerPixel is still null.
            if (firstLocate) {
                mapView.setCenter(coordinate.getX(), coordinate.getY());
                firstLocate = false;
            } else if (centerPixel != null) {
                mapView.getController().moveTo(coordinate, centerPixel,
                        true, 1000L);
            }
        }
    }

    /**
     * 定位处理
     */
    private class PositionHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Redraws from the stored position and schedules the next tick 30000 ms later.
                // onPause breaks this self-repeating chain.
                case 111:
                    refreshPosition();
                    handler.sendEmptyMessageDelayed(111, 30000);
                    break;
            }
        }
    }

}
