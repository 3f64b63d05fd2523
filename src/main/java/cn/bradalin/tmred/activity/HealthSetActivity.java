/*
 * Collects a member's height and weight, prefilled from the cached profile when it is complete,
 * and uses the From extra to choose the flow. FromSpaceH and FromSpaceW show a single field and
 * save it directly through UserDataApi.updateSportTarget with the target from the intent. Any
 * other entry, which defaults to FromInit, validates both values and opens HealthReportActivity
 * with them. A successful result of that chain comes back through onActivityResult and is passed
 * to this screen's caller before it finishes. Devices of models M2, M2C and M2CODM get
 * whole-number display and digit-only input.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.TextViewWithClean;

import java.util.Map;

/**
 * 身高体重
 */
public class HealthSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 宿主身份信息
     */
    String userId;
    /**
     * 宿主姓名
     */
    private String userName;
    /**
     * 宿主身高
     */
    private float height;
    /**
     * 宿主体重
     */
    private float weight;
    /**
     * 目标值
     */
    private int target;
    /**
     * 身高输入框
     */
    TextViewWithClean heightInput;
    /**
     * 体重输入框
     */
    TextViewWithClean weightInput;
    /**
     * 高度区域
     */
    private RelativeLayout heightLayout;
    /**
     * 体重区域
     */
    private RelativeLayout weightLayout;
    /**
     * 下一步
     */
    private Button nextButton;
    /**
     * 请求号
     */
    private final int requestCode = 0x1001;
    /**
     * 入口
     */
    private String from;
    /**
     * 设备数据
     */
	private DeviceBean device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_set);

        // loadIntentData must come first: initViews reads height, weight, device, from and
        // userName.
        loadIntentData();
        bindViews();
        initViews();
    }

    /**
     * 加载intent
     */
    private void loadIntentData() {
        // 获取宿主信息
        userId = getIntent().getStringExtra("UserId");
        // 体测传入目标值
        target = getIntent().getIntExtra("Target", 0);
        // 用户姓名
        userName = MemberDeviceUtils.getMemberName(userId);
		// 从缓存获取宿主身高体重
		Map<String, ProfileBean> profileMap = UserDataCache.getProfileMap();
		// Height and weight stay 0 when no complete profile is cached (need_profile other than 0),
		// which leaves both fields empty.
		if(profileMap!=null){
			ProfileBean profileBean = profileMap.get(userId);
			if(profileBean!=null&&profileBean.need_profile==0){
				height = profileBean.height;
				weight = profileBean.weight;
			}
		}
        from = getIntent().getStringExtra("From");
        // A blank or missing From is treated as FromInit, the full two-field flow.
        if (Utils.isBlank(from)) {
            from = "FromInit";
        }
        // 获取设备数据
        device = MemberDeviceUtils.findDeviceByUserId(userId);
    }

    /**
     * 绑定页面view对象
     */
    private void bindViews() {
        heightInput = findViewById(R.id.et_set_height);
        weightInput = findViewById(R.id.et_set_weight);
        heightLayout = findViewById(R.id.layout_height);
        weightLayout = findViewById(R.id.layout_weight);
        nextButton = findViewById(R.id.nextimg);
        nextButton.setOnClickListener(this);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        setTitleLeftIv(R.drawable.btn_left, this);
        setCanTouch(false);
        // Example: a cached 170.0 is shown as "170.0", and as "170" for the three integer-only
        // models.
        if (height != 0) {
            heightInput.setInputText("" + height);
            // 这些型号只能输入整数
            if((device!=null&&device.product_version ==  AppConfig.DeviceModel.M2.getCode())||(device!=null&&device.product_version ==  AppConfig.DeviceModel.M2C.getCode())||(device!=null&&device.product_version ==  AppConfig.DeviceModel.M2CODM.getCode())){
            	heightInput.setInputText(""+(int)height);
            }
        } else {
            heightInput.setInputText("");
        }

        if (weight != 0) {
            weightInput.setInputText("" + weight);
            if((device!=null&&device.product_version ==  AppConfig.DeviceModel.M2.getCode())||(device!=null&&device.product_version ==  AppConfig.DeviceModel.M2C.getCode())||(device!=null&&device.product_version ==  AppConfig.DeviceModel.M2CODM.getCode())){
            	weightInput.setInputText(""+(int)weight);
            }
        } else {
            weightInput.setInputText("");
        }
        heightInput.setIcon(R.drawable.sport_highsign);
        weightInput.setIcon(R.drawable.sport_wightsign);
        // TYPE_CLASS_PHONE brings up the phone keypad; text that is not a number is rejected
        // later, when Float.valueOf fails in saveSettings.
        heightInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        weightInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        if((device!=null&&device.product_version ==  AppConfig.DeviceModel.M2.getCode())||(device!=null&&device.product_version ==  AppConfig.DeviceModel.M2C.getCode())||(device!=null&&device.product_version ==  AppConfig.DeviceModel.M2CODM.getCode())){
            // Restricting to 0-9 removes the decimal point for these models, matching their
            // whole-number prefill.
            weightInput.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789"));
            heightInput.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
        heightInput.getEditText().setHint("身高");
        weightInput.getEditText().setHint("体重");
        heightInput.setBackgroundResource(R.drawable.fillet_sidebar_bg);
        weightInput.setBackgroundResource(R.drawable.fillet_sidebar_bg);

        weightInput.getEditText().setOnEditorActionListener(new HealthSetInputDoneListener(this));
        heightInput.getEditText().setOnEditorActionListener(new HealthSetSearchDoneListener(this));

        // Single-field modes hide the other field and relabel the button as a save; any other From
        // keeps both fields.
        if (from.equals("FromSpaceH")) {// 修改身高
            heightLayout.setVisibility(View.VISIBLE);
            weightLayout.setVisibility(View.GONE);
            nextButton.setText("保存");
        } else if (from.equals("FromSpaceW")) {// 修改体重
            heightLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.VISIBLE);
            nextButton.setText("保存");
        }
        if (userName.length() > 6) {
            setTitleTv(userName.substring(0, 6) + "...的身高体重");
        } else {
            setTitleTv(userName + "的身高体重");
        }
        heightInput.getEditText().addTextChangedListener(new HealthSetWeightWatcher(this));
        weightInput.getEditText().addTextChangedListener(new HealthSetHeightWatcher(this));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextimg:
            	ReportUtils.reportClick("sportset", "sportsetstep1");//sportsetstep1 体测设置第一步
            	onNextClick();
                break;
            case R.id.activity_base_title_left_iv:
                goBack();
                break;
        }
    }

    /**
     * 执行返回操作
     */
    private void goBack() {
        ActivityStack.getInstance().handlePushIntent(this, this.getIntent(), userId);
        // Hides the keyboard through heightInput's window token, which serves whichever field has
        // focus since both are in the same window.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(heightInput.getWindowToken(), 0);
    }

    private void onNextClick() {
        saveSettings();
    }

    /**
     * 保存设置结果
     */
    final void saveSettings() {
        // Returns early with a toast when the input view the current mode needs is absent.
        if (from.equals("FromSpaceH")) {// 身高修改
            if (heightInput.getEditText() == null) {
                Toast.makeText(this, "请设置身高", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (from.equals("FromSpaceW")) {// 体重修改
            if (weightInput.getEditText() == null) {
                Toast.makeText(this, "请设置体重", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // 体测设置
            if (heightInput.getEditText() == null || weightInput.getEditText() == null) {
                Toast.makeText(this, "请设置身高体重", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The network is checked before parsing; saveProfile checks it again before sending.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {

            // 设置宿主的身高体重
            try {
                // In single-field modes only the edited field is parsed; the other keeps its
                // cached value, so saving only a height still sends the stored weight.
                if (from.equals("FromSpaceH")) {
                    height = Float.valueOf(heightInput.getEditText().getEditableText().toString());
                } else if (from.equals("FromSpaceW")) {
                    weight = Float.valueOf(weightInput.getEditText().getEditableText().toString());
                } else {
                    height = Float.valueOf(heightInput.getEditText().getEditableText().toString());
                    weight = Float.valueOf(weightInput.getEditText().getEditableText().toString());
                }
            } catch (Exception e) {
                Toast.makeText(this, "请输入身高和体重", Toast.LENGTH_SHORT).show();
                return;
            }
            // Rounds to one decimal, e.g. 170.26 → Math.round(1702.6) = 1703 → 170.3.
            height = Math.round(height * 10) / 10.0f;
            weight = Math.round(weight * 10) / 10.0f;
            // Both values are checked even in single-field modes, so a weight still at 0 from the
            // cache blocks saving a height.
            if (height >= 1000.0f || weight >= 1000.0f) {
                Toast.makeText(this, "请输入合理的身高体重数值", Toast.LENGTH_SHORT).show();
                return;
            }

            if (height == 0 || weight == 0) {
                Toast.makeText(this, "请输入合理的身高体重数值", Toast.LENGTH_SHORT).show();
                return;
            }

            // Single-field edits save immediately; the full flow goes on to the report screen
            // instead.
            if (from.equals("FromSpaceH") || from.equals("FromSpaceW")) {
                saveProfile();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, HealthReportActivity.class);
                intent.putExtra("UserId", userId);
                intent.putExtra("height", height);
                intent.putExtra("weight", weight);
                // FromInit becomes FromInitSet; other values are passed on unchanged.
                if (from.equals("FromInit")) {
                    from = "FromInitSet";
                } else if (from.equals("FromSpaceH") || from.equals("FromSpaceW")) {
                    from = "FromSpaceSet";
                }
                intent.putExtra("From", from);
                startActivityForResult(intent, requestCode);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relays the ProfileBean from the report screen to this screen's caller and closes; other
        // results are ignored.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            Intent intent = new Intent();
            intent.putExtra("ProfileBean", (Parcelable) data.getParcelableExtra("ProfileBean"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 保存宿主身高体重数据
     */
    private void saveProfile() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
        	HealthSetProfileResultCallback callback = new HealthSetProfileResultCallback(this);
        	Map<String, ProfileBean> map = UserDataCache.getProfileMap();
			// Sends the target from the intent (0 when absent) together with the rounded height
			// and weight, and the last-read stamps of the cached profiles.
			UserDataApi.updateSportTarget(this, userId, UserDataCache.getLastReadStamps(map),target, height,weight, callback );
        }
    }

}
