/*
 * Collects a phone number to bind and asks the server for a verification code. The next button
 * starts unclickable and is handed to a UiHelper watcher built with the numbers 11 and 10. On
 * click, with a network, the loading bar is shown and the text is checked with Utils.isValidInput,
 * then either posted to ApiUrls.phoneBindRequestUrl or reported on the error line. The reply goes
 * to PhoneBindNumberCallback, which is given this activity; showServerError and openNextPage,
 * which forwards the number as the PhoneNumber extra, are package-private for such callers.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.TextViewWithClean;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindInputNumberActivity extends BaseActivity implements View.OnClickListener {
    final String TAG = InputPhoneNumberActivity.class.getSimpleName();

    private TextViewWithClean phoneInput;
    private Button nextButton;
    TextView errorText;
    /**
     * Set from the field on each click with text and forwarded by openNextPage.
     */
    private String phoneNumber;

    private ProgressBar loadingBar;
    /**
     * Static, so one handler is shared by all instances.
     */
    private static HttpErrorHandler requestSender = new SilentErrorHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonebindinputnumber);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv("输入手机号");

        bindViews();
    }

    private void bindViews() {
        loadingBar = findViewById(R.id.view_loading);
        nextButton = findViewById(R.id.page_input_phone_number_btn);
        nextButton.setOnClickListener(this);
        // Starts unclickable; the watcher below receives this button along with the error text.
        nextButton.setClickable(false);

        errorText = findViewById(R.id.page_input_phone_number_error_tv);
        phoneInput = findViewById(R.id.page_input_phone_number_et);
        phoneInput.addTextChangedListener(UiHelper.createButtonWatcherWithLimit(phoneInput.getEditText(), new EditText[]{phoneInput.getEditText()}, new Button[]{nextButton}, errorText, 11, 10));
        phoneInput.requestFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event triggers keyboard hiding, and the event is dispatched afterwards in
        // every case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideKeyboardOnTouchOutside(getCurrentFocus(), ev, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    void openNextPage(Class<?> clz) {
        Intent intent = new Intent();
        intent.setClass(PhoneBindInputNumberActivity.this, clz);
        intent.putExtra("PhoneNumber", phoneNumber);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_input_phone_number_btn:
                // 发送验证码
                if (NetworkUtils.isNetworkAvailable()) {
                    // Loading is shown before validation, so the invalid branch must hide it
                    // again.
                    showLoading();
                    Editable numberText = phoneInput.getEditText().getEditableText();
                    if (numberText != null) {
                        phoneNumber = numberText.toString();
                        // Invalid input never reaches the server; error_phone is shown instead.
                        if (Utils.isValidInput(phoneNumber)) {

                            requestVerifyCode(phoneNumber);
                        } else {
                            hideLoading();
                            errorText.setText(R.string.error_phone);
                            errorText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Without a network nothing is validated or sent.
                    Toast.makeText(this, "网络异常！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.activity_base_title_left_iv:
                //返回键
                this.finish();
                break;
        }
    }

    private void requestVerifyCode(String phoneNumber) {
        // Sends the version code, the number, a millisecond timestamp and the stored token.
        AppRequestParams requestParams = new AppRequestParams();
        requestParams.put("app_version", "" + Utils.getVersionCode(this));
        requestParams.put("phone", phoneNumber);
        requestParams.put("stamp", String.valueOf(System.currentTimeMillis()));
        requestParams.put("token", PreferenceStore.getInstance().getToken());
        requestSender.post(this, ApiUrls.phoneBindRequestUrl, requestParams,
                new PhoneBindNumberCallback(this,this, ApiUrls.phoneBindRequestUrl,false));
    }

    /**
     * Starts from the generic error_phone text and replaces it with the server's message when the
     * JSON has one; if reading it throws, the default text stays and the error line's visibility
     * is left unchanged.
     */
    void showServerError(JSONObject json) {
        try {
            errorText.setText(R.string.error_phone);
            if (json.has("message")) {
                errorText.setText(json.getString("message"));
            }
            errorText.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public synchronized void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }


}
