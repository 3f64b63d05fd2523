/*
 * Shared base for the contact screens: it holds the timoId, the edited ContactBean and the number,
 * role and short-number views that subclasses bind in their own onCreate. It opens the role or
 * portrait picker for request 4099, shows the delete confirmation, asks ContactManager to delete a
 * contact, and reads phone numbers from a contact picked in the system address book. A picked
 * contact with one number is written straight into the main field (request 4098) or a short-number
 * row (requests 1 and 2); several numbers are offered in a list dialog built with
 * StringListAdapter.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class PhoneM1ContactsActivity extends BaseActivity implements View.OnClickListener {

	protected String timoId;
	protected ContactBean contact;	// 联系人数据
	protected TextView roleView;
	protected TextView titleView;
	protected TextView phoneNumberView;
	protected RelativeLayout addShortNumLayout;
	protected LinearLayout shortNumContainer;
	/**
	 * Holds one entry for each short-number row ever inflated; views are appended but not removed
	 * in these classes.
	 */
	protected List<View> shortNumViews = new ArrayList<View>();

	protected void openRolePicker() {
		// There are two picker paths. M2 devices owned by timoId use the custom-role page with
		// FromWhere 4 and the key roleName. Others use the portrait choice page with FromWhere 1,
		// the key role_name and the custom-role option. Both report back under 4099.
		if (MemberDeviceUtils.isM2DeviceOwnedBy(timoId)) {
			Bundle bundle = new Bundle();
			bundle.putInt("FromWhere", 4);
			bundle.putString("timoId", timoId);
			bundle.putString("roleName", roleView.getText().toString());
			// contact must be non-null here, because its fields are read directly.
			bundle.putString("PortraitUrl", contact.photo);
			bundle.putString("PortraitId", contact.portrait_id);
			FragmentPage.roleCustem.startForResult(this, bundle, 4099);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("timoId", timoId);
			bundle.putInt("FromWhere", 1);
			bundle.putString("role_name", roleView.getText().toString());
			bundle.putString("PortraitUrl", contact.portrait_url);
			bundle.putString("PortraitId", contact.portrait_id);
			bundle.putBoolean("is_show_custom_role", true);
			FragmentPage.headPortraitChoice.startForResult(this, bundle, 4099);
		}
	}

	@SuppressLint("InflateParams")
	protected void showDeleteDialog(int titleId) {
		final AlertDialog aDialog = new AlertDialog.Builder(this).create();
		aDialog.show();
		final Window window = aDialog.getWindow();
		View contentView = LayoutInflater.from(this).inflate(R.layout.handledialog, null);
		TextView tv_content = contentView.findViewById(R.id.content);
		SpannableString spString = new SpannableString(getString(titleId));
		// The spans assume the title string has at least 25 chars: chars 0 to 10 are black and
		// large, chars 11 to 24 grey and small. A shorter string makes setSpan throw.
		spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._999999)), 11, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		int textSizeLarge = (int) getResources().getDimension(R.dimen.text_size_large);
		int textSizeMicro = (int) getResources().getDimension(R.dimen.text_size_micro);
		spString.setSpan(new AbsoluteSizeSpan(textSizeLarge, false), 0, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spString.setSpan(new AbsoluteSizeSpan(textSizeMicro, false), 11, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_content.setText(spString);
		// The buttons are looked up through the window afterwards, so setContentView must come
		// first or findViewById finds nothing.
		window.setContentView(contentView);
		TextView tv_ok = window.findViewById(R.id.btn_ok);
		tv_ok.setOnClickListener(new ConfirmDeleteListener(this,aDialog));
		TextView tv_cancel = window.findViewById(R.id.btn_cancel);
		tv_cancel.setOnClickListener(new M1ContactsDialogCancelListener(this,aDialog));
	}

	/**
	 * 删除联系人
	 */
	void deleteContact(ContactBean contactItem) {
		ContactDeleteCallback callback = new ContactDeleteCallback(this,contactItem);
		// The delete is keyed by timoId and the contact's user_id; its outcome goes to
		// ContactDeleteCallback.
		ContactManager.deleteContact(this, timoId, contactItem.user_id, callback);
	}

	/**
	 * 读取所选联系人的电话号码
	 */
	protected void readPickedContact(int num, Intent data) {
		List<String> numList = new ArrayList<String>();
		ContentResolver contentResolver = getContentResolver();
		// data.getData() is the picked contact's URI; only its first row is read, to get the
		// contact id.
		Cursor c = managedQuery(data.getData(), null, null, null, null);
		// A null or empty result leaves the screen unchanged with no message.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			String contactid = c.getString(c.getColumnIndex(BaseColumns._ID)); // 获得联系人ID号
			// Phone rows are matched by contact_id; the data1 column of a phone row holds its
			// number.
			Cursor phoneCur = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					"contact_id = ?", new String[] { contactid }, null);
			if (phoneCur != null) {
				while (phoneCur.moveToNext()) {
					// 读取号码
					String strTmp = phoneCur.getString(phoneCur.getColumnIndex("data1"));
					numList.add(strTmp);
				}
				numList = Utils.removeDuplicates(numList);
				applyPhoneNumbers(numList, num);
				phoneCur.close();
			}
		}
	}

	@SuppressLint("InflateParams")
	private void applyPhoneNumbers(List<String> numbers, int num) {
		// There are three outcomes: no numbers shows a toast, one number is applied at once, and
		// several open a list dialog.
		if (numbers == null || numbers.size() == 0) {
			UiHelper.showToast("该联系人未设置电话号码");
		} else if (numbers.size() == 1) {
			if (num == 4098) {
				phoneNumberView.setText(numbers.get(0));
			} else {
				// Here num is a 1-based row number, e.g. request 2 writes into the second
				// short-number row. That row must already exist, or getChildAt returns null.
				View v = shortNumContainer.getChildAt(num - 1);
				TextView ext = v.findViewById(R.id.et_short_number);
				ext.setText(numbers.get(0));
			}
		} else {
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			// Tapping outside closes the list without a choice. NumberPickItemClickListener gets
			// the dialog, the request code and the numbers.
			dlg.setCanceledOnTouchOutside(true);
			View view = LayoutInflater.from(PhoneM1ContactsActivity.this).inflate(R.layout.dialog_list, null);
			ListView lv = view.findViewById(R.id.listview);
			StringListAdapter adapter = new StringListAdapter(PhoneM1ContactsActivity.this, numbers);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new NumberPickItemClickListener(this,dlg,num,numbers));
			// Zero spacing lets the list fill the dialog.
			dlg.setView(view, 0, 0, 0, 0);
			dlg.show();
		}
	}

	protected final class StringListAdapter extends BaseAdapter {

		private List<String> items;
		private LayoutInflater inflater;

		public StringListAdapter(Context context, List<String> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id, because the strings carry no other key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String item = items.get(position);
			ViewHolder holder;
			View view = convertView;
			// Rows are recycled: a new row is inflated only when none is offered, and its TextView
			// is cached in the tag so reused rows skip findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.item_dialog_list, parent, false);
				holder = new ViewHolder();
				holder.text = view.findViewById(R.id.tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.text.setText(item);
			return view;
		}

		class ViewHolder {
			TextView text;
		}
	}
}
