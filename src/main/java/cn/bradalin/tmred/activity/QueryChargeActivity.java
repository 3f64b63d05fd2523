/*
 * Hosts a single QueryChargeFragment built from the "user_id" and "from" extras. Back is handed to
 * the fragment's close method instead of finishing the activity. The title-bar arrow finishes the
 * activity directly.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.fragment.QueryChargeFragment;

public class QueryChargeActivity extends BaseActivity implements View.OnClickListener {
	
	String userId;
	String from;
	
	private QueryChargeFragment chargeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_charge);
		Intent intent = getIntent();
		userId = intent.getStringExtra("user_id");
		from = intent.getStringExtra("from");
		
		// The fragment is looked up by tag first. After the activity is recreated, the framework
		// restores the existing fragment, and reusing it avoids stacking a second copy in the
		// container.
		chargeFragment = (QueryChargeFragment) getSupportFragmentManager().findFragmentByTag("query_charge");
		if (chargeFragment == null) {
			chargeFragment = QueryChargeFragment.newInstance(userId, from);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.query_charge_container, chargeFragment, "query_charge")
					.commit();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is handed to the fragment and reported as handled. The activity does not finish
			// here, so leaving depends on what close does.
			chargeFragment.close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			finish();
			break;

		default:
			break;
		}
	}

}
