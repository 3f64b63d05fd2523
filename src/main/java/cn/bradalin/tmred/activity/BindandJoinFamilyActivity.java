/*
 * Offers two ways forward from the bindandjoin layout: btn_bind opens StartScanningActivity and
 * btn_join opens InputInvitationCodeActivity.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.R;

public class BindandJoinFamilyActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindandjoin);
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("绑定手表");
			
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			// The back icon calls exit(this) rather than finish(); when either next screen is
			// opened, this activity stays on the stack.
			exit(this);
			break;
		case R.id.btn_bind:
			Intent intent = new Intent();
			intent.setClass(this, StartScanningActivity.class);
			startActivity(intent);
			
			
			break;
		case R.id.btn_join:
			Intent inte = new Intent();
			inte.setClass(this, InputInvitationCodeActivity.class);
			startActivity(inte);
			break;
		default:
			break;
		}
	}

}
