/*
 * Shows member locations on a map and lets the user open fences, switch layers, refresh, and send
 * a corrected position. onCreate builds fields, views, animations and the map, then registers
 * receivers. onResume calls initMap, which builds the map only while mapView is null, and then
 * reloads fences and refreshes the tracker. Clicks all go through onClick. The fixMode flag is
 * shared by goBack, updateTitle and the enter and exit methods. receiversRegistered keeps
 * onCreate, onStart and onDestroy from registering or unregistering the receivers twice.
 */
package cn.bradalin.tmred.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.database.FenceDao;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.location.AdsorbLog;
import cn.bradalin.tmred.location.LocationDataManager;
import cn.bradalin.tmred.location.LocationMapController;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PermissionUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ScreenUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.utils.WifiScanner;
import cn.bradalin.tmred.views.BottomPanel;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrovan.map.mobile.engine.core.AnnotationView;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.core.Pixel;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own OnClickListener, so the title bar buttons, the Wi-Fi tip and the map
 * buttons all reach the single switch in onClick.
 */
@SuppressLint("NewApi")
public class LocationActivity extends BaseActivity implements View.OnClickListener{
	
    private ImageView layerButton;
    private ImageView fenceButton;
    private ListView listView;
    
    private BottomPanel bottomPanel;
    
    /**
     * centerIconLayout is the view that tipAnimator moves; exitFixLocationMode hides it together
     * with dotIcon.
     */
    RelativeLayout centerIconLayout;
    ImageView centerIcon;
    ImageView dotIcon;
    RelativeLayout pushNotifyLayout;
    private ImageView closeNotifyButton;
    private TextView pushNotifyText;
    // 是否显示了固定定位的中心点编辑状态所对应的ui
	boolean fixMode;
    
    private String sourceActivity;
    private String userId;
    private String defaultTitle;

    /**
     * 目标对象的id
     */
    String targetUserId;
    /**
     * Created on the main thread in initFields. It is handed to LocationDataManager and also
     * restores the refresh icon one second after a throttled click.
     */
    private Handler handler;
    /**
     * Starts at 0, so the first refresh click passes the 10 second check; it is set only after a
     * refresh request is actually sent.
     */
    long lastRefreshTime;
    LocationMapController mapController;
    Gson gson;
    
    private PreferenceStore userSession;
    private AppHttpClient httpClient;
    /**
     * Static, so every instance of this activity shares it; it is used only to send the corrected
     * screen-center position.
     */
    private static HttpErrorHandler requestSender = new BlankErrorHandler();
    
    protected ImageLoader imageLoader;
    
    /**
     * Set when the fence screen is opened. initMap clears it on every call, and onStop reads it to
     * decide whether to tear down the map views.
     */
    private boolean fenceEditing;
    /**
     * 栅栏的遮罩
     */
    private List<AnnotationView> fenceOverlays;
   
    MapView mapView;
    private RelativeLayout mapLayout;
    
    /**
     * Created inside initMap, so onCreate must call initMap before reloadFromDatabase.
     */
    LocationDataManager locationTracker;
    
    /**
     * 目前所处的生命周期名称
     */
    String lifecycleState;
    final private String tag = "LocationActivity";

    /**
     * Both receivers get this activity so they can call back into it; they are registered and
     * unregistered as a pair.
     */
    BroadcastReceiver connectivityReceiver = new ConnectivityChangeReceiver(this);
    BroadcastReceiver locationReceiver = new LocationBroadcastReceiver(this);
    
    /**
     * Requests location permission when either the fine or the coarse permission is missing.
     * Otherwise it calls accept at once. A null callback is skipped only in the granted branch.
     */
    public void ensureLocationPermission(PermissionUtils.PermissionCallback callback) {
		PermissionUtils permissionUtils = PermissionUtils.getInstance(this);
		if (!permissionUtils.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)
				|| !permissionUtils.isGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
			permissionUtils.requestLocationPermission(this, callback);
		} else {
			if (callback != null) {
				callback.accept();
			}
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location);
        AdsorbLog.write("mapabsorb:action=in,logstamp=" + System.currentTimeMillis());
        initFields();
        
        // Views must be found before the animators target centerIconLayout, and before initMap
        // uses mapLayout and bottomPanel.
        initViews39();
        
        initAnimations();
        initMap();
        registerReceivers();
        mapController.setInitialized(false);
        
        // Loads cached location data into the tracker that initMap just created.
        locationTracker.reloadFromDatabase();
        
        // The callback is empty, so the result of the permission request does not change anything
        // on this screen.
        ensureLocationPermission(new PermissionUtils.PermissionCallback() {
			@Override
			public void accept() {
			}});
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
		// onCreate has already registered and set the flag, so the first onStart skips this; it
		// registers again only after onDestroy cleared the flag.
		if (!receiversRegistered) {
			registerReceivers();
		}
    }
    
    boolean receiversRegistered = false;
	/**
	 * The member and connection actions go through LocalBroadcastManager. Connectivity changes are
	 * system broadcasts, so they need the activity's own registerReceiver and a fresh filter.
	 */
	private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.action.unbind.member");
        filter.addAction("com.evrovan.x1.action.bind.member");
        filter.addAction("com.evrovan.x1.tcp.action.LOCATION_ACTIVITY_UPDATE");
        filter.addAction("com.evrovan.x1.tcp.action.LOGIN");
        filter.addAction("com.evrovan.x1.tcp.action.connected");
        filter.addAction("com.evrovan.x1.tcp.action.connecting");
        filter.addAction("com.evrovan.x1.tcp.action.disconnect");
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, filter);
        
        filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");  
        this.registerReceiver(connectivityReceiver, filter);
        receiversRegistered = true;
	}
    
    private void initFields() {
        defaultTitle = "定位";
    	fixMode = false;
        handler = new Handler();
        gson = new Gson();
        userSession = PreferenceStore.getInstance();
        httpClient = new AppHttpClient();
        imageLoader = ImageLoader.getInstance();
        
        fenceEditing = false;
	}
    
    AnimatorSet tipAnimator;
    
	private void initAnimations() {
		// translationY is in pixels: the icon rises 30 px in 300 ms.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(centerIconLayout, "translationY", 0, -30);
        animator1.setDuration(300);
        
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(centerIconLayout, "translationY", -30, 0);
        animator2.setDuration(300);
        
        tipAnimator = new AnimatorSet();
        // The two animators run one after the other, so the whole bounce takes 600 ms and ends at
        // the starting position.
        tipAnimator.play(animator1).before(animator2);
	}
    
    private void initViews39() {
		fenceButton = findViewById(R.id.btn_set_fence);
        layerButton = findViewById(R.id.btn_set_layer);
        mapLayout = findViewById(R.id.layout_map);
        
        RelativeLayout bottomView = findViewById(R.id.bottom_view);
        listView = findViewById(R.id.listview);
        
        bottomPanel = new BottomPanel(bottomView, listView);
        pushNotifyLayout = findViewById(R.id.layout_push_notify);
        pushNotifyLayout.setOnClickListener(this);
        pushNotifyText = findViewById(R.id.tv_push_notify);
        closeNotifyButton =findViewById(R.id.iv_close_notify);
        centerIconLayout = findViewById(R.id.layout_icon);
        centerIcon = findViewById(R.id.iv_center_icon);
        dotIcon = findViewById(R.id.doticon);
	}

	private void initMap() {
		// Runs on every call, including every onResume, so coming back from the fence screen
		// clears the editing flag.
		fenceEditing = false;
    	
		// Everything below runs only while mapView is null, so repeated onResume calls keep the
		// existing map, controller and tracker.
		if(mapView == null) {
			setTitleLeftIv(R.drawable.btn_left, this);
			setTitleTv("定位");
			setTitleRightIv(R.drawable.btn_refreshed, this);
			setTitleRightTv(R.string.surebtn, this);
			setTitleRightTvVisibility(View.GONE);
			
			if (mapView == null) {
	            mapView = new MapView(this, AppConfig.mapStyleFile);
            	mapLayout.addView(mapView);
	        }
			
			this.mapController = new LocationMapController(mapView, this.bottomPanel);
			this.mapController.setCallback(new LocationStateListener(this));
			ImageView iv_location_bg = findViewById(R.id.iv_bg);
			// UNSPECIFIED specs let the background image measure at its own natural size.
			int wShit = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int hShit = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			iv_location_bg.measure(wShit, hShit);
			int scrollHeight = Utils.dp2px(this, 65);
	        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
	        // The usable map height excludes the status bar and the 65dp bottom area. For example,
	        // a 1080x1920 screen with a 60 px status bar at density 3 gives 1920-60-195=1665, so
	        // the center pixel is (540, 832).
	        int centerTmp = screenHeight - statusBarHeight - scrollHeight;
	        Pixel centerPxl = new Pixel(screenWidth / 2, centerTmp / 2);
	        mapController.setCenterPixel(centerTmp, centerPxl);
	        this.locationTracker = new LocationDataManager(handler, mapController);
	        // Draws the fences stored in the local database right away, before the server list
	        // arrives.
	        showFences(FenceDao.getInstance().loadFences());
		}
	}

    void updateWifiTipState(LocationEvent event) {
	    // On RESUME the Wi-Fi state is always checked. On LOC it is checked only while the tip is
	    // hidden, so a tip that is already shown is not shown and reported again on each location
	    // update.
	    if (wifiTipEnabled && (event != LocationEvent.LOC || pushNotifyLayout.getVisibility() != View.VISIBLE)) {
			WifiScanner wifiScanner = new WifiScanner();
			// Any state other than these two counts as Wi-Fi off and shows the tip.
			boolean opened = wifiScanner.getWifiState() == 3 || wifiScanner.getWifiState() == 2;
			if (!opened) {
				showWifiTip();
			} else {
				pushNotifyLayout.setVisibility(View.GONE);
			}
		}
	}

	private void showWifiTip() {
	    ReportUtils.reportShow("location", "locationwifitips");
        pushNotifyLayout.setVisibility(View.VISIBLE);
        String tip = "建议开启手机Wi-Fi，可使定位更加准确。立即设置";
		// The tip is 25 characters long, so startIndex is 21. Characters 0 to 20 are gray, and the
		// last four, the settings prompt, are blue.
		int startIndex = tip.length() - 4;
		pushNotifyLayout.setVisibility(View.VISIBLE);
		SpannableStringBuilder style = new SpannableStringBuilder(
				tip);
		int tipcolor = Color.rgb(102, 102, 102);
		int btncolor = Color.rgb(109, 182, 255);
		style.setSpan(new ForegroundColorSpan(tipcolor), 0, startIndex,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(btncolor), startIndex,
				tip.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		pushNotifyText.setText(style);
        // The close listener is attached only here, so the close button works only after the tip
        // has been shown once.
        closeNotifyButton.setOnClickListener(this);
	}

	/**
	 * 记录是否显示提示Wi-Fi. 关一次Activity后不再显示.
	 */
    boolean wifiTipEnabled = true;
    
    /**
     * LOC is the event for location updates and is handled differently from RESUME in
     * updateWifiTipState.
     */
    enum LocationEvent {
    	LOC,
    	/**
    	 * 从后台切入到前台导致地图刷新.
    	 */
    	RESUME;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, onResume would keep reading the extras of the intent that first
        // started the activity.
        setIntent(intent);
    }

	@Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
	        userId = getIntent().getStringExtra("user_id");
        }
        initMap();
        
        sourceActivity = getIntent().getStringExtra("activity");
        
        ReportUtils.reportPageStart("location");
        lifecycleState = "resume";
        // When the activity is reached from FixLocationActivity, fence loading, refresh, tracker
        // resume and the Wi-Fi check are all skipped.
        if (!"FixLocationActivity".equals(sourceActivity)) {
	        if ("ChatViewActivity".equals(sourceActivity)) {
	            mapController.onViewModeChanged(LocationMapController.ViewMode.FOLLOW, getIntent().getStringExtra("userid"));
	        }
	        loadFences();
	        AdsorbLog.write("mapabsorb:action=foreground,logstamp=" + System.currentTimeMillis());
	        if (NetworkUtils.isNetworkAvailable()) {
	        	// With no network, the tracker still resumes, but no refresh is requested.
	        	locationTracker.refresh("resume", true, true);
	        }
	        locationTracker.resume();
	        bottomPanel.resume();
	        updateWifiTipState(LocationEvent.RESUME);
        }
    }

    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// 初次打开此页面时, 成员已经加载出来后, 定位默认点击该成员
    	if (hasFocus) {
    	    if (!Utils.isEmpty(userId)) {
                bottomPanel.selectMember(userId);
            }
        }
    }
    
    /**
     * 刷新按钮
     */
    private void refreshLocation() {
    	long now = System.currentTimeMillis();
    	// 10秒内的重复点击只显示加载状态
    	if (now - lastRefreshTime > 10000L) {
    	    ReportUtils.reportClick("location", "locationrefresh");
	        if (!NetworkUtils.isNetworkAvailable()) {
	        	updateTitle("定位(未连接)");
				Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
	        } else {
	        	locationTracker.refresh("click", true, true);
	        	// The time is stored only when a request is sent, so a failed offline click does
	        	// not start the 10 second window.
	        	lastRefreshTime = System.currentTimeMillis();
	        }
    	} else {
    		setTitleRightLoading();
    		handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setTitleRightRefresh();
				}
    		}, 1000);
    	}
    }
    
    /**
     * 加载栅栏数据
     */
    private void loadFences() {
        // Without a network no request is made, and the fences drawn from the local database stay
        // on the map.
        if (NetworkUtils.isNetworkAvailable()) {
            AppRequestParams params = new AppRequestParams();
            params.put("token", userSession.getToken());
            params.put("fenceVersion", String.valueOf(1));
            httpClient.request(ApiUrls.fenceListUrl, params, new FenceListCallback(this, this, ApiUrls.fenceListUrl, true));
        }
    }
    
    void showFences(List<FenceBean> fences) {
        // With a null list or no map yet this does nothing, and the overlays already drawn stay in
        // place.
        if (fences != null && mapView != null) {
        	// 0. 删除所有栅栏图层显示的栅栏
        	if (fenceOverlays != null && fenceOverlays.size() > 0) {
        		for (AnnotationView view : fenceOverlays) {
        			mapView.getOverlayLayer().removeAnnotationView(-5, view);
        		}
        		fenceOverlays.clear();
        	} else {
        		fenceOverlays = new ArrayList<AnnotationView>();
        	}
        	
        	// 1. 计算屏幕宽度
        	DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int widthInPixel = dm.widthPixels;
            // Each overlay is a square of the screen width minus 30 px. On a 1080 px screen it is
            // 1050x1050, with offsets of -525 and -525 minus one dp.
            int width = widthInPixel - 30;
            int height = widthInPixel - 30;
            
            int oneDp = Utils.dp2px(this, 1);
        	
            for (FenceBean fence : fences) {
            	View view = LayoutInflater.from(this).inflate(R.layout.fence_edit_overlay, null);
            	ImageView img = view.findViewById(R.id.img);
            	// The icon is chosen by exact name: home, school, or any other name.
            	if ("家".equals(fence.getName())) {
            		img.setImageResource(R.drawable.fence_edit_home);
            	} else if ("学校".equals(fence.getName())) {
            		img.setImageResource(R.drawable.fence_edit_school);
            	} else {
            		img.setImageResource(R.drawable.fence_edit_other);
            	}
            	
            	img.setAlpha(0.5f);
            	
				AnnotationView overlay = new AnnotationView(mapView, this);
				overlay.show(view, width, height, 
						(float) fence.getLongitude(), (float) fence.getLatitude(), 
                        -width / 2, -height / 2 - oneDp);
				mapView.getOverlayLayer().addAnnotationView(-5, overlay);
				fenceOverlays.add(overlay);
            }
        }
    }
    
    private void submitCenterLocation() {
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			// The coordinate at the camera's screen center is sent, X as longitude and Y as
			// latitude, and is also passed on to the callback.
			Coordinate screenCenter = mapView.getCamera().getScreenCenter();
			
			AppRequestParams params = new AppRequestParams();
			params.put("token", userSession.getToken());
			params.put("user_id", targetUserId);
			params.put("longitude", "" + screenCenter.getX());
			params.put("latitude", "" + screenCenter.getY());
			params.put("label", "");
			requestSender.send(this, ApiUrls.geoRecoveryUrl, params, new PositionCorrectCallback(this, this, 
					ApiUrls.geoRecoveryUrl, true, screenCenter));
		}
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_set_fence:
		    ReportUtils.reportClick("location", "locationfence");
			Intent intent = new Intent();
			intent.setClass(this, FenceActivity.class);
			intent.putExtra("From", "LocationActivity");
			startActivity(intent);
			fenceEditing = true;
			break;
		case R.id.zoominview:
			mapController.onZoomClicked(LocationMapController.ZoomAction.Decrease);
			break;
		case R.id.zoomoutview:
			mapController.onZoomClicked(LocationMapController.ZoomAction.Increase);
			break;
		case R.id.btn_set_layer:
			if (this.mapView != null) {
				// When the reported layer state is 6, only layer 1 is shown and the icon changes.
				// Any other state turns on layers 2 and 4, the same pair that enterFixLocationMode
				// uses.
				if (this.mapView.getLayerVisableState() == 6) {
				    ReportUtils.reportClick("location", "mapsetlayer-geo");
					this.mapView.setLayerVisable(1, true);
					this.layerButton.setImageResource(R.drawable.selector_fence_wx);
				} else {
				    ReportUtils.reportClick("location", "mapsetlayer-satellite");
					this.mapView.setLayerVisable(2, true);
					this.mapView.setLayerVisable(4, true);
					this.layerButton.setImageResource(R.drawable.selector_fence_dt);
				}
			}
			break;
		case R.id.activity_base_title_left_iv:
			goBack();
			break;
		case R.id.activity_base_title_right_iv:
			refreshLocation();
			break;
		case R.id.activity_base_title_right_tv:
			submitCenterLocation();
			break;
		// Tapping the tip itself opens the system Wi-Fi settings.
		case R.id.layout_push_notify:
			Intent settingIntent = new Intent( 
					Settings.ACTION_WIFI_SETTINGS);    
			startActivity(settingIntent); 
			break;
    	 case R.id.iv_close_notify:
    		 pushNotifyLayout.setVisibility(View.GONE);
    		 // Once the tip is closed, updateWifiTipState stops showing it for the rest of this
    		 // activity instance.
    		 wifiTipEnabled = false;
             break;
		}
    }

    private void goBack() {
    	// In fix mode, back leaves fix mode instead of navigating away.
    	if (!fixMode) {
            ReportUtils.reportPageExit("location");
            Intent intent = new Intent();
            if ("ChatViewActivity".equals(sourceActivity)) {
                intent.setClass(this, ChatViewActivity.class);
            } else if ("Flow".equals(sourceActivity)) {
                finish();
                return;
            } else {
                intent.setClass(this, HomeActivity.class);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.right_in, R.anim.right_out);
    	} else {
    		exitFixLocationMode();
    	}
    }
    
    /**
     * The refresh icon is replaced by the confirm text, which sends the screen center through
     * submitCenterLocation. The fence button is hidden so fences cannot be edited during the
     * correction.
     */
    final void enterFixLocationMode() {
    	setTitleTv(R.string.fix_location);
        setTitleRightIvVisibility(View.GONE);
        setTitleRightTvVisibility(View.VISIBLE);
        
        fixMode = true;
        
        this.mapView.setLayerVisable(2, true);
        this.mapView.setLayerVisable(4, true);
        this.layerButton.setImageResource(R.drawable.selector_fence_dt);
        this.fenceButton.setVisibility(View.INVISIBLE);
    }
    
    final void exitFixLocationMode() {
    	setTitleTv(defaultTitle);
        setTitleRightIvVisibility(View.VISIBLE);
        setTitleRightTvVisibility(View.GONE);
        
        fixMode = false;
        
        // Clears the fixed position with 0, 0 before leaving single-user mode.
        mapController.setFixedPosition(targetUserId, 0, 0, true);
    	mapController.setSingleUserMode(false, targetUserId);

    	centerIconLayout.setVisibility(View.GONE);
        dotIcon.setVisibility(View.GONE);
        // Puts the camera back into following the target user.
        mapController.onViewModeChanged(LocationMapController.ViewMode.FOLLOW, targetUserId);
        
        this.fenceButton.setVisibility(View.VISIBLE);
        this.mapView.setLayerVisable(1, true);
        this.layerButton.setImageResource(R.drawable.selector_fence_wx);
    }
    

    @Override
    protected void onPause() {
        super.onPause();
        ReportUtils.reportPageEnd("location");
        AdsorbLog.write("mapabsorb:action=background,logstamp=" + System.currentTimeMillis());
        locationTracker.pause();
        this.bottomPanel.pause();
        // Set to "stop" already on pause, not only in onStop.
        lifecycleState = "stop";
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        mapController.refreshMarkers();
        // The map views are torn down only after the fence screen was opened. The map clearing
        // runs on a background thread, after the views have been removed on this one.
        if (fenceEditing) {
            mapLayout.removeAllViews();
            new Thread(new ClearMapRunnable(this)).start();
        }
    }
    
	@Override
    protected void onDestroy() {
        super.onDestroy();
        AdsorbLog.write("mapabsorb:action=out,logstamp=" + System.currentTimeMillis());
        // The location client is destroyed before the map views are removed and the map is
        // destroyed on a background thread.
        mapController.destroyLocClient();
        mapLayout.removeAllViews();
        
        new Thread(new LocationDestroyMapRunnable(this)).start();
        // The flag prevents unregistering receivers that were never registered or were already
        // unregistered.
        if (receiversRegistered) {
	        LocalBroadcastManager.getInstance(this)
	        	.unregisterReceiver(locationReceiver);
	        unregisterReceiver(connectivityReceiver);
	        receiversRegistered = false;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key and the title's left button both go through goBack, so fix mode is exited
        // the same way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * The text is always stored. In fix mode the title shows the fix-location text, so the stored
     * title appears only when exitFixLocationMode restores defaultTitle.
     */
    void updateTitle(String text) {
		defaultTitle = text;
		if (!fixMode) {
			setTitleTv(defaultTitle);
		}
    }
}
