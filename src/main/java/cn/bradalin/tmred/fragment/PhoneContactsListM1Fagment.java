/*
 * Lists a watch user's phone contacts, taking the user id from the "user_id" argument, and opens
 * add or edit screens from the header and the list rows. When the activity is created, it reads
 * the contacts and the device's contact-filter flag from ContactDao. It then binds the views,
 * fills the list and registers a local broadcast receiver. On onResume and on each refresh
 * broadcast it asks ContactManager to reload, through a callback that holds this fragment.
 * refreshAdapter, openAddContact and openContactEditor are package-visible so the listener and
 * callback classes can call back in, and all of them work on the shared contacts list.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BabyDataActivity;
import cn.bradalin.tmred.activity.ParentsInfoActivity;
import cn.bradalin.tmred.activity.PhoneAddM1ContactsActivity;
import cn.bradalin.tmred.activity.PhoneEditM1ContactsActivity;
import cn.bradalin.tmred.adapter.ContactListAdapter;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsListM1Fagment extends BasePageFragment implements View.OnClickListener {

    private ListView listView;
    private View headerView;
    private TextView titleView;
    private ContactListAdapter adapter;
    private ContactDao database;
    private String userId;
    private MyReceiver receiver;
    /**
     * This value is copied from the device's watch_setting. It stays 0 when no device or setting
     * is found, and setupViews treats that as the filter being open.
     */
    private int contactFilterClosed;

    List<ContactBean> contacts = new ArrayList<ContactBean>();

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_contacts_m1_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData must run before setupViews, which reads contacts and contactFilterClosed.
        // Without arguments, userId stays null and is passed on as is.
        loadData();
        findViews();
        setupViews();
        registerRefreshReceiver();
    }

    public void loadData() {
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
        }
        database = ContactDao.getInstance();
        contacts = database.queryAllContacts(userId);
        DeviceBean device = MemberDeviceUtils.findDeviceByUserId(userId);
        if (device != null && device.watch_setting != null) {
            contactFilterClosed = device.watch_setting.contact_filter_closed;
        }
    }

    @SuppressLint("InflateParams")
    public void findViews() {
        // Both views are looked up through the host activity, not through this fragment's own
        // view.
        titleView = activity.findViewById(R.id.tv_contacts_title);
        listView = activity.findViewById(R.id.listView);
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_contact, null);
        // The header becomes the list's first row, so item positions given to the item listener
        // are offset by one.
        listView.addHeaderView(headerView);
    }

    private void setupViews() {
        activity.setTitleTv("通讯录");
        if (contactFilterClosed == 1) {
            titleView.setText(R.string.phone_contactfore1_interceptcall_close);
        } else {
            titleView.setText(R.string.phone_contactfore1_interceptcall_open);
        }
        headerView.setOnClickListener(new PhoneContactsClickListener(this));
        listView.setOnItemClickListener(new PhoneContactsItemClickListener(this));

        // A null query result is replaced by an empty list, so that the adapter and the add-limit
        // count always get a list.
        if (contacts == null) {
            contacts = new ArrayList<ContactBean>();
        }
        refreshAdapter();
    }

    final void openAddContact() {
        // The limit is strict: a count of 99 still opens the add screen, while 100 shows the
        // dialog. Request code 0x1001 is shared by every editor started from this fragment.
        if (ContactDao.countCommonContacts(contacts) < 100) {
            // 最多添加100个通话联系人
            Intent addIntent = new Intent(getActivity(), PhoneAddM1ContactsActivity.class);
            addIntent.putExtra("timoId", userId);
            startActivityForResult(addIntent, 0x1001);
        } else {
            DialogUtils.showRecordDialog(activity, "最多添加100个电话联系人", "请删除部分电话联系人再添加", null);
        }
    }
    
    /**
     * The screen is chosen by contact_type and, for type 2, by role_type. Type 1 opens the contact
     * editor; type 2 opens the parents page for role 2 or the baby data page for role 1; type 3
     * opens a friend info page. Any other combination does nothing.
     */
    final void openContactEditor(ContactBean contact) {
        Intent intent = new Intent();
        if (contact.contact_type == 1) {
            intent.setClass(activity, PhoneEditM1ContactsActivity.class);
            intent.putExtra("timoId", userId);
            intent.putExtra("ContactBean", contact);
            startActivityForResult(intent, 0x1001);
        } else if (contact.contact_type == 2) {
            if (contact.role_type == 2) {
                intent.setClass(getActivity(), ParentsInfoActivity.class);
                intent.putExtra("FromWhere", 1);
                intent.putExtra("ContactBean", contact);
                intent.putExtra("timoId", userId);
                startActivityForResult(intent, 0x1001);
            } else if (contact.role_type == 1) {
                intent.setClass(activity, BabyDataActivity.class);
                intent.putExtra("FromWhere", 1);
                intent.putExtra("ContactBean", contact);
                intent.putExtra("timoId", userId);
                startActivityForResult(intent, 0x1001);
            }
        } else if (contact.contact_type == 3) {
            // A type 3 contact is shown through a friend bean built from its fields and marked as
            // a friend. The watch user id and the contact's ext list travel with it in the
            // arguments.
            TMFriendBean friend = new TMFriendBean();
            friend.user_id = contact.user_id;
            friend.name = contact.name;
            friend.phone = contact.phone;
            friend.photo = contact.photo;

            Bundle args = new Bundle();
            args.putString("user_id", userId);
            args.putString("Phone", contact.phone);
            args.putString("source", FriendFragment.Source.fromContact.toString());
            args.putStringArrayList("ext", contact.ext);

            friend.is_friend = 1;
            args.putSerializable("TMFriendBean", friend);
            FragmentPage.friendInfo.startForResult(activity, args, 1);
        }
    }
    
    private void registerRefreshReceiver() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.tcp.action.contactrefresh");
        // The receiver is registered once here and unregistered in onDestroy. Because it goes
        // through LocalBroadcastManager, it receives only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Contacts are reloaded on every resume, which also covers coming back from the add and
        // edit screens started above.
        loadContacts();
    }

    private void loadContacts() {
        PhoneContactsDataCallback callback = new PhoneContactsDataCallback(this);
        // Results go to PhoneContactsDataCallback, which holds a reference to this fragment.
        ContactManager.loadBabyContacts(userId, callback);
    }
    
    final void refreshAdapter() {
        // The first call creates the adapter with the E1 tab type; later calls give the same
        // adapter the current list and redraw it.
        if (adapter == null) {
            adapter = new ContactListAdapter(getActivity(), contacts, userId);
            adapter.setTabType(ContactListAdapter.ContactFilterType.E1.name());
            listView.setAdapter(adapter);
        } else {
            adapter.setContacts(contacts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_base_title_left_iv:
                activity.finish();
                break;
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the host activity, but the event still goes to the base class, whose
        // return value is passed through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
        return super.handleKeyDown(keyCode, event);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
    
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the contact-refresh action triggers a reload; any other action is ignored.
            if (intent.getAction().equals("com.evrovan.x1.tcp.action.contactrefresh")) {
                LogUtils.d("ListM1", "tcp refresh");
                loadContacts();
            }
        }
    }
}
