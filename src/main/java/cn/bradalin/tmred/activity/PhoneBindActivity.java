/*
 * Shows the signed-in user's phone-binding state and lets them bind, change or unbind a number and
 * switch message receiving on or off. A cached BindStatusBean from DataStore is rendered, and a
 * request to ApiUrls.phoneBindInfoUrl is sent on create and on every resume. updateBindViews maps
 * the bean onto a bound, a bound-but-failing (connected 1) or an unbound look. The receive switch
 * and the unbind menu use a non-cancelable confirm dialog or a direct post, with callback classes
 * that receive this activity. The static boundPhone is passed to PhoneBindInputNumberActivity when
 * binding.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.BindStatusBean;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

public class PhoneBindActivity extends BaseActivity implements View.OnClickListener {
    final String TAG = PhoneBindActivity.class.getSimpleName();

    String userId;
    BindStatusBean bindStatus;

    private RelativeLayout receiveMsgLayout;
    private TextView bindContentTop;
    private TextView bindContentBottom;
    private Button bindButton;

    private LinearLayout popLayout;
    private ImageView popImage;
    private TextView verifyingText;
    private ImageView titleLeftIcon;
    private ImageView titleRightIcon;
    private ImageView colIcon;
    /**
     * Shows the on or off drawable to mirror receiveEnabled.
     */
    ImageView associationSwitch;

    /**
     * Dialog state that relabels the confirm button for unbinding; the receive-off dialog uses
     * state 1.
     */
    private static int unbindAction = 2;
    private static PreferenceStore settings = PreferenceStore.getInstance();
    /**
     * Static, so it is shared across instances and outlives this screen; cleared on every resume
     * and set by the bound branch of updateBindViews or by showBindState.
     */
    private static String boundPhone = "";
    private static AppHttpClient httpClient = new AppHttpClient();
    private static HttpErrorHandler requestSender = new NullErrorHandler();
    /**
     * Created while the activity is built, so tasks posted to it run on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Local mirror of the receive switch, flipped on each tap and rewritten from bindStatus by
     * updateBindViews.
     */
    boolean receiveEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonebind);
        // 初始化标题
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("绑定手机号");

        // Read first because the cached status lookup is keyed by this user id.
        userId = settings.getUserId();

        // Loads the cached status before bindViews, whose final updateBindViews(0) renders it.
        refreshBindStatus();

        bindViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        //绑定通知的标志位
        settings.setPhoneBindFail(true);
        settings.setViewPhoneBind(true);

        // A popup left from an earlier action is hidden on return.
        popLayout.setVisibility(View.GONE);

        // Cleared so a stale number is not passed on; the bound branch of updateBindViews sets it
        // again.
        boundPhone = "";
        refreshBindStatus();
    }

    private void refreshBindStatus() {
        // A null result is rendered as unbound by updateBindViews.
        bindStatus = DataStore.loadPhoneBind(userId);
        requestBindStatus();
    }

    final void showPopLayout() {
        // popImage must hold an AnimationDrawable here or the cast fails; showUnbinding puts
        // anim_loading_big back after showResultAndHide swaps in a static image.
        popLayout.setVisibility(View.VISIBLE);
        ((AnimationDrawable) popImage.getDrawable()).start();
    }

    private void bindViews() {

        // 标题栏部分
        titleLeftIcon = findViewById(R.id.activity_base_title_left_iv);
        titleLeftIcon.setOnClickListener(this);
        titleRightIcon = findViewById(R.id.activity_base_title_right_iv);
        titleRightIcon.setOnClickListener(this);

        colIcon = findViewById(R.id.colicon);
        bindContentTop = findViewById(R.id.bindcontent1);
        bindContentBottom = findViewById(R.id.bindcontent2);
        receiveMsgLayout = findViewById(R.id.receivemsglayout);
        associationSwitch = findViewById(R.id.associationbtn);
        associationSwitch.setOnClickListener(this);

        bindButton = findViewById(R.id.bindbtn);
        bindButton.setOnClickListener(this);

        popLayout = findViewById(R.id.poplayout);
        popLayout.setVisibility(View.GONE);
        verifyingText = findViewById(R.id.verifing);
        popImage = findViewById(R.id.popimg);

        updateBindViews(0);
    }

    void updateBindViews(int state) {
        if (bindStatus != null) {
            // The server's open flag is stored under userId + "phonereceive" and read straight
            // back with default 0, so the switch follows the value just stored.
            setLocalInt(userId + "phonereceive", bindStatus.getOpen());

            // Bound with connected 0 is the working state: change-number button, enabled more
            // menu, the bound number and the receive switch.
            if (bindStatus.getBinded() == 1) {
                if (bindStatus.getConnected() == 0) {
                    bindButton.setText("更换手机号");
                    colIcon.setImageResource(R.drawable.phone_bind_success);
                    setTitleRightIv(R.drawable.btn_more, this);
                    titleRightIcon.setClickable(true);
                    // Kept so the bind button can pass the current number to the input screen.
                    boundPhone = bindStatus.getPhone();
                    bindContentTop.setText("已绑定手机号  " + bindStatus.getPhone());
                    bindContentBottom.setText(R.string.bindsuccontent);
                    receiveMsgLayout.setVisibility(View.VISIBLE);
                    if (getLocalInt(userId + "phonereceive", 0) == 0) {
                        receiveEnabled = false;
                        associationSwitch.setImageResource(R.drawable.off);
                    } else {
                        receiveEnabled = true;
                        associationSwitch.setImageResource(R.drawable.on);
                    }
                } else if (bindStatus.getConnected() == 1) {
                    receiveEnabled = true;
                    setTitleRightIv(R.drawable.btn_more_pressed, this);
                    titleRightIcon.setClickable(false);
                    showBindState("", View.VISIBLE, R.string.bindfailbtn, R.drawable.phone_bind_fail, 0,
                            R.string.smsbindfailcontent1, View.INVISIBLE);
                    bindContentTop.setText("绑定手机号  " + bindStatus.getPhone());

                }
            } else { //没有绑定
                titleRightIcon.setClickable(false);
                setTitleRightIv(R.color.transparent, this);
                showBindState("", View.VISIBLE, R.string.smsbindbtn, R.drawable.phone_unbind, R.string.smsbindcontent1,
                        R.string.smsbindcontent2, View.INVISIBLE);

            }
        } else {
            titleRightIcon.setClickable(false);
            setTitleRightIv(R.color.transparent, this);
            showBindState("", View.VISIBLE, R.string.smsbindbtn, R.drawable.phone_unbind, R.string.smsbindcontent1,
                    R.string.smsbindcontent2, View.INVISIBLE);

        }
    }

    /**
     * Applies one screen look in a single call; a topTextId of 0 leaves the top line unchanged. It
     * also overwrites boundPhone with phone, which every call here passes as empty.
     */
    private void showBindState(String phone, int buttonVisible, int buttonTextId, int iconId, int topTextId,
                               int bottomTextId, int receiveVisible) {
        boundPhone = phone;
        bindButton.setVisibility(buttonVisible);
        bindButton.setText(buttonTextId);
        colIcon.setImageResource(iconId);
        if (topTextId != 0) {
            bindContentTop.setText(topTextId);
        }
        bindContentBottom.setText(bottomTextId);
        receiveMsgLayout.setVisibility(receiveVisible);
    }

    private void requestBindStatus() {
        AppRequestParams rp = new AppRequestParams();
        // The token is the only parameter; the reply goes to PhoneBindStatusCallback.
        rp.put("token", settings.getToken());

        httpClient.get(ApiUrls.phoneBindInfoUrl, rp, new PhoneBindStatusCallback(this, this, ApiUrls.phoneBindInfoUrl, false));
    }

    /**
     * Posts the switch state with the version code, a millisecond timestamp and the token; the
     * callback also receives the state. Turning the switch on in onClick sends state 1.
     */
    final void sendStatusUpdate(int state) {
        AppRequestParams requestParams = new AppRequestParams();
        requestParams.put("app_version", "" + Utils.getVersionCode(this));
        requestParams.put("stat", "" + state);
        requestParams.put("stamp", String.valueOf(System.currentTimeMillis()));
        requestParams.put("token", settings.getToken());

        requestSender.post(this, ApiUrls.smsControlUrl, requestParams, new PhoneReceiveSwitchCallback(this, this, ApiUrls.qqBindSetUrl, false, state));
    }

    /**
     * Posts to the unbind endpoint with version, timestamp and token; PhoneUnbindCallback handles
     * the reply.
     */
    final void requestReceiveStatus() {
        AppRequestParams requestParams = new AppRequestParams();
        requestParams.put("app_version", "" + Utils.getVersionCode(this));
        requestParams.put("stamp", String.valueOf(System.currentTimeMillis()));
        requestParams.put("token", settings.getToken());
        requestSender.post(this, ApiUrls.phoneBindUnbindUrl, requestParams, new PhoneUnbindCallback(this, this, ApiUrls.phoneBindUnbindUrl, false));
    }

    @SuppressLint("InflateParams")
    private void showHandleDialog(int state, int contentId) {

        AlertDialog dialogs = new AlertDialog.Builder(this).create();
        dialogs.show();
        Window window = dialogs.getWindow();
        // Neither back nor an outside touch dismisses it, so one of its two buttons must.
        dialogs.setCanceledOnTouchOutside(false);
        dialogs.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.handledialog, null);
        ((TextView) dialogView.findViewById(R.id.content)).setText(contentId);
        window.setContentView(dialogView);
        TextView handle = window.findViewById(R.id.btn_ok);
        handle.setText("继续");
        // Example: state 2 (unbindAction) labels the button 解除绑定, while state 1 keeps 继续.
        if(state==unbindAction){
            handle.setText("解除绑定");
        }
        // Both listeners receive the state and the dialog, so one dialog serves unbinding and
        // turning receiving off.
        handle.setOnClickListener(new PhoneBindOptionListener(this, state, dialogs));
        ((TextView) window.findViewById(R.id.btn_cancel)).setOnClickListener(
                new PhoneBindResultListener(this, state, dialogs));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                exitPage();
                break;
            case R.id.activity_base_title_right_iv:
                showHandleDialog(unbindAction, R.string.unbinddesc);
                break;
            case R.id.associationbtn:
                // Flip first, then act: turning off only updates the icon and asks for
                // confirmation, while turning on posts state 1 at once.
                receiveEnabled = !receiveEnabled;
                if (!receiveEnabled) {
                    associationSwitch.setImageResource(R.drawable.off);
                    showHandleDialog(1, R.string.unreceivedesc);
                } else {
                    associationSwitch.setImageResource(R.drawable.on);
                    sendStatusUpdate(1);
                }
                break;
            case R.id.bindbtn:
                if (NetworkUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(PhoneBindActivity.this,
                            PhoneBindInputNumberActivity.class);
                    // boundPhone is empty unless the bound branch of updateBindViews set it.
                    intent.putExtra("bindPhone", boundPhone);

                    startActivity(intent);
                } else {
                    Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    void showResultAndHide(String text) {
        verifyingText.setText(text);
        popImage.setImageResource(R.drawable.ic_finished);
        // PhoneBindDismissTask runs 2000 ms after the finished icon and text appear.
        handler.postDelayed(new PhoneBindDismissTask(PhoneBindActivity.this), 2000);
    }

    final void showUnbinding() {
        verifyingText.setText("正在解除绑定...");
        popImage.setImageResource(R.drawable.anim_loading_big);
        popLayout.setVisibility(View.GONE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back runs the same exit path as the title's left icon; the event still reaches the
            // superclass.
            exitPage();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        settings.setPhoneBindFail(true);
        settings.setViewPhoneBind(true);

        // When opened with the PUSH extra, the home and message notices are set and HomeActivity
        // is started before finishing.
        if (getIntent().getBooleanExtra("PUSH", false)) {
            settings.setHomeNotify(true);
            settings.setMsgNotify(true);
            Intent intent = new Intent();
            intent.setClass(PhoneBindActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }

    }

}
