/*
 * Lets the user reorder a user's contacts by dragging them in a DragSortListView, then saves the
 * new order. onCreate finds the list, reads the user id and contact list from the intent, creates
 * the ContactDragDropListener, and then binds a ContactSortAdapter over that same list with the
 * drop listener attached. The intent must be read before the adapter is built, because both the
 * adapter and the listener need its data. The save button rewrites each contact's idx from its
 * list position and syncs the list through ContactManager.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.ContactSortAdapter;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.views.draglistviews.DragSortListView;

import java.util.ArrayList;

public class PhoneContantsT2SortActivity extends BaseActivity implements View.OnClickListener {
    private DragSortListView.DropListener dropListener;
    private ArrayList<ContactBean> contacts;
    private String userId;
    static String TAG = "PhoneContantsT2SortActivity";
    private DragSortListView listView;
    ContactSortAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.phone_t2_contact_sort);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleRightIv(R.drawable.save_btn, this);
        setTitleTv("通讯录");

        initListView();
        initIntentData();
        initAdapter();
    }

    private void initListView() {
        listView = findViewById(R.id.draglist);
    }

    private void initIntentData() {
        dropListener = new ContactDragDropListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("user_id");
            // The list arrives as the "ContactList" extra and is null when that extra is missing.
            contacts = (ArrayList<ContactBean>) intent.getSerializableExtra("ContactList");
        }
    }

    private void initAdapter() {
        adapter = new ContactSortAdapter(this, contacts);
        listView.setAdapter(adapter);
        listView.setDropListener(dropListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_base_title_left_iv: {
                finish();
            }
                break;

            case R.id.activity_base_title_right_iv: {
                saveSort();
            }
                break;

            default:
                break;
        }
    }

    /**
     * Renumbers the contacts in place from 1 in list order, so a list dragged into [C, A, B] gives
     * C idx 1, A idx 2 and B idx 3. It then syncs the full list with a ContactSortFinishCallback.
     */
    private void saveSort() {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).idx = i + 1;
            LogUtils.d(TAG, "after sort name===" + contacts.get(i).role_name + "idx====" + contacts.get(i).idx);
        }
        ContactSortFinishCallback callback = new ContactSortFinishCallback(this);
        ContactManager.syncPhoneContacts(userId, contacts, callback);
    }

}
