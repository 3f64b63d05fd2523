/*
 * Dialog-style screen showing a bind-request message from its Intent with ignore and check
 * buttons. onCreate and onNewIntent, through initart, copy the message, user id and family id from
 * the current Intent into static fields that the button listeners read. The check listener also
 * gets the DatabaseOperator singleton. The activity registers itself with ActivityStack and
 * forwards resume and pause to SogouPlus.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.database.DatabaseOperator;

import com.sina.weibo.sdk.utils.LogUtil;
import com.evrovan.plus.SogouPlus;

public class ApplyBindDialogActivity extends Activity {
	private static Intent intent;
	private static String msg;
	static String userId;
	static String familyId;

	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.applybind_dialog);
		// Outside touches don't dismiss it; only the buttons or back close it.
		setFinishOnTouchOutside(false);
		DatabaseOperator operator = DatabaseOperator.getInstance();
		ActivityStack.getInstance().push(this);
		// msg, user id and family id are read here and read by the listeners; onNewIntent
		// refreshes all three.
		intent = getIntent();
		msg = intent.getStringExtra("msg");
		userId = intent.getStringExtra("user_id");
		familyId = intent.getStringExtra("family_id");
		content = findViewById(R.id.content);
		content.setText(msg);

		TextView btn_ignore = findViewById(R.id.btn_ignore);
		TextView btn_check = findViewById(R.id.btn_check);

		btn_ignore.setOnClickListener(new ApplyBindCloseListener(this));

		btn_check.setOnClickListener(new ApplyBindClickListener(this,operator));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first so initart's getIntent returns the new Intent.
		setIntent(intent);
		initart();
	}

	private void initart() {
		LogUtil.i("DialogActivity", "initart");
		intent = getIntent();
		msg = intent.getStringExtra("msg");
		userId = intent.getStringExtra("user_id");
		familyId = intent.getStringExtra("family_id");
		content = findViewById(R.id.content);
		content.setText(msg);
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
		// Back only finishes, without running either button listener.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
