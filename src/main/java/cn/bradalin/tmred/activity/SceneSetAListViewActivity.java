/*
 * Shows class-mode time slots for one user's device from a cached SceneBean. If the cached scene
 * reports modified as 0, it seeds three default slots. For listed device models it adds a header
 * switch for holiday exclusion, which saves through SceneSetHttpManager. onCreate runs
 * initListView, then loadScene (reads the cache and calls refreshContent), then setupAdapter.
 * onResume reads the cache again, refreshes the views and adapter, and fetches the scene from the
 * server through SceneLoadCallback.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.SceneSetAdapter;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.SceneBean;
import cn.bradalin.tmred.bean.TimoFeatureSupportBean;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.dataManager.SceneSetHttpManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import java.util.ArrayList;

public class SceneSetAListViewActivity extends BaseActivity implements View.OnClickListener {

	private PullLoadListView listView;
	private LinearLayout headerLayout, noDataLayout;
	private ImageView holidaySwitchIv;// 假期开关按钮
	private RelativeLayout syncingLayout;
	private ArrayList<SceneBean.Setting> settings;
	private TimoFeatureSupportBean featureSupport;
	
	String userId;
	SceneBean sceneBean;
	SceneSetAdapter sceneAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_list);
		initListView();
		loadScene();
		setupAdapter();
		ReportUtils.reportIn("newclassmode");
	}

	private void initListView() {
		listView = findViewById(R.id.listview);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.stopRefresh();
		noDataLayout = findViewById(R.id.ll_nodata);
		// The header is inflated here but added to the list only when supportsHolidaySwitch is
		// true.
		headerLayout = (LinearLayout) LayoutInflater.from(SceneSetAListViewActivity.this).inflate(R.layout.header_class_mode_list, null);
		holidaySwitchIv = headerLayout.findViewById(R.id.iv_switch);
		syncingLayout = headerLayout.findViewById(R.id.rl_syncing);
	}
	
	private void loadScene() {
		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("userid");
			sceneBean = SceneSetHttpManager.getCachedScene(userId);
			settings = sceneBean.setting;
			// When the device model or cached feature flag does not allow the holiday option,
			// holidays_exclude is forced to -1, which updateSwitchIcon shows as off.
			if (!isHolidayExcludeEnabled()) {
				// 不支持假期开关时设为-1
				sceneBean.setHolidays_exclude(-1);
			}
		}
		refreshContent();
	}
	
	/** 
	 * modified为0时写入默认的三个时段，否则按setting是否为空切换列表与空视图
	 */
	final void refreshContent() {
		// With modified not 0, the list or the empty view is chosen by whether any setting exists.
		if (sceneBean == null || sceneBean.getModified() != 0) {
			if (sceneBean.setting == null || sceneBean.setting.size() == 0) {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
			}
		} else {
			// Any existing settings are replaced by three slots in minutes from midnight: 8*60=480
			// to 11*60+30=690 (08:00–11:30), then 14:00–16:30 and 19:00–20:30. They are saved to
			// PreferenceStore under userId.
			sceneBean.setting.clear();
			for (int i = 0; i < 3; i++) {
				SceneBean.Setting setting = new SceneBean.Setting();
				setting.state = 0;
				setting.watch_mode = 1;
				setting.days = "1111100";// 周六周日免疫
				if (i == 0) {
					setting.start = (8 * 60);
					setting.end = (11 * 60 + 30);
				} else if (i == 1) {
					setting.start = (14 * 60);
					setting.end = (16 * 60 + 30);
				} else if (i == 2) {
					setting.start = (19 * 60);
					setting.end = (20 * 60 + 30);
				}
				sceneBean.setting.add(setting);
			}
			PreferenceStore.getInstance().saveScene(userId, sceneBean);
			listView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	private void setupAdapter() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("课堂模式");
		// The adapter starts with the bean from loadScene; onResume gives it the reloaded bean
		// through updateScene.
		sceneAdapter = new SceneSetAdapter(this, sceneBean, userId);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(R.color.transparent);
		listView.setAdapter(sceneAdapter);
		listView.setOnItemClickListener(new SceneListItemClickListener(this));
		// The header and switch depend only on the device model; isHolidayExcludeEnabled is not
		// checked here.
		if (supportsHolidaySwitch()) {
			listView.addHeaderView(headerLayout);
			holidaySwitchIv.setOnClickListener(this);
			updateSwitchIcon();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scene is read from the cache again each time the screen returns to the foreground,
		// before the server fetch.
		sceneBean = SceneSetHttpManager.getCachedScene(userId);
		refreshContent();
		sceneAdapter.updateScene(sceneBean);
		reloadScenes();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void reloadScenes() {
		SceneSetHttpManager.fetchScene(userId, new SceneLoadCallback(this));
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		case R.id.btn_add_scene:
			intent = new Intent();
			intent.putExtra("userid", userId);
			intent.putExtra("sceneBean", sceneBean);
			intent.setClass(SceneSetAListViewActivity.this, SceneSetDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_switch:
			toggleHolidayExclude();
			break;
		}
	}
	
	public void toggleHolidayExclude() {
		// With the feature enabled the value moves to 1 only from 0, and any other value (1 or -1)
		// moves to 0. Otherwise -1 moves to 1 and anything else moves to -1. The icon is redrawn
		// and the whole bean is saved after either change.
		if (isHolidayExcludeEnabled()) {
			if (sceneBean.getHolidays_exclude() == 0) {
				sceneBean.setHolidays_exclude(1);
			} else {
				sceneBean.setHolidays_exclude(0);
			}
		} else {
			if (sceneBean.getHolidays_exclude() == -1) {
				sceneBean.setHolidays_exclude(1);
			} else {
				sceneBean.setHolidays_exclude(-1);
			}
		}
		updateSwitchIcon();
		saveScene();
	}

	public void updateSwitchIcon() {
		// Only the value 1 shows the switch as on; both 0 and -1 show it as off.
		if (sceneBean.getHolidays_exclude() == 1) {
			holidaySwitchIv.setImageResource(R.drawable.on);
		} else {
			holidaySwitchIv.setImageResource(R.drawable.off);
		}
	}
	
	private void saveScene() {
		// Sends the whole scene bean, not just the holiday value; SceneHolidayCallback handles the
		// reply.
		SceneSetHttpManager.saveSceneSettings(SceneSetAListViewActivity.this, userId, sceneBean, new SceneHolidayCallback(this));
	}
	
	public boolean supportsHolidaySwitch() {
		DeviceBean deviceBean = MemberDeviceUtils.findDeviceByUserId(userId);
		// The user's device product_version is checked against a fixed list of model codes.
		if (deviceBean.product_version == AppConfig.DeviceModel.M1.getCode()
				|| deviceBean.product_version == AppConfig.DeviceModel.M1C.getCode()
				|| deviceBean.product_version == AppConfig.DeviceModel.E2.getCode()
				|| deviceBean.product_version == AppConfig.DeviceModel.E1.getCode()
				|| deviceBean.product_version == AppConfig.DeviceModel.T2.getCode()
				|| deviceBean.product_version == AppConfig.DeviceModel.T2B.getCode()
				|| deviceBean.product_version == AppConfig.DeviceModel.B2.getCode()
				|| deviceBean.product_version == AppConfig.DeviceModel.M2.getCode()
				|| deviceBean.product_version == AppConfig.DeviceModel.M2C.getCode()
				|| deviceBean.product_version == AppConfig.DeviceModel.M2CODM.getCode()) {
			return true;
		}
		return false;
	}
	
	public boolean isHolidaySwitchOn() {
		featureSupport = OtherFunctionHttpManager.getCachedFeatureSupport(userId);
		// Reads the cached feature-support data for this user; only a scene_holiday_switch value
		// of 1 counts as on.
		return featureSupport.getScene_holiday_switch() == 1;
	}
	
	public boolean isHolidayExcludeEnabled() {
		// Both the model check and the cached feature flag must be true.
		return supportsHolidaySwitch() && isHolidaySwitchOn();
	}
	
}
