/*
 * Shows a device's auto-answer switch in a list header, with that device's contacts listed below
 * it. onCreate fills `contacts` from ContactDao, builds the header and adapter, then registers a
 * local broadcast receiver that onDestroy unregisters. Each onResume reloads contacts through
 * ContactManager, and listener objects holding this activity receive the results. Toggling the
 * switch flips `autoAnswerOn`, shows a syncing indicator and sends the new value through
 * OtherFunctionHttpManager. Clicking a contact either updates that contact's flag or resyncs the
 * whole list, depending on whether the user owns an E1 or M2 device.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.ContactListAdapter;
import cn.bradalin.tmred.adapter.ContactListAdapter.ContactFilterType;
import cn.bradalin.tmred.adapter.ContactListAdapter.ContactViewMode;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.manager.SettingManager.SettingKey;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoAnswerActivity extends BaseActivity implements View.OnClickListener{
	
	ListView contactListView;
	private LayoutInflater inflater;
	private BroadcastReceiver syncReceiver;	
	
	TextView descTextView1,descTextView2;
	private LinearLayout headerView;
	
	boolean autoAnswerOn;
	List<ContactBean> contacts;
	String userId;
	ContactListAdapter contactAdapter;
	
	private ContactDao contactDao;
	private ImageView switchImage;
	RelativeLayout syncingLayout;
	String TAG  = AutoAnswerActivity.class.getSimpleName();
	
	/**
	 * The receiver is built here, before onCreate, so registration in onCreate and unregistration
	 * in onDestroy use the same instance.
	 */
	public AutoAnswerActivity() {
		contacts = new ArrayList<>();
		this.syncReceiver = new AutoAnswerReceiver(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_auto_answer);
		// Order matters: initData creates `inflater`, which initHeader uses; initHeader binds
		// `switchImage` and the list view, which setupViews uses.
		initData();
		initHeader();
		setupViews();
		registerSyncReceiver();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Runs after onCreate and again on every return to the screen, so the list is reloaded
		// each time.
		refreshContacts();
	}
	
	public void initData(){
		userId = getIntent().getStringExtra("user_id");

		autoAnswerOn = isAutoAnswerOn();
		inflater = LayoutInflater.from(this);
		
		DeviceBean sm = MemberDeviceUtils.findDeviceByUserId(userId);
        contactDao = ContactDao.getInstance();
        // Owners of an E1 or M2 device get every contact for `userId` with phone-less entries
        // dropped; other users get the contacts queried by timo id.
        if (MemberDeviceUtils.hasE1OrM2DeviceOwnedBy(sm.user_id)) {
        	contacts = contactDao.queryAllContacts(userId);
        	removeEmptyContacts();
            
            for (ContactBean c : contacts) {
				LogUtils.debug(TAG, "contact E1 name:" + c.name + ",phone:" + c.phone + ",auto_answer:" + c.auto_answer);
			}
        } else {
			contacts = contactDao.queryContactsByTimoId(userId);
            
            for (ContactBean c : contacts) {
				LogUtils.debug(TAG, "contact T2 name:" + c.role_name + ",phone:" + c.phone + ",auto_answer:" + c.auto_answer);
			}
        }
	}

	public void initHeader(){
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("自动接听来电");
		
		headerView = (LinearLayout) inflater.inflate(R.layout.header_autoanswer_list, null);
		switchImage = headerView.findViewById(R.id.iv_switch);
		syncingLayout = headerView.findViewById(R.id.rl_syncing);
		descTextView1 = headerView.findViewById(R.id.tv_desc1);
		descTextView2 = headerView.findViewById(R.id.tv_desc2);

		contactListView = findViewById(R.id.autoAnsListView);
		// The header is added before setupViews sets any adapter, which older Android versions
		// require; passing false makes it unselectable as a list row.
		contactListView.addHeaderView(headerView, null, false);
	}
	

	public void setupViews() {
		updateSwitchImage();
		setupAdapter();
		
		// setupAdapter has already attached the adapter, so in the off state setAdapter(null)
		// replaces it and the contact rows are hidden.
		if (autoAnswerOn) {
			contactListView.setAdapter(contactAdapter);
			contactAdapter.notifyDataSetChanged();
			
			descTextView1.setText(getResources().getString(R.string.autoAnswer_openstate1_desc));
			descTextView2.setVisibility(View.VISIBLE);
			contactListView.setHeaderDividersEnabled(true);
		} else {
			contactListView.setAdapter(null);
			descTextView1.setText(getResources().getString(R.string.autoAnswer_closestate_desc));
			descTextView2.setVisibility(View.GONE);
			contactListView.setHeaderDividersEnabled(false);
		}
		
		checkAutoAnswerCall();
		
		contactListView.setOnItemClickListener(new AutoAnswerItemClickListener(this));
		switchImage.setOnClickListener(this);
	}


	public void updateSwitchImage() {
		if (autoAnswerOn) {
			switchImage.setImageResource(R.drawable.on);
		} else {
			switchImage.setImageResource(R.drawable.off);
		}
	}

	/**
	 * Asks SettingManager to check the auto_answer_call setting only when the cached feature
	 * support reports 0 for this user.
	 */
	public void checkAutoAnswerCall() {
		if (OtherFunctionHttpManager.getCachedFeatureSupport(userId).getAuto_answer_call() == 0) {
			SettingManager.getInstance(this).checkSetting(MemberDeviceUtils.findMemberByUserId(userId), SettingKey.auto_answer_call);
		}
	}
	
	/**
	 * Reads the cached device setting: 1 means on, and any other value means off.
	 */
	public boolean isAutoAnswerOn(){
		DeviceBean sm = MemberDeviceUtils.findDeviceByUserId(userId);

		return sm.watch_setting.auto_answer_call == 1;
	}
	
	/**
	 * Writes 1 or 0 only into the in-memory DeviceBean; nothing is sent to the server here.
	 */
	public void setAutoAnswerCall(boolean isOpen) {
		DeviceBean sm = MemberDeviceUtils.findDeviceByUserId(userId);
		sm.watch_setting.auto_answer_call = isOpen?1:0;
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.iv_switch:
			toggleSwitch();
			break;
			
		case R.id.activity_base_title_left_iv:
			finish();
            break;
		}
	}
	
	/**
	 * The flag and image change before the request returns; AutoAnswerSwitchCallback receives the
	 * outcome. Passing 0 makes saveAutoAnswerState show the syncing indicator.
	 */
	private void toggleSwitch(){
		autoAnswerOn = !autoAnswerOn;
		
	    updateSwitchImage();
	    saveAutoAnswerState(0);
	
	    LogUtils.debug(TAG, "setSwitch-open?:" + autoAnswerOn);
	}

	/**
	 * The first call creates the adapter and picks the E1 or T2 tab by device ownership. Later
	 * calls only hand over the current `contacts` list and redraw.
	 */
	final void setupAdapter() {
		if (this.contactAdapter == null) {
			this.contactAdapter = new ContactListAdapter(this, this.contacts, this.userId);
			
			this.contactAdapter.setViewMode(ContactViewMode.AutoAnswerView);
			if (MemberDeviceUtils.hasE1OrM2DeviceOwnedBy(userId)) {
				this.contactAdapter.setTabType(ContactFilterType.E1.name());
			} else {
				this.contactAdapter.setTabType(ContactFilterType.T2.name());
			}
			
			this.contactListView.setAdapter(this.contactAdapter);
		} else {
			this.contactAdapter.setContacts(this.contacts);
			this.contactAdapter.notifyDataSetChanged();
		}
	}
	
	final void refreshContacts() {
		if (MemberDeviceUtils.hasE1OrM2DeviceOwnedBy(userId)) {
			loadWatchContacts();
		} else {
			loadOnlineContacts();
		}
	}
	
	/**
	 * A record counts as empty when its phone is null or "". Matches are collected first and
	 * removed in one step, so removal never shifts indexes while the loop is still walking the
	 * list.
	 */
	public void removeEmptyContacts() {
    	List<ContactBean> emptyContacts = new ArrayList<ContactBean>();
    	
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				ContactBean record = contacts.get(i);

				if (record.phone == null || record.phone.equals("")) {
					emptyContacts.add(record);
				}

			}
		}

		contacts.removeAll(emptyContacts);
    }
	
	private void loadWatchContacts(){
        AutoAnswerContactListener responseListener = new AutoAnswerContactListener(this);

        ContactManager.loadBabyContacts(userId, responseListener);
    }
	
	private void loadOnlineContacts() {
		AutoAnswerT2ContactListener responseListener = new AutoAnswerT2ContactListener(this);
		ContactManager.loadContacts(userId, responseListener);
	}
	
	/**
	 * Only an oldState of 0 shows the syncing layout. oldState is also passed to setTimoConfig and
	 * to the callback, and the value sent is 1 or 0 taken from `autoAnswerOn`.
	 */
	private void saveAutoAnswerState(final int oldState) {
		if (oldState == 0) {
			syncingLayout.setVisibility(View.VISIBLE);
		}
		
		OtherFunctionHttpManager.setTimoConfig("auto_answer_call",
	            autoAnswerOn ? 1 : 0, userId, oldState, new AutoAnswerSwitchCallback(this, oldState));

    }

	/**
	 * For E1 or M2 owners a click changes just that contact's auto-answer flag; for anyone else it
	 * resyncs the whole current list.
	 */
	public void onContactClick(ContactBean contact) {
		if (MemberDeviceUtils.hasE1OrM2DeviceOwnedBy(userId)) {
			setContactAutoAnswer(contact);
		}else {
			loadContactsFromServer();
		}
	}
	
	public void setContactAutoAnswer(ContactBean contact){
		 ContactManager.updateContactAutoAnswer(this, userId, contact,  new AutoAnswerToggleCallback(this, contact));
	}
	
	public void loadContactsFromServer() {
		AutoAnswerServiceCallback serviceCallback = new AutoAnswerServiceCallback(this);
		
		ContactManager.syncPhoneContacts(userId, contacts, serviceCallback);
	}
	
	/**
	 * Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
	 * reach `syncReceiver`.
	 */
	private void registerSyncReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.tcp.action.timoconfig");
        filter.addAction("com.evrovan.x1.tcp.action.contactrefresh");
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);
    }

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
		super.onDestroy();
	}
}
