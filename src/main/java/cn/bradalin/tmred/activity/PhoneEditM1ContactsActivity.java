/*
 * Edits or creates one phone contact for the device identified by timoId: onCreate inflates the
 * layout, reads the timoId and ContactBean extras, then fills the number, role and up to two
 * short-number rows. Number and short-number changes go to PhoneNumberM1ContactsActivity under
 * request 4100, and role changes go to the picker in the base class under 4099. Each returned
 * result replaces or patches the shared contact field and is then passed through saveContact to
 * ContactManager.updateContact. The views found in initViews50 and the contact field are inherited
 * state that every later step reads, so initViews50 must run before bindContact.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PhoneUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

public class PhoneEditM1ContactsActivity extends PhoneM1ContactsActivity {
	private PortraitPackageBean.Portraits selectedPortrait;
	/**
	 * Set from the OpValue of the last 4100 result; it becomes none when the extra is absent,
	 * since fromValue maps 0 to none.
	 */
	PhoneNumberM1ContactsActivity.ContactOpType opType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_m1_contact_edit);
		initViews50();
		initData();
		bindContact();
	}

	private void initViews50() {
		phoneNumberView = findViewById(R.id.et_phonenumber_contact);
		roleView = findViewById(R.id.et_role_contact);
		addShortNumLayout = findViewById(R.id.rl_add);
		shortNumContainer = findViewById(R.id.rl_short_num); // 多个短号线性布局容器
    }

	private void initData() {
		if (getIntent() != null) {
			timoId = getIntent().getStringExtra("timoId");
			contact = getIntent().getParcelableExtra("ContactBean");
		}
	}

	private void bindContact() {
        // A missing ContactBean extra means add mode: an empty bean is created so later steps can
        // write into it, and no delete icon is shown.
        if (contact == null) {
			contact = new ContactBean();
			setTitleTv(R.string.phone_add_contact);
		} else {
			// Existing rows are cleared first so the container holds only this contact's short
			// numbers. Blank ext entries are skipped, and addShortNumberView stops at two rows, so
			// a third non-blank entry is not shown.
			shortNumContainer.removeAllViews();
			setTitleTv(R.string.phone_edit_contact);
			setTitleRightIv(R.drawable.btn_delete, this);
			phoneNumberView.setText(contact.phone);
			refreshRoleView();
			if (contact.ext != null && contact.ext.size() > 0) {
				for (int i = 0; i < contact.ext.size(); i++) {
					if (!Utils.isBlank(contact.ext.get(i))) {
						addShortNumberView(contact.ext.get(i));
					}
				}
			}
        }
		setTitleLeftIv(R.drawable.btn_left, this);
	}

	private void refreshRoleView() {
		// A blank name shows the grey role hint instead of an empty label.
		if(Utils.isBlank(contact.name)){
			roleView.setTextColor(getResources().getColorStateList(R.color._999999));
			roleView.setText(R.string.phone_addcontact_role);
		} else {
			roleView.setTextColor(getResources().getColorStateList(R.color.black));
			roleView.setText(contact.name);
		}
	}

	private void openPhoneNumberEdit() {
		Intent intent = new Intent(this, PhoneNumberM1ContactsActivity.class);
		// With SINGLE_TOP, an instance already on top is reused, and the number screen's
		// onNewIntent then re-reads these extras.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("timoId", timoId);
		intent.putExtra("OpValue", PhoneNumberM1ContactsActivity.ContactOpType.phoneNumberEdit.getValue());
		intent.putExtra("ContactBean", contact);
		// All three launchers use request 4100, so onActivityResult handles main-number, add and
		// edit results the same way, by reloading the returned contact.
		startActivityForResult(intent, 4100);
	}

	/**
	 * 添加短号码
	 */
	final void openAddPhoneNumber() {
		Intent intent = new Intent(this, PhoneNumberM1ContactsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("timoId", timoId);
		intent.putExtra("OpValue", PhoneNumberM1ContactsActivity.ContactOpType.add.getValue());
		intent.putExtra("ContactBean", contact);
		startActivityForResult(intent, 4100);
	}

	/**
	 * 编辑短号码
	 */
	final void openEditPhoneNumber(int position) {
		Intent intent = new Intent(this, PhoneNumberM1ContactsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("timoId", timoId);
		intent.putExtra("OpValue", PhoneNumberM1ContactsActivity.ContactOpType.edit.getValue());
		intent.putExtra("ContactBean", contact);
		intent.putExtra("checked_index", position);
		startActivityForResult(intent, 4100);
	}

	@SuppressLint("InflateParams") private void addShortNumberView(String ext) {
		int count = shortNumContainer.getChildCount();
		// At most two short-number rows are allowed; a call when two already exist does nothing.
		if (count < 2) {
			View view = LayoutInflater.from(this).inflate(R.layout.phone_m1_add_shortnum_item, null);
			shortNumViews.add(view);
			// The listener gets the row index (0 or 1). This equals the position in contact.ext
			// only when no blank entry comes before it, because blank entries get no row; for
			// example, ext ["", "123"] puts "123" in row 0.
			view.setOnClickListener(new NumberItemClickListener(this, count));
			TextView tv_shortNum = view.findViewById(R.id.et_short_number);
			tv_shortNum.addTextChangedListener(new EmptyTextWatcher(this));
			if (!Utils.isBlank(ext)) {
				tv_shortNum.setText(ext);
			}
			// The view just appended to shortNumViews is the one added; the list still holds views
			// from earlier passes, because removeAllViews only empties the container.
			shortNumContainer.addView(shortNumViews.get(shortNumViews.size() - 1));
			final int childCount = shortNumContainer.getChildCount();
			// The add button is hidden once the second row exists and shown otherwise.
			if (childCount == 2) {
				addShortNumLayout.setVisibility(View.GONE);
			} else {
				addShortNumLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean fillContactFromInput() {
        boolean valid = false;
        // Without a network nothing is filled: the toast is the only effect and false is returned,
        // so saveContact skips the update.
        if (!NetworkUtils.isNetworkAvailable()) {
            UiHelper.showToast("网络异常");
        } else {
            if (contact == null) {
                contact = new ContactBean();
            }
            if (roleView.getText() != null && !Utils.isBlank(roleView.getText().toString().trim())) {
                // All spaces are stripped from the role text, e.g. "Big Sis" becomes "BigSis".
                // This overwrites any name set earlier, including a portrait tag.
                String role_name = roleView.getText().toString().replaceAll(" ", "");
                contact.name = role_name;
                // The number is taken from the on-screen field, not from contact.phone, so the
                // displayed value is what gets stored.
                contact.phone = PhoneUtils.stripPhoneSymbols(phoneNumberView.getText().toString());
                contact.synced = 0; // 待同步
                valid = true;
            } else {
                UiHelper.showToast("请输入称呼");
            }
        }
        return valid;
    }

    /**
     * 保存属性
     */
    private void saveContact() {
        boolean isSaved = fillContactFromInput();
        if (isSaved) {
            DeleteResultCallback callback = new DeleteResultCallback(this);
            // The update only runs when fillContactFromInput returned true.
            ContactManager.updateContact(this, timoId, contact, callback);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_role:
			openRolePicker();
			break;
		case R.id.layout_phonenumber:
			openPhoneNumberEdit();
			break;
		case R.id.activity_base_title_left_iv:
			exitPage();
			break;
		case R.id.activity_base_title_right_iv:
			showDeleteDialog(R.string.phone_del_title);
			break;
		case R.id.rl_add://添加短号码
			// When canAddShortNumber returns true (two or fewer counted short numbers) the
			// explanation dialog is shown; only otherwise is the add screen opened.
			if(canAddShortNumber()){
				showShortNumberTip();

			} else {
				openAddPhoneNumber();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so contact stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4100: // 短号码编辑
				// The returned bean replaces the local one wholesale. The rows are rebuilt from it
				// and it is saved at once, so any 4100 result, including a delete, is passed to
				// ContactManager.updateContact.
				contact = data.getParcelableExtra("ContactBean");
				opType = PhoneNumberM1ContactsActivity.ContactOpType.fromValue(data.getIntExtra("OpValue", 0));
				phoneNumberView.setText(contact.phone);
				shortNumContainer.removeAllViews();
				if (contact.ext != null && contact.ext.size() > 0) {
					for (int i = 0; i < contact.ext.size(); i++) {
						if (!Utils.isBlank(contact.ext.get(i))) {
							addShortNumberView(contact.ext.get(i));
						}
					}
				}
				saveContact();
				break;
			case 4099: // 人物角色
				selectedPortrait = (PortraitPackageBean.Portraits) data.getSerializableExtra("Portraits");
				if (selectedPortrait != null) {
					roleView.setText(selectedPortrait.tag);
					// M2 devices owned by timoId keep the portrait only as photo; other devices
					// keep its id and URL.
					if (MemberDeviceUtils.isM2DeviceOwnedBy(timoId)) {
						contact.photo = selectedPortrait.url;
					} else {
						contact.portrait_id = selectedPortrait.id;
						contact.portrait_url = selectedPortrait.url;
					}
					contact.name = selectedPortrait.tag;
				}
				// saveContact runs even when no portrait came back. The name it stores is read
				// from roleView, so it reflects the tag only when one was set.
				saveContact();
				break;
			// 4098 fills the main number field, and 1 and 2 fill short-number rows 0 and 1,
			// through applyPhoneNumbers in the base class.
			case 4098: // 主号码
				readPickedContact(requestCode, data);
				break;
			case 1: // 短号码
				readPickedContact(requestCode, data);
				break;
			case 2:
				readPickedContact(requestCode, data);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exitPage hides the keyboard and finishes; the key event is still passed to the
			// superclass afterwards.
			exitPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitPage() {
		Utils.hideKeyboardForView(phoneNumberView, this);
		finish();
	}

	private boolean canAddShortNumber(){
		// The boundary value 2 still returns true.
		return stateHolder.getShortNumCount() <= 2;
	}

	/**
	 * 短号码说明
	 */
	private void showShortNumberTip(){
		final AlertDialog aDialog = new AlertDialog.Builder(this).create();
		aDialog.show();
		final Window window = aDialog.getWindow();
		// The layout is inflated without a parent and set as the whole window content, replacing
		// the builder's default view.
		View contentView = LayoutInflater.from(PhoneEditM1ContactsActivity.this).inflate(R.layout.dialog_shortnum_desc, null);
		window.setContentView(contentView);
		TextView tv_ok = contentView.findViewById(R.id.btn_ok);
		tv_ok.setOnClickListener(new NextSlotClickListener(this,aDialog));
	}
}
