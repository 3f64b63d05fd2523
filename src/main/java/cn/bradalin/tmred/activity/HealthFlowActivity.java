/*
 * Shows one day's step, mile and calorie totals and an hourly-style bar chart for a member.
 * onCreate reads a start time and user id from the intent, finds the views and sets the title. It
 * then paints the chart from historyBean and, when online, requests data for that time through
 * UserDataApi.getStepHistoryByTime with a HealthFlowDataCallback.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.StepAllHistoryBean;
import cn.bradalin.tmred.dataManager.UserDataApi;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.views.BarChart;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 单天流水详情
 */
public class HealthFlowActivity extends BaseActivity implements View.OnClickListener {

    // 图表容器
    private FrameLayout chartContainer;

    private TextView stepsText;
    private TextView milesText;
    private TextView caloriesText;

    private String userId;
    /**
     * This comes from the "time" extra, or -1 when the extra is absent, and is passed unchanged to
     * the request.
     */
    private long startTime;

    // 图片加载器
    private ImageLoader imageLoader;

    /**
     * This field is package-visible and is read by refreshChart.
     */
    StepAllHistoryBean historyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_flow);

        initData();
        initViews();
        initTitle();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        imageLoader = ImageLoader.getInstance();

        startTime = getIntent().getLongExtra("time", -1);
        userId = getIntent().getStringExtra("UserId");
    }

    /**
     * 初始化view
     */
    private void initViews() {
        stepsText = findViewById(R.id.tv1);
        milesText = findViewById(R.id.tv2);
        caloriesText = findViewById(R.id.tv3);
        chartContainer = findViewById(R.id.layout_health);
    }

    private void initTitle() {
        String nickname = MemberDeviceUtils.getMemberName(userId);
        // Long names are cut to five characters plus "...", in the same way as on the detail
        // screen.
        if (nickname.length() > 5) {
            setTitleTv(nickname.substring(0, 5) + "...的运动详情");
        } else {
            setTitleTv(nickname + "的运动详情");
        }
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleRightIvVisibility(View.GONE);

        // On this first call historyBean is still null, so the zero branch draws an empty chart
        // until data arrives.
        refreshChart();
        fetchHistory();
    }

    /**
     * 刷新图表数据
     */
    final void refreshChart() {

        // Missing data, or fewer than 24 history entries, shows zeros and an empty chart.
        // removeAllViews keeps exactly one chart in the container in both branches.
        if (historyBean == null || historyBean.history == null
                || historyBean.history.size() < 24) {
            stepsText.setText("" + 0);
            milesText.setText("" + 0.0f);
            caloriesText.setText("" + 0.0f);

            BarChart barChart = new BarChart(this, new ArrayList());
            // 贴到绘制容器
            chartContainer.removeAllViews();
            chartContainer.addView(barChart, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        } else {
            stepsText.setText("" + historyBean.step);
            // Rounding to one decimal place: 2.46 becomes round(24.6)=25, then 25/10.0 = 2.5.
            milesText.setText("" + (Math.round(historyBean.miles * 10.0F) / 10.0F));
            caloriesText.setText("" + historyBean.calorie);

            BarChart barChart = new BarChart(this, historyBean.history);

            // 贴到绘制容器
            chartContainer.removeAllViews();
            chartContainer.addView(barChart, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 拉取历史数据
     */
    private void fetchHistory() {
        // Without a network no request is sent, and the zero or previous chart stays on screen.
        if (NetworkUtils.isNetworkAvailable()) {
            HealthFlowDataCallback callback = new HealthFlowDataCallback(this);
            UserDataApi.getStepHistoryByTime(this, startTime, userId,
                    callback);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.activity_base_title_left_iv:
            finish();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key and the left title icon both simply finish this screen.
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

}
