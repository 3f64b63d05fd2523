/*
 * Tells the user why binding a watch failed, with the reason picked from a string array by the
 * "errnum" extra. The title's back icon and the "try again" button share one click handler. Both
 * close this screen, but only the button opens scanning again.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bradalin.tmred.R;

/**
 * Says why binding a watch failed; "errnum" indexes the reasons (R.array.bind_fail_reasons).
 * "Try again" goes back to scanning.
 */
public class BindFailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindfail);
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv(getString(R.string.bindfail));
		String[] reasons = getResources().getStringArray(R.array.bind_fail_reasons);
		int errnum = getIntent().getIntExtra("errnum", 0);
		((TextView) findViewById(R.id.tv_error)).setText(reasons[errnum >= 0 && errnum < reasons.length ? errnum : 0]);
		findViewById(R.id.bindbtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bindbtn) {
			startActivity(new Intent(this, StartScanningActivity.class));
		}
		// Every click ends here, so the back icon just closes the screen, and the button closes it
		// after starting the scan screen.
		finish();
	}
}
