/*
 * Android screen that edits one watch's timed "scene" schedule for the user id passed in the
 * starting intent. onCreate binds the views, copies the cached SceneBean into plain fields, and
 * draws the screen from those fields. onResume asks SceneSetHttpManager for fresh data. Times are
 * held as minutes since midnight, and weekdays as a seven-character '1'/'0' string that is
 * mirrored in dayChars and dayChecked. Clicks edit the fields. saveScene writes them back into
 * sceneBean and sends it, while the holiday switch sends the bean at once.
 */
package cn.bradalin.tmred.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.SceneBean;
import cn.bradalin.tmred.bean.TimoFeatureSupportBean;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.dataManager.SceneSetHttpManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.TimePickerHelper;

public class SceneSetActivity extends BaseActivity implements
		View.OnClickListener {

	private final String tag = SceneSetActivity.class.getSimpleName();

	/**
	 * Minutes since midnight. setSceneEnabled shows 480 as 8:00 (480 / 60 = 8, 480 % 60 = 0) and
	 * 720 as 12:00. These defaults stay only when no cached bean exists.
	 */
	int startMinutes = 480;
	int endMinutes = 720;
	/**
	 * Second time window, in the same minute units: 840 is 14:00 and 960 is 16:00.
	 */
	int startMinutes2 = 840;
	int endMinutes2 = 960;

	/**
	 * Index i matches weekIcons[i] and weekLabels[i]. "1111100" marks the first five days on.
	 * saveScene falls back to this value when the string is blank.
	 */
	private String sceneDays = "1111100";
	private boolean sceneEnabled = false;

	/**
	 * Records which time the picker edits: 1 is startMinutes, 2 is endMinutes, 3 is startMinutes2
	 * and 4 is endMinutes2. onClick sets it just before the picker opens.
	 */
	int pickerTarget = 1;

	TextView timeStartText;
	TextView timeEndText;
	TextView timeStartText2;
	TextView timeEndText2;

	/**
	 * Hour and minute of the time being edited, split from its minute count in onClick.
	 * onCreateDialog and onPrepareDialog also read them for dialog id 0.
	 */
	int pickerHour;
	int pickerMinute;

	private int watchMode = 1; // 1：静音，2：免打扰
	/**
	 * Edited in place by toggleWeekDay, so it must hold at least seven entries whenever a day icon
	 * can be tapped. A shorter day string from the bean or from SceneRepeatActivity would make
	 * that index fail.
	 */
	private char[] dayChars = { '1', '1', '1', '1', '1', '0', '0' };
	/**
	 * These seven flags are only copied by value into dayChecked in loadScene. After that, only
	 * the array is read or written.
	 */
	private boolean dayChecked1 = false;
	private boolean dayChecked2 = false;
	private boolean dayChecked3 = false;
	private boolean dayChecked4 = false;
	private boolean dayChecked5 = false;
	private boolean dayChecked6 = false;
	private boolean dayChecked7 = false;
	/**
	 * Per-day on flags. setSceneEnabled(true) rebuilds them from dayChars, and toggleWeekDay flips
	 * them.
	 */
	private boolean dayChecked[];
	private String[] weekNames;

	private RelativeLayout timeStartLayout;
	private RelativeLayout timeStartLayout2;
	private RelativeLayout repeatLayout;

	private ImageView weekIcon1;
	private ImageView weekIcon2;
	private ImageView weekIcon3;
	private ImageView weekIcon4;
	private ImageView weekIcon5;
	private ImageView weekIcon6;
	private ImageView weekIcon7;

	private TextView weekLabel1;
	private TextView weekLabel2;
	private TextView weekLabel3;
	private TextView weekLabel4;
	private TextView weekLabel5;
	private TextView weekLabel6;
	private TextView weekLabel7;

	private ImageView choiceIcon1;
	private ImageView choiceIcon2;
	private ImageView[] weekIcons;
	private TextView[] weekLabels;
	private LinearLayout modeLayout;
    private RelativeLayout noDisturbLayout;
	private TextView contentText;
	private TextView sceneDescText;

	private ImageView sceneModeButton;
	private ImageView holidayOffButton;
	private RelativeLayout holidayOffLayout;

	private TextView effectiveTimeText;

	private TimoFeatureSupportBean featureBean;
	/**
	 * 1 when the scene is on, 0 when it is off. setSceneEnabled keeps it in step with
	 * sceneEnabled, and saveScene sends it in the bean.
	 */
	private int sceneState;

	SceneBean sceneBean;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene);
		initViews63();
		// Must run before initTitleBar, because refreshViews draws from the fields that this
		// fills. Must run after initViews63 because those views are touched later.
		loadScene();
		initTitleBar();

		ReportUtils.reportIn("oldclassmode");
	}

	private void initViews63() {
		timeStartLayout = findViewById(R.id.timebeginlayout);
		timeStartLayout2 = findViewById(R.id.layout_set_2);
		repeatLayout = findViewById(R.id.repeatlayout);

		timeStartLayout.setOnClickListener(this);

		sceneModeButton = this.findViewById(R.id.scenemodelbtn);
		sceneModeButton.setOnClickListener(this);

		timeStartText = findViewById(R.id.timestart);
		timeEndText = findViewById(R.id.timeend);
		timeStartText2 = findViewById(R.id.timestart2);
		timeEndText2 = findViewById(R.id.timeend2);

		weekIcon1 = findViewById(R.id.iv_week_1);
		weekIcon2 = findViewById(R.id.iv_week_2);
		weekIcon3 = findViewById(R.id.iv_week_3);
		weekIcon4 = findViewById(R.id.iv_week_4);
		weekIcon5 = findViewById(R.id.iv_week_5);
		weekIcon6 = findViewById(R.id.iv_week_6);
		weekIcon7 = findViewById(R.id.iv_week_7);

		weekLabel1 = findViewById(R.id.tv_week_1);
		weekLabel2 = findViewById(R.id.tv_week_2);
		weekLabel3 = findViewById(R.id.tv_week_3);
		weekLabel4 = findViewById(R.id.tv_week_4);
		weekLabel5 = findViewById(R.id.tv_week_5);
		weekLabel6 = findViewById(R.id.tv_week_6);
		weekLabel7 = findViewById(R.id.tv_week_7);

		weekIcons = new ImageView[] { weekIcon1, weekIcon2, weekIcon3, weekIcon4, weekIcon5,
				weekIcon6, weekIcon7 };
		weekLabels = new TextView[] { weekLabel1, weekLabel2, weekLabel3, weekLabel4, weekLabel5,
				weekLabel6, weekLabel7 };
		choiceIcon1 = findViewById(R.id.iv_choice_1);
		choiceIcon2 = findViewById(R.id.iv_choice_2);
		modeLayout = this.findViewById(R.id.layout_mode);
		noDisturbLayout = this.findViewById(R.id.layout_no_disturb);
		contentText = findViewById(R.id.tv_content);
		sceneDescText = findViewById(R.id.tv_scene_desc);
		effectiveTimeText = findViewById(R.id.tv_effective_time);

		holidayOffLayout = findViewById(R.id.rl_holidayOff);
		holidayOffButton = findViewById(R.id.holidayOffBtn);
		holidayOffButton.setOnClickListener(this);
	}

	private void loadScene() {
		// Builds the array from the all-false flag fields. The first setSceneEnabled(true) sets
		// the real values.
		dayChecked = new boolean[] { dayChecked1, dayChecked2, dayChecked3,
				dayChecked4, dayChecked5, dayChecked6, dayChecked7 };
		weekNames = getResources().getStringArray(R.array.weeks);
		Intent intent = getIntent();
		if (intent != null) {
			userId = intent.getStringExtra("userid");

			// The cached bean is used without a null check on the next lines, so the cache must
			// already hold a scene for this user id.
			sceneBean = SceneSetHttpManager.getCachedScene(userId);

			// -1 marks holiday exclusion as unavailable for this device. toggleHolidayOff then
			// cycles between -1 and 1 instead of 0 and 1.
			if (!isHolidayOffEnabled()) {
				sceneBean.setHolidays_exclude(-1);
			}
		}
		applySceneData();
	}

	/**
	 * Copies the bean into the edit fields. When the bean is null, the current field values stay.
	 * A blank day string keeps the previous dayChars. Any scenestate other than 1 counts as off.
	 */
	final void applySceneData() {
		if (sceneBean != null) {
			watchMode = sceneBean.getWatch_mode();
			sceneState = sceneBean.getScenestate();
			sceneDays = sceneBean.getScenedays();

			startMinutes = sceneBean.getScenestart();
			endMinutes = sceneBean.getSceneend();
			startMinutes2 = sceneBean.getScenestart2();
			endMinutes2 = sceneBean.getSceneend2();
		}

		if (!Utils.isBlank(sceneDays))
			dayChars = sceneDays.toCharArray();

		LogUtils.d(tag, "initdata=====scenestate" + sceneState);
		if (sceneState == 1) {
			sceneEnabled = true;
		} else {
			sceneEnabled = false;
		}
	}

	private void initTitleBar() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleRightIv(R.drawable.save_btn, this);
		setTitleTv("课堂模式");
		refreshViews();
	}

	/**
	 * Redraws the screen from the fields. setSceneEnabled also rewrites sceneState from
	 * sceneEnabled. sceneDescText is changed only for the listed device types, and otherwise keeps
	 * its layout text.
	 */
	final void refreshViews() {
		setSceneEnabled(sceneEnabled);
		if (watchMode == 1){
			choiceIcon1.setVisibility(View.VISIBLE);
			choiceIcon2.setVisibility(View.GONE);
		} else{
			choiceIcon1.setVisibility(View.GONE);
			choiceIcon2.setVisibility(View.VISIBLE);
		}

        if (MemberDeviceUtils.isT1DeviceOwnedBy(userId))
			contentText.setText(R.string.timo_scence_t1);
		else
			contentText.setText(R.string.timo_scence);

		if (MemberDeviceUtils.isT2BDeviceOwnedBy(userId) || MemberDeviceUtils.isB2DeviceOwnedBy(userId)){
			sceneDescText.setText(R.string.timo_scence_t2b);
		}else if (MemberDeviceUtils.hasE1OrM2DeviceOwnedBy(userId)){
			sceneDescText.setText(R.string.timo_scence_e1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadSceneData();
	}

	public void loadSceneData() {
		// Runs on every resume, including the first one just after onCreate and each return from
		// SceneRepeatActivity. The callback is given this activity.
		SceneSetHttpManager.fetchScene(userId, new SceneSetLoadCallback(this));
	}

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Managed-dialog hook: only id 0 yields a dialog, a TimePickerDialog in 12-hour mode
        // (is24HourView false). Any other id returns null.
        Dialog dialog = null;
        switch (id)
        {
            case 0:
                dialog = new TimePickerDialog(this,
                        timeSetListener, pickerHour, pickerMinute, false);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        // The Activity caches a managed dialog after creating it once, so the time is pushed into
        // it here before each showing.
        switch (id)
        {
            case 0:
                ((TimePickerDialog) dialog).updateTime(pickerHour,
                        pickerMinute);
                break;
        }
    }

    /**
     * 弹出提示窗口
     * @param text
     */
    private void showTipDialog(String text){
        // The dialog is shown first, and then its window content is replaced by the knowdialog
        // layout, so the builder's own content area is never used.
        final AlertDialog dialog_know_num = new AlertDialog.Builder(this).create();
        dialog_know_num.show();
        Window window = dialog_know_num.getWindow();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.knowdialog, null);
        window.setContentView(view);

        // Hides the soslayout part and shows the normal part of the shared layout.
        LinearLayout soslay =view.findViewById(R.id.soslayout);
        LinearLayout normalLayout =view.findViewById(R.id.layout_normal);
        soslay.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);

        TextView content = view.findViewById(R.id.content);
        content.setText(text);

        TextView mybtn = view.findViewById(R.id.btn_know);
        mybtn.setOnClickListener(new DismissClickListener(this,dialog_know_num));
    }

	/**
	 * Field initializers run when the instance is built, before onCreate, so this listener and
	 * timePickerCallback exist before any click can use them.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new SceneTimeSetListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		// Both the save button and the title's right icon save with a success message.
		case R.id.btn_save:
			saveScene("保存成功");
			break;
		case R.id.activity_base_title_right_iv:
			saveScene("保存成功");
			break;
		case R.id.scenemodelbtn:
			// Flips the scene on or off, redraws, and saves at once with a null message, so this
			// save passes no success text to the callback.
			sceneEnabled = !sceneEnabled;
			setSceneEnabled(sceneEnabled);
			saveScene(null);
			break;
		case R.id.repeatlayout:// 重复
			Intent intent = new Intent();
			intent.putExtra("scenedays", sceneDays);
			intent.setClass(this, SceneRepeatActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.holidayOffBtn:
			toggleHolidayOff();
			break;
		case R.id.timestart:
			pickerTarget = 1;
			// Splits the stored minutes for the picker, for example 510 gives hour 8 and minute
			// 30. The matching pickerTarget tells which field is being edited.
			pickerHour = startMinutes / 60;
			pickerMinute = startMinutes % 60;
			TimePickerHelper.showTimePicker(this, timeStartText, true, true,pickerHour, pickerMinute, timePickerCallback);
			break;
		case R.id.timeend:
			pickerTarget = 2;
			pickerHour = endMinutes / 60;
			pickerMinute = endMinutes % 60;
			TimePickerHelper.showTimePicker(this, timeEndText, true, true,pickerHour, pickerMinute,timePickerCallback);
			break;
		case R.id.timestart2:
			pickerTarget = 3;
			pickerHour = startMinutes2 / 60;
			pickerMinute = startMinutes2 % 60;
			TimePickerHelper.showTimePicker(this, timeStartText2, true, true,pickerHour, pickerMinute, timePickerCallback);
			break;
		case R.id.timeend2:
			pickerTarget = 4;
			pickerHour = endMinutes2 / 60;
			pickerMinute = endMinutes2 % 60;
			TimePickerHelper.showTimePicker(this, timeEndText2, true, true,pickerHour, pickerMinute, timePickerCallback);
			break;
		case R.id.iv_week_1:
			toggleWeekDay(0);
			break;
		case R.id.iv_week_2:
			toggleWeekDay(1);
			break;
		case R.id.iv_week_3:
			toggleWeekDay(2);
			break;
		case R.id.iv_week_4:
			toggleWeekDay(3);
			break;
		case R.id.iv_week_5:
			toggleWeekDay(4);
			break;
		case R.id.iv_week_6:
			toggleWeekDay(5);
			break;
		case R.id.iv_week_7:
			toggleWeekDay(6);
			break;
		// Mode choices change only watchMode and the check marks. They reach the server on the
		// next saveScene.
		case R.id.layout_mute:
			watchMode = 1;
			choiceIcon1.setVisibility(View.VISIBLE);
			choiceIcon2.setVisibility(View.GONE);
			break;
		case R.id.layout_no_disturb:
            // When the device does not support this scene, the user gets an upgrade prompt that
            // can open FirmwareVersionActivity, and watchMode stays as it was.
            if(!MemberDeviceUtils.isDeviceSceneSupported(userId)){
                Intent firmIntent = new Intent();
                firmIntent.setClass(this, FirmwareVersionActivity.class);
                firmIntent.putExtra("UserId", userId);
                DialogUtils.showHandleDialogWithIntent(this,
                        "宝贝手表的固件版本太低，需要升级到新的版本，才可以使用该功能哦~~",
                        "忽略",
                        "立即升级",
                        firmIntent);
                return;
            }
			watchMode = 2;
			choiceIcon1.setVisibility(View.GONE);
			choiceIcon2.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/** SceneRepeatActivity answers with result code 20 and the chosen days under "repeat". */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A blank result is ignored. Calling setSceneEnabled with the current state redraws the
		// day icons only when the scene is on, because the off branch just hides the rows.
		if (requestCode == 1 && resultCode == 20 && data != null && !Utils.isBlank(data.getStringExtra("repeat"))) {
			sceneDays = data.getStringExtra("repeat");
			dayChars = sceneDays.toCharArray();
			setSceneEnabled(sceneEnabled);
		}
	}

	/**
	 * Copies every edited field into sceneBean before sending. The message is handed to
	 * SceneSaveCallback, and the scene toggle passes null.
	 */
	private void saveScene(final String message) {
		sceneBean.setScenestart(startMinutes);
		sceneBean.setSceneend(endMinutes);
		sceneBean.setScenestart2(startMinutes2);
		sceneBean.setSceneend2(endMinutes2);
		// An empty day string is replaced by the weekday default, so the bean never carries a
		// blank mask.
		if (Utils.isBlank(sceneDays))
			sceneDays = "1111100";
		sceneBean.setScenedays(sceneDays);
		sceneBean.setWatch_mode(watchMode);
		sceneBean.setScenestate(sceneState);

		SceneSetHttpManager.saveScene(userId, sceneBean, sceneEnabled,
				new SceneSaveCallback(this,message));
	}

	private void setSceneEnabled(boolean enable) {
		if (enable) {
			sceneState = 1;
			// Each time is shown as hour:minute split from its minute count, for example 840 gives
			// 14 and 0.
			timeStartText.setText(new StringBuilder()
					.append(Utils.padTwoDigits(startMinutes / 60)).append(":")
					.append(Utils.padTwoDigits(startMinutes % 60)));
			timeEndText.setText(new StringBuilder()
					.append(Utils.padTwoDigits(endMinutes / 60)).append(":")
					.append(Utils.padTwoDigits(endMinutes % 60)));
			timeStartText2.setText(new StringBuilder()
					.append(Utils.padTwoDigits(startMinutes2 / 60)).append(":")
					.append(Utils.padTwoDigits(startMinutes2 % 60)));
			timeEndText2.setText(new StringBuilder()
					.append(Utils.padTwoDigits(endMinutes2 / 60)).append(":")
					.append(Utils.padTwoDigits(endMinutes2 % 60)));
			if (dayChars != null){
				int iCount = dayChars.length;
				// Caps the loop at the number of week names, so a longer day string cannot run
				// past the icon arrays. With a shorter string, the remaining days keep their
				// previous state.
				if (iCount > weekNames.length){
					iCount = weekNames.length;
				}
				for (int i = 0; i < iCount; i++) {
					// Only the character '1' counts as on. Any other character shows the day as
					// off.
					if ("1".equals("" + dayChars[i])) {
						dayChecked[i] = true;
						weekIcons[i].setImageResource(R.drawable.m_s_green_week);
						weekLabels[i].setTextColor(getResources().getColor(R.color.white));
					} else {
						dayChecked[i] = false;
						weekIcons[i].setImageResource(R.drawable.m_s_white_week);
						weekLabels[i].setTextColor(getResources().getColor(R.color.black));
					}
				}
			}

			sceneModeButton.setImageResource(R.drawable.on);
			timeStartLayout.setVisibility(View.VISIBLE);
			timeStartLayout2.setVisibility(View.VISIBLE);
			repeatLayout.setVisibility(View.VISIBLE);
			modeLayout.setVisibility(View.VISIBLE);
			effectiveTimeText.setVisibility(View.VISIBLE);
	        // The holiday row appears only for the device models accepted by supportsHolidayOff,
	        // and its switch image is refreshed from the bean.
	        if (supportsHolidayOff()) {
	        	holidayOffLayout.setVisibility(View.VISIBLE);
	            updateHolidayButton();
	        } else
	        	holidayOffLayout.setVisibility(View.GONE);
		} else {
			sceneState = 0;
			sceneModeButton.setImageResource(R.drawable.off);
			timeStartLayout.setVisibility(View.GONE);
			timeStartLayout2.setVisibility(View.GONE);
			repeatLayout.setVisibility(View.GONE);
			modeLayout.setVisibility(View.GONE);
			effectiveTimeText.setVisibility(View.GONE);
			holidayOffLayout.setVisibility(View.GONE);
		}
		LogUtils.d(tag, "setlayout=====scenestate" + sceneState);
	}

	// 点击星期几后
	public void toggleWeekDay(int position) {
		// Writes the change to dayChars, sceneDays and sceneBean at once. Other edits reach the
		// bean only in saveScene.
		dayChecked[position] = !dayChecked[position];
		if (dayChecked[position]) {
			dayChars[position] = '1';
			weekIcons[position].setImageResource(R.drawable.m_s_green_week);
			weekLabels[position].setTextColor(getResources().getColor(R.color.white));
		} else {
			dayChars[position] = '0';
			weekIcons[position].setImageResource(R.drawable.m_s_white_week);
			weekLabels[position].setTextColor(getResources().getColor(R.color.black));
		}

		sceneDays = String.valueOf(dayChars);
		sceneBean.setScenedays(sceneDays);
	}

	public void toggleHolidayOff() {
		// With the feature enabled, the value cycles 0 to 1, and any value other than 0 (1 or -1)
		// becomes 0. Otherwise -1 becomes 1 and any other value becomes -1.
		if (isHolidayOffEnabled()){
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

		updateHolidayButton();

		// Sends the bean immediately, without saveScene's copying of the time and mode fields. The
		// send carries the bean's earlier times plus any day changes already written by
		// toggleWeekDay.
		syncScene();
	}

	public void updateHolidayButton() {
		// Only 1 shows the switch as on, so both 0 and -1 show it as off.
		if (sceneBean.getHolidays_exclude() == 1)
			holidayOffButton.setImageResource(R.drawable.on);
		else
			holidayOffButton.setImageResource(R.drawable.off);
	}

    public boolean supportsHolidayOff() {
        // The device found for this user id is dereferenced directly, so one must exist. True only
        // when its product_version equals one of the seven listed model codes.
        DeviceBean device = MemberDeviceUtils.findDeviceByUserId(userId);
        return (device.product_version == AppConfig.DeviceModel.M1.getCode()
                || device.product_version == AppConfig.DeviceModel.M1C.getCode()
                || device.product_version == AppConfig.DeviceModel.E2.getCode()
                || device.product_version == AppConfig.DeviceModel.E1.getCode()
                || device.product_version == AppConfig.DeviceModel.T2.getCode()
                || device.product_version == AppConfig.DeviceModel.T2B.getCode()
                || device.product_version == AppConfig.DeviceModel.B2.getCode());
    }

	public boolean isHolidaySwitchOn() {
		// Re-reads the cached feature support on every call and keeps it in featureBean. Only the
		// value 1 means the holiday switch is on.
		featureBean = OtherFunctionHttpManager.getCachedFeatureSupport(userId);
		return featureBean.getScene_holiday_switch() == 1;
	}

	public boolean isHolidayOffEnabled() {
		return supportsHolidayOff() && isHolidaySwitchOn();
	}

	private void syncScene() {
		// SceneHolidaySaveCallback is given this activity. sceneEnabled is sent alongside the
		// bean, as in saveScene.
		SceneSetHttpManager.saveScene(userId, sceneBean, sceneEnabled,
				new SceneHolidaySaveCallback(this));
	}

	/**
	 * Passed to TimePickerHelper.showTimePicker for all four time fields. pickerTarget tells which
	 * one is being edited.
	 */
	private TimePickerHelper.DatePickerListener timePickerCallback = new ScenePickerListener(this);
}
