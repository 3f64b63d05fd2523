/*
 * Shows whether SMS alerts and QQ messages are bound for the signed-in account, and opens the
 * matching binding screen when a row is tapped. onCreate wires the views and click handlers once.
 * onResume sends two requests carrying the token every time the screen comes to the front, so a
 * change made on a binding screen is reloaded on return. The reply callbacks and the two refresh
 * methods share the qqBindStatus and smsBindStatus fields, which the refresh methods turn into row
 * text.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.BindStatusBean;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;

/**
 * Messages and notifications: whether a phone is bound for SMS alerts and a QQ account for QQ
 * messages, each reloaded from the server when the screen shows; a row opens its binding screen.
 */
public class MsgAndNotifyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared singleton with the login state; its token goes with both status requests.
	 */
	static final PreferenceStore account = PreferenceStore.getInstance();

	final String tag = MsgAndNotifyActivity.class.getSimpleName();
	BindStatusBean qqBindStatus;
	BindStatusBean smsBindStatus;

	private TextView qqStatusText;
	private TextView smsStatusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msgandnotify);
		// The title's left icon also uses this class as its listener, so its clicks reach the else
		// branch of onClick and close the screen.
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv(getString(R.string.msg_notify_title));
		qqStatusText = findViewById(R.id.qqbindcontent1);
		smsStatusText = findViewById(R.id.smsbindcontent1);
		findViewById(R.id.qqassociationlayout).setOnClickListener(this);
		findViewById(R.id.smslayout).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppRequestParams params = new AppRequestParams();
		params.put("token", account.getToken());
		AppHttpClient client = new AppHttpClient();
		client.sendRequest(this, ApiUrls.qqBindInfoUrl, params,
				new BindStatusCallback(this, this, ApiUrls.qqBindInfoUrl, false));
		client.sendRequest(this, ApiUrls.phoneBindInfoUrl, params,
				new BindStatusRefreshCallback(this, this, ApiUrls.phoneBindInfoUrl, false));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.qqassociationlayout) {
			startActivity(new Intent(this, QQBindActivity.class));
		} else if (id == R.id.smslayout) {
			startActivity(new Intent(this, PhoneBindActivity.class));
		} else {
			finish();
		}
	}

	final void refreshQqBindStatus() {
		// A null status, which is the state before any reply has arrived, or any binded value
		// other than 1 shows the unbound text; only 1 shows the nickname.
		boolean bound = qqBindStatus != null && qqBindStatus.getBinded() == 1;
		qqStatusText.setText(bound ? qqBindStatus.getNickname() : getString(R.string.msg_notify_unbound));
	}

	final void refreshSmsBindStatus() {
		boolean bound = smsBindStatus != null && smsBindStatus.getBinded() == 1;
		// Same rule as the QQ row, but the phone number is shown when bound.
		smsStatusText.setText(bound ? smsBindStatus.getPhone() : getString(R.string.msg_notify_unbound));
	}
}
