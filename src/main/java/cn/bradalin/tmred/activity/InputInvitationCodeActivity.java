/*
 * Lets a logged-in user enter a family invitation code, prefilled from the intent's
 * "InvitationCode", and posts it with the token to the invite validation endpoint. The reply is
 * handled by InviteCodeResponseHandler. Without a stored token the screen opens MainActivity and
 * finishes. Leaving depends on whether a code came with the intent: without one the screen just
 * closes; with one it routes by bind and member state. The stored invite code is cleared every
 * time the screen pauses.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.MemberBean;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.TextViewWithClean;

import com.evrovan.upd.ZXing.CaptureActivity;

import java.util.List;

public class InputInvitationCodeActivity extends BaseActivity implements
        View.OnClickListener {

    private TextViewWithClean codeInput;

    private Button finishButton;

    List<MemberBean> members;

    final String TAG = InputInvitationCodeActivity.class.getSimpleName();

    String inviteCode;
    /**
     * Kept apart from inviteCode, which a submit overwrites, so exitPage still knows whether the
     * screen was opened with a code.
     */
    private String originalCode;

    TextView errorView;

    private HttpErrorHandler requestClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_invitation_code);
        initFromIntent();
        initViews();
        initTitle();
    }

    /**
     * Also called from onNewIntent, and it creates a new error handler on every call.
     */
    private void initFromIntent() {
        requestClient = new InviteCodeErrorHandler(this);
        if (!Utils.isBlank(PreferenceStore.getInstance().getToken())) {
            Intent intent = getIntent();
            if (intent != null) {
                inviteCode = intent.getStringExtra("InvitationCode");
                originalCode = intent.getStringExtra("InvitationCode");
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void initViews() {
        finishButton = findViewById(R.id.btn_finished);
        finishButton.setOnClickListener(this);
        // The button starts unclickable. The watcher built by UiHelper enables it from the code
        // field's text and uses errorView for messages.
        finishButton.setClickable(false);
        errorView = findViewById(R.id.tv_error);

        codeInput = findViewById(R.id.et_code);

        codeInput.setTextWatcher(UiHelper.createButtonWatcherWithLimit(codeInput.getEditText(), new EditText[]{codeInput.getEditText()}, new Button[]{finishButton}, errorView, 0, 1));
        codeInput.requestFocus();
        codeInput.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void initTitle() {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("加入家庭");
        if (!Utils.isBlank(inviteCode))
            codeInput.setText(inviteCode);
    }

    /**
     * setIntent makes getIntent return the new intent before initFromIntent reads it, so a code
     * delivered to a running screen replaces the field's text.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initFromIntent();
        if (!Utils.isBlank(inviteCode))
            codeInput.setText(inviteCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                exitPage();
                break;
            case R.id.tv_qrcode:
                // scan QR code
                Intent intent = new Intent();
                intent.setClass(this, CaptureActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_finished:
                // Submits the field's current text, which may differ from the prefilled code.
                inviteCode = codeInput.getEditText().getEditableText().toString();

                submitCode();
                break;

            default:
                break;
        }
    }

    /**
     * Opened without a code, the screen simply finishes. Opened with one, an unbound user with
     * members goes home, an unbound user without members has the bind flag cleared and goes to
     * scanning, a bound user goes home, and unknown user info exits the app. Each of these then
     * finishes.
     */
    private void exitPage() {
        if (Utils.isBlank(originalCode)) {
            finish();
        } else {
            if (AppConfig.allUserInfo != null
                    && AppConfig.allUserInfo.isBind == 0) {
                if (AppConfig.allUserInfo.members != null
                        && AppConfig.allUserInfo.members.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, HomeActivity.class);
                    startActivity(intent);
                } else {
                    PreferenceStore.getInstance().setBindFlag(false);
                    startActivity(new Intent(this, StartScanningActivity.class));
                }
            } else if (AppConfig.allUserInfo != null && AppConfig.allUserInfo.isBind == 1) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                exit(this);
            }
            finish();
        }
    }

    /**
     * The token is read from preferences at submit time, and stamp is the current time in
     * milliseconds.
     */
    private void submitCode() {
        AppRequestParams params = new AppRequestParams();
        params.put("invite_code", inviteCode);
        params.put("app_version", String.valueOf(Utils.getVersionCode(this)));
        params.put("stamp", String.valueOf(System.currentTimeMillis()));
        params.put("token", PreferenceStore.getInstance().getToken());

        requestClient.post(this, ApiUrls.inviteValidateUrl, params,
                new InviteCodeResponseHandler(this, this, ApiUrls.inviteValidateUrl, true));
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceStore.getInstance().setInviteCode("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs exitPage, and the event is still passed to the default handling afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            exitPage();

        return super.onKeyDown(keyCode, event);
    }
}
