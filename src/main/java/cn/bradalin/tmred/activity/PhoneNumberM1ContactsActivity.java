/*
 * Single-number editor, started for a result with a ContactBean, an OpValue and optionally a
 * checked_index or PhoneNumber. The opType read from OpValue decides the title and prefill in
 * refreshUi, and what saveContact changes in its copy contact2. saveContact appends, replaces or
 * removes a short number, or replaces the main number, validating through PhoneUtils before
 * returning the bean and OpValue with RESULT_OK. In myPhoneNumberEdit mode the field is read-only;
 * saving hands the number to BindPhoneActivity instead and then relays its PhoneNumber result.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.utils.PhoneUtils;

public class PhoneNumberM1ContactsActivity extends PhoneM1ContactsActivity implements View.OnClickListener {

	/**
	 * Request code for BindPhoneActivity, matched as case 100 in onActivityResult.
	 */
	private final int requestCode = 100;
	ImageView  clearButton;
	Button saveButton;
	private TextView errorView;
	private TextView contactLabel;
	private TextView titleLabel;
	/**
	 * Position in contact2.ext for edit and del; it defaults to 0 when the extra is absent.
	 */
	private int checkedIndex;
	private ContactOpType opType;
	/**
	 * All edits go to this field; the inherited contact field is not set in this class.
	 */
	private ContactBean contact2;   //联系人
	private String phoneNumber;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number_m1_contact_edit);
        initViews51();
        initData();
        refreshUi();
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so that initData reads the new extras rather than the ones from the
		// first launch.
		setIntent(intent);
		initData();
		refreshUi();
	}

	private void initViews51() {
        phoneNumberView = (EditText) findViewById(R.id.et_phonenumber_contact);

        contactLabel = findViewById(R.id.tv_phone_contact);
        titleLabel = findViewById(R.id.tv_contacts_title);
        clearButton = findViewById(R.id.iv_clear_contact);
        saveButton = findViewById(R.id.btn_save);
        errorView = findViewById(R.id.tv_error);
    }

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			timoId = intent.getStringExtra("timoId");
			contact2 = intent.getParcelableExtra("ContactBean");
			phoneNumber = intent.getStringExtra("PhoneNumber");
			// An absent or unknown OpValue yields none, which sets no title and no prefill.
			opType = ContactOpType.fromValue(intent.getIntExtra("OpValue", 0));
			checkedIndex = intent.getIntExtra("checked_index", 0);
		}
	}

	private void refreshUi(){
		if (ContactOpType.add.equals(opType)) {
			setTitleTv(R.string.phone_title1);
		} else if (ContactOpType.edit.equals(opType)) {
			setTitleTv(R.string.phone_title2);
			// The field is prefilled only when checkedIndex points inside ext, e.g. index 1 with
			// two entries shows the second one.
			if (!contact2.ext.isEmpty() && contact2.ext.size() > checkedIndex) {
				setPhoneText(contact2.ext.get(checkedIndex));
			}
			setTitleRightIv(R.drawable.btn_delete, this);
		}
		if(ContactOpType.phoneNumberEdit.equals(opType)){
			setTitleTv(R.string.phone_title2);
			setPhoneText(contact2.phone);
		} else if(ContactOpType.myPhoneNumberEdit.equals(opType)){
			setTitleTv(R.string.phonelogin);
			contactLabel.setVisibility(View.GONE);
			titleLabel.setVisibility(View.INVISIBLE);
			clearButton.setVisibility(View.GONE);
			// The account number is shown read-only, and the save button is enabled and relabelled
			// as the change action.
			phoneNumberView.setEnabled(false);
			phoneNumberView.setText(phoneNumber);
			saveButton.setEnabled(true);
			saveButton.setText(R.string.phone_change_num);
		}
		phoneNumberView.addTextChangedListener(new NumberInputWatcher(this));
	}

	private void setPhoneText(String phoneNumber) {
		phoneNumberView.setText(phoneNumber);
		// The cast guard is needed because the base class types phoneNumberView as TextView; the
		// cursor is placed at the end of the text.
		if(phoneNumberView instanceof EditText ) {
			((EditText) phoneNumberView).setSelection(phoneNumberView.getText().length());
		}
		clearButton.setVisibility(View.VISIBLE);
	}

	private void openContactPicker(int type) {
		PhoneUtils.pickContact(this, type);
	}

    private void saveContact() {
        String phoneNumber = PhoneUtils.stripPhoneSymbols(phoneNumberView.getText().toString());
        boolean result = true;
		// The length check runs first for every opType, including delete, and aborts with a toast.
		if(PhoneUtils.isNumberTooLong(null,phoneNumber)){
			Toast.makeText(this, "超出宇宙号码长度了~", Toast.LENGTH_SHORT).show();
			return;
		} else {
            if (ContactOpType.add.equals(opType)) { // 添加短号码
                // The number is appended first so the validator sees the list with it. On failure
                // the same value is removed again; List.remove by value drops the first equal
                // entry.
                contact2.ext.add(phoneNumber);
                result = PhoneUtils.validateExtNumbers(contact2, timoId, errorView);
                if (!result) {
                    contact2.ext.remove(phoneNumber);
                    return;
                }
            } else if (ContactOpType.edit.equals(opType)) { // 编辑短号码
                // The number is replaced in place. On failure the method returns without a result,
                // so the screen stays open for correction.
                contact2.ext.set(checkedIndex, phoneNumber);
                result = PhoneUtils.validateExtNumbers(contact2, timoId, errorView);
                if (!result) {//短号码格式有误无法编辑
                    return;
                }
            } else if (ContactOpType.del.equals(opType)) { // 删除短号码
                // An index outside the list is ignored, and the bean is still returned.
                if (contact2.ext != null && contact2.ext.size() > checkedIndex) {
                    contact2.ext.remove(checkedIndex);
                }
            } else if (ContactOpType.phoneNumberEdit.equals(opType)) { // 编辑主号码
                contact2.phone = phoneNumber;
                result = PhoneUtils.validatePhoneInput(contact2, errorView, timoId);
                if (!result) {//主号码格式错误，无法编辑
                    return;
                }
            }

            Intent intent = new Intent();
            // When contact2 is null, only RESULT_OK with an empty intent is returned.
            if (contact2 != null) {
                intent.putExtra("ContactBean", contact2);
                intent.putExtra("OpValue", opType.getValue());
            }

            setResult(RESULT_OK, intent);
            finish();
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear_contact: // 清除
			phoneNumberView.setText("");
			clearButton.setVisibility(View.GONE);
			break;
		case R.id.tv_phone_contact:
			openContactPicker(4098);
			break;
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		case R.id.activity_base_title_right_iv:
			// Deletion reuses saveContact by switching opType first, so the field's text is still
			// length-checked.
			opType = ContactOpType.del;
			saveContact();
			break;
		case R.id.btn_save:
			// In myPhoneNumberEdit mode the number goes to BindPhoneActivity with JumpType 1
			// instead of being saved here.
			if(ContactOpType.myPhoneNumberEdit.equals(opType)){
				Intent intent = new Intent();
				intent.setClass(PhoneNumberM1ContactsActivity.this, BindPhoneActivity.class);
				intent.putExtra("PhoneNumber", phoneNumberView.getText().toString());
				intent.putExtra("JumpType", 1);
				startActivityForResult(intent, requestCode);
			}
			else {
				saveContact();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercept = false;
		// Back finishes without calling setResult, so the caller gets RESULT_CANCELED and changes
		// nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			intercept = true;
		} else {
			intercept = super.onKeyDown(keyCode, event);
		}
		return intercept;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 4098:
					// Result of the contact picker opened with type 4098; the base class writes a
					// single number into phoneNumberView.
					readPickedContact(requestCode, data);
					break;
				case 100:
					// The number confirmed by BindPhoneActivity is relayed to this screen's
					// caller, and the screen closes.
					String phoneNum = data.getStringExtra("PhoneNumber");
					Intent intent = new Intent();
					intent.putExtra("PhoneNumber", phoneNum);
					setResult(RESULT_OK, intent);
					finish();
					break;
			}
		}
	}

	public enum ContactOpType {

		none(0), add(1), edit(2), del(3), phoneNumberEdit(4),myPhoneNumberEdit(5);
        private int value;

        private ContactOpType(int value) {
            this.value = value;
        }

        /**
         * Linear search over the six constants; any unmatched value, including 0, maps to none.
         */
        public static ContactOpType fromValue(int value) {
            for (ContactOpType type : ContactOpType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return none;
        }

        public int getValue() {
            return value;
        }
    }
}
