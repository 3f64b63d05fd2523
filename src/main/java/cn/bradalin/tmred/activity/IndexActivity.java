/*
 * Launch screen that sets up crash reporting and the sharing SDKs, starts user, device and config
 * syncs, and shows the cached loading image described by the saved LoadImgBean. It then leaves for
 * the next screen after a 3-second delay, an update check, the skip button, or a return from the
 * image's link page. Every exit goes through jumpToNext, which picks the destination from login,
 * profile, invitation and bind state. isPaused and jumpPending hold back a jump that is requested
 * while the activity is paused until onResume.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.bean.LoadImgBean;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.log.LogConfigurator;
import cn.bradalin.tmred.utils.CountdownTimer;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.UpdateManager;
import cn.bradalin.tmred.utils.Utils;

import com.crashlytics.android.Crashlytics;
import com.evrovan.teemo.pushlibrary.PushManager;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class IndexActivity extends BaseActivity implements View.OnClickListener {
    static String TAG = "IndexActivity";
    private Handler handler;
    private ImageView loadingImage;
    private ImageView logoImage;
    private RelativeLayout noLoadLayout;
    private ImageView alphaBg;
    private TextView skipView;
    TextView counterView;

    private String pageJump;
    private String invitationCode;

    private IWXAPI wxApi;

    private LoadImgBean loadImg;

    /**
     * Created only when the loading image asks for a counter. It is paused while an update check
     * runs and cancelled on skip, on link tap, or on destroy.
     */
    CountdownTimer countDown;

    private UpdateManager.UpdateCallback updateListener = new IndexCheckCallback(this);

    /**
     * True between onPause and onResume. Both click paths also set it, so a jump requested later
     * is recorded instead of run.
     */
    boolean isPaused = false;

    /**
     * Set by jumpIfReady while paused. onResume replays the jump, and onActivityResult clears the
     * flag before jumping itself.
     */
    private boolean jumpPending = false;

    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting starts first so failures in the rest of onCreate are recorded. The user
        // identifier is set only when a user id exists, and it is passed through Utils.encodeText.
        Fabric.with(this, new Crashlytics());

        if (stateHolder != null && !Utils.isBlank(stateHolder.getUserId())) {
            Crashlytics.setUserIdentifier(Utils.encodeText(stateHolder.getUserId()));
            LogUtils.d(TAG, "crashlytics set identifier userid===" + stateHolder.getUserId());
        }
        setContentView(R.layout.index);

        setFullScreen(8);

        initWxApi();

        initWeibo();

        // initData must come before showLoadingImage, which reads the loadImg it parses, and
        // before loadConfig, whose delayJump needs the handler it creates.
        initData();

        bindViews();

        // Runs before loadConfig so that any countdown it starts already exists when checkUpdate
        // pauses it.
        showLoadingImage();

        loadConfig();

        checkPush();

        requestPermissions();
    }

    /** A start from a push notification hands the notification's message on as a click. */
    private void checkPush() {
        Intent intent = getIntent();
        if (intent != null) {
            PushManager.getInstance().parsePayload(this, intent);
        }
    }

    private void requestPermissions() {
        // 判断是否需要实行申请权限
        permissionUtils.checkAndRequest(this, new IndexPermissionCallback(this));
    }

    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initWeibo() {
        WeiboShareSDK.createWeiboAPI(getApplicationContext(), "YOUR_WEIBO_APP_KEY").registerApp();
    }

    private void initData() {
        FileUtils.createDir(AppConfig.loadingDir);
        handler = new Handler();
        Intent intent = getIntent();
        if (intent != null) {
            pageJump = intent.getStringExtra("pagejump");
            invitationCode = intent.getStringExtra("InvitationCode");
        }

        // Gson returns null when no loading JSON is stored. In that case showLoadingImage changes
        // nothing and the inflated layout stays as it is.
        loadImg = gson.fromJson(stateHolder.getLoading(), LoadImgBean.class);

        Utils.loadUserInfo(this, stateHolder.getToken());
        ServerApi.checkVersion(this);
        ServerApi.syncUserInfo(this);
        ServerApi.syncDeviceInfo(this);
        ServerApi.fetchConfig(this);
    }

    private void bindViews() {
        loadingImage = findViewById(R.id.iv_loading_img);
        logoImage = findViewById(R.id.iv_logo_b);
        noLoadLayout = findViewById(R.id.rl_noload);
        alphaBg = findViewById(R.id.v_alpha_bg);
        skipView = findViewById(R.id.tv_jump);
        counterView = findViewById(R.id.tv_counter);
        loadingImage.setOnClickListener(this);
        skipView.setOnClickListener(this);
    }


    private void showLoadingImage() {
        if (loadImg != null) {
            // End times are compared with System.currentTimeMillis. An end time of 0 means the
            // image never expires, and a past end time shows the no-image layout. The image file
            // is named after the end time, so 0 reads loadingDir + "0_loading_img.jpg". A missing
            // or undecodable file also falls back to the no-image layout.
            if (loadImg.getEnd_time() > 0 && System.currentTimeMillis() > loadImg.getEnd_time()) {
                setLayoutVisibility(View.GONE, View.VISIBLE);
            } else if (loadImg.getEnd_time() == 0 || (loadImg.getEnd_time() > 0 && System.currentTimeMillis() < loadImg.getEnd_time())) {
                String filePath = AppConfig.loadingDir + String.valueOf(loadImg.getEnd_time()) + "_loading_img.jpg";
                if (!Utils.isBlank(filePath) && FileUtils.fileExists(filePath)) {
                    Bitmap bm = Utils.decodeBitmapFile(filePath);
                    if (bm != null) {
                        setLayoutVisibility(View.VISIBLE, View.GONE);
                        loadingImage.setImageBitmap(bm);
                    } else {
                        setLayoutVisibility(View.GONE, View.VISIBLE);
                    }
                } else {
                    setLayoutVisibility(View.GONE, View.VISIBLE);
                }
            }
        }
    }

    /**
     * type1 applies to the image and its dim background and type2 to the no-image layout, so
     * callers pass opposite values. loadImg must be non-null here, which showLoadingImage
     * guarantees. pass == 1 shows the skip button. counter == 1 shows sec and starts a countdown
     * of sec × 1000 ms ticking every 1000 ms, so sec 5 shows "5" and runs 5000 ms.
     */
    private void setLayoutVisibility(int type1, int type2) {
        alphaBg.setVisibility(type1);

        loadingImage.setVisibility(type1);

        noLoadLayout.setVisibility(type2);

        if (loadImg.getNeed_frame() == 1) {
            logoImage.setVisibility(View.GONE);
        } else {
            logoImage.setVisibility(View.GONE);
        }

        if (loadImg.getPass() == 1) {
            skipView.setVisibility(View.VISIBLE);
        } else {
            skipView.setVisibility(View.GONE);
        }

        if (loadImg.getCounter() == 1) {
            counterView.setVisibility(View.VISIBLE);
            counterView.setText(loadImg.getSec() + "");
            countDown = new IndexCountDownTimer(this, loadImg.getSec() * 1000, 1000L);
            countDown.begin();
        }

    }

    /**
     * Without a saved config there is nothing to check for updates, so the screen just waits 3000
     * ms.
     */
    private void loadConfig() {
        ConfigInfoBean conf = DataStore.loadConfig();

        if (conf != null) {
            checkUpdate(conf);
        } else {
            delayJump(3000);
        }
    }

    /**
     * A blank server versionCode counts as 0 and never triggers the optional path. update_required
     * "1" always starts a forced check. Otherwise the optional check runs only once per server
     * version. Example: app 10, server 12, stored 0 starts the check and stores 12; the next
     * launch sees stored 12 and waits 3000 ms instead.
     */
    private void checkUpdate(ConfigInfoBean conf) {
        int appVersion = Utils.getVersionCode(this);
        int versionCode = 0;
        if (!Utils.isBlank(conf.androidV.versionCode))
            versionCode = Integer.parseInt(conf.androidV.versionCode);

        LogUtils.d("IndexActivity", "[updateConfig] versionCode ==== " + versionCode + ",\tgetLocalInt(\"updateversioncode\", 0)====" + getLocalInt("updateversioncode", 0));
        if (conf.androidV.update_required != null && conf.androidV.update_required.equals("1")) {

            UpdateManager.init(this, updateListener);
            UpdateManager.checkUpdate(true);

            if (countDown != null)
                countDown.pause();

        } else if (appVersion < versionCode && (versionCode != getLocalInt("updateversioncode", 0))) {
            stateHolder.setOfflineFlag(false);
            stateHolder.setPendingFlag(false);
            setLocalInt("updateversioncode", versionCode);

            UpdateManager.init(this, updateListener);
            UpdateManager.checkUpdate(false);

            if (countDown != null)
                countDown.pause();

        } else {
            delayJump(3000);
        }

    }

    /**
     * Each call posts a new IndexRunnable on the main-thread handler created in initData.
     */
    void delayJump(long delayMillis) {
        IndexRunnable runnable = new IndexRunnable(this);
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogConfigurator.configure();
        LogUtils.d(TAG, "onResume");
        isPaused = false;

        if (jumpPending)
            jumpIfReady();

        // Deletes the downloaded installer named for the running version, for example
        // apkDir/"12_x1.apk" for version 12, because that version is already installed.
        int versionCode = Utils.getVersionCode(IndexActivity.this);
        File apkFile = new File(AppConfig.apkDir, versionCode + "_x1.apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    /**
     * While paused, this only records that a jump is due; otherwise it jumps right away.
     */
    final void jumpIfReady() {
        LogUtils.d(TAG, "autoJump--isPause==" + isPaused);
        if (isPaused) {
            jumpPending = true;
        } else {
            jumpToNext();
        }
    }

    /**
     * Does nothing, and leaves no jump pending, while the permission helper still reports a
     * missing permission. Without a token the user goes to MainActivity. With a token,
     * AppConfig.allUserInfo is read with no null check, so it must already be set.
     */
    final void jumpToNext() {
        if(permissionUtils.getFirstMissingPermission().equals("")) {
            Intent intent = new Intent();
            if (Utils.isBlank(stateHolder.getToken())) {
                intent.setClass(this, MainActivity.class);
            } else {
                // Order matters: an incomplete profile goes to editing first, then a pending
                // invitation code, then the bind check.
                if (AppConfig.allUserInfo.isprofile == 0) {
                    intent.setClass(this, FirstLoginEditDataActivity.class);
                    intent.putExtra("headicon", AppConfig.allUserInfo.userIcon);
                    intent.putExtra("uniqname", AppConfig.allUserInfo.userName);
                    intent.putExtra("token", stateHolder.getToken());
                    intent.putExtra("JumpType", 2);

                } else if (!Utils.isBlank(invitationCode)) {
                    intent.setClass(this, InputInvitationCodeActivity.class);
                    intent.putExtra("InvitationCode", invitationCode);
                } else {
                    if (AppConfig.allUserInfo.isBind == 0) {
                        // An unbound user who already has family members goes home. With no
                        // members, the bind flag is cleared and the scan screen opens.
                        if (AppConfig.allUserInfo.members != null && AppConfig.allUserInfo.members.size() > 0) {
                            intent.putExtra("token", stateHolder.getToken());
                            intent.putExtra("pagejump", pageJump);
                            intent.setClass(this, HomeActivity.class);
                        } else {
                            stateHolder.setBindFlag(false);
                            intent.setClass(this, StartScanningActivity.class);
                        }
                    } else {
                        intent.setClass(this, HomeActivity.class);
                        intent.putExtra("pagejump", pageJump);
                    }
                }
            }

            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause");
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onDestroy() {
        if (countDown != null)
            countDown.cancel();
        // Detached before the reference is dropped.
        wxApi.detach();
        wxApi = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no link the tap does nothing. Otherwise the countdown is cancelled and isPaused
            // is set so a timed jump waits. The link page then opens with request code 25, and its
            // result triggers the jump.
            case R.id.iv_loading_img:
                ReportUtils.reportClick("loading", "loadingjumpweb");

                if (Utils.isBlank(loadImg.getLink()))
                    return;

                isPaused = true;
                if (countDown != null)
                    countDown.cancel();
                
                Intent intent = new Intent();
                intent.setClass(this, WebActivity.class);
                intent.putExtra("url", loadImg.getLink());
                intent.putExtra("JumpType", 2);
                startActivityForResult(intent, 25);

                break;
            case R.id.tv_jump:
                // Jumps at once. isPaused is set afterwards so a timed jump that arrives later is
                // recorded, not run again.
                ReportUtils.reportClick("loading", "loadingskip");

                if (countDown != null)
                    countDown.cancel();
                jumpToNext();

                isPaused = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a cancelled result nothing jumps here, and a jump recorded while away runs in
        // onResume. For any other result, jumpPending is cleared first so the onResume that
        // follows does not jump a second time.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 25:
                    jumpPending = false;
                    jumpToNext();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
