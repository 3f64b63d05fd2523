/*
 * Edits one geofence in two steps. In step 1 the user positions the map by locating, by searching
 * nearby communities or schools, or by keyword search with tips. In step 2 the map zooms in and an
 * accuracy circle, sized from the fence radius, is shown at the screen centre; saving sends that
 * centre to the add or update endpoint. Requests go out through handler objects built with this
 * activity, and those handlers carry the results back. The shared state includes `step`,
 * `searchMode`, `center`, `pageIndex` and `fences`. onCreate must run findViews, initData and
 * setupViews in that order, and the header animators only exist after the window has first gained
 * focus.
 */
package cn.bradalin.tmred.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.PoiAdapter;
import cn.bradalin.tmred.adapter.PoiTipAdapter;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.bean.Poi;
import cn.bradalin.tmred.bean.PoiTip;
import cn.bradalin.tmred.database.FenceDao;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.StrokeTextView;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.google.gson.Gson;
import com.evrovan.map.loc.SGLocClient;
import com.evrovan.map.mobile.engine.core.AnnotationView;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.core.OverPoint;
import com.evrovan.map.mobile.engine.core.Pixel;
import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子围栏编辑界面：定位、搜索附近小区或学校，并设置、保存围栏位置
 */
public class EditFenceActivity extends BaseActivity implements View.OnClickListener {

	/** 进入设置电子围栏界面模式:0 不搜索,1 附近学校,2 附近小区,3 搜索POI,4 poi Tips */
	public enum SearchMode {
		/**
		 * The value of each mode is what goes out as the "type" request parameter in requestNearby
		 * and loadNearbyPois.
		 */
		NOSearch(0),
		NearBySchool(1),
		NearByCommunity(2),
		SearchPoi(3),
		SearchPoiTips(4);

		private int value;
		private SearchMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 定位组件
	 */
	private SGLocClient locClient;
	/**
	 * 当前地图主视图
	 */
	MapView mapView;
  
  	/**
	 * 小区搜索模式
	 */
	SearchMode searchMode;
	/** 围栏中心点坐标 */
	Coordinate center;

	/**
	 * Carries every request in this class except the delete, which goes through postRequester.
	 */
	private HttpErrorHandler rpc;
	private AppHttpClient postRequester;
	Gson gson;
	PreferenceStore userSession;

	/**
	 * 精度圆圈的像素尺寸
	 */
	private int markerSize;
	
	/**
	 * POI搜索列表
	 */
	PullLoadListView poiList;
	/**
	 * 第二个lv_tip poi Tips 列表
	 */
	ListView tipList;
	/**
	 * 围栏类型图标
	 */
	private ImageView fenceIcon;
	/**
	 * 中间的小圆点
	 */
	private ImageView dotIcon;
	/**
	 * 围栏精度,一开始不显示,第二步才显示设置精度
	 */
	private ImageView accuracyView;
	/**
	 * 地图放大按钮
	 */
	private ImageView zoomInView;
	/**
	 * 地图缩小按钮
	 */
	private ImageView zoomOutView;
	/**
	 * 切换图层按钮
	 */
	private ImageView layerButton;

	/**
	 * 附近的小区或学校标题
	 */
	TextView nearbyText;
	/**
	 * 第一步的提示文字
	 */
	TextView noticeText;
	/**
	 * 第二步提示：精度圆圈未超出范围时显示
	 */
	TextView notice2Text;
	/**
	 * 第二步提示：精度圆圈超出范围时显示
	 */
	TextView notice3Text;
	/**
	 * 下一步/保存按钮
	 */
	private Button nextButton;

	/**
	 * POI搜索结果区域
	 */
	RelativeLayout searchPoiLayout;
	/**
	 * 加载进度条
	 */
	RelativeLayout loadingLayout;
	/**
	 * 搜索编辑框
	 */
	EditText searchEdit;
	/**
	 * 清除编辑框内容
	 */
	ImageView clearButton;
	/**
	 * 取消搜索按钮
	 */
	Button cancelButton;
	/** 搜索结果为空时的提示 */
	LinearLayout emptyLayout;

	/** 消息处理 */
	Handler handler;
	PoiAdapter tipAdapter;
	PoiTipAdapter poiAdapter;
	/** 正在编辑的围栏 */
	FenceBean fence;
	/**
	 * The fence list is loaded from FenceDao in initData. refreshOverlays reads it to draw the
	 * other fences, moveToPoi reads it to copy the address, and saveFence reads it to decide
	 * between create and update.
	 */
	List<Poi> pois;
	List<PoiTip> poiTips;
	List<FenceBean> fences;

	/** 启动来源 */
	private String from;
	/**
	 * Captured from parentLayout in prepareAnimations. The btn_clear branch of onClick writes it
	 * back as the height of both searchPoiLayout and parentLayout.
	 */
	int layoutHeight;
	/** 搜索小区时搜索到的结果页码 */
	int pageIndex;
	/**
	 * The height of the header background, read after layout. It is the distance the header slides
	 * up and back down.
	 */
	int bgHeight;
	/** 
	 * 围栏图标上跳再落下的动画<br>
	 * onWindowFocusChanged中初始化
	 * */
	AnimatorSet slideAnimator;
	/** 隐藏标题栏的动画，向上移动 onWindowFocusChanged中初始化*/
	private ObjectAnimator hideAnimator;
	/** 显示标题栏的动画，向下移动 onWindowFocusChanged中初始化 */
	private ObjectAnimator showAnimator;

	/** 当前步骤：1 选择位置，2 调整精度 */
	int step;
	/** 标题栏所在的父容器 */
	RelativeLayout parentLayout;
	/** 标题栏背景图 */
	private ImageView bgImage;
	/** 搜索功能的容器 */
	private RelativeLayout searchLayout;
	/** 地图容器 */
	private RelativeLayout mapContainer;
	/** POI图层 */
	private OverPoint poiOverlay;
	/** 其他围栏的标注视图 */
	private List<AnnotationView> annotationViews;
	/** 被显示的当前选中的POI */
	private Poi selectedPoi;
	/**
	 * The log tag used by onClick.
	 */
	String tag = EditFenceActivity.class.getSimpleName();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must come before initData, because initData sets images on dotIcon and
		// fenceIcon. setupViews in turn reads the fence and centre that initData prepares.
		setContentView(R.layout.activity_edit_fence);
		findViews();
		initData();
		setupViews();
		ReportUtils.reportIn("fence");
	}

	/**
	 * 获取viewId
	 * */
	private void findViews() {
		bgImage = findViewById(R.id.iv_bg);
		parentLayout = findViewById(R.id.layout_parent);
		mapContainer = findViewById(R.id.map_container);
		// The map view is built in code with the configured style file and added into the
		// container, rather than inflated from the layout.
		mapView = new MapView(this,AppConfig.mapStyleFile);
        mapContainer.addView(mapView);
		searchLayout = findViewById(R.id.layout_search);
		searchEdit = findViewById(R.id.et_search);
		clearButton = findViewById(R.id.btn_clear);
		cancelButton = findViewById(R.id.btn_cancel);
		searchPoiLayout = findViewById(R.id.layout_search_poi);
		poiList = findViewById(R.id.lv_poi_search);
		emptyLayout = findViewById(R.id.layout_empty);
		tipList = findViewById(R.id.lv_tip);
		nearbyText = findViewById(R.id.nearbySchool_home_Tv);
		layerButton = findViewById(R.id.btn_set_layer);
		zoomInView = findViewById(R.id.zoominview);
		zoomOutView = findViewById(R.id.zoomoutview);
		fenceIcon = findViewById(R.id.img);
		dotIcon = findViewById(R.id.doticon);
		accuracyView = findViewById(R.id.iv_accuracy);
		noticeText = findViewById(R.id.tv);
		notice2Text = findViewById(R.id.tv_notice_2);
		notice3Text = findViewById(R.id.tv_notice_3);
		nextButton = findViewById(R.id.btn_set);
		loadingLayout = findViewById(R.id.loading);
	}

	/**
	 * 初始化交互数据
	 * */
	private void initData() {
		step = 1;
		gson = new Gson();
		Intent i = getIntent();
		// The "From" extra is stored here, but handleBack reads it from the intent again.
		from = i.getStringExtra("From");
		String fenceName = i.getStringExtra("FenceName");

		if (Utils.isEmpty(fenceName)) {

		}
		handler = new Handler();
		// Most requests are routed through this error handler, which is bound to this activity.
		rpc = new EditFenceErrorHandler(this);
		postRequester = new AppHttpClient();
		userSession = PreferenceStore.getInstance();
        userSession.setEnteredFence( true );
		fences = FenceDao.getInstance().loadFences();
		// The fence arrives as a parcelable extra, and an id of 0 marks a new fence. The code
		// reads getId() straight away, so this extra is required.
		fence = getIntent().getParcelableExtra("FenceBean");
		
		// A new fence takes its coordinates from the "longitude" and "latitude" extras. Each
		// defaults to 0 when absent, which then fails the check below.
		if(fence.getId() == 0){
			fence.setLongitude(getIntent().getDoubleExtra("longitude",0));
			fence.setLatitude(getIntent().getDoubleExtra("latitude",0));
		}
		
		// The fence centre is used only when both values are non-zero. Otherwise locate() runs; it
		// may set center from a recent cached fix, and it also starts a fresh location request.
		if(fence.getLatitude() != 0 && fence.getLongitude() != 0){
			center = new Coordinate(fence.getLongitude(),fence.getLatitude() );
		}else{
			locate();
		}
		// The fence name picks the icons: "家" gets the home set, "学校" the school set, and any
		// other name gets the home dot with the generic fence icon.
		if("家".equals(fence.getName())){
			dotIcon.setImageResource(R.drawable.fence_home_point);
			fenceIcon.setImageResource(R.drawable.fence_edit_home);
		}else if("学校".equals(fence.getName())){
			dotIcon.setImageResource(R.drawable.fence_school_point);
			fenceIcon.setImageResource(R.drawable.fence_edit_school);
		}else{
			dotIcon.setImageResource(R.drawable.fence_home_point);
			fenceIcon.setImageResource(R.drawable.fence_edit_other);
		}
		searchMode = SearchMode.NOSearch;
	}

	/**
	 * 初始化组件
	 * */
	private void setupViews() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleRightIv(R.drawable.selector_btn_delete, this);

		// Locks the map to a flat, unrotated view with a zoom floor, and hides the GPS markers and
		// the scale bar.
		mapView.getCamera().setZoomMin(3);	// 最小比例尺级别
		mapView.getGpsView().setDirectionViewVisable(false);
		mapView.getGpsView().setPointViewVisable(false);
		mapView.getUISettings().getScaleBar().setVisibility(View.GONE);	// 去除比例尺
		mapView.getGesture().setEnableRotateX(false);	// 旋转角度
		mapView.getGesture().setEnableRotateZ(false);	// 旋转角度
		// Turns on the same pair of layers that the btn_set_layer branch of onClick turns back on,
		// so the button starts with the icon that goes with that pair.
		mapView.setLayerVisable(2, true);
		mapView.setLayerVisable(4, true);
		layerButton.setImageResource(R.drawable.selector_fence_dt);
		mapView.addMapStatusChangeListener(new MapStatusListener(this));
		// 新增围栏时删除按钮不可用
		if (fence.getId() == 0) {
			getTitleRightIv().setEnabled(false);
		}

		// The circle can only be sized and the timer started once a centre is known. When locate()
		// supplies the centre later, it does the same work itself.
		if (center != null) {
			mapView.setCenter(center.getX(), center.getY());
			updateMarkerSize();
			handler.postDelayed(new ResumeTimerRunnable(this), 1000);
		}
		updateNoticeText();

		// Attaches a touch listener to the search-result area.
		searchPoiLayout.setOnTouchListener(new ConsumeTouchListener(this));

		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		
		// Results are paged by pulling up to load more; pull-to-refresh is turned off.
		poiList.setLoadEnabled(true);
		poiList.setRefreshEnabled(false);
		poiList.setLoadListener(new ListLoadListener(this));
		
		// Draws the user's other fences before the step-1 state is set up.
		refreshOverlays();
		// Puts the screen into step 1 at zoom 15. This is the same method that handleBack uses to
		// return from step 2.
		switchToBrowse();
		mapView.setOnTouchListener( new ListTouchListener(this));
	}


	/**
	 * 点击周围小区或学校，切换搜索模式，并请求服务端返回搜索结果
	 * */
	public void searchNearby() {
		// Nearby results are shown in the paged POI list, and the tip list is hidden.
		poiList.setVisibility(View.VISIBLE);
		tipList.setVisibility(View.GONE);
		// Only a fence named "学校" searches for schools (mode 1). "家" and every other name search
		// for communities (mode 2).
		if("学校".equals(fence.getName())){
			searchMode = SearchMode.NearBySchool;
			requestNearby(searchMode.getValue());
		}else if("家".equals(fence.getName())){
			searchMode = SearchMode.NearByCommunity;
			requestNearby(searchMode.getValue());
		}else{
			searchMode = SearchMode.NearByCommunity;
			requestNearby(searchMode.getValue());
		}
	}

	/**
	 * 请求服务端返回附近POI（小区或学校）列表
	 * */
	public void requestNearby(int type) {
		// Loads the first page of nearby POIs around `center`. If there is no centre yet, it falls
		// back to the last location saved in the preference store.
		double longtitude;
		double latitude;
		
		if( center == null ){
			longtitude = Double.valueOf( userSession.getCurrentLongitude() );
			latitude = Double.valueOf(userSession.getCurrentLatitude());
			// When the saved location has a zero coordinate, there is no point to search around.
			// The "nearby" heading is hidden and no request is sent.
			if (longtitude == 0|| latitude == 0) {
				nearbyText.setVisibility(View.GONE);
				return;
			}
		}else{
			longtitude = center.getX();
			latitude = center.getY();
		}
		
		LogUtils.logDebug("EditFenceActivity", "请求附近小区或学校的坐标,longtitude:"+longtitude+",latitude:"+latitude);
		// Type 2 gets the community heading; any other type gets the school heading.
		if (type == 2) {
			nearbyText.setText("附近的小区");
		} else {
			nearbyText.setText("附近的学校");
		}
		// Restarts paging from page 0 and clears the old list. Load-more stays off while this
		// first page is pending.
		pageIndex = 0;
		poiList.setAdapter(null);
		poiList.setLoadEnabled(false);

		AppRequestParams params = new AppRequestParams();
		params.put("token", userSession.getToken());
		params.put("longitude", longtitude + "");
		params.put("latitude", latitude + "");
		params.put("type", type + "");
		params.put("page", pageIndex + "");

		// The response is handled by EditFenceSearchHandler, which is built with this activity and
		// the same URL.
		rpc.request(
				this,
				ApiUrls.geoPoiSuggestUrl,
				params,
				new EditFenceSearchHandler(this, this,
						ApiUrls.geoPoiSuggestUrl,true)
				);
	}
	
	/**
	 * 按围栏半径（家50米，其他200米）换算精度圆圈在地图上的像素尺寸
	 */
	final void updateMarkerSize() {
		// The circle side is the fence radius divided by the camera's ground length per pixel,
		// then truncated. For example, a radius of 200 at 2.0 per pixel gives a 100-pixel circle,
		// centred in its parent. Callers run this again whenever the map centre or zoom changes
		// the scale.
		if (mapView == null || mapView.getCamera() == null)
			return;
		// The radius is 50 for a fence named "家" and 200 for every other fence.
		int fenceRang = "家".equals(fence.getName()) ? 50:200;
		markerSize = (int)(fenceRang / mapView.getCamera().getPixelGeoLength());	// 精度像素
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				markerSize, markerSize);
		param1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		accuracyView.setLayoutParams(param1);
		
		// The circle is only visible in step 2, and there the hint text must be recomputed against
		// the new size.
		if(step == 2){
			accuracyView.setVisibility(View.VISIBLE);
			updateCenterHint();
		}
	}

	/**
	 * Shows the confirm dialog before deleting. The dialog is shown first so that its window
	 * exists before custom content is set into it; the buttons are then looked up from that
	 * window.
	 */
	private void showDeleteDialog() {
		AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
		if (deleteDialog != null) {
			deleteDialog.show();
			Window window = deleteDialog.getWindow();
			View root = LayoutInflater.from(this).inflate(
					R.layout.handledialog, null);
			TextView contentTextView = root
					.findViewById(R.id.content);
			contentTextView.setText("删除后，您将不再收到宝贝的位置提示，是否继续？");
			window.setContentView(root);
			TextView okBt = window.findViewById(R.id.btn_ok);
			okBt.setText("是");
			// The "是" listener receives the dialog, so it can dismiss it as well as act on the
			// confirmation.
			okBt.setOnClickListener(new EditFenceClearConfirmListener(this, deleteDialog));
			TextView cancelBt = window.findViewById(R.id.btn_cancel);
			cancelBt.setText("否");
			cancelBt.setOnClickListener(new EditFenceDialogCancelListener(this, deleteDialog));
		}
	}


	/** 滑动隐藏标题栏 */
	public void hideHeader() {
		// hideAnimator is only created in prepareAnimations, so this must not run before the
		// window has first gained focus.
		hideAnimator.start();
		setTitleLeftIvVisibility( View.GONE );
		setTitleTvVisibility( View.GONE );
		setTitleRightIvVisibility( View.GONE );
	}	

	/** 滑动显示标题栏 */
	public void showHeader() {
		// Slides the header container back down and shows the three title-bar items again.
		showAnimator.start();
		setTitleLeftIvVisibility( View.VISIBLE );
		setTitleTvVisibility( View.VISIBLE );
		setTitleRightIvVisibility( View.VISIBLE );
	}


	/**
	 * Shows a one-button notice with the given message. It is skipped once the activity is
	 * finishing, so no dialog is attached to a window that is going away.
	 */
	void showKnowDialog(String message) {
		AlertDialog knowDialog = new AlertDialog.Builder(this).create();
		if (!isFinishing() && knowDialog != null) {
			knowDialog.show();
			Window window = knowDialog.getWindow();
			View root = LayoutInflater.from(this).inflate(R.layout.knowdialog,
					null);

			window.setContentView(root);
			LinearLayout layout = root.findViewById(R.id.soslayout);
			LinearLayout knowLayout = root.findViewById(R.id.layout_normal);
			// The same layout holds two button areas; only the normal "know" area is shown here.
			layout.setVisibility(View.GONE);
			knowLayout.setVisibility(View.VISIBLE);
			TextView contentText = root.findViewById(R.id.content);
			contentText.setText(message);
			TextView knowButton = root.findViewById(R.id.btn_know);
			knowButton
				.setOnClickListener( new EditFenceDialogDismissListener(this, knowDialog) );
		}
	}
	

	/**
	 * Asks the server to delete the given fence. It sends only the token and the fence id, and
	 * passes the fence to EditFenceDeleteHandler.
	 */
	void deleteFence(FenceBean fence) {
		if( !NetworkUtils.isNetworkAvailable() ){
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}
        AppRequestParams params = new AppRequestParams();
        params.put( "token", userSession.getToken() );
        params.put( "id", fence.getId() + "" );

        postRequester.request(
        		ApiUrls.fenceDeleteUrl,
        		params,
        		new EditFenceDeleteHandler(this, this,
        				ApiUrls.fenceDeleteUrl, true, fence)
        		);
    }
	

	/**
	 * Asks the server for the address of a coordinate; EditFenceAddressHandler receives the
	 * result. Without a network it only shows a toast.
	 */
	final void requestReverseGeocode(final double longitude, final double latitude) {
		if( !NetworkUtils.isNetworkAvailable() ){
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}else{
			AppRequestParams params = new AppRequestParams();
			params.put("token", userSession.getToken());
			params.put("longitude", longitude + "");
			params.put("latitude", latitude + "");
			
			rpc.request(
					this,
					ApiUrls.geoAddressUrl,
					params,
					new EditFenceAddressHandler(this, this,
							ApiUrls.geoAddressUrl, true)
					);
		}
	}
	
	/**
	 * 根据围栏类型设置标题和提示文字
	 * */
	private void updateNoticeText() {
		// For home and school fences, the title and both step hints are set here. For any other
		// name, all three notices are hidden and only the title is set.
		if("家".equals(fence.getName())){
			setTitleTv("到家/离家提醒");
			noticeText.setText(R.string.fence_edit_notice_home);
			noticeText.setVisibility(View.VISIBLE);
			notice2Text.setText("将蓝色圆圈覆盖在家的区域");
		}else if("学校".equals(fence.getName())){
			setTitleTv("到校/离校提醒");
			noticeText.setText(R.string.fence_edit_notice_school);
			noticeText.setVisibility(View.VISIBLE);
			notice2Text.setText("将蓝色圆圈覆盖在学校的区域");
		}else{
			setTitleTv("报平安");
			noticeText.setVisibility(View.GONE);
			notice2Text.setVisibility(View.GONE);
			notice3Text.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化围栏图标跳动动画，以及标题栏所在容器上下移动的显示、隐藏动画
	 * */
	private void prepareAnimations() {
		// The fence icon hop: 300 ms up by 30 px, then 300 ms back down. before() makes the two
		// parts run one after the other.
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(fenceIcon, "translationY", 0.0f, -30.0f);
		anim1.setDuration(300);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(fenceIcon, "translationY", -30.0f, 0.0f);
		anim2.setDuration(300);
		slideAnimator = new AnimatorSet();
		slideAnimator.play(anim1).before(anim2); 
		// Heights are only valid after layout, which is why this runs from onWindowFocusChanged
		// and not from onCreate.
		bgHeight = bgImage.getHeight();
		// Hiding moves the header container up by exactly the background height, and showing moves
		// it back to 0.
		hideAnimator = ObjectAnimator.ofFloat(parentLayout, "translationY",0.0f , -bgHeight);
		showAnimator = ObjectAnimator.ofFloat(parentLayout, "translationY",-bgHeight,  0.0f);
		layoutHeight = parentLayout.getHeight();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The animators and layoutHeight are rebuilt only while the result area is hidden.
			// That way the height that btn_clear restores is captured from the normal layout.
			if(searchPoiLayout.getVisibility() == View.GONE )
				prepareAnimations();
		}
	}

	/***
	 * 请求推荐POI tips
	 * */
	void requestTips(String keyword) {
		// An empty or null keyword sends no request; it just hides the tip list.
		if (keyword != null && !keyword.equals("")) {
			requestTipsWithKey(keyword);
		} else {
			tipList.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns quietly, with no toast, when there is no network or no centre to search around. Tips
	 * are best-effort while the user types.
	 */
	private void requestTipsWithKey(String keyword) {
		if (!NetworkUtils.isNetworkAvailable()) {// 网络是否可用
			return;
		}
		if (center == null) {
			return;
		}
		AppRequestParams params = new AppRequestParams();
		params.put("token", userSession.getToken());
		params.put("longitude", center.getX() + "");
		params.put("latitude", center.getY() + "");
		params.put("key", keyword);
		rpc.request(
				this,
				ApiUrls.geoPoiTipsUrl,
				params,
				new EditFencePoiTipHandler(this, this,
						ApiUrls.geoPoiTipsUrl, true)
				);
	}

	/********************* POI List Load listeners ************************/
	
	/**
	 * 加载附近小区或学校列表的下一页
	 * */
	final void loadNearbyPois() {
		// Loads another page of nearby POIs with the current pageIndex, which this method does not
		// change. Without a network the list's load state is stopped, so the footer does not spin
		// forever.
		if (!NetworkUtils.isNetworkAvailable()) {	// 网络是否可用
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			poiList.stopLoad();
			return;
		} else {
			// The current mode is sent as the type, so it has to be one of the nearby modes set by
			// searchNearby.
			int type = searchMode.getValue();	// 搜索模式1 附近学校,2 附近小区,3 搜索POI,4 poi Tips
			double longtitude;
			double latitude;
			
			if( center == null ){
				longtitude = Double.valueOf( userSession.getCurrentLongitude() );
				latitude = Double.valueOf( userSession.getCurrentLatitude());
				if (longtitude == 0|| latitude == 0) {
					nearbyText.setVisibility(View.GONE);
					return;
				}
			}else{
				longtitude = center.getX();
				latitude = center.getY();
			}
			
			LogUtils.logDebug("EditFenceActivity", "请求附近小区或学校的坐标,longtitude:"+longtitude+",latitude:"+latitude);
			// Further loads stay off while this page is pending.
			poiList.setLoadEnabled(false);
			
			AppRequestParams params = new AppRequestParams();
			params.put("token", userSession.getToken());
			params.put("longitude", longtitude + "");
			params.put("latitude", latitude + "");
			params.put("type", type + "");
			params.put("page", pageIndex + "");
	
			rpc.request(
					this,
					ApiUrls.geoPoiSuggestUrl,
					params,
					new EditFenceSearchMoreHandler(this, this,
							ApiUrls.geoPoiSuggestUrl,true)
					);
		}
	}

	/**
	 * Fetches another page of keyword results for the text currently in the box, at the current
	 * pageIndex. The load state is stopped when there is no network or no centre.
	 */
	final void loadMorePois() {
		if (!NetworkUtils.isNetworkAvailable()) {	// 网络是否可用
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			poiList.stopLoad();
			return;
		} else {
			if (center == null) {
				poiList.stopLoad();
				return;
			}
			String key = searchEdit.getText().toString();// 搜索关键词页直接加载下一页内容
			AppRequestParams params = new AppRequestParams();
			params.put("token", userSession.getToken());
			params.put("longitude", center.getX() + "");
			params.put("latitude", center.getY() + "");
			params.put("key", key);
			params.put("page", pageIndex + "");
			rpc.request(
					this,
					ApiUrls.geoPoiSearchUrl,
					params,
					new EditFenceSearchFailHandler(this, this,
							ApiUrls.geoPoiSearchUrl,true)
					);
		}
	}
	/**
	 * 按关键词搜索POI列表
	 * */
	final void searchPois() {
		// Starts a fresh keyword search: the mode is set, the page goes back to 0, both lists are
		// cleared, and the keyboard is hidden. Both lists stay hidden until PoiSearchCallback
		// handles the response.
		searchMode = SearchMode.SearchPoi;
		nearbyText.setVisibility(View.GONE);
		pageIndex = 0;// 搜索结果页码重置
		poiList.setAdapter(null);
		tipList.setAdapter(null);

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		tipList.setVisibility(View.GONE);
		poiList.setVisibility(View.GONE);
		String keyword = searchEdit.getText().toString();
		// An empty keyword only shows a toast. A missing centre returns without any message.
		if (keyword.equals("")) {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		} else {
			if (center == null){
				return;
			}
			AppRequestParams params = new AppRequestParams();
			params.put("token", userSession.getToken());
			params.put("longitude", center.getX() + "");
			params.put("latitude", center.getY() + "");
			params.put("key", keyword);
			params.put("page", pageIndex + ""); // 设置参数 page 页号
			rpc.request(
					this,
					ApiUrls.geoPoiSearchUrl,
					params,
					new PoiSearchCallback(this, this,
							ApiUrls.geoPoiSearchUrl,true)
					);
		}
	}
	/**
	 *选中之后 重新定位poi修改图标
	 */
	void selectPoi(Poi poi) {
		// Moves the map to the chosen POI and then clears the search state. The search mode ends
		// at NOSearch, so later list loads are not tied to the finished search.
		moveToPoi(poi);
		searchEdit.setText(poi.name);
		resetSearch();
		searchMode = SearchMode.NOSearch;
	}

	void selectTip(PoiTip tip) {
		// A tip carries no position here. Its coordinates are requested by id, and
		// PoiTipLocateCallback is given the tip to act on when the position arrives.
		fetchPoiDetail(tip);
		searchEdit.setText(tip.name);
		resetSearch();
		searchMode = SearchMode.NOSearch;
	}

	private void fetchPoiDetail(PoiTip tip) {
		if( !NetworkUtils.isNetworkAvailable() ){
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}else{
			AppRequestParams params = new AppRequestParams();
			params.put("token", userSession.getToken());
			params.put("poi_id", tip.id);
	
			rpc.request(
					this,
					ApiUrls.geoPoiPositionUrl,
					params,
					new PoiTipLocateCallback(this, this,
							ApiUrls.geoPoiPositionUrl, true, tip)
					);
		}
	}

	void moveToPoi(Poi poi) {
		// A place comes in degrees, as showPoiOverlay reads it; the map centre is in Mercator.
		double[] mercator = CoordinateConvertor.LL2Mer(Double.valueOf(poi.longitude), Double.valueOf(poi.latitude));
		center = new Coordinate(mercator[0], mercator[1]);
		mapView.setCenter(center.getX() , center.getY() );
		// The circle is resized because the circle's scale depends on the new centre.
		updateMarkerSize();
		// Copies the POI address into the matching stored fence and into the edited fence. A saved
		// fence is matched by id; a new fence (id 0) is matched by name.
		for (FenceBean f : fences) {
			if (fence.getId() != 0) {
				if (f.getId() == fence.getId()) {
					f.setAddress(poi.address);
					this.fence.setAddress(poi.address);
				}
			} else {
				if (f.getName().equals(fence.getName())) {
					f.setAddress(poi.address);
					this.fence.setAddress(poi.address);
				}
			}
		}
		// The marker is placed last, after the centre and address are set.
		showPoiOverlay(poi);	// 显示POI标记
	}

	/****** Zoom controll ********/

	final void disableZoomIn() {
		// At the zoom-in limit: the zoom-in button is disabled with its greyed image, and zoom-out
		// is enabled with its normal image.
		zoomOutView.setEnabled(true);
		zoomInView.setEnabled(false);
		zoomInView.setImageResource(R.drawable.btn_map_zoomin_disabled);
		zoomOutView.setImageResource(R.drawable.btn_map_zoomout_down);
	}

	final void disableZoomOut() {
		// The mirror of disableZoomIn, for the zoom-out limit.
		zoomInView.setEnabled(true);
		zoomOutView.setEnabled(false);
		zoomOutView.setImageResource(R.drawable.btn_map_zoomout_disabled);
		zoomInView.setImageResource(R.drawable.btn_map_zoomin_up);
	}

	final void enableZoomButtons() {
		// Between the limits, both buttons are enabled with their normal images.
		zoomInView.setEnabled(true);
		zoomOutView.setEnabled(true);
		zoomInView.setImageResource(R.drawable.btn_map_zoomin_up);
		zoomOutView.setImageResource(R.drawable.btn_map_zoomout_down);
	}

	/********************* Save ************************/
	/** 保存时候,若缩放级别过小,弹出提示 */
	private void onSaveClicked() {
		// switchToEdit sets zoom 17, so this warning only appears if the user zoomed out below 16
		// during step 2.
		if (mapView.getZoom() < 16 ) {
			showPrecisionDialog();
		} else {
			saveFence();
		}
	}
	
	final void saveFence() {
		if (!NetworkUtils.isNetworkAvailable()) {// 网络是否可用
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}
		// The loading overlay is shown before the request goes out; hiding it is left to the
		// result handlers.
		loadingLayout.setVisibility(View.VISIBLE);
		// An id that is not in the stored list is reset to 0, so the fence is created instead of
		// updated. For example, id 42 with no stored fence 42 goes to createFence.
		boolean isInList = false;
		for (FenceBean f : fences) {
			if (fence.getId() == f.getId()) {
				isInList = true;
				break;
			}
		}
		if (!isInList)
			fence.setId(0);
		if (fence.getId() == 0) {
			createFence();
		} else {
			updateFence();
		}
	}
	
	/** 弹出层的自定义的信息 */
	public void showPrecisionDialog() {
		AlertDialog precisionDialog = new AlertDialog.Builder(this).create();
		precisionDialog.show();
		Window window = precisionDialog.getWindow();
		View root = LayoutInflater.from(this).inflate(R.layout.handledialog,null);
		TextView contentTextView = root.findViewById(R.id.content);
		contentTextView.setText("地图缩放过小时设置可能会导致定位不精准，是否继续保存？");
		window.setContentView(root);
		TextView okBt = window.findViewById(R.id.btn_ok);
		okBt.setText("保存");
		okBt.setOnClickListener( new SaveDialogClickListener(this, precisionDialog) );
		TextView cancelBt = window.findViewById(R.id.btn_cancel);
		cancelBt.setOnClickListener( new ZoomInDialogClickListener(this, precisionDialog) );
	}

	/**
	 * 新增圈圈[添加电子围栏]
	 */
	private void createFence() {
		// 获取屏幕中心的经纬度
		Coordinate coord = mapView.getCamera().getScreenCenter();
		AppRequestParams params = new AppRequestParams();
		params.put("token", userSession.getToken());
		params.put("longitude", coord.getX() + ""); // 经度
		params.put("latitude", coord.getY() + "");// 纬度
		params.put("name", fence.getName());
		params.put("address", fence.getAddress());
		params.put("type", "2");
		// The "range" sent is 50 for "家" and 300 for any other name.
		if ("家".equals( fence.getName() ))
			params.put("range", "50");
		else
			params.put("range", "300");
		rpc.request(
				this,
				ApiUrls.fenceAddUrl,
				params,
				new AddPoiCallback(this, this,
					ApiUrls.fenceAddUrl, true, coord)
				);
		
	}

	/**
	 * 编辑圈圈 更新圈圈
	 */
	private void updateFence() {
		// Sends the same fields as createFence plus the fence id, and passes the screen-centre
		// coordinate to EditPoiCallback.
		Coordinate coord = mapView.getCamera().getScreenCenter();
		AppRequestParams params = new AppRequestParams();
		params.put("token", userSession.getToken());
		params.put("id", fence.getId() + "");// ID
		params.put("longitude", coord.getX() + "");// 经度
		params.put("latitude", coord.getY() + "");// 纬度
		params.put("name", fence.getName());
		params.put("address", fence.getAddress());
		params.put("type", "2");
		if ("家".equals( fence.getName() ))
			params.put("range", "50");
		else
			params.put("range", "300");
		rpc.request(
				this,
				ApiUrls.fenceUpdateUrl,
				params,
				new EditPoiCallback(this, this,
					ApiUrls.fenceUpdateUrl, true, coord)
				);
	}

	/** 获取手机定位位置 */
	private void locate() {
		// 5分钟内有定位数据时先用保存的经纬度，然后请求新的定位
		if (System.currentTimeMillis() - userSession.getCurLocTime() < 5 * 60 * 1000) {// 小于五分钟
			// A fix saved less than 300000 ms (five minutes) ago is used at once: the map is
			// centred, the circle is sized, and StartTimerRunnable is posted after one second. For
			// example, a fix two minutes old is used right away.
			double lng = Double.valueOf(userSession.getCurrentLongitude());
			double lat = Double.valueOf(userSession.getCurrentLatitude());
			center = new Coordinate(lng, lat);
			mapView.setCenter(center.getX(), center.getY());
			updateMarkerSize();
			handler.postDelayed( new StartTimerRunnable(this) , 1000);
		}
		// In every case, a fresh location is requested as well, and LocationListener receives it.
		// The client is kept so that releaseLocation can destroy it.
		LocationListener locListener = new LocationListener(this);
		locClient = new SGLocClient(AppContextLike.getContext());
		locClient.setKey("YOUR_SOGOU_LOC_KEY");
		locClient.setStrategy(2);
		locClient.setExtra(1);
		locClient.addLocListener(locListener);
		locClient.requestLocation();  
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	private void refreshOverlays() {
		// Removes the annotations added last time. On the first call, or when the list is empty, a
		// new list is created instead.
		if (annotationViews != null && annotationViews.size() > 0) {
			for (AnnotationView v : annotationViews) {
				mapView.getOverlayLayer().removeAnnotationView(-5, v);
			}
			annotationViews.clear();
		}else{
			annotationViews = new ArrayList<AnnotationView>();
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		// Each annotation view is square, with a side of the screen width minus 30 px. On a
		// 1080-px screen that is 1050 px.
		int viewWidth = mScreenWidth - 30;
		int viewHeight = mScreenWidth - 30;

		int dp2px = Utils.dpToPx(this, 1);
		View v = null;
		ImageView dotIconT = null;
		AnnotationView annotation = null;
		for (FenceBean f : fences) {
			// Skips the fence being edited and any fence that has no id yet.
			if (f.getId() == fence.getId() || f.getId() == 0)
				continue;
			v = LayoutInflater.from(this).inflate(R.layout.fence_edit_overlay, null);
			dotIconT = v.findViewById(R.id.img);
			if ("家".equals(f.getName())) {
				dotIconT.setImageResource(R.drawable.fence_edit_home);
			} else if ("学校".equals(f.getName())) {
				dotIconT.setImageResource(R.drawable.fence_edit_school);
			} else {
				dotIconT.setImageResource(R.drawable.fence_edit_other);
			}
			// Other fences are drawn at half opacity, so they stand apart from the fence being
			// edited.
			dotIconT.setAlpha(0.5f);
			annotation = new AnnotationView(mapView, this);
			// The offsets centre the view on the fence point, moved up by one dp more. On a
			// 1050-px view that is -525 horizontally and -(525 + 1 dp) vertically.
			annotation.show(v, viewWidth, viewHeight, (float) f
					.getLongitude(), (float) f.getLatitude(), -(viewWidth / 2),-(viewHeight / 2 + dp2px));
			mapView.getOverlayLayer().addAnnotationView(-5,	annotation);
			annotationViews.add(annotation);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.btn_set:	// 下一步/保存按钮
			// In step 1 the button moves to step 2; in step 2 it saves through the zoom check.
			if (step == 1) {	// 第一步，下一步
				switchToEdit();
			} else if (step == 2) {	// 第二步，设置完成
				onSaveClicked();
			}
			break;

		case R.id.zoominview:	// 按钮放大
			mapView.getController().zoomIn( true, 240 );
			break;
			
		case R.id.zoomoutview:	// 地图缩小
			mapView.getController().zoomOut( true, 240 );
			break;

		case R.id.btn_cancel:	//取消搜索 
			// Cancelling clears the search text and lists, hides the keyboard, and leaves search
			// mode.
			resetSearch();
			hideKeyboard(searchEdit);
			searchMode = SearchMode.NOSearch;
			break;

		case R.id.btn_clear:	// 清除EditText内容,隐藏键盘
			searchEdit.setText("");
			LogUtils.logDebug(tag, "清楚EditText内容，隐藏键盘");
			searchEdit.clearFocus();
			searchMode = SearchMode.NOSearch;
			searchPoiLayout.setVisibility(View.GONE);
			showHeader();
			// Puts both containers back to the height captured in prepareAnimations, after the
			// header was moved for searching.
			ViewGroup.LayoutParams lp = searchPoiLayout.getLayoutParams();
			lp.height = layoutHeight;
			searchPoiLayout.setLayoutParams(lp);
			ViewGroup.LayoutParams parentLp = parentLayout.getLayoutParams();
			parentLp.height = layoutHeight;
			parentLayout.setLayoutParams(parentLp);
			cancelButton.setVisibility(View.GONE);
			break;

		case R.id.btn_set_layer:	// 切换标准/卫星地图
			// Toggles between the two base layer sets according to the map's current layer state,
			// and changes the button icon with them.
			if( mapView.getLayerVisableState() == 6){
				mapView.setLayerVisable(1, true);	// 设置卫星图层可见
				layerButton.setImageResource(R.drawable.selector_fence_wx);
			}else{
				mapView.setLayerVisable(2, true);	// 设置标准地图图层可见
				mapView.setLayerVisable(4, true);
				layerButton.setImageResource(R.drawable.selector_fence_dt);
			}
			
			if( selectedPoi != null ){
				// The POI label colours depend on the layer state, so the marker is rebuilt after
				// switching.
				showPoiOverlay(selectedPoi);	// 切换底图时刷新POI标注的颜色
			}
			break;
		case R.id.activity_base_title_left_iv:	// 返回按钮
			handleBack();
			break;
		case R.id.activity_base_title_right_iv:		// 删除按钮
			showDeleteDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 清空搜索状态
	 */
	private void resetSearch() {
		// Clears the text and both result lists. The cancel button takes focus, so the edit box no
		// longer holds it.
		searchEdit.setText("");
		searchEdit.clearFocus();
		cancelButton.requestFocus();
		poiList.setAdapter(null);
		tipList.setAdapter(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client, then reports leaving the fence screen, matching the
		// reportIn call in onCreate.
		releaseLocation();
		ReportUtils.reportOut( "fence" );
	}

	/**
	 * 销毁locClient
	 */
	private void releaseLocation() {
		if (locClient != null) {
			// The field is nulled after destroy, so a second call does nothing.
			locClient.destroy();
			locClient = null;
		}
	}

	/**
	 * 停止列表加载，并在后台线程执行收尾任务
	 */
	private void stopLoadAndRefresh() {
		// Stops any pending list load, then starts DestroyMapRunnable on a new thread rather than
		// the UI thread.
		poiList.stopLoad();
		new Thread( new DestroyMapRunnable(this)).start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// While searching (the cancel button is visible), Back only clears the search.
			// Otherwise it follows handleBack. Both cases consume the key, so the default Back
			// behaviour never runs here.
			if( cancelButton.getVisibility() == View.VISIBLE ){
				resetSearch();
				return true;
			}else{
				handleBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	
	private void handleBack() {
		// In step 2, Back returns to step 1 instead of leaving. In step 1 it closes the screen
		// and, when launched from LocationActivity, starts that activity again.
		if (step == 2) {
			switchToBrowse();
		} else {
			stopLoadAndRefresh();
			if("LocationActivity".equals(getIntent().getStringExtra("From")) ){
				Intent intent = new Intent();
				intent.setClass(this, LocationActivity.class);
				startActivity(intent);
			}	
			finish();
		}
	}

	/** 从第二步回退到第一步  */
	private void switchToBrowse() {
		if (mapView != null) {
			// Step 1 always resets the zoom to 15 and shows the search area again; the accuracy
			// circle becomes invisible.
			mapView.setZoom(15);
		}
		step = 1;
		nextButton.setText("下一步");
		accuracyView.setVisibility(View.INVISIBLE);
		noticeText.setVisibility(View.VISIBLE);
		notice2Text.setVisibility(View.GONE);
		notice3Text.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 点击下一步切换到第二步编辑状态
	 */
	private void switchToEdit() {
		// 进入第二步时放大地图到17级
		if (mapView != null) {
			// Step 2 always zooms to 17, hides search, and shows the circle. updateMarkerSize runs
			// last and, in step 2, recomputes the hint with the new size.
			mapView.setZoom(17);
		}		
		step = 2;
		nextButton.setText("保存");
		accuracyView.setVisibility(View.VISIBLE);
		noticeText.setVisibility(View.INVISIBLE);
		searchLayout.setVisibility(View.GONE);
		updateCenterHint();
		updateMarkerSize();
	}

	/**
	 * 如果围栏精度没有超出外层圆圈,提示第二步, 如果精度超出外层圆圈,提示第三步
	 * */
	final void updateCenterHint() {
		mapView.measure(0, 0);
		int height = mapView.getHeight();
		// The circle side is compared with half the map height minus 60 px. For example, a map
		// height of 1200 gives 540, so a 600-px circle shows the second notice and a 500-px circle
		// shows the first.
		if (markerSize > height / 2 - 60) {
			notice2Text.setVisibility(View.GONE);
			notice3Text.setVisibility(View.VISIBLE);
		} else {
			notice2Text.setVisibility(View.VISIBLE);
			notice3Text.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏软键盘
	 * */
	void hideKeyboard(View v) {
		// Hides the soft keyboard for the window that holds the given view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	
	
	/**************************************************************************************
	 *  地图上显示POI点覆盖物
	 ***************************************************************************************/
	/**
	 * 显示poi overlay
	 * 
	 */
	public void showPoiOverlay( Poi poi ){
		// The POI is remembered so that a layer switch can redraw it. Any previous marker is
		// removed first, so at most one POI marker is shown at a time.
		selectedPoi = poi;
		if (poiOverlay != null) {
			mapView.getOverlayLayer().removeOverlay(-5, poiOverlay);	// 删除图层
			poiOverlay = null;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

        StrokeTextView nameStrokeView = LayoutInflater.from(this)
        		.inflate( R.layout.overpoint_poi, null).findViewById( R.id.tv_poiName );
        nameStrokeView.setText( poi.name );
        // In one layer state the label is white with a black stroke; otherwise it is grey with a
        // white stroke. This keeps the name readable on either base map.
        if( mapView.getLayerVisableState() == 6 ){
        	nameStrokeView.setTextColor( Color.parseColor( "#ffffff" ) );
        	nameStrokeView.setStrokeColor( "#000000" );
        	nameStrokeView.invalidate();
        }else{
        	nameStrokeView.setTextColor( Color.parseColor( "#666666" ) );
        	nameStrokeView.setStrokeColor( "#ffffff" );
        	nameStrokeView.invalidate();
        }
        
		// The POI is given in degrees, so it is converted to Mercator before placing.
		double[] point = CoordinateConvertor.LL2Mer( Double.valueOf( poi.longitude ), Double.valueOf( poi.latitude ) );
		Coordinate coor = new Coordinate( point[0], point[1], 0 );	// 具体位置
		Bitmap bitmap = BitmapFactory.decodeResource( getResources(), R.drawable.ic_map_poi );	// 标记图标
		// The anchor is the centre of the icon.
		Pixel pixel = new Pixel( bitmap.getWidth() / 2, bitmap.getHeight() / 2 );
		poiOverlay = new OverPoint( coor, pixel , bitmap, "overpoint" );	// POI图层
		// The marker and its label appear only at display levels 10 to 18.
		poiOverlay.setMinDisplayLevel(10);
		poiOverlay.setMaxDisplayLevel(18);
		poiOverlay.setLabelLevelMin(10);
		poiOverlay.setLabelLevelMax(18);
		// The name view is never attached to a window, so it is rendered to a bitmap for the
		// label. That bitmap may be null.
		poiOverlay.setLabelBitmap( viewToBitmap( nameStrokeView ) );
		mapView.getOverlayLayer().addOverlay( 100, poiOverlay );
	}
	
	/**
     * 返回view对象的截图
     * @param view 可视化ui对象
     * @return 一个bitmap图片
     */
    private Bitmap viewToBitmap(View view) {
        // Renders an unattached view into a new bitmap. The view's cache flag and cache background
        // colour are saved first and restored on both return paths.
        view.clearFocus();
        view.setPressed(false);
        // 允许绘制缓存
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        // A zero background makes the cache transparent. If the view had a colour before, its old
        // cache is destroyed so it gets rebuilt without that colour.
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        // Measuring with UNSPECIFIED lets the view take its natural size, which the layout call
        // then applies before the cache is built.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // Returns null when the view cannot be drawn into a cache, for example if it has no
        // size; callers then get a label with no bitmap.
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // The cache bitmap belongs to the view and is destroyed on the next line, so a copy is
        // returned instead.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }
}
