/*
 * Shows a group chat's members, name and icon, and lets the user rename the group, set a new icon
 * from the camera or the album, or clear the chat history. onCreate reads the SessionBean from the
 * "Session" extra, finds the cached contact with the same chat id, puts the signed-in user first
 * in its member list and binds that list to the grid. Taps go through onClick, and results come
 * back through onActivityResult by request code. Codes 1 (camera) and 0 (album) lead to a crop.
 * Code 2 (crop result) starts an upload of icon.jpg on a background thread. Code 20 (rename)
 * updates the name and returns it to the caller.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.ChatMemberAdapter;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.UiHelper;

import java.io.File;

public class ChatGroupDetailActivity extends BaseActivity implements OnClickListener{
	
	private GridView memberGrid;
	ImageView iconView;
	TextView nameView;
	ProgressBar uploadProgress;
	private RelativeLayout nameLayout, iconLayout;
	private ImageView line1View,line2View,line3View;
	
	private SessionManager contactManager;
	String chatId;
	SessionBean session;
	ChatContactBean contact;
	private ChatMemberAdapter memberAdapter;
	/**
	 * Holds the crop result delivered under request code 2, set just before the upload starts.
	 */
	Intent resultIntent;
	String cachePath;
	/**
	 * Filled by uploadIcon with the path of the file that gets uploaded.
	 */
	private String iconPath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);
		initContact();
		initViews();
		setupTitleAndList();
	}
	
	/**
	 * Precondition: one of SessionManager's contacts for this user must have the session's chat
	 * id, because contact.member is used without a null check.
	 */
	private void initContact(){
		session = (SessionBean) getIntent().getSerializableExtra("Session");
		chatId = session.chat_id;
		contactManager = SessionManager.getInstance();
		// Linear scan; the first contact with a matching chat_id wins and the break stops the
		// search there.
		for(ChatContactBean bean : contactManager.getContacts(this,stateHolder.getUserId())){
			if(bean.chat_id.equals(chatId)) {
				contact = bean;
				break;
			}
		}
		// Builds an entry for the signed-in user from MemberDeviceUtils lookups keyed by the
		// current user id.
		ChatContactBean.Member member = new ChatContactBean.Member();
		member.name = MemberDeviceUtils.getMemberName(stateHolder.getUserId());
		member.role_name = MemberDeviceUtils.getMemberRoleName(stateHolder.getUserId());
		member.photo = MemberDeviceUtils.getMemberAvatar(stateHolder.getUserId());
		member.userid = stateHolder.getUserId();
		// Index 0 puts the current user in the first grid cell. The insert changes the member list
		// of the bean that getContacts returned, so that bean is altered in place.
		contact.member.add(0, member);
		// The adapter is given the same list object, so later edits to contact.member appear after
		// notifyDataSetChanged.
		memberAdapter = new ChatMemberAdapter(this,contact.member,2);
	}
	
	private void initViews(){
		uploadProgress = findViewById(R.id.upload_progressbar);
		memberGrid = findViewById(R.id.gridView);
		iconView = findViewById(R.id.iv_icon);
		nameView =findViewById(R.id.tv_name);
		nameLayout = findViewById(R.id.layout_name);
		iconLayout = findViewById(R.id.layout_icon);
		line1View = findViewById(R.id.iv_line1);
		line2View = findViewById(R.id.iv_line2);
		line3View = findViewById(R.id.iv_line3);
	}
	
	private void setupTitleAndList(){
		setTitleTv("聊天信息");
		setTitleLeftIv(R.drawable.btn_left, this);
		memberGrid.setAdapter(memberAdapter);
		// The layout is shared with the single-chat screen, which never makes these rows visible,
		// so the group-only rows are shown here.
		line1View.setVisibility(View.VISIBLE);
		line2View.setVisibility(View.VISIBLE);
		line3View.setVisibility(View.VISIBLE);
		nameLayout.setVisibility(View.VISIBLE);
		iconLayout.setVisibility(View.VISIBLE);
		
		ImageUtils.displayAvatar(session.photo, iconView, 3);
		nameView.setText(session.name);
		memberGrid.setOnItemClickListener(new ChatGroupDetailItemClickListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid each time the screen returns, so member changes made elsewhere show
		// up.
		memberAdapter.notifyDataSetChanged();
		ReportUtils.reportIn("sessionprofile");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_name:
			// Request code 20 matches case 20 in onActivityResult, which reads the "name" extra of
			// the reply.
			Intent changeNameintent = new Intent();
			changeNameintent.putExtra("type", 3);
			changeNameintent.putExtra("family_id", session.chat_id);
			changeNameintent.putExtra("name", session.name);
			changeNameintent.putExtra("photo", session.photo);
			changeNameintent.setClass(this,UpdateNickNameActivity.class);  
			startActivityForResult(changeNameintent, 20);
			break;
		case R.id.layout_icon:
			showPortraitDialog();
			break;
		case R.id.tv_delete:
			DialogUtils.showHandleDialogNoTitle(this, "清空聊天记录", "取消", "确定", new ChatGroupDetailDeleteConfirmListener(this));
			break;
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		}
	}
	
	/**
	 * show() is called before the window's size, content and gravity are set, because an
	 * AlertDialog installs its own content when first shown and would replace a layout set
	 * earlier.
	 */
	private void showPortraitDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.pop_set_portrait);
		window.setGravity(Gravity.CENTER);
		RelativeLayout camera_layout = window.findViewById(R.id.layout1);
		RelativeLayout album_layout = window.findViewById(R.id.layout2);
		// The camera row goes through a permission listener, while the album row opens its handler
		// directly.
		camera_layout.setOnClickListener(new ChatGroupDetailPermissionClickListener(this,dialog));
		album_layout.setOnClickListener(new PortraitAlbumListener(this,dialog));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result but RESULT_CANCELED is handled.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// Camera result: the photo is read from faceImage.jpg at the external storage root,
			// and its file Uri is sent to the crop step; data is not used.
			case 1:
				if(CropImageHelper.isSdCardAvailable()){
					File file = new File(Environment.getExternalStorageDirectory()
							+ "/faceImage.jpg");
					Uri uri = Uri.fromFile(file);
					CropImageHelper.startCrop(this, uri);
				}else{
					UiHelper.showShortToast("未找到存储卡，无法存储照片！");
				}
				break;

			// Album result: the picked image's Uri comes in data.getData(); a null data does
			// nothing.
			case 0:
				if(CropImageHelper.isSdCardAvailable()){
					if (data != null) {
						CropImageHelper.startCrop(this, data.getData());
					}
				}else{
					UiHelper.showShortToast("未找到存储卡，无法存储照片！");
				}
				break;
			// Crop result: the progress bar is shown before uploadIcon runs, so it is visible
			// while the upload thread works.
			case 2:
				if (data != null) {
					resultIntent = data;
					uploadProgress.setVisibility(View.VISIBLE);
					uploadIcon();
				}
				break;
			// Rename result: the new name replaces session.name and the label. It is also set as
			// this screen's RESULT_OK result, so the caller sees the name when this screen closes.
			case 20:
				session.name = data.getStringExtra("name");
				nameView.setText(session.name);
				Intent intent = new Intent();
				intent.putExtra("name", session.name);
				setResult(Activity.RESULT_OK, intent);
				break;
			}
		}
		// The superclass call runs for every result, including cancelled ones.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The path is the parent of the files directory plus "/files/icon.jpg". If that file is
	 * missing, no upload starts and the progress bar is left as it is.
	 */
	public void uploadIcon() {
		iconPath = AppContextLike.getContext().getFilesDir().getParent()
				.concat("/files/").concat("icon.jpg");
		File file = new File(iconPath);
		if (null != file && file.exists()) {
			// The upload runs on a plain new thread, not on the UI thread.
			new Thread(new ChatGroupDetailUploadTask(this, file)).start();
		}
	}
	
	/**
	 * Sends the chat id, name and photo through FamilyRequests, and the reply goes to
	 * ChatGroupDetailSaveCallback.
	 */
	final void updateChatInfo(String chatId,String name,String photo){
		FamilyRequests.updateFamilyProfile(this, chatId, name, photo, new ChatGroupDetailSaveCallback(this));
	}
	
	/**
	 * Expects the Uri under the "data" extra, the key that CropImageActivity uses for its result.
	 * A null intent leaves the icon unchanged.
	 */
	final void showCroppedIcon(Intent result){
		if (result != null) {
			Bitmap bm = ImageUtils.decodeBitmapFromUri(this, (Uri) result
					.getParcelableExtra("data"));
			iconView.setImageBitmap(bm);
		}
	}
}
