/*
 * Shows a waiting screen after a family join request, with the child's photo and name taken from
 * the launching intent's extras. A local broadcast receiver is registered in onCreate and
 * unregistered in onDestroy, and it drives the screen's two outcomes. A BIND broadcast shows a
 * toast and posts the stored token to the user-info URL. A LOGIN broadcast carrying a real family
 * id opens BindEndFamilyViewActivity and closes this screen. The title's left icon and the back
 * key both go through returnToScanning, which reopens StartScanningActivity unless the preference
 * store reports set-to-bind.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.AppLoginBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class SendApplyActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = SendApplyActivity.class.getSimpleName();

    private ImageView headPicView;
    private TextView descView;
    private String babyPhoto;
    private String babyName;

    private MyReceiver receiver;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Static, so every instance of this activity sends its requests through one shared client.
     */
    private static AppHttpClient apiClient = new AppHttpClient();

    Handler handler = new Handler();

    UserInfo userInfo = new UserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendapply);

        Intent intent = getIntent();
        // A missing extra leaves the field null; initViews only skips the image load for an empty
        // photo.
        if (intent != null) {
            babyPhoto = intent.getStringExtra("baby_photo");
            babyName = intent.getStringExtra("baby_name");
        }

        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("进入家庭");
        initViews();

        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only these two actions reach onReceive, and only when they are sent through
        // LocalBroadcastManager in this process.
        intentFilter.addAction("com.evrovan.x1.tcp.action.BIND");
        intentFilter.addAction("com.evrovan.x1.tcp.action.LOGIN");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private void initViews() {
        headPicView = findViewById(R.id.headpic);
        // With no photo URL nothing is loaded, so the image from the layout stays in place.
        if (!Utils.isEmpty(babyPhoto)) {
            imageLoader.displayImage(babyPhoto, headPicView);
        }

        descView = findViewById(R.id.desc);
        descView.setText("请等待" + babyName + "的家长通过");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void requestBind() {
        AppRequestParams params = new AppRequestParams();
        // An empty string is sent when no token is stored; SendApplyUserInfoCallback handles the
        // response for the user-info URL.
        params.put("token", getLocalString("token", ""));

        apiClient.request(ApiUrls.userInfoUrl, params, //
                new SendApplyUserInfoCallback(this, this, ApiUrls.userInfoUrl, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; without it the receiver would keep the
        // finished activity reachable and still get broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Utils.writeLogIfSpace("SendApplyActivity receive tcp result action===" + action);
            if (action.equals("com.evrovan.x1.tcp.action.BIND")) {
                UiHelper.showToastRes(R.string.applythrough);
                requestBind();
            } else if (action.equals("com.evrovan.x1.tcp.action.LOGIN")) {
                // The LOGIN sender must put an AppLoginBean under "applogin", because its family
                // id is read with no null check.
                AppLoginBean ackinfo = (AppLoginBean) intent
                        .getSerializableExtra("applogin");

                Utils.writeLogIfSpace("SendApplyActivity receive tcp result familyid===" + ackinfo.getFamily_id());

                // An empty family id or "0" is ignored and the screen keeps waiting; an id such as
                // "12" moves on to the family view.
                if (!Utils.isEmpty(ackinfo.getFamily_id())
                        && !"0".equals(ackinfo.getFamily_id())) {
                    Intent intentevenskip = new Intent();
                    intentevenskip.setClass(SendApplyActivity.this,
                            BindEndFamilyViewActivity.class);
                    startActivity(intentevenskip);
                    // Finishing here means back from the family view does not return to this
                    // waiting screen.
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                returnToScanning();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToScanning();
            // Returning true consumes the key, so the default back handling does not finish the
            // activity a second time.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnToScanning() {
        // When isSetToBind is true the activity only finishes and no scanning screen is opened.
        if (!PreferenceStore.getInstance().isSetToBind()) {
            Intent application = new Intent(this, StartScanningActivity.class);
            startActivity(application);
        }
        finish();
    }
}
