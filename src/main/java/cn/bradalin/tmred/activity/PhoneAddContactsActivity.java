/*
 * Form for adding or editing one phone contact of the device identified by timoId: a main number,
 * a role picked on PhoneRoleActivity, and up to two short numbers in inflated rows. A ContactBean
 * in the Intent switches the form to edit mode and pre-fills it. Saving checks the network, then
 * duplicates and number format, and may ask for confirmation. After that saveToDb merges the
 * contact by idx into the list loaded from ContactDao, sorts it and syncs it through
 * ContactManager. Numbers can be taken from the system contacts picker. Results come back through
 * onActivityResult to handlePickResult and chooseNumber, addressing the main field or a
 * short-number row.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PhoneNumberValidator;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneAddContactsActivity extends BaseActivity implements
		View.OnClickListener {
	EditText phoneEdit;
	ImageView clearIcon;
	private TextView roleText;
	TextView errorText;
	Button saveButton;
	RelativeLayout addLayout;
	LinearLayout shortNumLayout;
	
	ContactBean contact;
	String timoId;
	/**
	 * Position of this contact in the device list, -1 when the Intent carries none; saveToDb
	 * matches stored contacts on it.
	 */
	private int idx;
	private List<ContactBean> contacts;
	ContactDao contactDb;
	
	/**
	 * Taken from the contact's ring at load time and passed with every number to
	 * existsOtherContactByRing. A role picked later changes contact.ring but not this value.
	 */
	private long ringId;
	ArrayList<View> shortNumViews = new ArrayList<View>();
	boolean numberPicked = false;
	
	/**
	 * Request code for the role screen; 0x1002 below is for the main-number picker. Codes 1 and 2
	 * address the short-number rows by position.
	 */
	private final int requestRole = 0x1001;
	private final int requestPick = 0x1002;
	
	/**
	 * Gates the save button click in onClick, kept in step with saveButton's enabled state.
	 */
	boolean canSave = false;
	/**
	 * Filled from the "contactList" extra and sent as-is by uploadContacts, separately from the
	 * contacts list that saveToDb builds.
	 */
	ArrayList<ContactBean> contactList = new ArrayList<ContactBean>();
	private boolean isEdit = false;
	/**
	 * Cap on short-number rows; addShortNumber hides the add row once it is reached.
	 */
	private int maxShortNum = 2;
	/**
	 * Set during save when a number fails the format check; when true, saveContact asks for
	 * confirmation instead of saving directly.
	 */
	boolean showWarning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contact_add);
		loadIntentData();
		initViews();
		setupView();
	}
	
	Comparator<ContactBean> contactComparator = new ContactIndexComparator(this);
	
	private void loadIntentData() {
		contactDb = ContactDao.getInstance();
		// Cleared first so the list holds only this Intent's entries.
		contactList.clear();
		Intent intent = this.getIntent();
        if (intent != null) {
        	idx = intent.getIntExtra("idx", -1);
        	timoId = intent.getStringExtra("timoId");
        	contact = intent.getParcelableExtra("ContactBean");
        	ArrayList<ContactBean> list = (ArrayList<ContactBean>) intent.getSerializableExtra("contactList");
        	if(list != null && list.size() > 0)
        		contactList.addAll(list);
        }
		if(contact != null) {
			ringId = contact.ring;
		}
	}
	
	private void initViews() {
		phoneEdit = findViewById(R.id.et_phonenumber_contact);
		roleText = findViewById(R.id.tv_role);
		errorText = findViewById(R.id.tv_error);
		clearIcon = findViewById(R.id.iv_clear_contact);
		saveButton = findViewById(R.id.btn_save);
		addLayout = findViewById(R.id.rl_add);
		shortNumLayout = findViewById(R.id.rl_short_num);
	}

	/** 方法： setupView
	* 描述：设置视图
	* 返回：void
	 */
	private void setupView() {
		setTitleLeftIv(R.drawable.btn_left, this);
		// Add mode: save stays disabled until refreshRole sees a role together with a non-blank
		// number.
		if(contact == null) {
			contact = new ContactBean();
			canSave = false;
			isEdit = false;
			saveButton.setEnabled(false);
			setTitleTv(R.string.phone_add_contact);
		} else {
			// Edit mode: rows are rebuilt only from the contact's non-blank ext entries, at most
			// two of them.
			shortNumLayout.removeAllViews();
			saveButton.setEnabled(true);
			canSave = true;
			isEdit = true;
			setTitleTv(R.string.phone_edit_contact);
			setTitleRightIv(R.drawable.btn_delete, this);
			phoneEdit.setText(contact.phone);
			phoneEdit.setSelection(phoneEdit.getText().length());
			clearIcon.setVisibility(View.VISIBLE);
			refreshRole();
			if(contact.ext != null && contact.ext.size() > 0) {
				for (int i = 0; i < contact.ext.size(); i++) {
					if(!Utils.isBlank(contact.ext.get(i)))
						addShortNumber(contact.ext.get(i));
				}
			}
		}
		// Added after the pre-fill, so the initial setText is not reported to the watcher.
		phoneEdit.addTextChangedListener(new PhoneAddContactsTextWatcher(this));
	}
		
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the role and picker entries disabled in onClick, so repeated taps cannot
		// start a second screen before this one resumes.
		setRoleClickable(true);
	}
	
	private void setRoleClickable(boolean clickable) {
		findViewById(R.id.layout_role).setClickable(clickable);
		findViewById(R.id.iv_phone_contact).setClickable(clickable);
	}
	
	private void refreshRole() {
		String number = phoneEdit.getText().toString().replaceAll(" ", "");
		// Without a role, saving is always disabled. With a role, saving is enabled only when the
		// number without spaces is non-blank, e.g. " " leaves canSave unchanged.
		if(Utils.isBlank(contact.role_name)) {
			canSave = false;
			saveButton.setEnabled(false);
			roleText.setTextColor(this.getResources().getColorStateList(R.color._999999));
			roleText.setText(R.string.phone_addcontact_role);
		} else {
			errorText.setVisibility(View.INVISIBLE);
			if(!Utils.isBlank(number)) {
				canSave = true;
				saveButton.setEnabled(true);
			}
			roleText.setTextColor(this.getResources().getColorStateList(R.color.black));
			roleText.setText(contact.role_name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add:
			addShortNumber("");
			break;
		case R.id.layout_role:
			setRoleClickable(false);
			startRoleSelect();
			break;
		case R.id.iv_phone_contact:
			setRoleClickable(false);
			startPickContact(requestPick);
			break;
		case R.id.iv_clear_contact:
			phoneEdit.setText("");
			clearIcon.setVisibility(View.GONE);
			break;
		case R.id.btn_save:
			if(canSave)
				saveContact();
			break;
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		case R.id.activity_base_title_right_iv:
			if(isEdit) {
				showTipDialog(R.string.phone_del_title);
			}
			break;
		}
	}

	/** 方法： addShortNumber
	* 描述：添加短号
	* 返回：void
	 */
	@SuppressLint("InflateParams")
	void addShortNumber(String number) {
		// Does nothing once two rows exist. Editing a contact with ext ["123", ""] inflates one
		// row pre-filled with "123".
		if(shortNumLayout.getChildCount() < maxShortNum) {
			View view = LayoutInflater.from(this).inflate(R.layout.phone_add_shortnum_item, null);
			shortNumViews.add(view);
			ImageView removeIcon = view.findViewById(R.id.iv_del);
			removeIcon.setOnClickListener(new PhoneAddContactsRemoveListener(this, view));
			final ImageView clearShortNum = view.findViewById(R.id.iv_clear);
			final EditText shortNumEdit = view.findViewById(R.id.et_short_number);
			TextView selectShortNum = view.findViewById(R.id.tv_phone_contact);
			shortNumEdit.addTextChangedListener(new PhoneAddContactsClearWatcher(this, clearShortNum));
			clearShortNum.setOnClickListener(new PhoneAddContactsClearListener(this, shortNumEdit, clearShortNum));
			selectShortNum.setOnClickListener(new PhoneAddContactsAddListener(this));
			if(!Utils.isBlank(number)) {
				shortNumEdit.setText(number);
				clearShortNum.setVisibility(View.VISIBLE);
			}
			// Adds the view just inflated, which is the last entry of shortNumViews.
			shortNumLayout.addView(shortNumViews.get(shortNumViews.size()-1));
			if(shortNumLayout.getChildCount() == maxShortNum) {
				addLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 方法名：startPickContact
	 * 描述：选择电话号码
	 */
	private void startPickContact(int id) {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, id);
	}
	
	private void startRoleSelect() {
		Intent intent = new Intent();
		intent.setClass(PhoneAddContactsActivity.this,PhoneRoleActivity.class);
		intent.putExtra("timoId", timoId);
		intent.putExtra("ContactBean", contact);
		startActivityForResult(intent,requestRole);
	}
	
	private void saveContact() {
		// Nothing is changed on the contact while offline.
		if (!NetworkUtils.isConnected()) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}
		if(contact == null)
			contact = new ContactBean();
		contact.phone = phoneEdit.getText().toString().replaceAll(" ", "");
		contact.idx = idx;
		contact.synced = 0;
		// Duplicate checks, and with them collecting the short numbers into ext, only run when the
		// main number is non-blank.
		if(!Utils.isBlank(contact.phone)) {
			if(checkDuplicate())
				return;
		}
		// A rejected number still escapes the warning when PhoneNumberValidator accepts it as a
		// short number of at most 6 characters.
		if(validatePhone(contact.phone) != 0 && (!PhoneNumberValidator.isShortNumber(contact.phone) || contact.phone.length() > 6)) {
			showWarning = true;
		}
		// 提示号码确认
		if(showWarning) {
			DialogUtils.showHandleDialogNoTitle(this, "该手机号有可能不存在，确定要保存吗？", "取消", "确定", new PhoneAddContactsDialogCallback(this));
		} else {
			saveToDb();
		}
	}

	/** 校验号码是否重复，并收集短号；有问题时提示并返回 true */
	private boolean checkDuplicate() {
		// Main number first; any hit stops the save with a toast.
		if(contactDb.existsOtherContactByRing(contact.phone, timoId, ringId)) {
			Toast.makeText(this, contact.phone+"号码已在通讯录中，不可以重复哦~", Toast.LENGTH_SHORT).show();
			return true;
		}
		if(shortNumViews != null && shortNumViews.size() > 0) {
			contact.ext.clear();
			// Rebuilds ext from the rows in layout order; a blank row aborts the save instead of
			// being skipped.
			for (int i = 0; i < shortNumViews.size(); i++) {
				View subView = shortNumLayout.getChildAt(i);
				final EditText shortNumEdit = subView.findViewById(R.id.et_short_number);
				String subNum = shortNumEdit.getText().toString();
				if(!Utils.isBlank(subNum)) {
					if(validatePhone(subNum) != 0 && (!PhoneNumberValidator.isShortNumber(subNum) || subNum.length() > 6)) {
						showWarning = true;
					}
					contact.ext.add(shortNumEdit.getText().toString());
				} else {
					Toast.makeText(this, "短号码/亲情号不能为空", Toast.LENGTH_SHORT).show();
					return true;
				}
			}
		} else {
			contact.ext.clear();
		}
		// Each short number is checked against the database, against the main number and against
		// the entry just before it. With at most two rows, that covers every pair.
		if(contact.ext != null && contact.ext.size() > 0) {
			String oldNum = "";
			for (int i = 0; i < contact.ext.size(); i++) {
				if(contactDb.existsOtherContactByRing(contact.ext.get(i), timoId, ringId)) {
					Toast.makeText(this, contact.ext.get(i)+"号码已在通讯录中，不可以重复哦~", Toast.LENGTH_SHORT).show();
					return true;
				} else if(contact.phone.equals(contact.ext.get(i))) {
					Toast.makeText(this, "该号码已在通讯录中，不可以重复哦~", Toast.LENGTH_SHORT).show();
					return true;
				} else if(oldNum.equals(contact.ext.get(i))) {
					Toast.makeText(this, "该号码已在通讯录中，不可以重复哦~", Toast.LENGTH_SHORT).show();
					return true;
				}
				oldNum = contact.ext.get(i);
			}
		} else {
			contact.ext.clear();
		}
		return false;
	}

	final void saveToDb() {
		boolean hasContact = false;
		if(contacts != null)
			contacts.clear();
		// Reloaded from the database on every save. The entry with the same idx is updated via
		// clone and no entry is added; otherwise the contact is appended. A null result starts a
		// one-element list.
		contacts = contactDb.queryContactsByTimoId(timoId);
		if(contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				if(contacts.get(i).idx == idx) {
					contacts.get(i).clone(contact);
					hasContact = true;
					break;
				}
			}
			if(!hasContact) {
				contacts.add(contact);
			}
		} else {
			contacts = new ArrayList<ContactBean>();
			contacts.add(contact);
		}
		// Sorted with contactComparator before the whole list is synced.
		Collections.sort(contacts, contactComparator);
		PhoneAddContactsSuccessCallback callback = new PhoneAddContactsSuccessCallback(this);
		ContactManager.syncPhoneContacts(timoId, contacts, callback);
	}
	
	/**
	 * 方法名：validatePhone 
	 * 描述：校验号码是否符合规则，合法返回 0，否则返回错误提示的字符串资源 id
	 */
	private int validatePhone(String str) {
		int error = R.string.phone_error;
		// Mobile numbers, and landlines whose area code is found, are valid.
		if (PhoneNumberValidator.isMobile(str)) {
			return 0;
		} else if (PhoneNumberValidator.isLandline(str)) {
			if(PhoneNumberValidator.getAreaCode(str) != null) {
				return 0;
			} else {
				return R.string.phone_error;
			}
		} else {
			// Other 7- or 8-character input not starting with 0 or 1 gets the zipcode message.
			// "8123456" gives phone_zipcode_error, while "0123456" gives phone_error.
			if (str.length() > 0 && (str.length() == 7 || str.length() == 8)) {
				if (str.charAt(0) != '0' && str.charAt(0) != '1'){
					return R.string.phone_zipcode_error;
				}
			}
			return error;
		}
	}

	/** 删除 **/
	@SuppressLint("InflateParams")
	private void showTipDialog(int string) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		View view = LayoutInflater.from(this).inflate(R.layout.handledialog,
				null);
		TextView text = view.findViewById(R.id.content);
		text.setText(string);
		window.setContentView(view);
		TextView okBtn = window.findViewById(R.id.btn_ok);
		// Same dialog layout as elsewhere, with the ok button bound to deletion of this contact.
		okBtn.setOnClickListener(new PhoneAddContactsDeleteListener(this, dialog));
		TextView cancelBtn = window.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new PhoneAddContactsCancelListener(this, dialog));
	}

	final void uploadContacts() {
		PhoneAddContactsSaveCallback callback = new PhoneAddContactsSaveCallback(this);
		ContactManager.uploadContacts(timoId, contactList, callback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			if (requestCode == requestRole) {
				// The chosen ring supplies audio, role name, ring id and photo. refreshRole then
				// re-evaluates whether saving is allowed.
				RingBean ringbean = data.getParcelableExtra("RingBean");
				if(ringbean != null) {
					if(contact == null) {
						contact = new ContactBean();
						contact.idx = idx;
					}
					contact.amr_url = ringbean.amr_url;
					contact.role_name = ringbean.role_name;
					contact.ring = ringbean.id;
					contact.photo = ringbean.photo;
					refreshRole();
				}
			} else if(requestCode == requestPick) {
				// The main picker and short-number rows 1 and 2 share one handler; the request
				// code later picks the target field.
				handlePickResult(requestCode, data);
			} else if(requestCode == 1) {
				handlePickResult(requestCode, data);
			} else if(requestCode == 2) {
				handlePickResult(requestCode, data);
			}
		}
	}

	private void handlePickResult(int requestCode, Intent data) {
		List<String> phoneNums = new ArrayList<String>();
		ContentResolver cr = getContentResolver();
		Uri result = data.getData();
		// get the contact id from the Uri
		Cursor cursor = managedQuery(result, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			String id = cursor.getString(cursor
					.getColumnIndex(BaseColumns._ID));
			// get the phone number from the contact id
			Cursor phone = cr
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ?", new String[] { id }, null);
			if (phone != null) {
				while (phone.moveToNext()) {
					// Get the phone number
					phoneNums.add(phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				}
				// Duplicates are removed before choosing, so one distinct number is filled in
				// without a dialog.
				chooseNumber(Utils.removeDuplicates(phoneNums), requestCode);
				phone.close();
			}
		}
	}
	
	@SuppressLint("InflateParams")
	private void chooseNumber(final List<String> phoneNums, final int requestCode) {
		// A contact with no phone rows only shows a toast.
		if(phoneNums == null || phoneNums.size() == 0) {
			Toast.makeText(this, "该联系人未设置电话号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(phoneNums.size() == 1) {
			if(requestCode == requestPick) {
				numberPicked = true;
				phoneEdit.setText(phoneNums.get(0));
			} else {
				// Short-number codes are 1-based row positions: code 2 fills the second row, child
				// 1.
				View viewGroup = shortNumLayout.getChildAt(requestCode-1);
				final EditText shortNumEdit = viewGroup.findViewById(R.id.et_short_number);
				shortNumEdit.setText(phoneNums.get(0));
			}
		} else {
			// Several numbers: a list dialog, closable by touching outside, lets
			// PhoneAddContactsPickListener take the choice.
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCanceledOnTouchOutside(true);
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_list,null);
			ListView listview = view.findViewById(R.id.listview);
			listview.setAdapter(new StringListAdapter(this, phoneNums));
			listview.setOnItemClickListener(new PhoneAddContactsPickListener(this, dialog, requestCode, phoneNums));
			dialog.setView(view, 0, 0, 0, 0);
			dialog.show();
		}
	}
	
}
