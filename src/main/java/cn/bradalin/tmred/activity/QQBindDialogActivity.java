/*
 * Shows a dialog-style screen without a title bar that explains a failed QQ binding. One button
 * opens the bind flow and the other dismisses the screen. On creation the screen adds itself to
 * the app's ActivityStack, and it forwards resume and pause to SogouPlus.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.ActivityStack;

import com.evrovan.plus.SogouPlus;

public class QQBindDialogActivity extends Activity {
	
	private TextView contentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.handledialog);
		// Taps outside the window are ignored, so only the two buttons or Back can close this
		// screen.
		setFinishOnTouchOutside(false);
		ActivityStack.getInstance().push(this);
		contentTv = findViewById(R.id.content);
		contentTv.setText(R.string.qqbindfaildesc);
		TextView ok = findViewById(R.id.btn_ok);
		ok.setText("马上处理");
		ok.setOnClickListener(new OpenQQBindClickListener(this));
		TextView cancel = findViewById(R.id.btn_cancel);
		cancel.setText("忽略");
		cancel.setOnClickListener(new CloseDialogClickListener(this));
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
		switch (keyCode) {
		// Back finishes the screen directly and reports the key as handled, so no other back
		// handling runs.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
