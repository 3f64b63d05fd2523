/*
 * Shows and edits the details of one family member or contact and pushes the changes to the
 * server. The intent supplies either a member or a contact and a fromWhere mode. readIntent fills
 * the fields, resolveRole decides whether the record is the signed-in user, and populateViews and
 * updateViews then set which rows are shown and which can be edited. Clicks open editor
 * activities, and their results come back through onActivityResult, which updates the views and
 * then calls saveMember for members or requestRefresh for contacts. Deleting a member, the
 * permission switch and photo upload each go through dialogs and callback objects that hold this
 * activity.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Handles every click itself; each clickable view and the title icons register this activity as
 * their listener.
 */
public class ParentsInfoActivity extends BaseActivity implements View.OnClickListener {
	private SelectableRoundedImageView headPic;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView nicknameTv, relNameTv, phoneTv;
	private ImageView uploadBtn;
	private RelativeLayout nicknameLayout, relationshipLayout, phoneLayout;
	private LinearLayout permissionLayout;
	private RelativeLayout headPicLayout;
	/**
	 * The RoleType extra is read, but resolveRole always overwrites it from userId.
	 */
	private int roleType;// 0 自己，1其他成员
	private String nickname, roleName, phone;
	private PortraitPackageBean.Portraits portraits;
	String timoId;
	private String portraitId, portraitUrl;
	private int fromWhere;// 0成员详情，1选择联系人 2添加家长

	/**
	 * Holds the cropped-image result intent once an upload has been started from it.
	 */
	Intent pendingIntent;

	/**
	 * Replaced in readIntent by the member extra, which may be null; only the permission switch
	 * checks for null before writing to it.
	 */
	UserInfo.Member member = new UserInfo.Member();
	ContactBean contact = new ContactBean();
	String photo, avatarUrl;
	private String userId;

	/**
	 * Short numbers shown in the rows, in the same order as shortNumRows; contact.ext replaces the
	 * list when a contact is loaded or returned.
	 */
	private ArrayList<String> extNumbers = new ArrayList<String>();

	/**
	 * Pairs a short-number row with its text view. clear loops over the outer shortNumRows list,
	 * so calling it on any one row resets every row.
	 */
	class ShortNumRow {
		RelativeLayout layout;
		TextView numberView;

		public void clear() {
			for (ShortNumRow r : shortNumRows) {
				r.layout.setVisibility(View.GONE);
				r.numberView.setText("");
			}
		}
	}

	/**
	 * bindViews fills this with exactly two rows, so index i shows extNumbers.get(i).
	 */
	private ArrayList<ShortNumRow> shortNumRows = new ArrayList<ShortNumRow>();
	private RelativeLayout shortNum1Layout, shortNum2Layout;
	private TextView shortNum1Tv, shortNum2Tv;
	PhoneNumberM1ContactsActivity.ContactOpType opType;
	String permission = "2";
	/**
	 * Set when a new nickname comes back; leaving the screen while it is set syncs user info and
	 * returns RESULT_OK.
	 */
	boolean dataChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parents_info);
		// readIntent sets the data fields and bindViews the view fields, and populateViews needs
		// both, so this order must be kept.
		readIntent();
		bindViews();
		populateViews();
		// Paired with reportPageEnd in onDestroy.
		ReportUtils.reportPageStart("family");
	}

	/**
	 * A member takes precedence over a contact. In the contact branch no nickname is read, and
	 * roleName falls back to role_name only when name is blank.
	 */
	private void readIntent() {
		Intent i = getIntent();
		if (i != null) {
			roleType = i.getIntExtra("RoleType", 0);
			member = (UserInfo.Member) i.getSerializableExtra("member");
			contact = i.getParcelableExtra("ContactBean");
			timoId = i.getStringExtra("timoId");
			fromWhere = i.getIntExtra("FromWhere", 0);
			if (member != null) {
				userId = member.user_id;
				nickname = member.name;
				photo = member.photo;
				avatarUrl = MemberDeviceUtils.getAvatarUrl(photo);
				roleName = member.role_name;
				phone = member.phone;
				permission = member.permission;
				portraitId = member.portrait_id;
				portraitUrl = member.portrait_url;
			} else if (contact != null) {
				// Concatenation turns the contact's id into a string so it can be compared with
				// the stored user id.
				userId = contact.user_id + "";
				photo = contact.photo;
				avatarUrl = MemberDeviceUtils.getAvatarUrl(photo);
				roleName = Utils.isBlank(contact.name) ? contact.role_name
						: contact.name;
				phone = contact.phone;
				extNumbers = contact.ext;
				portraitId = contact.portrait_id;
				portraitUrl = contact.portrait_url;
			}
		}
		resolveRole();
	}

	/**
	 * Example: userId "42" with a stored id of "42" gives 0, which allows editing. A blank or
	 * different id gives 1, which makes the screen read-only.
	 */
	private void resolveRole() {
		if (!Utils.isBlank(userId) && userId.equals(PreferenceStore.getInstance().getUserId())) {
			roleType = 0;
		} else {
			roleType = 1;
		}
	}

	/**
	 * Must run before populateViews and refreshShortNums, which would otherwise dereference null
	 * views.
	 */
	private void bindViews() {
		nicknameLayout = findViewById(R.id.nicknamelayout);
		relationshipLayout = findViewById(R.id.relationshiplayout);
		phoneLayout = findViewById(R.id.rl_phone);
		shortNum1Layout = findViewById(R.id.rl_shortnum1);
		shortNum2Layout = findViewById(R.id.rl_shortnum2);
		addNumLayout = findViewById(R.id.ll_addnum);
		shortNumLayout = findViewById(R.id.ll_shortnum);
		addShortNumLayout = findViewById(R.id.ll_add_shortnum);
		permissionLayout = findViewById(R.id.ll_permission);
		uploadProgress = findViewById(R.id.upload_progressbar);
		headPicLayout = findViewById(R.id.headpiclayout);
		headPic = findViewById(R.id.headpic);
		uploadBtn = findViewById(R.id.uploadbtn);
		nicknameTv = findViewById(R.id.nickname);
		relNameTv = findViewById(R.id.relname);
		phoneTv = findViewById(R.id.et_phone);
		shortNum1Tv = findViewById(R.id.et_shortnum1);
		shortNum2Tv = findViewById(R.id.et_shortnum2);

		chooseIv = findViewById(R.id.iv_choose);
		manageTv = findViewById(R.id.tv_manage);

		relRowIv = findViewById(R.id.iv_relrow);
		phoneRowIv = findViewById(R.id.iv_phonerow);
		nickRowIv = findViewById(R.id.iv_nickrow);

		// Rows are added in order, first and then second, and that order sets the index each one
		// matches in extNumbers and in checked_index.
		ShortNumRow r = new ShortNumRow();
		r.layout = shortNum1Layout;
		r.numberView = shortNum1Tv;
		shortNumRows.add(r);
		r = new ShortNumRow();
		r.layout = shortNum2Layout;
		r.numberView = shortNum2Tv;
		shortNumRows.add(r);
	}

	private void populateViews() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("详细资料");
		headPic.setOval(true);
		if (!Utils.isBlank(avatarUrl)) {
			imageLoader.displayImage(avatarUrl, headPic);
		}
		if (nickname != null) {
			nicknameTv.setText(nickname);
		}
		if (!Utils.isBlank(roleName)) {
			relNameTv.setText(roleName);
		}
		if (!Utils.isBlank(phone)) {
			phoneTv.setText(phone);
		}
		// Only member-detail mode shows the avatar and the permission switch. For the user's own
		// record the switch is shown on but dimmed and disabled.
		if (fromWhere == 0) {
			if (roleType == 0) {
				chooseIv.setImageResource(R.drawable.on);
				// ImageView alpha runs from 0 to 255, so 125 shows the switch about half
				// transparent.
				chooseIv.setAlpha(125);
				chooseIv.setEnabled(false);
			} else if (PreferenceStore.getInstance().resolveFlag(permission).equals("1")) {
				manageTv.setTextColor(Color.parseColor("#333333"));
				permissionOn = true;
				chooseIv.setImageResource(R.drawable.on);
				chooseIv.setEnabled(true);
			}
			permissionLayout.setVisibility(View.VISIBLE);
			// This hides the row again when the stored permission is "2", overriding the line
			// above.
			if(PreferenceStore.getInstance().getPermission().equals("2"))
				permissionLayout.setVisibility(View.GONE);
			headPicLayout.setVisibility(View.VISIBLE);
		} else {
			headPicLayout.setVisibility(View.GONE);
			permissionLayout.setVisibility(View.GONE);
		}

		updateViews();
	}

	/**
	 * Member-detail mode shows the nickname row and the delete icon. The other modes switch the
	 * title and show the short-number section instead.
	 */
	private void updateViews() {
		if (fromWhere == 0) {
			nicknameLayout.setVisibility(View.VISIBLE);
			setTitleRightIv(R.drawable.selector_btn_delete, this);
			addNumLayout.setVisibility(View.GONE);
		} else {
			setTitleTv("家长资料");
			nicknameLayout.setVisibility(View.GONE);
			addNumLayout.setVisibility(View.VISIBLE);
			refreshShortNums();
		}

		relRowIv.setVisibility(View.VISIBLE);
		phoneRowIv.setVisibility(View.VISIBLE);
		nickRowIv.setVisibility(View.VISIBLE);

		// Only the user's own record keeps its rows enabled and shows the upload button and row
		// arrows. Other records get the read-only background and hidden arrows.
		if (roleType == 0) {
			uploadBtn.setVisibility(View.VISIBLE);
			nicknameLayout.setEnabled(true);
			relationshipLayout.setEnabled(true);
			phoneLayout.setEnabled(true);
			phoneLayout.setVisibility(View.VISIBLE);
			shortNum1Layout.setEnabled(true);
			shortNum2Layout.setEnabled(true);
			phoneTv.setHint("绑定您的手机号");
		} else {
			nicknameLayout.setBackgroundResource(R.drawable.other_member_edit);
			relationshipLayout
					.setBackgroundResource(R.drawable.other_member_edit);
			phoneLayout.setBackgroundResource(R.drawable.other_member_edit);
			uploadBtn.setVisibility(View.GONE);
			nicknameLayout.setEnabled(false);
			relationshipLayout.setEnabled(false);
			phoneLayout.setEnabled(false);
			shortNum1Layout.setEnabled(false);
			shortNum2Layout.setEnabled(false);
			// A phone row for another member is hidden only in member-detail mode; in the contact
			// modes it is shown but disabled.
			if (fromWhere == 0)
				phoneLayout.setVisibility(View.GONE);
			phoneTv.setHint("");
			relRowIv.setVisibility(View.INVISIBLE);
			phoneRowIv.setVisibility(View.INVISIBLE);
			nickRowIv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Example with two rows and role 0: ext ["601"] shows row one and the add button.
	 * ["601","602"] shows both rows and hides the add button. A list of three leaves both rows
	 * cleared, because the guard checks the total size, and the add button is hidden.
	 */
	private void refreshShortNums() {
		if (extNumbers != null && extNumbers.size() > 0) {
			shortNumLayout.setVisibility(View.VISIBLE);
			// clears every row, not only the first
			shortNumRows.get(0).clear();
			for (int i = 0; i < extNumbers.size(); i++) {
				if (extNumbers.size() <= shortNumRows.size()) {
					shortNumRows.get(i).layout.setVisibility(View.VISIBLE);
					shortNumRows.get(i).numberView.setText(extNumbers.get(i));
					// For other members each filled row gets the read-only background, and the add
					// button is hidden.
					if (roleType == 1) {
						shortNumRows.get(i).layout.setBackgroundResource(R.drawable.other_member_edit);
						addShortNumLayout.setVisibility(View.GONE);
					}
				}
			}
			if (extNumbers.size() > 1) {
				addShortNumLayout.setVisibility(View.GONE);
			} else if (roleType == 0) {
				addShortNumLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// A contact picked for another member who has no short numbers hides the whole
			// add-number section.
			if (fromWhere == 1 && roleType == 1) {
				addNumLayout.setVisibility(View.GONE);
			}
			shortNumLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so short numbers stay current after returning from an editor. In
		// add-parent mode the contact is also sent to the server again.
		refreshShortNums();
		if (fromWhere == 2) {// 刷新
			requestRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			// The flag is cleared before syncing, so one change produces one sync and one
			// RESULT_OK.
			if (dataChanged) {
				dataChanged = false;
				ServerApi.syncUserInfo(this);
				setResult(Activity.RESULT_OK);
			}
			finish();
			break;
		case R.id.activity_base_title_right_iv:
			// The user's own record with more than one role-2 member gets a blocking message. With
			// exactly one, the message depends on AppConfig.allUserInfo.isBind. With a count of
			// zero nothing happens. Any other record gets the removal confirmation.
			if (roleType == 0) {
				if (MemberDeviceUtils.countRole2Members() > 1) {
					showErrorDialog(R.string.quitfamilynotonly);
				} else if (MemberDeviceUtils.countRole2Members() == 1) {
					if (AppConfig.allUserInfo.isBind == 1) {
						alert(this, R.string.quitfamilytonly);
					} else if (AppConfig.allUserInfo.isBind == 0) {
						showErrorDialog(R.string.quitfamilynoteemo);
					}
				}
			} else {
				showErrorDialog(R.string.delotherparents);
			}
			break;
		case R.id.headpic:
		case R.id.uploadbtn:
			if (roleType == 0) {
				showPhotoChoice();
			}
			break;
		case R.id.nicknamelayout:
			// The nickname is read from the view so the editor starts from the text on screen. The
			// result returns under request code 20.
			nickname = nicknameTv.getText().toString();
			Intent nicknameIntent = new Intent();
			nicknameIntent.putExtra("photovalue", photo);
			nicknameIntent.putExtra("role_name", roleName);
			nicknameIntent.putExtra("nickname", nickname);
			nicknameIntent.putExtra("type", 2);
			nicknameIntent.setClass(this, UpdateNickNameActivity.class);
			startActivityForResult(nicknameIntent, 20);
			break;
		case R.id.relationshiplayout:
			Bundle bundle = new Bundle();
			bundle.putString("timoId", timoId);
			bundle.putString("role_name", roleName);
			bundle.putString("PortraitUrl", portraitUrl);
			bundle.putString("PortraitId", portraitId);
			bundle.putBoolean("is_show_custom_role", true);
			// The picked portrait returns under request code 200, which is REQUEST_PORTRAIT.
			FragmentPage.headPortraitChoice.startForResult(this, bundle, 200);
			break;
		case R.id.rl_phone:
			// With no bound phone this opens the bind screen; otherwise it opens the contact
			// editor in own-number mode. Both return the number under REQUEST_PHONE.
			if (roleType == 0) {// my phone number
				Intent phoneIntent = new Intent();
				if (Utils.isBlank(phone)) {
					phoneIntent.setClass(this, BindPhoneActivity.class);
					phoneIntent.putExtra("JumpType", 1);
				} else {
					phoneIntent.putExtra("timoId", timoId);
					phoneIntent.setClass(this, PhoneNumberM1ContactsActivity.class);
					phoneIntent.putExtra("OpValue",
							PhoneNumberM1ContactsActivity.ContactOpType.myPhoneNumberEdit
									.getValue());
				}
				phoneIntent.putExtra("PhoneNumber", phone);
				startActivityForResult(phoneIntent, REQUEST_PHONE);
			} else {// parent
				openPhoneEditor(PhoneNumberM1ContactsActivity.ContactOpType.phoneNumberEdit.getValue(), 0);
			}
			break;
		case R.id.rl_shortnum1:
			openPhoneEditor(PhoneNumberM1ContactsActivity.ContactOpType.edit.getValue(), 0);
			break;
		case R.id.rl_shortnum2:
			// The second argument is the row index, sent as checked_index so the editor knows
			// which short number to edit.
			openPhoneEditor(PhoneNumberM1ContactsActivity.ContactOpType.edit.getValue(), 1);
			break;
		case R.id.ll_add_shortnum:
			// When the device version is 2 or lower, a description dialog is shown instead of the
			// add editor.
			if (canAddShortNum()) {
				showShortNumDesc();
			} else {
				openPhoneEditor(PhoneNumberM1ContactsActivity.ContactOpType.add
						.getValue(), 0);
			}
			break;
		case R.id.iv_choose:
			// The flag flips before anything else. Turning it on saves "1,2" right away, but only
			// when a member exists. Turning it off goes through a confirmation dialog, and its
			// callback handles the result.
			permissionOn = !permissionOn;
			if (permissionOn) {
				if(member != null){
					chooseIv.setImageResource(R.drawable.on);
					manageTv.setTextColor(Color.parseColor("#333333"));
					permission = "1,2";
					member.permission = permission;
					saveMember();
				}
			} else {
				DialogUtils.showHandleDialogRes(this,
						R.string.close_permission_title,
						R.string.close_permission_content, R.string.cancelbtn,
						R.string.surebtn, new ParentsInfoPermissionDialogCallback(this), Gravity.CENTER);
			}
			break;
		}
	}

	private boolean permissionOn = false;
	/**
	 * These request codes are matched in onActivityResult, together with the literal codes 20, 0,
	 * 1 and 2.
	 */
	private final int REQUEST_PORTRAIT = 200;
	private final int REQUEST_PHONE = 100;
	private final int REQUEST_CONTACT = 103;
	private final int REQUEST_FINISH = 201;

	ImageView chooseIv;
	TextView manageTv;
	private ImageView relRowIv, phoneRowIv, nickRowIv;
	private LinearLayout shortNumLayout, addShortNumLayout, addNumLayout;

	/**
	 * SINGLE_TOP reuses the editor if it is already on top. The current contact goes with it, and
	 * the edited contact comes back under REQUEST_CONTACT.
	 */
	final void openPhoneEditor(int op, int which) {
		Intent intent = new Intent(this, PhoneNumberM1ContactsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("timoId", timoId);
		intent.putExtra("OpValue", op);
		intent.putExtra("checked_index", which);
		intent.putExtra("ContactBean", contact);
		startActivityForResult(intent, REQUEST_CONTACT);
	}

	/**
	 * A blank nickname stops the save with a toast, and nothing is sent. Name and role are read
	 * from the views, so edits shown on screen are what get saved.
	 */
	final void saveMember() {
		nickname = nicknameTv.getText().toString();
		if (Utils.isBlank(nickname)) {
			UiHelper.showToastRes(R.string.prompt);
			return;
		}
		member.name = nickname;
		roleName = relNameTv.getText().toString();
		member.role_name = roleName;
		JSONObject js = new JSONObject();
		try {
			// Only the two size keys are copied, for example {"100x100":"a","300x300":"b"} becomes
			// {"100x100":"a"}. If photo does not parse as JSON, the exception is ignored and the
			// object stays empty.
			JSONObject js_temp = new JSONObject(photo);
			if (js_temp.has("100x100")) {
				js.put("100x100", js_temp.get("100x100"));
			}
			if (js_temp.has("200x200")) {
				js.put("200x200", js_temp.get("200x200"));
			}
		} catch (Exception e) {

		}
		if(js != null){
			member.photo = js.toString();
		}else{
			member.photo = photo;
		}
		member.permission = permission;
		member.phone = phone;
		ParentsInfoLoadCallback loadCallback = new ParentsInfoLoadCallback(this);
		FamilyRequests.updateMember(member, loadCallback);
	}

	/**
	 * Sends the current contact, with any portrait or phone changes already applied, under timoId.
	 */
	private void requestRefresh() {
		ParentsInfoUpdateCallback updateCallback = new ParentsInfoUpdateCallback(this);
		ContactManager.updateContact(this, timoId, contact, updateCallback);
	}

	@SuppressLint("InflateParams")
	public void showErrorDialog(int messageId) {
		AlertDialog dialog = new AlertDialog.Builder(ParentsInfoActivity.this)
				.create();
		// show() runs before setContentView, so the custom layout replaces the dialog's default
		// content; the buttons are found in the window only after that.
		dialog.show();
		Window window = dialog.getWindow();
		LayoutInflater inflater = LayoutInflater
				.from(ParentsInfoActivity.this);
		View layout = inflater.inflate(R.layout.handledialog, null);
		TextView content = layout.findViewById(R.id.content);
		content.setText(messageId);
		window.setContentView(layout);
		TextView okButton = window.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new ParentsInfoConfirmClickListener(this, dialog));
		TextView cancelButton = window.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new ParentsInfoCancelClickListener(this,
				dialog));
	}

	/**
	 * The user's own record leaves the family; any other record is removed by userId. Both use the
	 * same exit callback.
	 */
	final void fetchMember() {
		ParentsInfoExitCallback exitCallback = new ParentsInfoExitCallback(this);
		if (roleType == 0) {
			FamilyRequests.leaveFamily(exitCallback);
		} else {
			FamilyRequests.removeMember(userId, exitCallback);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the title back button, so leaving by either route syncs pending changes the same
		// way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dataChanged) {
				dataChanged = false;
				ServerApi.syncUserInfo(this);
				setResult(Activity.RESULT_OK);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置裁剪后的图像
	 */
	@SuppressLint("NewApi")
	void applyCroppedImage(Intent picdata) {
		if (picdata != null) {
			// The cropped image comes back as a Uri under the "data" extra.
			Uri uri = picdata.getParcelableExtra("data");
			Bitmap bitmap = ImageUtils.decodeBitmapFromUri(this, uri);
			headPic.setImageBitmap(bitmap);
		}
	}

	private void showPhotoChoice() {
		DialogUtils.showPortraitPopup(this,
				new ParentsInfoPhotoDialogCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code; the superclass still receives
		// them.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CONTACT:
				// The editor's returned contact replaces the local one. Its short numbers and
				// phone are shown, then it is pushed to the server.
				contact = data.getParcelableExtra("ContactBean");
				opType = PhoneNumberM1ContactsActivity.ContactOpType.fromValue(data.getIntExtra("OpValue", 0));
				extNumbers = contact.ext;
				refreshShortNums();
				phoneTv.setText(contact.phone);
				requestRefresh();
				break;
			case REQUEST_PHONE:
				String phoneTemp = data.getStringExtra("PhoneNumber");
				if (!Utils.isBlank(phoneTemp)) {
					phoneTv.setText(phoneTemp);
					phone = phoneTemp;
				}
				// In contact-picking mode the returned value is copied into the contact whether or
				// not it is blank.
				if (fromWhere == 1) {// 选择联系人修改手机号
					contact.phone = phoneTemp;
					phone = contact.phone;
				}
				break;
			case 20:
				String nickNameTemp = data.getStringExtra("nicknameset");
				if (!Utils.isBlank(nickNameTemp)) {
					dataChanged = true;
					nicknameTv.setText(nickNameTemp);
				}
				break;
			case REQUEST_PORTRAIT:
				portraits = (PortraitPackageBean.Portraits) data.getSerializableExtra("Portraits");
				if (portraits != null) {
					relNameTv.setText(portraits.tag);
					roleName = portraits.tag;
					portraitId = portraits.id;
					portraitUrl = portraits.url;
					// Member-detail mode saves the member. The other modes copy the portrait into
					// the contact, using its tag as the name, and refresh it.
					if (fromWhere == 0) {
						member.portrait_id = portraits.id;
						member.portrait_url = portraits.url;
						member.role_name = roleName;
						saveMember();
					} else {
						contact.portrait_id = portraits.id;
						contact.portrait_url = portraits.url;
						contact.name = portraits.tag;
						requestRefresh();
					}
				}
				break;
			case REQUEST_FINISH:
				finish();
				break;
			case 1:
				// 拍照后的操作 ，无论有没存储卡都会走case里面的代码
				if (CropImageHelper.hasSdcard()) {
					File f = new File(Environment.getExternalStorageDirectory()
							+ "/faceImage.jpg");
					Uri uri = Uri.fromFile(f);
					CropImageHelper.startCrop(this, uri);
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
							.show();
				}
				break;
			case 0:
				// 选择本地照片后的裁剪操作
				CropImageHelper.startCrop(this, data.getData());
				break;
			case 2:
				// 裁剪后的图像的操作
				if (data != null) {
					// Code 2 returns the cropped image. The result is kept and the progress bar
					// shown before the upload starts.
					pendingIntent = data;
					uploadProgress.setVisibility(View.VISIBLE);
					Uri uri = data.getParcelableExtra("data");
					String path = uri.getPath();
					uploadPhoto(path);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the icon upload with a callback that holds this activity.
	 */
	public void uploadPhoto(String path) {
		FamilyRequests.uploadIcon(new ParentsInfoDataCallback(this));
	}

	ProgressBar uploadProgress;

	/**
	 * Posts a visibility task to the UI thread, so the change runs there whichever thread calls
	 * this.
	 */
	final void runOnUi(int visible) {
		runOnUiThread(new ParentsInfoVisibilityTask(this, visible));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReportUtils.reportPageEnd("family");
	}

	/**
	 * True for device versions up to 2, which makes the add-short-number click show the
	 * description dialog.
	 */
	private boolean canAddShortNum() {
		return AppConfig.getDeviceVersion() <= 2;
	}

	/**
	 * Built like showErrorDialog: the layout is set after show(), and the OK listener receives the
	 * dialog so it can close it.
	 */
	private void showShortNumDesc() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dialog_shortnum_desc, null);
		window.setContentView(layout);
		TextView okButton = layout.findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new ParentsInfoAddClickListener(this, dialog));
	}
}
