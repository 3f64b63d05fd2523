/*
 * Shows a non-dismissable dialog asking whether to save a member's new phone number. The JSON
 * "ext" extra supplies new_phone and baby_id, the id is looked up among known members for a name,
 * and the confirm button saves the contact and closes.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.ContactSyncUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import com.evrovan.plus.SogouPlus;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneChangeDialogActivity extends Activity implements
		View.OnClickListener {
	private TextView contentText;
	private String babyName;
	private String babyId;
	private String newPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_phone_change);
		// With outside touches ignored, the dialog closes only through a button, or through finish
		// when no member matches.
		setFinishOnTouchOutside(false);
		loadBabyInfo();
		initViews();
		showChangeText();
	}

	private void loadBabyInfo() {
		String ext = getIntent().getStringExtra("ext");
		LogUtils.debug("baby", ext);
		try {
			JSONObject json = new JSONObject(ext);
			newPhone = json.getString("new_phone");
			babyId = json.getInt("baby_id") + "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(babyId);
		LogUtils.debug("babyId", babyId);
		if (member == null) {
			// finish() does not stop onCreate, so initViews and showChangeText still run and
			// format the text with a null babyName.
			finish();
		} else {
			babyName = member.name;
		}
	}

	private void initViews() {
		contentText = findViewById(R.id.content);
	}

	private void showChangeText() {
		contentText.setText(getString(R.string.phone_change, babyName, newPhone));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The SDK's onResume and onPause calls are kept paired with the activity's own lifecycle.
		SogouPlus.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SogouPlus.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			try {
				ContactSyncUtils.saveContact(newPhone, babyName, null, babyId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		// btn_sure has no break and falls through here, so both buttons end in finish().
		case R.id.btn_cancel:
			finish();
			break;
		}
	}
}
