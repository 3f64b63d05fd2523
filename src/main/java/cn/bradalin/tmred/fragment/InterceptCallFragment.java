/*
 * Shows a watch user's intercepted stranger calls and the switch that turns call interception on
 * or off. Setup runs in onActivityCreated in a fixed order: views are found, then arguments and
 * the local contact and recent-call tables are read, then the title and list are bound, then a
 * local config broadcast receiver is registered, and finally the current switch value is sent once
 * without the syncing indicator. switchStatus holds the config value contact_filter_closed, so 1
 * means interception is off. It changes when the user toggles it or when a config broadcast for
 * this userId arrives, and updateSwitchIcon and updateListView redraw the screen from it. Each
 * row's button compares the number with contactList and opens an add-contact screen.
 */
package cn.bradalin.tmred.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.PhoneAddM1ContactsActivity;
import cn.bradalin.tmred.activity.PhoneT2AddorEditContactActivity;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.RecentBean;
import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.database.RecentDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InterceptCallFragment extends BasePageFragment implements View.OnClickListener {
    String userId;
    RecordAdapter adapter;
    /**
     * Copy of contact_filter_closed: 1 means interception is off (off image, no record list); any
     * other value means it is on.
     */
    int switchStatus;
    private LinearLayout headerView;
    private ImageView switchIcon;
    private ListView listView;
    private LinearLayout emptyView;
    private AppHttpClient httpClient = new AppHttpClient();
    private PreferenceStore userInfo = PreferenceStore.getInstance();
    /**
     * Shared with RecordAdapter: filterRecords clears and refills this same list in place, so the
     * adapter sees new records without being recreated.
     */
    List<RecentBean> recentList = new ArrayList<RecentBean>();
    /**
     * Replaced by loadContacts at setup and on every resume; isInContacts and onAddContact read
     * it.
     */
    private List<ContactBean> contactList = new ArrayList<ContactBean>();
    private ContactDao callDatabase;
    private MyReceiver receiver;

    private TextView descText;

    /**
     * Shown while a switch change made by the user is pending; a matching config broadcast hides
     * it again.
     */
    RelativeLayout syncingLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because initTitle and updateListView use listView, descText
        // and emptyView, and the header is added before initTitle sets the adapter, which older
        // ListView versions require.
        this.initViews();
        this.initArguments();
        this.initTitle();
        this.registerConfigReceiver();
        // Pushes the switch value from the arguments with flag 1, which skips the syncing
        // indicator that a user toggle (flag 0) shows.
        this.updateFilterStatus(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_intercept_call, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads contacts because the user may have added one from a row button, then asks the
        // server for recent records.
        this.loadContacts(this.callDatabase);
        this.syncFilterStatus(this.userId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onActivityCreated; unregistering it here stops broadcasts
        // from reaching this fragment's views after destruction.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.receiver);
    }


    //初始化传入的参数
    public void initArguments() {
        Bundle arguments = getArguments();
        // Without arguments, userId, callDatabase and adapter stay null, so initTitle binds a null
        // adapter.
        if (arguments != null) {
            userId = arguments.getString("user_id");
            switchStatus = arguments.getInt("switch_status");
            callDatabase = ContactDao.getInstance();
            this.loadContacts(callDatabase);
            // Local recent calls are filtered and marked against the contacts loaded on the
            // previous line, so loadContacts must come first.
            List<RecentBean> calls = RecentDao.getInstance().queryRecents(userId);
            this.filterRecords(calls);
            adapter = new RecordAdapter(activity, recentList);
        }
    }

    public void initViews() {
        headerView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.header_intercept_call, null);
        switchIcon = headerView.findViewById(R.id.iv_switch);
        syncingLayout = headerView.findViewById(R.id.rl_syncing);
        descText = headerView.findViewById(R.id.tv_desc);
        listView = activity.findViewById(R.id.interceptCallList);
        emptyView = activity.findViewById(R.id.ll_emptyView);
        listView.addHeaderView(headerView);
    }

    public void initTitle() {
        activity.setTitleLeftIv(R.drawable.btn_left, this);
        activity.setTitleTv("拦截陌生人来电");
        updateSwitchIcon();
        listView.setAdapter(adapter);
        updateListView();
    }

    public void updateSwitchIcon() {
        if (switchStatus == 1) {
            // switchStatus is a "filter closed" flag, so the value 1 draws the off image.
            switchIcon.setImageResource(R.drawable.off);
        } else {
            switchIcon.setImageResource(R.drawable.on);
        }
    }

    public void loadContacts(ContactDao callDatabase) {
        // Owners of an E1 or M2 device get every contact for userId; other users only get contacts
        // queried by Timo id.
        if (MemberDeviceUtils.hasE1OrM2DeviceOwnedBy(userId)) {
            contactList = callDatabase.queryAllContacts(userId);
        } else {
            contactList = callDatabase.queryContactsByTimoId(userId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_switch:
                onSwitchClick();
                break;
            case R.id.activity_base_title_left_iv:
                activity.finish();
                break;
            default:
        }
    }

    public void onSwitchClick() {
        // Turning interception on (from 1) first asks for confirmation through a dialog whose
        // listener gets this fragment; turning it off toggles straight away.
        if (switchStatus == 1) {
            this.showEnableDialog();
        } else {
            this.toggleFilter();
        }
    }

    private void showEnableDialog() {
        // The dialog warns that if the SIM in userName's phone lacks caller ID, the watch cannot
        // tell safe numbers and blocks every incoming call.
        String userName = MemberDeviceUtils.getMemberName(userId);
        InterceptCallDialogListener buttonListener = new InterceptCallDialogListener(this);
        DialogUtils.showHandleDialogWithTitle(
                activity,
                "开启\"自动拦截陌生来电\"?",
                "若您在" + userName + "的手机卡未开通【来电显示】时开启自动拦截，手表将无法识别来电号码是否安全，从而将所有来电都当成‘陌生来电’拦截。建议您确认手机卡已开通【来电显示】后，再开启自动拦截。",
                "取消",
                "开启",
                buttonListener,
                3
        );
    }

    private void registerConfigReceiver() {
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evrovan.x1.tcp.action.timoconfig");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.evrovan.x1.tcp.action.timoconfig")) {
                TimoConfigInfoBean timoConfigInfoBean = (TimoConfigInfoBean) intent.getSerializableExtra("TimoConfigInfoBean");
                // Configs for other users are ignored. isBlank short-circuits before
                // Long.parseLong, which still throws if userId is not numeric. For example, userId
                // "1024" matches only getBaby_id() 1024.
                if (!Utils.isBlank(userId) && (timoConfigInfoBean.getBaby_id() == Long.parseLong(userId))) {
                    // The broadcast value overwrites any toggle already drawn and ends the syncing
                    // state, then the list is redrawn for the new value.
                    switchStatus = timoConfigInfoBean.setting.contact_filter_closed;
                    updateSwitchIcon();
                    syncingLayout.setVisibility(View.GONE);
                    updateListView();
                }
            }
        }
    }

    public class RecordAdapter extends BaseAdapter {

        final InterceptCallFragment callFragment = InterceptCallFragment.this;
        private Context context;
        private List<RecentBean> records;

        public RecordAdapter(Context context, List<RecentBean> records) {
            this.records = records;
            this.context = context;
        }

        public void setRecords(List<RecentBean> records) {
            this.records = records;
        }

        @Override
        public int getCount() {
            return records != null ? records.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return this.getItemView(position);
        }

        public View getItemView(int position) {
            return this.getView(position, null, null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
            final RecentBean record = this.records.get(position);
            ViewHolder viewHolder;
            if (contentView == null) {
                contentView = LayoutInflater.from(this.context).inflate(R.layout.item_filter_phone_record, null);
                viewHolder = new ViewHolder();
                viewHolder.addButton = contentView.findViewById(R.id.btn_add2Contact);
                viewHolder.phoneText = contentView.findViewById(R.id.tv_phone);
                viewHolder.timeText = contentView.findViewById(R.id.tv_timeStamp);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) contentView.getTag();
            }
            // The listener is set on every bind because recycled rows show different records; each
            // click handler gets the record for its current position.
            viewHolder.addButton.setOnClickListener(new RecentCallClickListener(this, record));
            // Numbers already in contacts get a disabled grey "已添加" (added) button; other numbers
            // get an enabled "添加联系人" (add contact) button.
            if (record.isNowInContact) {
                viewHolder.addButton.setVisibility(View.VISIBLE);
                viewHolder.addButton.setText("已添加");
                viewHolder.addButton.setTextColor(Color.parseColor("#999999"));
                viewHolder.addButton.setBackgroundResource(R.drawable.chat_gray_btn);
                viewHolder.addButton.setEnabled(false);
            } else {
                viewHolder.addButton.setVisibility(View.VISIBLE);
                viewHolder.addButton.setText("添加联系人");
                viewHolder.addButton.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.addButton.setBackgroundResource(R.drawable.sl_btn);
                viewHolder.addButton.setEnabled(true);
            }

            viewHolder.phoneText.setText(record.getPhone());
            viewHolder.timeText.setText(Utils.formatRelativeDate(record.stamp));

            return contentView;
        }

        public class ViewHolder {
            TextView addButton;
            TextView phoneText;
            TextView timeText;
        }
    }

    private void syncFilterStatus(String userId) {
        // Without a network the method only shows a toast, and the list stays as loaded from the
        // local table.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
            return;
        }
        AppRequestParams params = new AppRequestParams();
        params.put("token", userInfo.getToken());
        params.put("user_id", userId);
        // The response goes to InterceptCallRecentRequest, which receives this fragment, the URL
        // and userId.
        this.httpClient.request(ApiUrls.timoContactRecentUrl, params, new InterceptCallRecentRequest(this, activity, ApiUrls.timoContactRecentUrl, true, userId));
    }

    void filterRecords(List<RecentBean> records) {
        this.recentList.clear();
        if (records != null) {
            for (RecentBean bean : records) {
                // Only records whose getIn() is 3 are kept, and null input leaves recentList
                // empty. For example, entries with getIn() 1, 3, 3 keep the last two.
                if (bean.getIn() == 3) {
                    bean.isNowInContact = this.isInContacts(bean.getPhone());
                    this.recentList.add(bean);
                }
            }
        }
    }

    final void toggleFilter() {
        // Flips 1 to 0 and 0 to 1; any other value becomes 1.
        switchStatus = switchStatus == 1 ? 0 : 1;
        updateSwitchIcon();
        // The icon changes at once, but the list is redrawn only when the config broadcast
        // arrives.
        this.updateFilterStatus(0);
    }

    final void updateListView() {
        // With interception off, the adapter is detached and the description explains the feature.
        // With it on, an empty recentList shows emptyView instead of the "被拦截的来电" (intercepted
        // calls) heading.
        if (switchStatus == 1) {
            descText.setVisibility(View.VISIBLE);
            descText.setText(R.string.interceptcalling_desc);
            listView.setAdapter(null);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setAdapter(adapter);
            if (recentList == null || recentList.size() == 0) {
                descText.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText("被拦截的来电");
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void updateFilterStatus(final int isResetStatus) {
        // Flag 0 marks a user change, so the syncing indicator stays until the broadcast hides it;
        // the same flag is passed to setTimoConfig and to the callback.
        if (isResetStatus == 0) {
            syncingLayout.setVisibility(View.VISIBLE);
        }
        OtherFunctionHttpManager.setTimoConfig(
                "contact_filter_closed",
                this.switchStatus,
                userId,
                isResetStatus,
                new InterceptCallSwitchCallback(this, isResetStatus)
        );
    }

    public void onAddContact(RecentBean record) {
        if (MemberDeviceUtils.hasE1OrM2DeviceOwnedBy(userId)) {
            // Phone contacts are capped at 100: a count of 99 opens the add screen, while a count
            // of 100 shows the limit dialog.
            int count = ContactDao.countCommonContacts(contactList);
            if (count < 100) {
                Intent intent = new Intent(getActivity(), PhoneAddM1ContactsActivity.class);
                intent.putExtra("timoId", userId);
                intent.putExtra("defaultPhoneNumber", record.phone);
                startActivity(intent);
            } else {
                DialogUtils.showRecordDialog(
                        activity,
                        "最多添加100个电话联系人",
                        "请删除部分电话联系人再添加",
                        null
                );
            }
        } else {
            // Other devices use the T2 editor, which receives the whole contactList; the cast
            // needs the list instance to be Serializable.
            Intent intent = new Intent(activity, PhoneT2AddorEditContactActivity.class);
            intent.putExtra("timoId", userId);
            intent.putExtra("contactList", (Serializable) contactList);
            intent.putExtra("defaultPhoneNumber", record.phone);
            startActivity(intent);
        }
    }

    /**
     * Uses an exact string match against each contact's phone and every ext entry, with no
     * normalising, so a number with and without a country prefix counts as different. Returns
     * false when contactList is null or empty.
     */
    public boolean isInContacts(String number) {
        if (contactList != null) {
            for (ContactBean contact : contactList) {
                if (contact.phone.equals(number)) {
                    return true;
                }
                for (String ext : contact.ext) {
                    if (ext.equals(number)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
