/*
 * Lets the user add a new contact or edit an existing one for the device given by timoId. The
 * launching Intent supplies the contact, the existing list and an optional default number. The
 * user types a main number, picks a role through PhoneT2RoleActivity, fills numbers from the
 * system contacts and adds up to two short-number rows. Saving runs checkPhoneDuplicates and
 * validation, and may show a confirmation dialog before syncPhoneToServer uploads the merged list.
 * Click handlers, activity results and helper listener classes all share contact, canSave,
 * hasInvalidNumber and shortNumViews. loadIntentData must run before setupViews, which reads
 * contact and defaultPhoneNumber.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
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
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PhoneNumberValidator;
import cn.bradalin.tmred.utils.PhoneUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneT2AddorEditContactActivity extends BaseActivity implements View.OnClickListener {
	ImageView clearButton;
	Button saveButton;
	EditText phoneEditText;
	TextView errorText;
	String timoId;
	ContactBean contact;
	ContactDao contactDao;
	private TextView roleText;

	RelativeLayout addShortNumLayout;
	LinearLayout shortNumContainer;
	/**
	 * Holds the inflated short-number rows in insertion order. checkPhoneDuplicates loops over
	 * this list's size but reads row i from shortNumContainer, so both must hold the same rows in
	 * the same order.
	 */
	ArrayList<View> shortNumViews = new ArrayList<View>();

	boolean pickedFromContacts = false;

	private final int REQUEST_ROLE = 4097;
	/**
	 * Request code for filling the main number. onActivityResult also treats codes 1 and 2 as
	 * picks for short-number rows, and applyPickedNumbers uses requestCode - 1 as the row index.
	 */
	private final int REQUEST_PICK_CONTACT = 4098;

	/**
	 * Gates the save click. It is true in edit mode, or once refreshRoleView sees both a role name
	 * and a non-blank number.
	 */
	boolean canSave = false;

	private int contactIndex;
	private long ringId;
	private String defaultPhoneNumber;
	private List<ContactBean> contactList;

	ArrayList<ContactBean> contactsList = new ArrayList<ContactBean>();
	private boolean isEditMode = false;

	/**
	 * Row limit checked in addShortNumView. When it is reached, the add row is hidden.
	 */
	private int maxShortNums = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contact_add);

		loadIntentData();
		bindViews();
		setupViews();
	}

	/**
	 * The "idx" extra is always replaced below. For an edited contact it becomes contact.idx. For
	 * a new one it becomes list size + 1, e.g. 3 contacts passed in give index 4. ringId is passed
	 * to existsOtherContactByRing during the duplicate checks.
	 */
	private void loadIntentData() {

		contactDao = ContactDao.getInstance();

		contactsList.clear();

		Intent i = getIntent();
		if (i != null) {
			contactIndex = i.getIntExtra("idx", -1);
			timoId = i.getStringExtra("timoId");
			contact = i.getParcelableExtra("ContactBean");
			@SuppressWarnings("unchecked")
			ArrayList<ContactBean> contactList = (ArrayList<ContactBean>) i.getSerializableExtra("contactList");
			if (contactList != null && contactList.size() > 0) {
				contactsList.addAll(contactList);
			}
			defaultPhoneNumber = i.getStringExtra("defaultPhoneNumber");
		}

		if (contact != null) {
			contactIndex = contact.idx;
			ringId = contact.ring;
		} else {

			contactIndex = contactsList.size() + 1;

		}
	}

	private void bindViews() {
		phoneEditText = findViewById(R.id.et_phonenumber_contact);
		roleText = findViewById(R.id.tv_role);
		errorText = findViewById(R.id.tv_error);
		clearButton = findViewById(R.id.iv_clear_contact);
		saveButton = findViewById(R.id.btn_save);
		addShortNumLayout = findViewById(R.id.rl_add);
		shortNumContainer = findViewById(R.id.rl_short_num);
	}

	/**
	 * In add mode a blank ContactBean is created, so later code can write into contact without
	 * null checks, and saving starts disabled. Edit mode fills the number, role and non-blank
	 * short numbers. The text watcher is attached last, so the setText calls here happen before it
	 * listens.
	 */
	private void setupViews() {

		setTitleLeftIv(R.drawable.btn_left, this);

		if (contact == null) {
			contact = new ContactBean();

			canSave = false;
			isEditMode = false;
			saveButton.setEnabled(false);
			setTitleTv(R.string.phone_add_contact);
			if (defaultPhoneNumber != null && defaultPhoneNumber.length() > 0) {
				phoneEditText.setText(defaultPhoneNumber);
			}
		} else {
			// Clears the container first so the row count checked in addShortNumView starts at
			// zero.
			shortNumContainer.removeAllViews();
			saveButton.setEnabled(true);
			canSave = true;
			isEditMode = true;
			setTitleTv(R.string.phone_edit_contact);
			setTitleRightIv(R.drawable.btn_delete, this);

			phoneEditText.setText(contact.phone);
			// 将光标放在文本的最后面
			phoneEditText.setSelection(phoneEditText.getText().length());

			clearButton.setVisibility(View.VISIBLE);
			refreshRoleView();

			if (contact.ext != null && contact.ext.size() > 0) {
				for (int i = 0; i < contact.ext.size(); i++) {
					if (!Utils.isBlank(contact.ext.get(i))) {
						addShortNumView(contact.ext.get(i));
					}
				}
			}
		}

		phoneEditText.addTextChangedListener(new ContactNameWatcher(this));
	}

	// 点击角色选择，联系人时，disable点击事件
	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the role and contact-picker targets that onClick disables before launching
		// another screen. This blocks a second launch while the first is open.
		setRoleClickable(true);
	}

	private void setRoleClickable(boolean enabled) {
		findViewById(R.id.layout_role).setClickable(enabled);
		findViewById(R.id.iv_phone_contact).setClickable(enabled);
	}

	/**
	 * Spaces are stripped before the blank check. Without a role, saving is disabled whatever the
	 * number is. With a role, saving is enabled only for a non-blank number; a blank number leaves
	 * canSave as it was.
	 */
	private void refreshRoleView() {
		final String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");

		if (Utils.isBlank(contact.role_name)) {
			canSave = false;
			saveButton.setEnabled(false);
			roleText.setTextColor(getResources().getColorStateList(R.color._999999));
			roleText.setText(R.string.phone_addcontact_role);

		} else {
			errorText.setVisibility(View.INVISIBLE);

			if (!Utils.isBlank(phoneNumber)) {
				canSave = true;
				saveButton.setEnabled(true);
			}

			roleText.setTextColor(getResources().getColorStateList(R.color.black));

			roleText.setText(contact.role_name);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add:
			// Shows the explanation dialog instead of adding a row while needsShortNumHelp holds.
			if (needsShortNumHelp()) {
				showShortNumHelp();
			} else {
				addShortNumView("");
			}
			break;
		case R.id.layout_role:
			setRoleClickable(false);
			openRoleSelector();
			break;
		case R.id.iv_phone_contact:
			setRoleClickable(false);
			openContactPicker(REQUEST_PICK_CONTACT);
			break;
		case R.id.iv_clear_contact:
			phoneEditText.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		case R.id.btn_save:
			// Checked here too, not only through the button's enabled state.
			if (canSave) {
				saveContact();
			}
			break;
		case R.id.activity_base_title_left_iv:
			finishEditing();
			break;
		case R.id.activity_base_title_right_iv:
			// The right title icon is set only in edit mode, and this guard keeps delete limited
			// to that mode.
			if (isEditMode) {
				showDeleteConfirm(R.string.phone_del_title);
			}
			break;
		}
	}

	@SuppressLint("InflateParams")
	void addShortNumView(String shortNumberStr) {
		if (shortNumContainer.getChildCount() < maxShortNums) {

			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.phone_add_shortnum_item, null);

			shortNumViews.add(view);

			ImageView deleteIV = view.findViewById(R.id.iv_del);
			deleteIV.setOnClickListener(new RemoveViewListener(this, view));

			ImageView clearNumerIV = view.findViewById(R.id.iv_clear);

			EditText shortNumER = view.findViewById(R.id.et_short_number);

			shortNumER.addTextChangedListener(new ClearIconWatcher(this, clearNumerIV));

			clearNumerIV.setOnClickListener(new ClearTextListener(this, shortNumER, clearNumerIV));

			TextView selectNumberButton = view.findViewById(R.id.tv_phone_contact);

			selectNumberButton.setOnClickListener(new AddContactButtonListener(this));

			if (!Utils.isBlank(shortNumberStr)) {
				shortNumER.setText(shortNumberStr);
				clearNumerIV.setVisibility(View.VISIBLE);
			}

			// The last element of shortNumViews is the row just inflated above.
			shortNumContainer.addView(shortNumViews.get(shortNumViews.size() - 1));

			if (shortNumContainer.getChildCount() == maxShortNums) {
				addShortNumLayout.setVisibility(View.GONE);
			}
		}
	}

	private void openContactPicker(int requestCode) {
		PhoneUtils.pickContact(this, requestCode);
	}

	private void openRoleSelector() {
		Intent intent = new Intent();
		intent.setClass(this, PhoneT2RoleActivity.class);
		intent.putExtra("timoId", timoId);
		// Passes the current contact so the role screen can mark its ring as selected.
		intent.putExtra("ContactBean", contact);
		startActivityForResult(intent, REQUEST_ROLE);
	}

	/**
	 * saveContact and checkPhoneDuplicates set this when a number fails validatePhoneNumber and is
	 * not a 2–6 character numeric string. While it is true, saveContact shows a confirmation
	 * dialog instead of calling syncPhoneToServer.
	 */
	boolean hasInvalidNumber = false;

	private void saveContact() {

		// Without a network only a toast is shown and nothing is changed.
		if (!NetworkUtils.isNetworkAvailable()) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else {

			if (contact == null) {
				contact = new ContactBean();
			}
			contact.phone = PhoneUtils.normalizePhoneNumber(phoneEditText.getText().toString());
			contact.idx = contactIndex;
			contact.synced = 0;

			// checkPhoneDuplicates also rebuilds contact.ext from the rows. Because of the
			// non-blank condition, a blank main number skips both that rebuild and the duplicate
			// checks.
			if (!Utils.isBlank(contact.phone) && checkPhoneDuplicates()) {
				return;
			}
			int errorcode = this.validatePhoneNumber(contact.phone);

			if (errorcode != 0) {
				// A nonzero error code alone does not flag the number. A numeric value of 2–6
				// characters is accepted as a short number: an error for "6688" leaves it
				// unflagged, while one for "12345678" flags it.
				if (!PhoneNumberValidator.isNumeric(contact.phone) || contact.phone.length() > 6 || contact.phone.length() < 2) {
					hasInvalidNumber = true;
				}
			}

			if (hasInvalidNumber) {

				DialogUtils.showHandleDialogNoTitle(this, "该手机号或短号有可能不存在，确定要保存吗？", "取消", "确定", new ConfirmDialogCallback(this));
			} else {
				syncPhoneToServer();
			}

		}
	}

	/**
	 * Returns true, after a toast, to abort the save. It checks the main number against stored
	 * contacts, then rebuilds contact.ext from the rows (a blank row aborts), checks the total
	 * length, and checks each short number against stored contacts, the main number and the
	 * previous entry.
	 */
	private boolean checkPhoneDuplicates() {

		if (contactDao.existsOtherContactByRing(contact.phone, timoId, ringId)) {
			Toast.makeText(this, contact.phone + "号码已在通讯录中，不可以重复哦~", Toast.LENGTH_SHORT).show();
			return true;
		}

		if (this.shortNumViews != null && this.shortNumViews.size() > 0) {
			contact.ext.clear();
			for (int i = 0; i < this.shortNumViews.size(); ++i) {
				// Row i is taken from the container, not from shortNumViews.
				View v = shortNumContainer.getChildAt(i);

				EditText shortNumER = v.findViewById(R.id.et_short_number);

				String shortNumberStr = shortNumER.getText().toString();

				if (Utils.isBlank(shortNumberStr)) {

					Toast.makeText(this, "短号码/亲情号不能为空", Toast.LENGTH_SHORT).show();

					return true;
				}

				if (validatePhoneNumber(shortNumberStr) != 0) {

					if (!PhoneNumberValidator.isNumeric(shortNumberStr) || shortNumberStr.length() > 6 || shortNumberStr.length() < 2) {
						hasInvalidNumber = true;
					}
				}

				// Validation above used the raw text, but the stored value is normalized.
				contact.ext.add(PhoneUtils.normalizePhoneNumber(shortNumberStr));

			}
		} else {
			contact.ext.clear();
		}

		// 检查是否超过宇宙号码长度
		if (PhoneUtils.isNumberTooLong(contact, null)) {
			Toast.makeText(this, "超出宇宙号码长度了~", Toast.LENGTH_SHORT).show();
			return true;
		}

		if (contact.ext != null && contact.ext.size() > 0) {

			// Starts empty, and blank rows have already aborted, so the first entry never matches.
			// Comparing with only the previous entry covers every pair because there are at most
			// two rows.
			String pvShortNum = "";

			for (int i = 0; i < contact.ext.size(); ++i) {

				if (contactDao.existsOtherContactByRing(contact.ext.get(i), timoId, ringId)) {
					Toast.makeText(this, contact.ext.get(i) + "号码已在通讯录中，不可以重复哦~", Toast.LENGTH_SHORT).show();
					return true;
				}

				if (contact.phone.equals(contact.ext.get(i))) {
					Toast.makeText(this, "该号码已在通讯录中，不可以重复哦~", Toast.LENGTH_SHORT).show();
					return true;
				}

				if (pvShortNum.equals(contact.ext.get(i))) {
					Toast.makeText(this, "该号码已在通讯录中，不可以重复哦~", Toast.LENGTH_SHORT).show();
					return true;
				}

				pvShortNum = contact.ext.get(i);
			}
		} else {
			contact.ext.clear();
		}

		return false;
	}

	/**
	 * Reloads the stored contacts for timoId and looks for an entry with the same user_id. A match
	 * has clone(contact) called on it; otherwise the contact is appended. The list is then sorted
	 * with contactComparator and uploaded whole, with SaveFinishCallback handling the reply.
	 */
	final void syncPhoneToServer() {

		if (contactList != null) {
			contactList.clear();
		}
		contactList = contactDao.queryContactsByTimoId(timoId);

		Utils.writeLogIfSpace("syncPhoneToServer - getListfromcontactDao list.size 1111_3:" + contactList.size());

		for (int i = 0; i < contactList.size(); ++i) {
			Utils.writeLogIfSpace("1111_4 contact(" + i + ") :" + contactList.get(i).name + ",user_id:" + contactList.get(i).user_id);
		}

		if (contactList != null) {
			boolean hasUid = false;
			for (int i = 0; i < contactList.size(); i++) {
				if (contactList.get(i).user_id == contact.user_id) {
					contactList.get(i).clone(contact);
					hasUid = true;
					break;
				}
			}
			if (hasUid == false) {
				contactList.add(contact);
			}
		} else {
			contactList = new ArrayList<ContactBean>();
			contactList.add(contact);
		}

		Collections.sort(contactList, contactComparator);

		SaveFinishCallback saveFinishCallback = new SaveFinishCallback(this);
		Utils.writeLogIfSpace("syncPhoneToServer - getListfromcontactDao list.size 1111_5:" + contactList.size());

		for (int i = 0; i < contactList.size(); ++i) {
			Utils.writeLogIfSpace("1111_6 contact(" + i + ") :" + contactList.get(i).name + ",user_id:" + contactList.get(i).user_id);
		}
		ContactManager.syncPhoneContacts(timoId, contactList, saveFinishCallback);

	}

	Comparator<ContactBean> contactComparator = new T2ContactIdxComparator(this);

	/**
	 * Returns 0 for an accepted number, otherwise a string resource id for the error. A mobile
	 * number passes. A landline needs an area code. Anything else fails: "5551234" (7 chars, first
	 * char '5') gives phone_zipcode_error, while "0551234" or an empty string gives phone_error.
	 */
	private int validatePhoneNumber(String number) {
		if (PhoneNumberValidator.isMobileNumber(number) || PhoneNumberValidator.isLandlineNumber(number)) {
			if (!PhoneNumberValidator.isMobileNumber(number) && PhoneNumberValidator.getAreaCode(number) == null) {
				return R.string.phone_error;
			}
		} else {

			if (number.length() > 0) {
				if (number.length() == 7 || number.length() == 8) {
					if (number.charAt(0) != '0' && number.charAt(0) != '1') {
						return R.string.phone_zipcode_error;
					} else {
						return R.string.phone_error;
					}
				} else {
					return R.string.phone_error;
				}
			} else {
				return R.string.phone_error;
			}
		}
		return 0;
	}

	@SuppressLint("InflateParams")
	void showDeleteConfirm(int resId) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.handledialog, null);
		TextView content = view.findViewById(R.id.content);
		content.setText(resId);
		window.setContentView(view);
		TextView btnOk = window.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new DeleteContactListener(this, dialog));
		TextView btnCancel = window.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new T2ContactDialogCancelListener(this, dialog));
	}

	/**
	 * Uploads contactsList, the list received in the Intent, rather than the contactList reloaded
	 * in syncPhoneToServer.
	 */
	final void syncAllContactsToServer() {
		ContactSaveCallback contactSaveCallback = new ContactSaveCallback(this);
		ContactManager.uploadContacts(timoId, contactsList, contactSaveCallback);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A role result copies the ring's audio, name, id, portrait and photo into contact,
		// creating one if needed, then refreshRoleView updates whether saving is allowed.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_ROLE) {
				RingBean newRing = data.getParcelableExtra("RingBean");
				if (newRing != null) {
					if (contact == null) {
						contact = new ContactBean();
						contact.idx = contactIndex;
					}
					contact.amr_url = newRing.amr_url;
					contact.role_name = newRing.role_name;
					contact.ring = newRing.id;
					contact.portrait_id = "" + newRing.portrait_id;
					contact.photo = newRing.photo;

					refreshRoleView();
				}
			} else if (requestCode == REQUEST_PICK_CONTACT) {
				handleContactPicked(requestCode, data);
			} else if (requestCode == 1) {
				handleContactPicked(requestCode, data);
			} else if (requestCode == 2) {
				handleContactPicked(requestCode, data);
			}
		}
	}

	/**
	 * Queries the picked contact URI and reads the _ID column of its first row. It then collects
	 * every phone row whose CONTACT_ID equals that value and removes duplicates before applying
	 * them. The managedQuery cursor is left to the activity; the phone cursor is closed here. An
	 * empty first query does nothing.
	 */
	private void handleContactPicked(int requestCode, Intent data) {
		List<String> phoneNumberList = new ArrayList<String>();

		ContentResolver cr = getContentResolver();
		Cursor cur = null;

		Uri contactUri = data.getData();
		cur = managedQuery(contactUri, null, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			String phoneContactId = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
			Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { phoneContactId }, null);
			if (phone != null) {
				while (phone.moveToNext()) {
					String number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phoneNumberList.add(number);
				}
				phoneNumberList = Utils.removeDuplicates(phoneNumberList);
				applyPickedNumbers(phoneNumberList, requestCode);
				phone.close();
			}
		}

	}

	@SuppressLint("InflateParams")
	private void applyPickedNumbers(List<String> phoneNumberList, int requestCode) {

		if (phoneNumberList == null || phoneNumberList.size() == 0) {
			Toast.makeText(this, "该联系人未设置电话号码", Toast.LENGTH_SHORT).show();
		} else if (phoneNumberList.size() == 1) {
			if (requestCode == REQUEST_PICK_CONTACT) {
				pickedFromContacts = true;
				phoneEditText.setText(phoneNumberList.get(0));
			} else {
				View v = shortNumContainer.getChildAt(requestCode - 1);
				EditText shortNumET = v.findViewById(R.id.et_short_number);
				shortNumET.setText(phoneNumberList.get(0));
			}
		} else {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setCanceledOnTouchOutside(true);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.dialog_list, null);
			ListView listView = view.findViewById(R.id.listview);
			StringListAdapter adapter = new StringListAdapter(PhoneT2AddorEditContactActivity.this, phoneNumberList);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new ItemSelectListener(this, dialog, requestCode, phoneNumberList));

			dialog.setView(view, 0, 0, 0, 0);
			dialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Hides the keyboard and finishes, and the event still goes on to super.
			finishEditing();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishEditing() {
		Utils.hideKeyboardForView(phoneEditText, this);
		finish();
	}

	private boolean needsShortNumHelp() {
		// Shows the help dialog while stateHolder reports at most 2.
		return stateHolder.getShortNumCount() <= 2;
	}

	private void showShortNumHelp() {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// Shown before the custom layout is set into its window, as in showDeleteConfirm.
		dialog.show();

		Window window = dialog.getWindow();

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_shortnum_desc, null);

		window.setContentView(view);
		TextView btnOk = view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new ConfirmNewContactListener(this, dialog));

	}

}
