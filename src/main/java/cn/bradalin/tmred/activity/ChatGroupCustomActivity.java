/*
 * Shows the details page of a group chat: its name, its members in a grid, and actions that
 * confirm clearing the history, open UpdateNickNameActivity for the name, and confirm leaving the
 * group. The session comes from the "Session" extra. The matching contact and its member list are
 * looked up in SessionManager's contacts for the current user, and that lookup runs again on every
 * resume and after results 3 and 4. Dialog confirmations and grid clicks are handed to listener
 * objects built with this activity. session, chatContact and the exit-group views are
 * package-visible rather than private.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.GroupMemberAdapter;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ReportUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupCustomActivity extends BaseActivity implements
		View.OnClickListener {

	private GridView membersGrid;
	private ImageView iconView;
	private TextView nameText;
	private RelativeLayout nameLayout;
	private ImageView line4;
	private ImageView line2;
	private ImageView line3;
	
	TextView exitGroupText;
	private RelativeLayout exitGroupLayout;
	ProgressBar exitGroupBar;

	String chatId;

	SessionBean session;
	/**
	 * After loadContacts this is never null: it is the contact whose chat_id matches, or an empty
	 * ChatContactBean, though its member list may still be null.
	 */
	ChatContactBean chatContact;
	private GroupMemberAdapter memberAdapter;
	private List<ChatContactBean> contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat_detail);

		loadSession();

		initViews();

		setupViews();

	}

	private void loadSession() {
		if (getIntent() != null) {
			session = (SessionBean) getIntent()
					.getSerializableExtra("Session");
			// chatId must be set before loadContacts, which matches contacts on it.
			chatId = session.chat_id;
			loadContacts();
			if (chatContact != null && chatContact.member != null) {
				// The adapter is built here only when members exist; otherwise it is built
				// by showMembers once members show up.
				memberAdapter = new GroupMemberAdapter(this, chatContact.member, 2);
				memberAdapter.setChatInfo(chatId, session.type);
			}
		}
	}

	private void loadContacts() {
		contacts = SessionManager.getInstance().getContacts(this,
				stateHolder.getUserId());
		// The first matching chat_id wins; chatContact is not cleared beforehand, so a reload with
		// no match keeps the earlier contact.
		for (ChatContactBean contact : contacts) {
			if (contact.chat_id.equals(chatId)) {
				chatContact = contact;
				break;
			}
		}
		if (chatContact == null) {
			// The empty fallback keeps later reads of chatContact.member from failing on a null
			// contact.
			chatContact = new ChatContactBean();
		}
	}

	private void initViews() {
		membersGrid = findViewById(R.id.gridView);
		iconView = findViewById(R.id.iv_icon);
		nameText = findViewById(R.id.tv_name);
		nameLayout = findViewById(R.id.layout_name);

		line4 = findViewById(R.id.iv_line4);
		line2 = findViewById(R.id.iv_line2);
		line3 = findViewById(R.id.iv_line3);
		exitGroupText = findViewById(R.id.tv_exitgroup);
		exitGroupLayout = findViewById(R.id.rl_exitgroup);
		exitGroupBar = findViewById(R.id.bar_exitgroup);
	}

	private void setupViews() {
		setTitleTv("聊天信息");
		setTitleLeftIv(R.drawable.btn_left, this);
		// memberAdapter may still be null here; showMembers creates and attaches it later.
		membersGrid.setAdapter(memberAdapter);
		line4.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
		line3.setVisibility(View.VISIBLE);
		nameLayout.setVisibility(View.VISIBLE);
		exitGroupLayout.setVisibility(View.VISIBLE);
		nameText.setText(session.name);

		membersGrid.setOnItemClickListener(new ChatGroupCustomItemClickListener(this));
	}

	private void showMembers() {
		if (memberAdapter == null) {
			// Example: a group with no members when the screen opens gets its adapter here, on the
			// first resume that finds members; after that only setMembers refreshes it.
			memberAdapter = new GroupMemberAdapter(this, chatContact.member, 2);
			memberAdapter.setChatInfo(chatId, session.type);
			membersGrid.setAdapter(memberAdapter);
		} else {
			memberAdapter.setMembers(chatContact.member);
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so member changes made on other screens show up when the user
		// returns.
		loadContacts();
		if (chatContact.member != null) {
			showMembers();
		}
		ReportUtils.reportIn("sessionprofile");
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.tv_delete) {


			DialogUtils.showHandleDialogNoTitle(
					this,
					"清空聊天记录",
					"取消",
					"确定",
					new ChatGroupCustomDeleteConfirmListener(this));

		} else if (viewId == R.id.layout_name) {
			Intent intent = new Intent();
			intent.putExtra("type", 5);
			intent.putExtra("family_id", session.chat_id);
			intent.putExtra("name", session.name);
			intent.putExtra("photo", session.photo);
			intent.setClass(this, UpdateNickNameActivity.class);
			// Request code 20 is handled in onActivityResult, which updates the shown name.
			startActivityForResult(intent, 20);
		} else if(viewId == R.id.activity_base_title_left_iv){
			finish();
		} else if (viewId == R.id.tv_exitgroup) {
			// Only the current user's id goes into the list handed to the confirmation listener.
			List members = new ArrayList<>();    
			members.add(stateHolder.getUserId());
			DialogUtils
					.showHandleDialogNoTitle(
							this,
							"退出后不会再接收此群消息",
							"取消",
							"确定",
							new ChatGroupCustomSyncDialogListener(this, members));
		}
	}

	/**
	 * Asks ChatHttpManager for the current user and hands the result to a
	 * ChatGroupCustomExitCallback built with this activity.
	 */
	final void refreshGroup() {
		ChatHttpManager.loadCurrentUser(this,
				new ChatGroupCustomExitCallback(this));
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 3:
				loadContacts();
				if (chatContact.member != null) {
					showMembers();
				}
				break;
			case 4:
				loadContacts();
				if (chatContact.member != null) {
					showMembers();
				}
				break;	
			case 20:
				// The new name is also passed back as this activity's RESULT_OK result; the case
				// then falls through to default, which only breaks.
				session.name = data.getStringExtra("name");
				nameText.setText(session.name);
				Intent i = new Intent();
				i.putExtra("name", session.name);
				setResult(RESULT_OK, i);
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
