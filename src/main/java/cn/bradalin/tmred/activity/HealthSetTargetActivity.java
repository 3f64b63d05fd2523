/*
 * Lets the user pick a daily step target on a seek bar within the MinStep to MaxStep range passed
 * from HealthReportActivity, with a second bar marking the suggested value. Both bars use a fixed
 * 0 to 100000 progress scale that steps map onto linearly. A bubble showing the target is moved by
 * a left margin computed from the natural width of the bar background. Dragging snaps the target
 * to whole thousands and redraws the views. The next button submits the target through
 * UserDataApi, and includes height and weight unless the entry point is FromSpace.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.ProfileBean;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.dataManager.UserDataCache;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;

import java.util.Map;

/**
 * 设置体测完成 计步目标
 *
 */
public class HealthSetTargetActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     *  宿主id
     */
    String userId;
    /**
     * 宿主姓名
     */
    private String userName;
    /**
     * 身高
     */
    private float height;
    /**
     * 体重
     */
    private float weight;
    /**
     * 目标
     */
    int target;
    /**
     * 推荐值
     */
    private int suggestStep;
    /**
     * 体检报告数据
     */
    String report;
    /**
     * 偏好设置
     */
    PreferenceStore session;
    /**
     * 体测修改完毕的返回页面
     */
    String from;

    private TextView targetText;
    private SeekBar targetSeekBar;
    private SeekBar suggestSeekBar;
    private LinearLayout thumbLayout;
    private int maxStep;
    private int minStep;
    /**
     * Progress scale shared by both bars; all step-to-progress conversions divide by this value.
     */
    private final int maxProgress = 100000;
    /**
     * 进度条移动状态
     */
    private boolean updating;

    /**
     * Natural width of the bar background, used to turn a progress value into a pixel margin for
     * the bubble.
     */
    private int barWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_set_target);

        loadIntentData();
        bindViews();
        initViews();
    }

    /**
     * 加载传值
     */
    private void loadIntentData() {
        session = PreferenceStore.getInstance();
        // 获取宿主id
        userId = getIntent().getStringExtra("UserId");
        // 获取宿主姓名
        userName = MemberDeviceUtils.getMemberName(userId);
        // 入口
        from = getIntent().getStringExtra("From");
        // 宿主身高
        height = getIntent().getFloatExtra("height", 0);
        // 宿主体重
        weight = getIntent().getFloatExtra("weight", 0);
        // 目标值
        target = getIntent().getIntExtra("Target", 0);
        // 建议值
        suggestStep = getIntent().getIntExtra("suggest_step", 0);
        // 最大值
        maxStep = getIntent().getIntExtra("MaxStep", 20000);
        // 最小值
        minStep = getIntent().getIntExtra("MinStep", 1000);
        // 体测报告
        report = getIntent().getStringExtra("Report");
    }

    private void bindViews() {
        targetText = findViewById(R.id.tv_target);
        targetSeekBar = findViewById(R.id.sb_target);
        suggestSeekBar = findViewById(R.id.sb_target_0);
        thumbLayout = findViewById(R.id.layout_thumb);
        ImageView bg = findViewById(R.id.bg_target);
        // Measuring with UNSPECIFIED before layout gives the image's natural size, since the
        // laid-out width is still 0 during onCreate.
        bg.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        barWidth = bg.getMeasuredWidth();
    }

	private void initViews() {
        //同步控件的最大值
        setTitleLeftIv(R.drawable.btn_left, this);
        // Both bars get the same max so the same progress value lines up on each.
        targetSeekBar.setMax(maxProgress);
        suggestSeekBar.setMax(maxProgress);

        targetSeekBar.setOnSeekBarChangeListener(this);

        // Sets updating so the callbacks fired by the first programmatic setProgress calls do not
        // trigger another redraw.
        beginUpdate();
        if (userName.length() > 6) {
            setTitleTv(userName.substring(0, 6) + "...的运动目标");
        } else {
            setTitleTv(userName + "的运动目标");
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	ReportUtils.reportIn("sporttarget");//sporttarget 体测目标页面
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	ReportUtils.reportOut("sporttarget");
    }
    /**
     * 同步进度条
     * */
    private void beginUpdate(){
        updating = true;
        updateProgressViews();
    }

    /**
     * 更新进度条
     * */
    private void updateProgressViews(){
        if(maxStep != 0 && minStep != 0){
            //推荐值异常数据的处理
            if (suggestStep < minStep || suggestStep > maxStep) {
                suggestStep = 10000;
            }

            // Example with defaults 1000 to 20000: a suggestion of 10000 gives 9000*100000/19000 =
            // 47368. Ranges wider than about 21474 steps would overflow the int product.
            int step = ((suggestStep - minStep) * 100000) / (maxStep - minStep);

            suggestSeekBar.setProgress(step);

            step = ((target - minStep) * 100000) / (maxStep - minStep);
            // setProgress can call onProgressChanged at once, which rewrites target to its value
            // rounded to a thousand before the text below is set.
            targetSeekBar.setProgress(step);
            targetText.setText("" + target);

            //解决thumb位置问题
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            thumbLayout.measure(w, h);
            int thumbWidth = thumbLayout.getMeasuredWidth();
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
            // Example: step 47368 on a 600 px bar with a 100 px bubble gives 47368*600/100000 - 50
            // = 234.
            int barmargin = step*barWidth/100000 - thumbWidth / 2;
            // The bubble is centred on the thumb when it fits, otherwise clamped flush to the
            // right end or to the left end; it is always 60 px below the top.
            if(barmargin>=0 && barmargin+thumbWidth<=barWidth){
            	linearLayoutParams.setMargins( barmargin, 60, 0, 0);
            	thumbLayout.setLayoutParams(linearLayoutParams);
            }
            else if(barmargin+thumbWidth>barWidth){
            	linearLayoutParams.setMargins( barWidth-thumbWidth, 60, 0, 0);
                thumbLayout.setLayoutParams(linearLayoutParams);
            }else{
            	linearLayoutParams.setMargins( 0, 60, 0, 0);
                thumbLayout.setLayoutParams(linearLayoutParams);
            }
        }

        // From here on, only user drags (or later programmatic changes) redraw through
        // onProgressChanged.
        updating = false;
    }

    /**
     * 提交运动目标
     * */
    private void submitTarget(){
        if(!NetworkUtils.isNetworkAvailable()){
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }
        else{
        	HealthSetTargetDataCallback callback = new HealthSetTargetDataCallback(this);
        	Map<String, ProfileBean> map = UserDataCache.getProfileMap();
        	// 从空间进入时不提交身高体重
        	if(from.equals("FromSpace")){
        		UserDataApi.updateSportTarget(this, userId, UserDataCache.getLastReadStamps(map), target, 0.0f, 0.0f, callback);
        	}else{
        		UserDataApi.updateSportTarget(this, userId, UserDataCache.getLastReadStamps(map), target, height, weight, callback);
        	}	
        }
    }
    
    /**
     * 跳转到体测页面
     * */
    final void openHealthPage() {
        Intent intent = new Intent();
        intent.setClass(this, HealthActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextimg:
            	ReportUtils.reportClick("sportset", "sportsetcomplete");//sportsetcomplete 体检完成
                submitTarget();
                break;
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
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
            // Example: progress 50000 with the default range gives 0.5*19000+1000 = 10500, and
            // Math.round(10.5)*1000 = 11000.
            target = Math.round(((progress / (float) maxProgress) * (maxStep - minStep) + minStep) / 1000) * 1000;
			if (!updating) {
				if(target%1000==0){
					// Redrawing moves both bars to the snapped target, so the thumb jumps to whole
					// thousands while dragging.
					updateProgressViews();
				}
			}
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
