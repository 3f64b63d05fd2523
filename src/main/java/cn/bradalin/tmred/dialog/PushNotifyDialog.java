/*
 * Shows a prompt with ignore and check buttons about push settings. onCreate inflates the layout,
 * binds the three views and only then sets texts and listeners, so binding must precede
 * setupContent. Ignore just closes the dialog, while check starts SetPushActivity with an explicit
 * intent and then closes it.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.SetPushActivity;

/**
 * 推送提醒提示框
 */
public class PushNotifyDialog extends AlertDialog implements View.OnClickListener{

	private TextView contentText;
	private TextView ignoreButton;
	private TextView checkButton;
	private Context context;

	public PushNotifyDialog(Context context) {
		this(context, R.style.smsDialog);
	}

	public PushNotifyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applybind_dialog);
		// Outside touches do not dismiss it, so one of the two buttons has to be used.
		setCanceledOnTouchOutside(false);
        bindViews();
        setupContent();
	}
	
    private void bindViews() {
        contentText = findViewById(R.id.content);
        ignoreButton = findViewById(R.id.btn_ignore);
        checkButton = findViewById(R.id.btn_check);
    }

	private void setupContent() {
		contentText.setText(R.string.check_push_text);
		checkButton.setText(R.string.check_push_ok);
		ignoreButton.setText(R.string.check_push_cancel);
		ignoreButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through and do nothing.
		switch (v.getId()) {
		case R.id.btn_ignore:
			dismiss();
			break;
		case R.id.btn_check:
			Intent intent = new Intent();
			intent.setClass(context, SetPushActivity.class);
			context.startActivity(intent);
			dismiss();
			break;
		}
	}

}
