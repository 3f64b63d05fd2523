/*
 * Read-only profile of a chat member passed as a serialized "Member" extra, plus an int "Type".
 * The name shown falls back to role_name when name is blank, and the avatar is loaded one of two
 * ways depending on Type.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class StrangerProfileActivity extends BaseActivity implements View.OnClickListener{

	private EditText nameEdit;
	private EditText phoneEdit;
	private ImageView nameIcon;
	private ImageView phoneIcon;
	private View nameView;
	private View phoneView;
	private ImageView headPic;
	private String photoUrl;
	private String displayName;
	private String phone;// 电话
	private int type;
	private ChatContactBean.Member member;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stranger_profile);
		readIntent();
		bindViews();
		setupViews();

	}
	
	private void readIntent() {
		if (getIntent() != null) {
			member = (ChatContactBean.Member) getIntent().getSerializableExtra("Member");
			photoUrl = member.photo;
			// A blank name falls back to role_name, so a member with only a role still shows a
			// label.
			displayName = !Utils.isBlank(member.name) ? member.name : member.role_name;
			type = getIntent().getIntExtra("Type", 0);
		}
	}
	
	private void bindViews() {
		headPic = findViewById(R.id.headpic);
		nameView = findViewById(R.id.view_name);
		nameIcon = nameView.findViewById(R.id.iv_icon);
		nameEdit = nameView.findViewById(R.id.tv_name);
		phoneView = findViewById(R.id.view_phone);
		phoneIcon = phoneView.findViewById(R.id.iv_icon);
		phoneEdit = phoneView.findViewById(R.id.tv_name);
	}
	
	private void setupViews() {
		setTitleTv("详细资料");
		nameIcon.setImageResource(R.drawable.initial_namesign);
		phoneIcon.setImageResource(R.drawable.initial_telbaby);
		// The phone row is shown only for a non-blank phone; otherwise it is removed from the
		// layout.
		if (!Utils.isBlank(phone)) {
			phoneView.setVisibility(View.VISIBLE);
			phoneEdit.setText(phone);
		} else {
			phoneView.setVisibility(View.GONE);
		}
		nameEdit.setText(displayName);
		// When type equals AppConfig.limitN, the raw photo goes to ImageUtils with the type; any
		// other type loads the URL built by MemberDeviceUtils through ImageLoader.
		if (type == AppConfig.limitN) {
			ImageUtils.displayAvatar(member.photo, headPic, type);
		} else {
			ImageLoader.getInstance().displayImage(MemberDeviceUtils.getAvatarUrl(photoUrl), headPic);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title-bar back icon is handled.
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		}
	}
}
