/*
 * Links the user's account with a QQ account and turns message receiving through it on or off.
 * initData runs in onCreate and again in every onResume. It loads the cached config and bind
 * status, creates the Tencent instance and asks the server for fresh bind info. updateBindViews
 * maps the bind status onto the title icons, the bind button and the switch. Tapping bind starts a
 * QQ login: onActivityResult forwards the result to Tencent, and onLoginComplete passes the
 * returned openid and token to bindAccount. The receive switch and the unbind menu go through
 * showBindDialog and requestSwitch, and callback objects handle each server reply.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class QQBindActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These type codes go to showBindDialog, and bindAccount sends its type to the server as the
     * "force" value.
     */
    private static int TYPE_BIND = 0; // 绑定
    static int TYPE_RECEIVE_OFF = 1; // 关闭代收
    private static int TYPE_UNBIND = 2; // 解绑
    /**
     * Created once when the class loads and shared by every instance: the session store, the HTTP
     * client, and the sender used by requestSwitch.
     */
    private static PreferenceStore userSession = PreferenceStore.getInstance();
    private static AppHttpClient httpClient = new AppHttpClient();
    private static HttpErrorHandler unbindSender = new QuietErrorHandler();

    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView colIcon;
    private TextView contentText1;
    private TextView contentText2;
    private TextView popDesc;
    private RelativeLayout contentLayout;

    private Button bindButton;
    BindStatusBean bindStatus;
    private ConfigInfoBean configInfo;
    
    // QQ登录
    public Tencent tencent;
    ImageView associationSwitch;
    LinearLayout popupLayout;
    /**
     * openId holds the app user id, set in onCreate and used as the cache key. accessOpenId holds
     * the QQ openid returned by login.
     */
    String openId, accessOpenId, accessToken;

    final String TAG = QQBindActivity.class.getSimpleName();

    private Handler handler = new Handler();
    /**
     * Flipped on every switch tap before the dialog opens or the request is sent, and reset by
     * updateBindViews.
     */
    boolean receiveEnabled = true;
    /**
     * Set true only when the status shows binded 1 with connected 0. While it is true, taps on the
     * bind button start no login.
     */
    private boolean bound = false; // 是否绑定

    IUiListener loginListener = new QQLoginListener(this);

    // 登录成功后
    public void onLoginComplete(JSONObject values) {
        // values是一个JSONObject对象
        try {
            // getString throws JSONException when a key is missing. The catch below absorbs it, so
            // no bind request is sent in that case.
            String accessToken = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            String openid = values.getString("openid");
            accessOpenId = openid;
            QQBindActivity.this.accessToken = accessToken;
            // The Tencent session is updated only when all three values are non-empty, but
            // startBinding runs either way.
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires_in)
                    && !TextUtils.isEmpty(openid)) {
                tencent.setAccessToken(accessToken, expires_in);
                tencent.setOpenId(openid);
            }
            startBinding(openid, accessToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startBinding(String openId, String accessToken) {
        // The popup shows the connecting text before the request goes out.
        popupLayout.setVisibility(View.VISIBLE);
        popDesc.setText(getString(R.string.tv_on_connectioning));
        bindAccount(TYPE_BIND, openId, accessToken);
    }

    final void bindAccount(int type, String openid, String accessToken) {
        AppRequestParams params = new AppRequestParams();
        // The type is sent as a string, so TYPE_BIND becomes "0".
        params.put("force", "" + type);
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("open_id", openid);
        params.put("access_token", accessToken);
        httpClient.request(ApiUrls.qqBindRequestUrl, params, new QQBindStatusCallback(this, this, ApiUrls.qqBindRequestUrl, false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qqreceivemsg);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("QQ代收手表消息");

        // Must be set before initData, because loadQqBind is keyed by it.
        openId = userSession.getUserId();

        initData();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        userSession.setQQBindFail(true);
        userSession.setViewQQBind(true);

        // Together with onCreate, this means initData and the bind info request run twice on first
        // launch.
        initData();
    }

    private void initData() {
        configInfo = DataStore.loadConfig();
        bindStatus = DataStore.loadQqBind(openId);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        requestBindStatus();
    }

    private void initViews() {
        leftIcon = findViewById(R.id.activity_base_title_left_iv);
        leftIcon.setOnClickListener(this);
        rightIcon = findViewById(R.id.activity_base_title_right_iv);
        rightIcon .setOnClickListener(this);
        colIcon = findViewById(R.id.colicon);
        contentText1 = findViewById(R.id.qqbindcontent1);
        contentText2 = findViewById(R.id.qqbindcontent2);
        contentLayout = findViewById(R.id.qqreceivemsglayout);

        associationSwitch = findViewById(R.id.associationbtn);
        associationSwitch.setOnClickListener(this);
        bindButton = findViewById(R.id.qqbindbtn);
        bindButton.setOnClickListener(this);

        popupLayout = findViewById(R.id.qqpopup);
        popupLayout.setVisibility(View.GONE);

        popDesc = findViewById(R.id.popdesc);

        // Draws the cached bindStatus right away, before the server replies.
        updateBindViews(0);
    }

    /**
     * Status 0 draws from bindStatus, with a null status giving the unbound layout. Status 1 draws
     * the failure layout, and any other status changes nothing. With status 0, a bind status that
     * matches neither the bound case nor connected 1 or 2 leaves the views as they were, for
     * example binded 0 with connected 0.
     */
    void updateBindViews(int status) {
        if (status == 0) {
            if (bindStatus != null) {
                // 是否代收按钮
                setLocalInt(openId + "qqreceive", bindStatus.getOpen());
                if (bindStatus.getBinded() == 1 && bindStatus.getConnected() == 0) {
                    bound = true;
                    bindButton.setVisibility(View.INVISIBLE);
                    colIcon.setImageResource(R.drawable.qqbind_success);
                    setTitleRightIv(R.drawable.btn_more, this);
                    rightIcon.setClickable(true);
                    contentText1.setText("QQ昵称: " + bindStatus.getNickname());
                    contentText2.setText(R.string.qqbindsuccontent);
                    contentLayout.setVisibility(View.VISIBLE);
                    if (getLocalInt(openId + "qqreceive", 0) == 0) {
                        receiveEnabled = false;
                        associationSwitch.setImageResource(R.drawable.off);
                    } else {
                        receiveEnabled = true;
                        associationSwitch.setImageResource(R.drawable.on);
                    }
                } else if (bindStatus.getConnected() == 1 || bindStatus.getConnected() == 2) {
                    bound = false;
                    receiveEnabled = true;
                    setTitleRightIv(R.drawable.btn_more_pressed, this);
                    rightIcon.setClickable(false);
                    bindButton.setVisibility(View.VISIBLE);
                    bindButton.setText(R.string.qqbindfailbtn);
                    colIcon.setImageResource(R.drawable.qqbind_fail);
                    contentText1.setText("QQ昵称: " + bindStatus.getNickname());
                    // connected 2 and connected 1 show different failure texts.
                    if (bindStatus.getConnected() == 2) {
                        contentText2.setText(R.string.qqbindfailcontent3);
                    } else {
                        contentText2.setText(R.string.qqbindfailcontent2);
                    }
                    contentLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                bound = false;
                rightIcon .setClickable(false);
                // Setting a transparent resource and disabling clicks hides the unbind menu while
                // there is no binding.
                setTitleRightIv(R.color.transparent, this);
                bindButton.setVisibility(View.VISIBLE);
                bindButton.setText(R.string.qqbindbtn);

                contentText1.setText(R.string.qqbindcontent1);
                contentText2.setText(R.string.qqbindcontent2);
                colIcon.setImageResource(R.drawable.qqbind_col);
                
                contentLayout.setVisibility(View.INVISIBLE);
            }
        } else if (status == 1) {
            bound = false;
            bindButton.setVisibility(View.VISIBLE);
            bindButton.setText(R.string.qqbindfailbtn);
            colIcon.setImageResource(R.drawable.qqbind_fail);
            contentText1.setText(R.string.qqbindfailcontent1);
            contentText2.setText(R.string.qqbindfailcontent2);
            contentLayout.setVisibility(View.INVISIBLE);
        }
    }

    // 读取更新绑定信息
    private void requestBindStatus() {
        AppRequestParams params = new AppRequestParams();
        params.put("token", PreferenceStore.getInstance().getToken());
        httpClient.request(ApiUrls.qqBindInfoUrl, params, new QQBindInfoCallback(this, this, ApiUrls.qqBindInfoUrl, false));
    }

    // 绑定关联开关
    void requestSwitch(final String op) {
        AppRequestParams params = new AppRequestParams();
        // Each switch request carries the version code, the operation, the current time in
        // milliseconds and the session token.
        params.put("app_version", "" + Utils.getVersionCode(this));
        params.put("op", op);
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        params.put("token", PreferenceStore.getInstance().getToken());
        // Sent through unbindSender instead of httpClient, and QQSettingCallback receives op for
        // handling the reply.
        unbindSender.sendRequest(this, ApiUrls.qqBindSetUrl, params, new QQSettingCallback(this, this, ApiUrls.qqBindSetUrl, false, op));
    }

    @SuppressLint("InflateParams")
    void showBindDialog(final int type, int content) {
        AlertDialog alertDlg = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would otherwise override the custom view.
        alertDlg.show();
        Window window = alertDlg.getWindow();

        // Touching outside and pressing back cannot close the dialog, so only its two buttons end
        // it.
        alertDlg.setCanceledOnTouchOutside(false);
        alertDlg.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.handledialog, null);
        TextView dlgText = view.findViewById(R.id.content);
        dlgText.setText(content);
        window.setContentView(view);

        TextView confirmBtn = window.findViewById(R.id.btn_ok);
        confirmBtn.setText("继续");
        if (type == TYPE_UNBIND) {
            confirmBtn.setText("解除关联");
        }
        TextView cancelBtn = window.findViewById(R.id.btn_cancel);

        // Both buttons get the type and the dialog, so one layout serves both the unbind and the
        // receive-off confirmations.
        confirmBtn.setOnClickListener(new QQBindOptionClickListener(this, type, alertDlg));
        cancelBtn.setOnClickListener(new QQUnbindCancelListener(this, type, alertDlg));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.activity_base_title_left_iv:
            exitPage();
            break;
        case R.id.associationbtn:
            // Turning the switch off asks for confirmation with TYPE_RECEIVE_OFF. Turning it on
            // sends "open" at once.
            receiveEnabled = !receiveEnabled;
            if (!receiveEnabled) {
                associationSwitch.setImageResource(R.drawable.off);
                showBindDialog(TYPE_RECEIVE_OFF, R.string.qqunreceivedesc);
            } else {
                associationSwitch.setImageResource(R.drawable.on);
                requestSwitch("open");
            }
            break;
        case R.id.qqbindbtn:
            // The network is checked before login is started. While already bound, the tap does
            // nothing.
            if (NetworkUtils.isNetworkAvailable()) {
                if (!bound) {
                    tencent.login(this, "all", loginListener);
                }
            } else {
                Toast.makeText(this, getString(R.string.toast_network_exception), Toast.LENGTH_SHORT)
                     .show();
            }
            break;
        case R.id.activity_base_title_right_iv:
            showBindDialog(TYPE_UNBIND, R.string.qqunbinddesc);
            break;
        default:
            break;
        }
    }

    final void showPopup(String string) {
        popupLayout.setVisibility(View.VISIBLE);
        popDesc.setText(string);
        // The popup is hidden by HideQQBindProgressTask after 2000 ms.
        handler.postDelayed(new HideQQBindProgressTask(this), 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A NoSuchMethodError from this SDK call is printed instead of crashing the activity.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is not consumed here, so super.onKeyDown still handles back after exitPage.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exitPage() {
        userSession.setQQBindFail(true);
        userSession.setViewQQBind(true);
        // When opened with the "PUSH" extra, the home and message notify flags are set and
        // HomeActivity is started before this screen finishes.
        if (getIntent().getBooleanExtra("PUSH", false)) {
            userSession.setHomeNotify(true);
            userSession.setMsgNotify(true);
            Intent intent = new Intent();
            intent.setClass(QQBindActivity.this, HomeActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
}
