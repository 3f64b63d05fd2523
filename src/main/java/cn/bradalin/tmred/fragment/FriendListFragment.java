/*
 * Shows one user's friend list, first from a cached file and then from the server, sorted by
 * pinyin and led by an add-friend header plus, when a stored count is positive, a
 * pending-applications header. onActivityCreated wires the views, reads the user id from the
 * arguments, loads and sorts the cache, sets the title and listeners, then registers a local
 * broadcast receiver. onResume and two broadcast actions each start a server fetch through a
 * callback given this fragment. friendList, adapter and several methods are package-private, and
 * the item-click, long-click, dialog and callback objects are all built with this fragment.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.FriendAdapter;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.TimoFriendApi;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.FriendPinyinComparator;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PinyinUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 好友页面
 */
@SuppressLint("InflateParams")
public class FriendListFragment extends BasePageFragment implements View.OnClickListener {

    ListView listView;
    private TextView applyNumTv, addFriendTv;
    List<TMFriendBean> friendList = new ArrayList<TMFriendBean>();
    private View headerView, applyNumsView;
    private RelativeLayout nullLayout;
    FriendAdapter adapter;
    private String userId, userName;
    private MyReceiver receiver;
    /**
     * Request code passed when the friend-info page is opened for a result.
     */
    private final int requestCode = 0x0111;

    /**
     * Reacts to the local broadcasts registered in registerReceiver: an application-count change
     * always refetches, while a chat-count broadcast refetches only when its notice type is
     * friend_del.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.evrovan.x1.tcp.action.friend_apply")) {
                // 申请好友数量变化
                refreshFriends();
            }
            if (action.equals("com.evrovan.x1.tcp.action.chatnums")) {
                ChatMsgBean chatMsg = (ChatMsgBean) intent.getSerializableExtra("ChatMsgBean");
                // A missing bean or a blank notice type ends handling, so getNotice_type().equals
                // is never reached with null.
                if (chatMsg == null || Utils.isBlank(chatMsg.getNotice_type())) {
                    return;
                }
                if (chatMsg.getNotice_type().equals("friend_del")) {
                    // 通讯录好友删除
                    refreshFriends();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews then finds its views through the activity rather
        // than through this returned view.
        View view = inflater.inflate(R.layout.fragment_friend_list, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setValues needs userName from loadData and listView from initViews, and the receiver is
        // registered last; onResume later starts the first server fetch.
        initViews();
        loadData();
        setValues();
        registerReceiver();
    }

    private void loadData() {
        Bundle bundle = getArguments();
        userId = bundle.getString("user_id");
        userName = MemberDeviceUtils.getMemberName(userId);
        // Cached friends are read from a file whose name joins the ChatContact directory path with
        // tm_friends_, the user id and .dat, and are sorted before any adapter exists.
        friendList = DataStore.loadFriends(activity.getDir("ChatContact", activity.MODE_PRIVATE) + "tm_friends_"+userId+".dat");
        sortByPinyin();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        listView = activity.findViewById(R.id.listView);
        nullLayout = activity.findViewById(R.id.nulllayout);
        // Both rows are inflated detached; the add header is attached once here, while
        // applyNumsView is attached and detached by refreshListView and showApplyNum.
        headerView = LayoutInflater.from(activity).inflate(R.layout.header_contact, null);
        applyNumsView = LayoutInflater.from(activity).inflate(R.layout.friend_applynums_item, null);
        addFriendTv = headerView.findViewById(R.id.tv_contact1);
        addFriendTv.setText("添加好友");
        applyNumTv = applyNumsView.findViewById(R.id.tv_applynum);
        listView.addHeaderView(headerView);
        headerView.findViewById(R.id.layout_add).setOnClickListener(this);
        headerView.findViewById(R.id.btn_add).setOnClickListener(this);
        applyNumsView.findViewById(R.id.layout_apply_add).setOnClickListener(this);
    }

    private void setValues() {
        activity.setTitleTv(userName + "的好友");
        activity.setTitleLeftIv(R.drawable.btn_left,this);
        listView.setOnItemClickListener(new FriendListItemClickListener(this));
        listView.setOnItemLongClickListener(new FriendListItemLongClickListener(this));
        // The first render uses the cached list; the adapter itself is created inside
        // refreshListView.
        refreshListView();
    }

    private void registerReceiver() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.tcp.action.friend_apply");
        filter.addAction("com.evrovan.x1.tcp.action.chatnums");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    void openFriendInfo(TMFriendBean friend) {
        Bundle bundle_friend = new Bundle();
        bundle_friend.putString("user_id", userId);
        // The bean is marked with is_friend 1 before it goes into the bundle for the info page.
        friend.is_friend = 1;
        bundle_friend.putSerializable("TMFriendBean", friend);
        FragmentPage.friendInfo.startForResult(activity, bundle_friend, requestCode);
    }

    void confirmDelete(int position) {
        // The position indexes friendList directly, and a null entry ends the method without a
        // dialog.
        final TMFriendBean bean = friendList.get(position);
        if (bean == null)
            return;
        // Nothing is deleted here; the dialog listener is built with this fragment and the chosen
        // bean.
        DialogUtils.showHandleDialogNoTitle(activity, "确定删除吗？", "取消", "删除", new FriendDeleteDialogListener(this,bean));
    }

    void deleteFriend(TMFriendBean bean) {
        FriendRemoveCallback callback = new FriendRemoveCallback(this, bean);
        // Asks the server to remove bean.user_id from userId's friends, with the result going to
        // FriendRemoveCallback.
        TimoFriendApi.deleteFriend(userId, bean.user_id, callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onActivityCreated, so the list is refetched each time the page
        // comes to the front.
        refreshFriends();
    }

    private void refreshFriends() {
        FriendListLoadCallback friendCallback = new FriendListLoadCallback(this);
        TimoFriendApi.fetchFriends(userId, friendCallback);
    }

    /**
     * A null or empty friendList shows nullLayout instead of the list; the adapter is created once
     * and afterwards only given the current list. The apply-count header is detached first so it
     * is never attached twice.
     */
    void refreshListView() {
        listView.removeHeaderView(applyNumsView);
        if (friendList == null || friendList.size() == 0) {
            nullLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            nullLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new FriendAdapter(activity, friendList);
            listView.setAdapter(adapter);
        } else
            adapter.setFriends(friendList);
        // The stored value under userId plus _httpFrom decides the apply header: any value above 0
        // shows it with that number, while 0 or below leaves it detached.
        int httpFrom = PreferenceStore.getInstance().getInt2(userId + "_httpFrom");
        if (httpFrom > 0)
            showApplyNum();
        else
            listView.removeHeaderView(applyNumsView);
    }

    private void showApplyNum() {
        // Forces the list visible even with no friends, so the pending-applications row can still
        // be seen.
        nullLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Remove-then-add keeps exactly one copy of this header in the list.
        listView.removeHeaderView(applyNumsView);
        listView.addHeaderView(applyNumsView);
        applyNumTv.setVisibility(View.VISIBLE);
        int httpFrom_index = PreferenceStore.getInstance().getInt2(userId + "_httpFrom");
        applyNumTv.setText(String.valueOf(httpFrom_index));
    }

    @SuppressLint("DefaultLocale")
    void sortByPinyin() {
        // Each friend gets PinYin and a one-letter FirstPinYin that FriendPinyinComparator uses;
        // for example a pinyin starting with z gives Z, while one starting with a digit gives #.
        if (friendList != null && friendList.size() > 0) {
            for (int i = 0; i < friendList.size(); i++) {
                String CHString = friendList.get(i).name;
                String pingyin = PinyinUtils.toPinyin(CHString);
                String firstLetter = pingyin.substring(0, 1).toUpperCase();
                friendList.get(i).PinYin = pingyin;
                if (firstLetter.matches("[A-Z]")) {
                    friendList.get(i).FirstPinYin = firstLetter;
                } else {
                    friendList.get(i).FirstPinYin = "#";
                }
            }
            Collections.sort(friendList, new FriendPinyinComparator());
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                // Leaving clears this user's home-page apply-count flag before the activity
                // closes.
                PreferenceStore.getInstance().setShowHomeApplyNumView(userId, false);
                activity.finish();
                break;
            case R.id.btn_add:
            case R.id.layout_add:
                // Adding is refused only when exactly 100 friends are listed; otherwise the click
                // is reported and the search page opens with the user id.
                if (friendList != null && friendList.size() == 100) {
                    DialogUtils.showRecordDialog(activity, "'最多添加100个好友", "请删除部分好友后再添加", null);
                } else {
                    ReportUtils.reportClick("friend", "friendpreadd");
                    bundle.clear();
                    bundle.putString("user_id", userId);
                    FragmentPage.friendSearch.start(activity, bundle);
                }
                break;
            case R.id.layout_apply_add:
                bundle.clear();
                bundle.putString("user_id", userId);
                // Opening the applications page clears the apply-count flag and resets the stored
                // application point count to 0.
                PreferenceStore.getInstance().setShowApplyNumView(userId, false);
                PreferenceStore.getInstance().saveFriendApplysPoint(userId, 0);
                FragmentPage.friendApply.start(activity, bundle);
                break;
        }
    }

    @Override
    public boolean handleKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // Back closes the activity, yet the key is still passed on and super's result is
            // returned.
            activity.finish();
        }
        return super.handleKeyDown(keycode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onActivityCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}
