/*
 * Shows the bound-watch message with the device text taken from the intent. Pressing the button
 * opens HomeActivity with the stored token, then closes this screen.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bradalin.tmred.R;

/**
 * Says that the child's watch ("deviceText") is bound; "done" opens the home screen.
 */
public class HandleSuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handlesuccess);
		setTitleTv(getString(R.string.handle_success_title));
		String deviceText = getIntent().getStringExtra("deviceText");
		((TextView) findViewById(R.id.desc)).setText(getString(R.string.handle_success_desc, deviceText == null ? "" : deviceText));
		findViewById(R.id.btn_finished).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("token", getLocalString("token", ""));
		// If HomeActivity is already in the task, the screens above it are closed instead of a
		// second home screen being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
