/*
 * Shows a member's body-type report: it reads the member id, height, weight and entry point from
 * the intent, takes the cached medical report, and, unless entered with FromSpaceShow, asks
 * UserDataApi to update the body info when the network is available. The widths of the four range
 * segments are only known once the window gains focus, and refreshBubble then uses them to place a
 * bubble over the bar according to the report's BMI percentile. The next button carries the
 * report's step values on to HealthSetTargetActivity. A successful result from that screen is
 * passed back to this screen's caller before this one finishes.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.MedicalReportBean;
import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 体测报告页面
 */
public class HealthReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 宿主身份信息
     */
	private String userId;
    /**
     * 宿主姓名
     */
    private String userName;
  
    /**
     * 请求号
     */
    private final int requestCode = 0x1001;
    /**
     * 体测报告Bean
     */
    MedicalReportBean reportBean;
    /**
     * 体检报告数据
     */
    String report;
    /**
     * 身高
     */
    private float height;
    /**
     * 体重
     */
    private float weight;
    /**
     * 偏好设置
     */
    private PreferenceStore session;
    /**
     * gson
     */
    Gson gson;
    /**
     * 体测修改完毕的返回页面
     */
    private String from;

    /**
     * 体测描述文字
     */
    private TextView bmiDescText;
    /**
     * thumbView
     */
    private LinearLayout thumbLayout;
    /**
     * 体重值
     */
    private TextView weightText;

    /**
     * Bar container and its four consecutive range segments; refreshBubble treats segment one as 0
     * to percentile1, two and three as the following percentile ranges, and four as everything
     * else.
     */
    private LinearLayout totalLayout;
    private RelativeLayout rangeLayout1;
    private RelativeLayout rangeLayout2;
    private RelativeLayout rangeLayout3;
    private RelativeLayout rangeLayout4;
    /**
     * 下一步
     */
    private Button nextButton;
    /**
     * Segment widths in pixels, read in onWindowFocusChanged; they stay 0 until the window first
     * gains focus.
     */
    private int layoutWidth1;
    private int layoutWidth4;
    private int layoutWidth2;
    private int layoutWidth3;
    private int totalWidth;
    private int thumbWidth;
	private TextView weightReportText;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_report);

        // loadIntentData must run before bindViews and initTitle, because initTitle reads userName
        // and from and starts loadReport with the loaded height and weight.
        loadIntentData();
        bindViews();
        initTitle();
    }

    @Override
	protected void onResume() {
		super.onResume();
		// The page key must match the one in onPause so each visit is reported as an in/out pair.
		ReportUtils.reportIn("sportbody");//sportbody 体测报告页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		ReportUtils.reportOut("sportbody");
	}

	/**
     * 加载上页面的传值
     */
    private void loadIntentData() {
        gson = new Gson();
        session = PreferenceStore.getInstance();
        // 宿主信息
        userId = getIntent().getStringExtra("UserId");
        // 获取宿主身高体重
        height = getIntent().getFloatExtra("height", 0);
        weight = getIntent().getFloatExtra("weight", 0);
        userName = MemberDeviceUtils.getMemberName(userId);
        // Only a negative height in the intent falls back to the cached profile, and only when
        // that profile has need_profile equal to 0; otherwise the intent values are kept as they
        // are.
        if (height<0) {
			Map<String, ProfileBean> profileMap = UserDataCache.getProfileMap();
			if(profileMap!=null){
				ProfileBean profileBean = profileMap.get(userId);
				if(profileBean!=null&&profileBean.need_profile==0){
					height = profileBean.height;
					weight = profileBean.weight;
				}
			}
		}
        from = getIntent().getStringExtra("From");
        // May be null when nothing is cached for this member; refreshBubble then does nothing and
        // the next button refuses to continue.
        reportBean = UserDataCache.getMedicalReport(userId);
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        bmiDescText = findViewById(R.id.tv_report);
        thumbLayout = findViewById(R.id.layout_thumb);
        weightText = findViewById(R.id.tv_weight);

        totalLayout = findViewById(R.id.layout_total);
        rangeLayout1 = findViewById(R.id.layout_1);
        rangeLayout2 = findViewById(R.id.layout_2);
        rangeLayout3 = findViewById(R.id.layout_3);
        rangeLayout4 = findViewById(R.id.layout_4);
        weightReportText = findViewById(R.id.tv_weight_report);
        nextButton = findViewById(R.id.nextimg);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // View widths are 0 before the first layout pass, so they are read here; each time
            // focus is regained the widths are measured again and the bubble is repositioned.
            layoutWidth1 = rangeLayout1.getWidth();
            layoutWidth4 = rangeLayout4.getWidth();
            layoutWidth2 = rangeLayout2.getWidth();
            layoutWidth3 = rangeLayout3.getWidth();
            totalWidth = layoutWidth1 + layoutWidth2 + layoutWidth3 + layoutWidth4;
            thumbWidth = thumbLayout.getWidth();
            refreshBubble();
        }
    }

    /**
     * 加载标题
     */
    private void initTitle() {
        setTitleLeftIv(R.drawable.btn_left, this);
        // Long names are cut to their first 6 characters, e.g. "ABCDEFGH" gives the title
        // "ABCDEF...的体型".
        if (userName.length() > 6) {
            setTitleTv(userName.substring(0, 6) + "..." + "的体型");
        } else {
            setTitleTv(userName + "的体型");
        }

        // 加载体测报告
        loadReport();
 
        // FromSpaceShow is view-only: loadReport sends no request and the next step is hidden.
        if (from.equals("FromSpaceShow")) {
            nextButton.setVisibility(View.GONE);
        }
    }


    /**
     * 根据体测报告设置体测气泡等的显示位置
     */
    final void refreshBubble() {
        if (reportBean != null) {
            bmiDescText.setText(reportBean.bmi_desc);
            // The trailing space separates the description from the icon appended after it.
            weightReportText.setText(reportBean.weight_desc+" ");
            // createWeightLabel returns null for an empty description, in which case nothing is
            // appended beyond the trailing space.
            SpannableString weightLabel = createWeightLabel(this, R.drawable.question, reportBean.weight_desc);
            if (weightLabel != null) {
                weightReportText.append(weightLabel);
            }
            // Shows the weight from the intent or cache, not a value from the report.
            weightText.setText("" + weight);

            thumbLayout.setVisibility(View.VISIBLE);
            //向左偏移的间距
            float leftDelta = 0;

            thumbWidth = thumbLayout.getWidth();

            //设置thumb的位置  前两个区域气泡比较正常，后两个区域气泡需要特殊处理
            if (reportBean.bmi_percentile >= 0 && reportBean.bmi_percentile < reportBean.percentile1) {
                // Shifted 30 px left; a result that is not positive is raised to 5 so the margin
                // never goes negative.
                float offsetWidth = reportBean.bmi_percentile / reportBean.percentile1 * layoutWidth1 - 30;
                if (!(offsetWidth > 0)) {
                    offsetWidth = 5;
                }
                // When half the bubble fits left of the offset the normal background is used;
                // nearer the left edge the sport_bubbleright variant is used.
                if (thumbWidth / 2 < offsetWidth) {
                    thumbLayout.setBackgroundResource(R.drawable.sport_bubble);
                } else {
                    thumbLayout.setBackgroundResource(R.drawable.sport_bubbleright);
                }
                leftDelta = offsetWidth;
            } else if (reportBean.bmi_percentile >= reportBean.percentile1 && reportBean.bmi_percentile < reportBean.percentile2) {
                thumbLayout.setBackgroundResource(R.drawable.sport_bubble);
                // The interpolated point is centred under the bubble by subtracting half its
                // width, which is computed with integer division.
                leftDelta = (reportBean.bmi_percentile - reportBean.percentile1) / (reportBean.percentile2 - reportBean.percentile1) * layoutWidth2 + layoutWidth1 - thumbWidth / 2;
            } else if (reportBean.bmi_percentile >= reportBean.percentile2 && reportBean.bmi_percentile < reportBean.percentile3) {
                thumbLayout.setBackgroundResource(R.drawable.sport_bubble);
                leftDelta = (reportBean.bmi_percentile - reportBean.percentile2) / (reportBean.percentile3 - reportBean.percentile2) * layoutWidth3 + layoutWidth1 + layoutWidth2 - thumbWidth / 2 ;
                // Floor example: with layoutWidth1 200, layoutWidth2 200 and thumbWidth 120 the
                // margin is never below 200+200-60+80 = 420.
                if (leftDelta < layoutWidth1 + layoutWidth2 - thumbWidth / 2 + 80) {
                    leftDelta = layoutWidth1 + layoutWidth2 - thumbWidth / 2 + 80;
                }
            } else {
                thumbLayout.setBackgroundResource(R.drawable.sport_bubbleleft);
                // Example: totalWidth 800 and thumbWidth 120 give a margin of 800-120-72 = 608.
                leftDelta = totalWidth - thumbWidth - 72;
            }

            LogUtils.d("refreshViewByReport", layoutWidth1 + "," + layoutWidth2 + "," + layoutWidth3 + "," + layoutWidth4 + "," + (layoutWidth1 + layoutWidth2 + layoutWidth3 + layoutWidth4) + "," + leftDelta);
            // New WRAP_CONTENT params replace the old ones on each refresh, so only the left
            // margin carries the position.
            LinearLayout.LayoutParams baselineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            baselineParam.setMargins((int) leftDelta, 0, 0, 0);
            thumbLayout.setLayoutParams(baselineParam);
        }
    }

    /**
     * 加载体型报告
     */
    private void loadReport() {
        if (!from.equals("FromSpaceShow")) {// 不是直接进入 查看体检报告
            if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
            	// Handling of the response is left to HealthReportDataCallback, which is given
            	// this activity.
            	HealthReportDataCallback healthReportDataCallback =new HealthReportDataCallback(this);
				UserDataApi.updateBodyInfo(this, userId, height, weight, healthReportDataCallback );
			}
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextimg:
            	ReportUtils.reportClick("sportset", "sportsetstep2");//sportsetstep2 体测完成时确认步骤
                // Without a report there are no step values to pass on, so the screen stays put.
                if (reportBean == null) {
                    Toast.makeText(this, "获取体检报告失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, HealthSetTargetActivity.class);
                intent.putExtra("UserId", userId);
                intent.putExtra("height", height);
                intent.putExtra("weight", weight);
                // HealthSetTargetActivity reads these keys; it falls back to 20000 and 1000 when
                // MaxStep or MinStep is absent.
                intent.putExtra("Target", reportBean.target_step);
                intent.putExtra("suggest_step", reportBean.suggest_step);
                intent.putExtra("MaxStep", reportBean.max_step);
                intent.putExtra("MinStep", reportBean.min_step);
                intent.putExtra("Suggestion", reportBean.suggestion);
                intent.putExtra("Report", report);
                // Entry points are remapped to their "Set" variants before going on; any other
                // value passes unchanged. The field itself is overwritten, so a later click sees
                // the new value.
                if (from.equals("FromInit")) {
                    from = "FromInitSet";
                } else if (from.equals("FromSpace")) {
                    from = "FromSpaceSet";
                }
                intent.putExtra("From", from);
                startActivityForResult(intent, requestCode);
                break;
            // The title back icon and the hardware back key both go through the same ActivityStack
            // call.
            case R.id.activity_base_title_left_iv:
                ActivityStack.getInstance().handlePushIntent(this, this.getIntent(),userId);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.getInstance().handlePushIntent(this, this.getIntent(),userId);
            // Returning true consumes back, so the default finish does not also run.
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relays the ProfileBean from the target screen to this screen's caller and closes; other
        // results are ignored.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            Intent intent = new Intent();
            intent.putExtra("ProfileBean", (Parcelable) data.getParcelableExtra("ProfileBean"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 创建bmi描述中的文字，整段文字以图片显示；描述为空时返回null
     */
    public static SpannableString createWeightLabel(Context context, int res, String descText){
        SpannableString spannableString = null;
        // TextUtils.isEmpty also covers null, so a null or empty description returns null.
        if(!TextUtils.isEmpty(descText)){
            Drawable drawable = context.getResources().getDrawable(res);
            // ImageSpan draws the drawable within its bounds, so without setBounds it would draw
            // at zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString = new SpannableString(descText);
            // The span covers the whole text, so the drawable is drawn in place of every character
            // instead of the words.
            spannableString.setSpan(imageSpan, 0, descText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
