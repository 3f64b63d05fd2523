/*
 * Runs the screen where the user types the SMS code for binding a new phone number: onCreate wires
 * the views, starts or restarts the resend countdown and shows the target number. Submitting posts
 * the code, phone, force flag and token to the bind-confirm endpoint behind a loading overlay, and
 * resending posts to the bind-request endpoint, with unshown callbacks handling each reply. The
 * phone number, countdown, retrieve button and handler are static, so they are shared across every
 * instance of this screen and survive after it closes.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.BindStatusBean;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.TextViewWithClean;

/**
 * 修改手机号 输入验证码界面
 */
public class PhoneBindInputVerifyCodeActivity extends BaseActivity implements View.OnClickListener {
	final static String TAG = InputVerifyCodeActivity.class.getSimpleName();
	final static int countdown_time = 60;
	/**
	 * Shared countdown value in seconds; each reset puts it back to countdown_time (60) before the
	 * handler is messaged.
	 */
	static int countdown = countdown_time;
	static PreferenceStore accountManager = PreferenceStore.getInstance();
	static int bindMode = 1;

	private String verifyCode;
	/**
	 * Static so a later launch can tell it is not the first one, because a non-null value means
	 * the countdown is already running.
	 */
	private static String phoneNumber;
    private TextViewWithClean verifyCodeInput;
    TextView errorText;
	private static HttpErrorHandler httpRequester = new NullErrorMessageHandler();
	private Button submitButton;
	// 倒计时由静态 Handler 更新，因此按钮为静态字段
	static Button retrieveButton;
	private TextView phoneHintText;

    LinearLayout popLayout;
    private ImageView popImage;

    BindStatusBean bindStatus;

	public static Handler countdownHandler = new CountdownHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebindinputcode);
        setTitleLeftIv(R.drawable.btn_left,this);
        setTitleTv("输入验证码");

		initViews48();

		initPhoneNumber();
	}

	private void initPhoneNumber() {
		// First launch in the process: start the countdown with message 0.
		if (phoneNumber == null) {
			countdownHandler.sendEmptyMessage(0);
		}
		Intent intent = getIntent();
		if (intent != null) {
			if (phoneNumber != null) {
				// 如果不是第一次，更新手机号码，剩余时间也回到60秒重新倒计时
				countdownHandler.removeMessages(0);
				countdown = countdown_time;
				countdownHandler.sendEmptyMessage(0);
			}
			// A missing "PhoneNumber" extra leaves phoneNumber null, and the request parameters
			// then carry null.
			phoneNumber = intent.getStringExtra("PhoneNumber");
		}
		// Overwrites the hint set in initViews48, which still showed the previous launch's number.
		phoneHintText.setText("验证码已发送至手机号：" + phoneNumber);
	}

	private void initViews48() {
		errorText = findViewById(R.id.page_input_phone_verifycode_error_tv);

		submitButton = findViewById(R.id.page_input_verifycode_btn);
		submitButton.setClickable(false);
		submitButton.setOnClickListener(this);
		verifyCodeInput = findViewById(R.id.page_input_verifycode_et);
		verifyCodeInput.addTextWatcher(UiHelper.createButtonWatcher(verifyCodeInput.getEditText(),
				new EditText[] { verifyCodeInput.getEditText() }, new TextView[] { submitButton }, errorText, 6));

		retrieveButton = findViewById(R.id.page_input_verifycode_retrieve_btn);
		retrieveButton.setOnClickListener(this);
		phoneHintText = findViewById(R.id.page_input_verifycode_text_tv);
		phoneHintText.setText("验证码已发送至手机号：" + phoneNumber);

        popLayout = findViewById(R.id.poplayout);
        // The loading overlay starts hidden and is shown only by showLoadingAnimation.
        popLayout.setVisibility(View.GONE);
        popImage = findViewById(R.id.popimg);

	}

    @Override
    public void onResume() {
        super.onResume();
        // Hides the overlay left visible by an earlier submit when the user comes back to this
        // screen.
        popLayout.setVisibility(View.GONE);
    }

	private void sendVerifyCode() {
		AppRequestParams requestParams = new AppRequestParams();
		requestParams.put("app_version", "" + Utils.getVersionCode(this));
		requestParams.put("phone", phoneNumber);
		// The current time in milliseconds gives each resend request a distinct stamp.
		requestParams.put("stamp", String.valueOf(System.currentTimeMillis()));
		String token = PreferenceStore.getInstance().getToken();
		requestParams.put("token", token);
		httpRequester.sendRequest(PhoneBindInputVerifyCodeActivity.this, ApiUrls.phoneBindRequestUrl, requestParams, new VerifyCodeRequestCallback(PhoneBindInputVerifyCodeActivity.this, this,
                ApiUrls.phoneBindRequestUrl, false));
	}

	/**
	 * 首先判断验证码是否输入
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_input_verifycode_btn:
            // The network check runs before the input is read, so offline taps only show a toast.
            if (!NetworkUtils.isNetworkAvailable()) {
                Toast.makeText(PhoneBindInputVerifyCodeActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            } else {
                Editable editable = verifyCodeInput.getEditText().getEditableText();
                // A null editable does nothing at all: no toast and no request.
                if (editable != null) {
                    verifyCode = editable.toString();

                    // 1. 判断验证码是否为空
                    if (Utils.isEmpty(verifyCode)) {
                        Toast.makeText(PhoneBindInputVerifyCodeActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        // 2. 提交验证码
                        submitVerifyCode(0);
                    }
                }
            }
			break;
		case R.id.page_input_verifycode_retrieve_btn:
			// 重新倒计时
			errorText.setVisibility(View.INVISIBLE);
			// Unlike initPhoneNumber, pending countdown messages are not removed before this
			// reset.
			countdown = countdown_time;
			countdownHandler.sendEmptyMessage(0);
			sendVerifyCode();
			break;
        case R.id.activity_base_title_left_iv:
            // Goes back to number entry with "verfycode" set to true; this screen is not finished.
            Intent intent= new Intent();
            intent.putExtra("verfycode",true);
            intent.setClass(this,PhoneBindInputNumberActivity.class);

            startActivity(intent);
            break;


		}
	}

    /**
     * 显示加载动画
     */
    private void showLoadingAnimation() {
        popLayout.setVisibility(View.VISIBLE);
        // The popimg drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) popImage.getDrawable();
        animationDrawable.start();
    }
    /**
     * 提交验证码
     */
    final void submitVerifyCode(int force) {

        showLoadingAnimation();

        // 向服务器上传验证码
        AppRequestParams requestParams = new AppRequestParams();
        requestParams.put("code", verifyCode);
        requestParams.put("phone", phoneNumber);
        // The int is sent as text, for example force 0 becomes "0".
        requestParams.put("force", "" + force);
        String token = PreferenceStore.getInstance().getToken();
        requestParams.put("token", token);

        httpRequester.sendRequest(this, ApiUrls.phoneBindConfirmUrl, requestParams,
                new VerifyCodeBindCallback(this, this, ApiUrls.phoneBindConfirmUrl, false));
    }

    /**
     * 显示对话提示框
     */
    @SuppressLint("InflateParams")
    final void showConfirmDialog(int messageId) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() runs before setContentView because AlertDialog builds its own layout while
        // showing; setting the window content afterwards replaces it with handledialog.
        dialog.show();

        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        // Neither outside taps nor the back key close the dialog, so it ends only through the "继续"
        // or "放弃" button listeners.
        dialog.setCancelable(false);
        // 为确认对话框设置内容
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.handledialog, null);
        TextView contentTxt = view.findViewById(R.id.content);
        contentTxt.setText(messageId);
        window.setContentView(view);

        TextView btn_ok = window.findViewById(R.id.btn_ok);
        btn_ok.setText("继续");
        btn_ok.setOnClickListener(new DialogConfirmListener(this, dialog));

        TextView btn_cancel = window.findViewById(R.id.btn_cancel);
        btn_cancel.setText("放弃");
        btn_cancel.setOnClickListener(new DialogRetryListener(this, dialog));
    }

    /**
     * 打开修改手机号页面
     */
    final void navigateToPhoneBind() {
        Intent intent = new Intent();
        intent.setClass(this, PhoneBindActivity.class);
        startActivity(intent);
        // Finishing here removes the code-entry screen, so back from PhoneBindActivity does not
        // return to it.
        finish();
    }
}
