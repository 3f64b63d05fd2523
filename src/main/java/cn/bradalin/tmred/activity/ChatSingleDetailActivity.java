/*
 * Shows the members of a one-to-one chat and offers to clear its history, reusing the group-detail
 * layout but only its grid. initData finds the cached contact for the session's chat id and builds
 * the member list with the signed-in user first. When the session type is not 1, the rest of the
 * list is replaced by one entry made from the contact itself. When no contact matches, an empty
 * bean is created, so the grid shows only the user. hasChanged decides whether leaving by the
 * title arrow returns RESULT_OK.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.ChatMemberAdapter;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;

import java.util.ArrayList;

public class ChatSingleDetailActivity extends BaseActivity implements OnClickListener{
	
	private GridView memberGrid;
	
	private SessionManager contactManager;
	String chatId;
	SessionBean session;
	ChatContactBean contact;
	private ChatMemberAdapter memberAdapter;
	/**
	 * Read only when the title back arrow is tapped: true makes the screen finish with RESULT_OK
	 * and an empty intent.
	 */
	boolean hasChanged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);
		initData();
		initViews();
		setupTitleAndList();
	}
	
	private void initData(){
		session = (SessionBean) getIntent().getSerializableExtra("Session");
		chatId = session.chat_id;
		contactManager = SessionManager.getInstance();
		// First contact whose chat_id equals the session's wins; contact stays null if none
		// matches.
		for(ChatContactBean bean : contactManager.getContacts(this,stateHolder.getUserId())){
			if(bean.chat_id.equals(chatId)) {
				contact = bean;
				break;
			}
		}
		ChatContactBean.Member member = new ChatContactBean.Member();
		member.name = MemberDeviceUtils.getMemberName(stateHolder.getUserId());
		member.role_name = MemberDeviceUtils.getMemberRoleName(stateHolder.getUserId());
		member.photo = MemberDeviceUtils.getMemberAvatar(stateHolder.getUserId());
		member.userid = stateHolder.getUserId();
		if (null != contact) {
			// For any type other than 1, the existing members are dropped and the list holds a
			// single entry for the other party. That entry is copied from the contact's own
			// fields, with chat_id used as the member's userid. Type 1 keeps the contact's member
			// list as it is.
			if(session.type.intValue() != 1){
				contact.member = new ArrayList<ChatContactBean.Member>();
				ChatContactBean.Member memberAnother = new ChatContactBean.Member();
				memberAnother.name = contact.name;
				memberAnother.role_name = contact.role_name;
				memberAnother.photo = contact.photo;
				memberAnother.userid = contact.chat_id;
				memberAnother.role_type = contact.role_type;
				contact.member.add(memberAnother);
			}
		} else {
			// No matching contact: a fresh bean with an empty list, so after the insert below the
			// grid shows one cell, the current user.
			contact = new ChatContactBean();
			contact.member = new ArrayList<ChatContactBean.Member>();
		}
		// Inserting at 0 puts the current user first in every branch, e.g. type 2 gives [user,
		// other party].
		contact.member.add(0, member);
		memberAdapter = new ChatMemberAdapter(this,contact.member,2);
	}
	
	private void initViews(){
		memberGrid = findViewById(R.id.gridView);
	}
	
	private void setupTitleAndList(){
		setTitleTv("聊天信息");
		setTitleLeftIv(R.drawable.btn_left, this);
		memberGrid.setAdapter(memberAdapter);
		memberGrid.setOnItemClickListener(new ChatSingleDetailItemClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the grid whenever the screen comes back to the front.
		memberAdapter.notifyDataSetChanged();
		ReportUtils.reportIn("sessionprofile");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			DialogUtils.showHandleDialogNoTitle(this, "清空聊天记录", "取消", "确定", new ChatSingleDetailDeleteConfirmListener(this));
			break;
		case R.id.activity_base_title_left_iv:
			// RESULT_OK is set only when hasChanged is true; otherwise the screen finishes without
			// setting a result.
			if(hasChanged)
				setResult(Activity.RESULT_OK, new Intent());
			finish();
			break;
		}
	}
}
