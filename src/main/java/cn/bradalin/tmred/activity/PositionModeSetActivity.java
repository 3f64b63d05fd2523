/*
 * Lets the user pick one of three location modes for a user id and saves the choice to the server.
 * Each mode number keys both a selected icon and a progress bar in two maps built by initViews56,
 * and the visible icon doubles as the record of the current mode. Tapping a mode row updates the
 * icons at once and then posts the new mode through a callback that is also given the mode.
 * Leaving by the title back icon or the back key reports RESULT_OK.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.NetworkUtils;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class PositionModeSetActivity extends BaseActivity implements View.OnClickListener {
	private static int MODE_HIGH_FREQUENCY = 1;
	private static int MODE_NORMAL = 2;
    private static int MODE_POWER = 3;
    /**
     * updateModeViews walks this array, so each entry needs an icon registered in modeIcons.
     */
    private static int [] MODES = {MODE_HIGH_FREQUENCY, MODE_NORMAL, MODE_POWER};
    final String TAG = PositionModeSetActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.position_mode_set);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("定位模式");
        readIntent();
        initViews56();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null){
            userId = intent.getStringExtra("userid");
            // When an intent exists, a missing extra yields 0, which matches no mode, so no icon
            // starts visible; the field's MODE_NORMAL default survives only a null intent.
            positionMode = intent.getIntExtra("positionmode",0);
        }
    }

    public void initViews56() {
		highFrequencyLayout = findViewById(R.id.high_frequency_layout);
		highFrequencyLayout.setOnClickListener(this);
		normalModeLayout = findViewById(R.id.normal_mode_layout);
		normalModeLayout.setOnClickListener(this);
        powerModeLayout = findViewById(R.id.power_mode_layout);
        powerModeLayout.setOnClickListener(this);
		/*
         *进度条
		 */
		highFrequencyProgress = findViewById(R.id.progressbar_high);
		modeProgressBars.put(MODE_HIGH_FREQUENCY, highFrequencyProgress);
		normalProgress = findViewById(R.id.progressbar_normal);
		modeProgressBars.put(MODE_NORMAL, normalProgress);
        powerProgress = findViewById(R.id.progressbar_power);
        modeProgressBars.put(MODE_POWER, powerProgress);

		/*
         * 选中图标
		 */
		highFrequencyImg = findViewById(R.id.high_frequency_img);
		modeIcons.put(MODE_HIGH_FREQUENCY, highFrequencyImg);
		normalModeImg = findViewById(R.id.normal_mode_img);
		modeIcons.put(MODE_NORMAL, normalModeImg);
        powerModeImg = findViewById(R.id.power_mode_img);
        modeIcons.put(MODE_POWER, powerModeImg);

		
		//默认数据
		if(modeIcons.get(positionMode) != null){
			modeIcons.get(positionMode).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置定位模式
	 */
	private void changeMode(final int mode) {
        // The icons switch before the request is sent, so the screen shows the new mode while the
        // save is pending; the callback is handed the same mode.
        updateModeViews(mode);
		AppRequestParams params = new AppRequestParams();
		params.put("mode", "" + mode);
		// The token is read from local storage under the key token, falling back to an empty
		// string.
		params.put("token", getLocalString("token", ""));
		params.put("user_id", userId);
		httpClient.post(this, ApiUrls.geoConfigSetUrl, params, new PositionModeSaveCallback(this, this, ApiUrls.geoConfigSetUrl,
                false, mode));
	}

    /**
     * A selectedMode that is not one of MODES hides every icon.
     */
    final void updateModeViews(int selectedMode) {
        for (int i = 0; i < MODES.length; i++) {
            // E.g. selectedMode 2 shows the normal icon and hides the high-frequency and power
            // icons.
            modeIcons.get(MODES[i]).setVisibility(MODES[i] == selectedMode ? View.VISIBLE : View.GONE);
        }
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.activity_base_title_left_iv:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.high_frequency_layout:
                onModeSelected(MODE_HIGH_FREQUENCY);
                break;
            case R.id.normal_mode_layout:
                onModeSelected(MODE_NORMAL);
                break;
            case R.id.power_mode_layout:
                onModeSelected(MODE_POWER);
                break;
            default:
                break;
		}
	}

    private void onModeSelected(int mode) {
        if (NetworkUtils.isConnected()) {
            // A visible icon marks the current mode, so tapping that row again sends nothing.
            if (modeIcons.get(mode).getVisibility() == View.GONE) {
                changeMode(mode);
            }
        } else {
            Toast.makeText(this, R.string.netfail, Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports RESULT_OK and finishes, and the key is still passed on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private String userId;
    /**
     * Keyed by the mode numbers 1 to 3.
     */
    private HashMap<Integer, ImageView> modeIcons = new HashMap<Integer, ImageView>();
	HashMap<Integer, ProgressBar> modeProgressBars = new HashMap<Integer, ProgressBar>();

    /**
     * Static, so a single handler is created with the class and shared by every instance.
     */
    private static HttpErrorHandler httpClient = new PositionModeSilentErrorHandler();
	private ImageView highFrequencyImg, normalModeImg, powerModeImg;
	private RelativeLayout highFrequencyLayout, normalModeLayout, powerModeLayout;
	private ProgressBar highFrequencyProgress, normalProgress, powerProgress;
	/**
	 * Kept only when the activity has no intent; readIntent otherwise overwrites it.
	 */
	int positionMode = MODE_NORMAL;
}
