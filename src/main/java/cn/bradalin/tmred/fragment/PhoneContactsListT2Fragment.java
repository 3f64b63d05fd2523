/*
 * Lists a watch user's phone contacts, with add, edit and sort screens opened from the header, the
 * list rows and the title bar's right icon. It follows the same sequence as the M1 list. It loads
 * from ContactDao, binds the views, fills the list and registers for the local refresh broadcast,
 * then reloads through ContactManager on each resume or broadcast. Unlike that list, every add,
 * edit or sort screen receives the whole contacts list, and none is started for a result.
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

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.PhoneContantsT2SortActivity;
import cn.bradalin.tmred.activity.PhoneT2AddorEditContactActivity;
import cn.bradalin.tmred.adapter.ContactListAdapter;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ReportUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneContactsListT2Fragment extends BasePageFragment implements View.OnClickListener {

    static final String TAG = PhoneContactsListT2Fragment.class.getSimpleName();
    private ListView listView;
    private View headerView;

    private ContactListAdapter adapter;
    private ContactDao database;
    private String userId;
    private MyReceiver receiver;

    List<ContactBean> contacts = new ArrayList<ContactBean>();

    // 供列表点击监听打开联系人编辑页
    static void openEditorFor(PhoneContactsListT2Fragment fragment, int idx, ContactBean contact) {
        // This only forwards; idx reaches the editor as the "idx" extra.
        fragment.openContactEditor(idx, contact);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // This reuses the M1 contact list layout, so the view ids looked up below match that
        // fragment.
        View view = inflater.inflate(R.layout.phone_contacts_m1_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadData();
        findViews();
        setupViews();
        registerRefreshReceiver();
    }

    @SuppressLint("InflateParams")
    public void findViews() {
        listView = activity.findViewById(R.id.listView);
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_contact, null);
        listView.addHeaderView(headerView);
    }

    private void loadData() {
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
        }
        database = ContactDao.getInstance();
        // Contacts are queried by the watch user id; setupViews replaces a null result with an
        // empty list.
        contacts = database.queryContactsByTimoId(userId);
    }

    private void setupViews() {
        activity.setTitleTv("通讯录");
        headerView.setOnClickListener(new PhoneContactsT2ClickListener(this));
        listView.setOnItemClickListener(new PhoneContactsT2ItemClickListener(this));

        if (contacts == null) {
            contacts = new ArrayList<ContactBean>();
        }
        refreshAdapter();
    }

    final void refreshAdapter() {
        // The sort icon is shown only when there is more than one contact: 2 contacts show it, 0
        // or 1 hide it. This runs on every refresh, so dropping to one contact hides the icon
        // again.
        if (contacts.size() > 1) {
            activity.setTitleRightIvVisibility(View.VISIBLE);
            activity.setTitleRightIv(R.drawable.btn_contact_sort, this);
        } else {
            activity.setTitleRightIvVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new ContactListAdapter(getActivity(), contacts, userId);
            // The T2 tab type is set only once, when the adapter is first created.
            adapter.setTabType(ContactListAdapter.ContactFilterType.T2.name());
            listView.setAdapter(adapter);
        } else {
            adapter.setContacts(contacts);
            adapter.notifyDataSetChanged();
        }
    }
   
    private void registerRefreshReceiver() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.tcp.action.contactrefresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();
    }
    
    private void loadContacts() {
        PhoneContactsT2DataCallback callback = new PhoneContactsT2DataCallback(this);
        ContactManager.loadContacts(userId, callback);
    }

    final void openAddContact() {
        // The limit is strict: with 98 contacts the add screen opens, while with 99 the dialog
        // shows. A null list also shows the dialog.
        if (contacts != null && contacts.size() < 99) {
            // 最多添加99个通话联系人
            Intent addIntent = new Intent(activity, PhoneT2AddorEditContactActivity.class);
            addIntent.putExtra("timoId", userId);
            // The cast throws ClassCastException if the list's class is not Serializable. The
            // screen is started without a result, and on return the list is refreshed by the
            // onResume reload.
            addIntent.putExtra("contactList", (Serializable) contacts);
            startActivity(addIntent);
        } else {
            DialogUtils.showRecordDialog(activity, "最多添加99个电话联系人", "请删除部分电话联系人再添加", null);
        }
    }

    /**
     * idx is the row index supplied by the caller; it is sent together with the whole list and the
     * chosen contact.
     */
    void openContactEditor(int idx, ContactBean contact) {
        Intent intent = new Intent(activity, PhoneT2AddorEditContactActivity.class);
        intent.putExtra("idx", idx);
        intent.putExtra("timoId", userId);
        intent.putExtra("contactList", (Serializable) contacts);
        intent.putExtra("ContactBean", contact);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_base_title_left_iv:
                activity.finish();
                break;
            case R.id.activity_base_title_right_iv:
                // The click is reported before the sort screen opens. The list is passed under the
                // key "ContactList", whereas the editor receives it as "contactList", and each key
                // has to match its target screen.
                ReportUtils.reportClick("phone", "phonecontactorder");
                Intent intent = new Intent(activity, PhoneContantsT2SortActivity.class);
                intent.putExtra("user_id", userId);
                intent.putExtra("ContactList", (Serializable) contacts);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // As in the M1 list, back finishes the host activity and still hands the event to the
            // base class.
            activity.finish();
        }
        return super.handleKeyDown(keyCode, event);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration made in onActivityCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
    
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each refresh broadcast triggers a full reload through ContactManager.
            if (intent.getAction().equals("com.evrovan.x1.tcp.action.contactrefresh")) {
                loadContacts();
            }
        }
    }
}
