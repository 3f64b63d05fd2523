/*
 * Dialog-style screen showing a service notice carried as a serialized AssociatorBean, reusing the
 * bind-dialog layout with relabeled buttons. onCreate must find the views before
 * showAssociatorInfo writes into contentView. onNewIntent replaces the Intent and re-reads the
 * bean. The confirm button builds a signed info URL from the bean's sender id and stamp plus the
 * session token, opens it in HowDownAppActivity and closes this dialog.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.AssociatorBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.sina.weibo.sdk.utils.LogUtil;
import com.evrovan.plus.SogouPlus;

import java.util.Map;
import java.util.TreeMap;

public class AssociatorDialogActivity extends Activity implements View.OnClickListener {
	private Intent intent;
	private TextView contentView;
	private TextView cancelButton;
	private TextView okButton;
	// 用户登录信息
	private PreferenceStore session;
	private AssociatorBean associatorBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applybind_dialog);

		setFinishOnTouchOutside(false);
		initSession();
		initViews();
		showAssociatorInfo();
		setupButtons();
	}

	private void initSession() {
		session = PreferenceStore.getInstance();
		ActivityStack.getInstance().push(this);
	}

	private void initViews() {
		contentView = findViewById(R.id.content);
		cancelButton = findViewById(R.id.btn_ignore);
		okButton = findViewById(R.id.btn_check);
	}

	private void setupButtons() {
		cancelButton.setText(R.string.associator_cancel);
		okButton.setText(R.string.associator_ok);
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showAssociatorInfo();
	}

	private void showAssociatorInfo() {
		LogUtil.i("DialogActivity", "initart");
		intent = getIntent();
		// getContent is called without a null check, so every Intent for this screen must carry
		// the "AssociatorBean" extra.
		associatorBean = (AssociatorBean) intent.getSerializableExtra("AssociatorBean");
		contentView.setText(associatorBean.getContent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SogouPlus.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SogouPlus.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ignore only closes the dialog.
		case R.id.btn_ignore:
			finish();
			break;
		case R.id.btn_check:

			Intent payintent = new Intent();
			// TreeMap iterates keys in sorted order, so the parameters reach Utils.signParams as
			// id, stamp, token.
			Map<String, String> params = new TreeMap<String, String>();
			params.put("id", associatorBean.getFrom_user_id());
			params.put("stamp", associatorBean.getStamp());
			params.put("token", session.getToken());
			String url = "";
			// If signing throws, url stays empty and the page screen is still started with it.
			try {
				url = Utils.signParams(ApiUrls.voiceHost + "/mall/info.do?", params, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The target screen gets the sender id, the signed URL and a fixed title.
			payintent.putExtra("id", associatorBean.getFrom_user_id());
			payintent.putExtra("url", url);
			payintent.putExtra("title", "手表服务有效期");
			payintent.setClass(AssociatorDialogActivity.this, HowDownAppActivity.class);
			startActivity(payintent);
			finish();
			break;
		}
	}
}
