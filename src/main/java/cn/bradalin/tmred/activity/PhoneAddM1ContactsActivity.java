/*
 * Adds or edits one contact for the device identified by timoId: a ContactBean in the intent puts
 * the screen into edit mode, otherwise a blank bean is created. The role text, phone field and up
 * to two short-number rows feed submitContact, which copies them into the bean, runs the
 * PhoneUtils duplicate, length and validity checks, and hands the result to
 * ContactManager.addContact. The canSave flag, set together with the save button's enabled state,
 * gates submission, and role choice and system-contact picking come back through onActivityResult.
 * Several listener classes receive this activity and call into its package-private methods.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PhoneUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

/**
 * 添加M1联系人Activity
 *
 */
public class PhoneAddM1ContactsActivity extends PhoneM1ContactsActivity {
	/**
	 * Enabled and disabled together with canSave; onClick still checks canSave before submitting.
	 */
	Button saveButton; // 保存按钮
	ImageView clearIcon; // 清除icon
	boolean canSave = false; // 是否可以保存
	boolean pendingSave;
	/**
	 * Last portrait returned with request code 4099; its tag becomes the role text and the contact
	 * name.
	 */
	private PortraitPackageBean.Portraits selectedPortrait;
	/**
	 * True only when an existing contact came in the intent; the title-bar delete icon acts only
	 * in this mode.
	 */
	private boolean isEditing = false;
	private boolean isPhoneFocused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_m1_contact_add);

		// Order matters: the views must be bound before setupViews fills them, and the extras must
		// be read first because setupViews branches on whether a contact arrived in the intent.
		bindViews();
		readIntentExtras();
		setupViews();
	}

	/**
	 * The view fields filled here, apart from clearIcon and saveButton, are declared in
	 * PhoneM1ContactsActivity.
	 */
	private void bindViews() {
		phoneNumberView = (EditText) findViewById(R.id.et_phonenumber_contact);
		roleView = findViewById(R.id.et_role);
		titleView = findViewById(R.id.tv_error);
		clearIcon = findViewById(R.id.iv_clear_contact);
		saveButton = findViewById(R.id.btn_save);
		addShortNumLayout = findViewById(R.id.rl_add); //添加短号提示布局
		shortNumContainer = findViewById(R.id.rl_short_num); // 短号的LinearLayout
	}

	private String shortNumber; // 短号
	private String defaultPhone; // 默认电话
	/**
	 * A non-null ContactBean extra selects edit mode in setupViews; a non-empty shortnum becomes
	 * an extra short-number row, and defaultPhoneNumber only prefills the phone field when adding.
	 */
	private void readIntentExtras() {
		pendingSave = false;
		if (null != getIntent()) {
			timoId = getIntent().getStringExtra("timoId");
			contact = getIntent().getParcelableExtra(
					"ContactBean");
			shortNumber = getIntent().getStringExtra("shortnum");
			defaultPhone = getIntent().getStringExtra("defaultPhoneNumber");
		}
	}

	private void setupViews() {
		setTitleLeftIv(R.drawable.btn_left, this);

		if (null != contact) {
			// Rows are cleared first so the two-row cap in addShortNumberItem counts only this
			// contact's numbers; blank ext entries are skipped and any past the second are dropped
			// by that cap.
			shortNumContainer.removeAllViews(); // 删除所有的短号item
			saveButton.setEnabled(true);
			canSave = true;
			isEditing = true;
			setTitleTv(R.string.phone_edit_contact);
			setTitleRightIv(R.drawable.btn_delete, this);
			phoneNumberView.setText(contact.phone);
			// Moves the cursor after the loaded number so typing appends to it.
			if(phoneNumberView instanceof EditText){
				((EditText)phoneNumberView).setSelection(phoneNumberView.getText().length());
			}
			clearIcon.setVisibility(View.VISIBLE);
			// Runs after saving was enabled above and can disable it again when the stored contact
			// has no role name.
			updateRoleView();
			if (null != contact.ext && contact.ext.size() > 0) {
				for (int i = 0; i < contact.ext.size(); i++) {
					if(!Utils.isBlank(contact.ext.get(i))){
						addShortNumberItem(contact.ext.get(i));
					}
				}
			}
		} else {
			// The fresh bean receives role, portrait and numbers later; saving stays off until a
			// role is chosen.
			contact = new ContactBean();
			canSave = false;
			isEditing = false;
			saveButton.setEnabled(false);
			setTitleTv(R.string.phone_add_contact);
			if(defaultPhone!=null && !defaultPhone.equals("")){
				phoneNumberView.setText(defaultPhone);
			}
		}

		// Watchers are attached only after the initial text is set, so loading an existing contact
		// or the default phone does not fire them.
		roleView.addTextChangedListener(new PhoneAddM1ContactsInputWatcher(PhoneAddM1ContactsActivity.this));
		phoneNumberView.addTextChangedListener(new PhoneAddM1ContactsTextWatcher(PhoneAddM1ContactsActivity.this));

		// In edit mode this row follows the contact's own rows and is dropped if two already
		// exist.
		if (!TextUtils.isEmpty(shortNumber)){
			addShortNumberItem(shortNumber);
		}


	}

	/**
	 * A blank role name shows the placeholder in gray and blocks saving; otherwise the role is
	 * shown in black, the error line is hidden and saving is allowed.
	 */
	private void updateRoleView(){
		if (Utils.isBlank(contact.role_name)) {
			canSave = false;
			saveButton.setEnabled(false);
			roleView.setTextColor(getResources().getColorStateList(R.color._999999));
			roleView.setText(R.string.phone_addcontact_role);
		} else {
			titleView.setVisibility(View.INVISIBLE);
			canSave = true;
			saveButton.setEnabled(true);
			roleView.setTextColor(getResources().getColorStateList(R.color.black));
			roleView.setText(contact.role_name);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the role and contact-picker entries that onClick disables before opening
		// another screen, so a second tap cannot open a second picker meanwhile.
		setLinksClickable(true);
	}

	private void setLinksClickable(boolean isClickable) {
		findViewById(R.id.layout_role).setClickable(isClickable);
		findViewById(R.id.iv_phone_contact).setClickable(isClickable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_add:
				// Shows the short-number explanation while canAddShortNumber allows it; otherwise
				// an empty row is added directly.
				if(canAddShortNumber()){
					showShortNumDescDialog();
				}else{
					addShortNumberItem("");
				}
				break;
			case R.id.layout_role:
				setLinksClickable(false);
				openRolePicker();
				break;
			case R.id.iv_phone_contact:
				setLinksClickable(false);
				// Request code 4098 is handled in onActivityResult, where readPickedContact reads
				// the chosen contact.
				launchContactPicker(4098);
				break;
			case R.id.iv_clear_contact:
				phoneNumberView.setText("");
				clearIcon.setVisibility(View.GONE);
				break;
			case R.id.btn_save:
				if (canSave)
					submitContact();
				break;
			case R.id.activity_base_title_left_iv:
				finishWithClear();
				break;
			case R.id.activity_base_title_right_iv:
				// The delete icon is set only in edit mode, and this flag keeps a tap from doing
				// anything while adding.
				if (isEditing) {
					showDeleteDialog(R.string.phone_del_title);
				}
				break;

			default:
				break;
		}
	}

	@SuppressLint("InflateParams")
	void addShortNumberItem(String number) {
		// At most two rows exist; a call with two rows present does nothing. Example: with one
		// row, adding another makes the count 2 and hides the add-row prompt.
		if (shortNumContainer.getChildCount() < 2) {
			// 添加短号的单条item
			View shortNumView = LayoutInflater.from(this).inflate(R.layout.phone_add_shortnum_item, null);
			// Rows are tracked both in shortNumViews and as children of shortNumContainer;
			// collectShortNumbers uses the list's size and the container's indexes.
			shortNumViews.add(shortNumView);
			// 删除按钮的点击事件
			((ImageView) shortNumView.findViewById(R.id.iv_del)).setOnClickListener(new PhoneAddM1ContactsRemoveListener(PhoneAddM1ContactsActivity.this, shortNumView));
			// 获取清除短号图片
			final ImageView ivclear = shortNumView.findViewById(R.id.iv_clear);
			//获取短号的EditText
			final EditText shortNum = shortNumView.findViewById(R.id.et_short_number);
			shortNum.setHint(R.string.inputnum);
			// 短号输入的更改事件
			shortNum.addTextChangedListener(new PhoneAddM1ContactsClearWatcher(PhoneAddM1ContactsActivity.this, ivclear));
			// 短号右侧清除图片的点击事件
			ivclear.setOnClickListener(new PhoneAddM1ContactsClearListener(PhoneAddM1ContactsActivity.this, shortNum, ivclear));
			// 选择联系人的点击事件
			((TextView) shortNumView.findViewById(R.id.tv_phone_contact))
					.setOnClickListener(new PhoneAddM1ContactsAddListener(PhoneAddM1ContactsActivity.this));
			// A blank number leaves an empty row with its clear icon hidden.
			if (!Utils.isBlank(number)) {
				shortNum.setText(number);
				ivclear.setVisibility(View.VISIBLE);
			}
			// The row just inflated is the last element of shortNumViews.
			shortNumContainer.addView(shortNumViews.get(shortNumViews.size() - 1));
			if(shortNumContainer.getChildCount() == 2){
				// 有2个同时移除
				addShortNumLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 打开系统的联系人
	 */
	final void launchContactPicker(int requestCode) {
		PhoneUtils.pickContact(PhoneAddM1ContactsActivity.this, requestCode);
	}

	/**
	 * 提交联系人时的处理
	 */
	void submitContact() {
		// Without a network only a toast is shown and the contact is left untouched.
		if (!NetworkUtils.isNetworkAvailable()) {
			UiHelper.showToastRes(R.string.netfail);
		} else {
			if (contact == null) {
				contact = new ContactBean();
			}
			// The role text must be non-blank after trimming; otherwise the user is asked for a
			// name.
			if (null != roleView.getText() && !Utils.isBlank(roleView.getText().toString().trim())) {
				// All spaces are removed, not just trimmed: a role of "Big Sis" is stored as
				// "BigSis".
				String role = roleView.getText().toString().replaceAll(" ", "");
				contact.name = role;
				contact.phone = PhoneUtils.stripPhoneSymbols(phoneNumberView.getText().toString());
				contact.synced = 0;
				// Must run before the checks below, since they inspect contact.ext.
				collectShortNumbers(); // 把所有的短号添加到 contact
				// 在添加的时候进行短号和电话是否重复的判断
				if (!PhoneUtils.checkDuplicateNumbers(contact, timoId)) {
					// Checks run in order: length first, then possible non-existence, which asks
					// for confirmation through PhoneAddM1ContactsDialogCallback, and only input
					// passing both saves directly.
					if (PhoneUtils.isNumberTooLong(contact, null)) {
						Toast.makeText(PhoneAddM1ContactsActivity.this, "超出宇宙号码长度了~", Toast.LENGTH_SHORT).show();
					}else if (PhoneUtils.hasInvalidNumber(contact, timoId)) {
						//还有可能不存在，再次提醒用户
						DialogUtils.showHandleDialogNoTitle(PhoneAddM1ContactsActivity.this,"该手机号或短号有可能不存在，确定要保存吗？","取消","确定",new PhoneAddM1ContactsDialogCallback(PhoneAddM1ContactsActivity.this));
					} else {
						saveContact();
					}
				}
			} else {
				UiHelper.showToast("请输入称呼");
			}
		}
	}

	/**
	 * 保存联系人
	 */
	final void saveContact() {
		// Serves both new and edited contacts; the outcome goes to PhoneAddM1ContactsSaveCallback.
		PhoneAddM1ContactsSaveCallback saveCallback = new PhoneAddM1ContactsSaveCallback(PhoneAddM1ContactsActivity.this);
		ContactManager.addContact(PhoneAddM1ContactsActivity.this,timoId,contact,saveCallback);
	}

	/**
	 * 收集多个短号
	 */
	private void collectShortNumbers() {
		// ext is cleared first so numbers from deleted rows are not sent again. Blank rows are
		// left out with a toast and the rest pass through stripPhoneSymbols; rows "123" and ""
		// give ext ["123"].
		if (null != shortNumViews && shortNumViews.size() > 0) {
			contact.ext.clear(); // 先清空短号,防止多余的短号
			for (int i = 0; i < shortNumViews.size(); i++) {
				// Reads by container index while counting with shortNumViews, so both must hold
				// the rows in the same order.
				View itemView = shortNumContainer.getChildAt(i);
				String shortNumString = ((EditText) itemView.findViewById(R.id.et_short_number)).getText().toString();
				if (!Utils.isBlank(shortNumString)) {
					contact.ext.add(PhoneUtils.stripPhoneSymbols(shortNumString));
				} else {
					UiHelper.showToast("短号码/亲情号不能为空");
				}
			}
		} else {
			contact.ext.clear();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
				case 1:
				case 2:
				case 4098:
					// Request codes 1, 2 and 4098 all carry a picked contact.
					readPickedContact(requestCode,data);
					break;
				case 4099:
					selectedPortrait = (PortraitPackageBean.Portraits) data.getSerializableExtra("Portraits");
					if (selectedPortrait != null) {
						roleView.setText(selectedPortrait.tag);
						contact.name = selectedPortrait.tag;
						// The portrait image goes to contact.photo when isM2DeviceOwnedBy(timoId)
						// is true, otherwise to portrait_id and portrait_url.
						if (MemberDeviceUtils.isM2DeviceOwnedBy(timoId)) {
							contact.photo = selectedPortrait.url;
						} else {
							contact.portrait_id = selectedPortrait.id;
							contact.portrait_url = selectedPortrait.url;
						}
						// Saving is enabled only if a phone number is already entered; otherwise
						// the button stays as it was.
						if(phoneNumberView.getText()!=null && !Utils.isBlank(phoneNumberView.getText().toString())){
							canSave = true;
							saveButton.setEnabled(true);
						}
					}
					break;
			}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the keyboard and finishes; the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithClear();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * finish前隐藏键盘
	 */
	private void finishWithClear(){
		// The keyboard is hidden while the phone field is still attached, before finish tears the
		// screen down.
		Utils.hideKeyboardForView(phoneNumberView, PhoneAddM1ContactsActivity.this);
		finish();
	}

	/**
	 * 是否需要显示短号说明
	 */
	private boolean canAddShortNumber() {
		// The short-number explanation is shown the first three times (the count of confirmed
		// explanations, PhoneAddM1ContactsConfirmListener); after that a row is added directly.
		return stateHolder.getShortNumCount() <= 2;
	}

	/**
	 * 短号说明的弹框
	 */
	private void showShortNumDescDialog() {
		// show() comes before setContentView because an AlertDialog builds its own content when
		// first shown; setting the window content afterwards replaces it with the explanation
		// layout.
		AlertDialog dialogs = new AlertDialog.Builder(this).create();
		dialogs.show();
		Window window = dialogs.getWindow();
		View shortNumDescView = LayoutInflater.from(this).inflate(R.layout.dialog_shortnum_desc, null);
		window.setContentView(shortNumDescView);
		TextView btnOK = shortNumDescView.findViewById(R.id.btn_ok);
		// The confirm listener receives this activity and the dialog.
		btnOK.setOnClickListener(new PhoneAddM1ContactsConfirmListener(PhoneAddM1ContactsActivity.this,dialogs));
	}

}
