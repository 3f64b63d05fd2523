/*
 * Lets the user choose which hand the device is worn on. Choosing a hand shows a spinner and posts
 * the choice to the server. A local broadcast then hides the spinners. The current hand arrives as
 * an intent extra and decides which check mark is visible. The receiver is registered in onCreate
 * and unregistered in onDestroy, so it only lives while the activity exists.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

/**
 * 佩戴习惯设置
 */
public class HandsSetActivity extends BaseActivity implements View.OnClickListener {
  final String tag = HandsSetActivity.class.getSimpleName();
  /**
   * Static, so one client is shared by every instance of this activity.
   */
  private static AppHttpClient httpClient = new AppHttpClient();
  private RelativeLayout leftHandLayout;
  private RelativeLayout rightHandLayout;
  ImageView leftButton;
  ImageView rightButton;
  private ProgressBar leftProgress;
  private ProgressBar rightProgress;
  /**
   * Overwritten in readIntentExtras, so the default 2 only holds when there is no intent.
   */
  private int handSide = 2;// 1左手2右手
  private MyReceiver receiver;
  private String userId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.handset);
    this.setTitleLeftIv(R.drawable.btn_left, this);
    this.setTitleTv("佩戴习惯");
    // 读取传入参数
    readIntentExtras();
    initViews();
    // 注册广播接收器
    registerHandsReceiver();
  }

  /**
   * 读取传入参数
   */
  private void readIntentExtras() {
    final Intent intent = getIntent();
    if (null != intent) {
      final String userid = intent.getStringExtra("userid");
      this.userId = userid;
      // A missing "handset" extra yields 0. initViews treats every value other than 1 as
      // right-handed, so 0 shows the right check mark.
      final int handset = intent.getIntExtra("handset", 0);
      this.handSide = handset;
    }
  }

  /**
   * 注册广播接收器
   */
  private void registerHandsReceiver() {
    receiver = new MyReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.evrovan.x1.tcp.action.HANDS");
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
  }

  public void initViews() {
    leftHandLayout = findViewById(R.id.lefthand);
    leftHandLayout.setOnClickListener(this);
    rightHandLayout = findViewById(R.id.righthand);
    rightHandLayout.setOnClickListener(this);

    leftButton = findViewById(R.id.leftbtn);
    rightButton = findViewById(R.id.rightbtn);

    if (handSide == 1) {
      leftButton.setVisibility(View.VISIBLE);
      rightButton.setVisibility(View.GONE);
    } else {
      rightButton.setVisibility(View.VISIBLE);
      leftButton.setVisibility(View.GONE);
    }
    leftProgress = findViewById(R.id.progressbar_left);
    rightProgress = findViewById(R.id.progressbar_right);

    TextView textView = findViewById(R.id.tv_info);
    String infoStr = textView.getText().toString();
    // The info text is converted with Utils.toFullWidth before being set back on the same view.
    infoStr = Utils.toFullWidth(infoStr);
    textView.setText(infoStr);

  }

  /**
   * 发送佩戴手设置
   */
  private void sendHandSetting(int handid) {
    AppRequestParams params = new AppRequestParams();
    // The hand id is sent as a string, e.g. 1 becomes "1". The token comes from local storage
    // under "token", with an empty-string default.
    params.put("hand", handid + "");
    params.put("token", getLocalString("token", ""));
    params.put("user_id", userId);
    // The callback gets the hand id so the response can be tied to the side that was chosen.
    httpClient.request(ApiUrls.handControlUrl, params, new HandsSetCallback(this, this, ApiUrls.handControlUrl, true, handid));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.activity_base_title_left_iv:
        // Returns RESULT_OK to the caller when the title-bar back icon is tapped.
        setResult(RESULT_OK);
        finish();
        break;
      case R.id.lefthand:
        selectHand(leftButton, 1);
        break;
      case R.id.righthand:
        selectHand(rightButton, 2);
        break;

      default:
        break;
    }
  }

  /**
   * 选择左右
   */
  private void selectHand(ImageView imageView, int handid) {
    // With no network, only a toast is shown and no progress bar changes.
    if (NetworkUtils.isNetworkAvailable() == true) {
      if (handid == 1) {
        leftProgress.setVisibility(View.VISIBLE);
        rightProgress.setVisibility(View.GONE);
        ReportUtils.reportClick("setting", "settinghandleft");
      } else {
        rightProgress.setVisibility(View.VISIBLE);
        leftProgress.setVisibility(View.GONE);
        ReportUtils.reportClick("setting", "settinghandright");
      }
      // A request is sent only when the tapped side's check mark is GONE, i.e. that hand is not
      // already the current setting. Tapping the already-selected side still shows its spinner and
      // reports the click but sends nothing.
      if (imageView.getVisibility() == View.GONE) {
        sendHandSetting(handid);
      }
    } else {
      Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
  }

  // 收到佩戴设置广播后隐藏进度条
  public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Only the HANDS action hides both spinners. It does not change which check mark is shown.
      if (action.equals("com.evrovan.x1.tcp.action.HANDS")) {
        leftProgress.setVisibility(View.GONE);
        rightProgress.setVisibility(View.GONE);
      }
    }

  }

}
