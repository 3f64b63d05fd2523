/*
 * Shows one friend or candidate's profile and offers the action that fits how the page was opened:
 * agree to an application, send a request, edit the nickname or delete the friend. readArguments
 * takes the bean from the arguments, or fetches it by userId and friendId, and showFriend fills
 * the views from the friend field according to source. A local broadcast re-fetches the profile
 * while the page is alive. The receiver is registered in onActivityCreated and unregistered in
 * onDestroy. Network actions go through TimoFriendApi with callback objects that hold this
 * fragment. Closing returns the bean to the caller, or opens HomeActivity when the page was opened
 * from a push.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.dataManager.TimoFriendApi;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

public class FriendFragment extends BasePageFragment implements View.OnClickListener {
    
    LinearLayout emptyLayout;
    private LinearLayout girlLayout;
    private LinearLayout addNumLayout;
    private ImageView headPic;
    private ImageView sexIcon;
    private TextView sexText;
    TextView nicknameText;
    private TextView phoneText;
    private TextView actionButton;
    
    private RelativeLayout headPicLayout;
    
    private View addTypeLayout;
    private TextView addTypeDesc;
    private TextView addTypeTime;
    
    private ProgressBar progressBar;
    
    private RelativeLayout shortNum1Layout;
    private RelativeLayout shortNum2Layout;
    private TextView shortNum1Text;
    private TextView shortNum2Text;
    
    private String userId;
    private String phone;
    private long requestId;
    private long friendId;
    
    /**
     * Either read from the arguments or filled later by FriendInfoCallback; onClick and showFriend
     * read it directly.
     */
    TMFriendBean friend;
    
    /**
     * Read from the "source" argument, defaulting to search. A string that does not name a
     * constant makes valueOf throw.
     */
    private Source source;

    public FriendFragment() {
        super();
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friend, null);

        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViews();
        readArguments();
        setupTitle();
        registerReceiver16();
    }
    
    private void findViews() {
        emptyLayout = activity.findViewById(R.id.emptyLayout);
        girlLayout = activity.findViewById(R.id.layout_girl);
        headPicLayout = activity.findViewById(R.id.headpiclayout);
        headPic = activity.findViewById(R.id.headpic);
        sexIcon = activity.findViewById(R.id.iv_sex);
        sexText = activity.findViewById(R.id.tv_sex);
        nicknameText = activity.findViewById(R.id.nickname);
        phoneText = activity.findViewById(R.id.tv_phone);
        actionButton = activity.findViewById(R.id.btn_action);

        addTypeLayout = activity.findViewById(R.id.add_type_layout);
        addTypeDesc = activity.findViewById(R.id.add_type_desc);
        addTypeTime = activity.findViewById(R.id.add_type_time);

        progressBar = activity.findViewById(R.id.pb_addoragree);
        addNumLayout = activity.findViewById(R.id.ll_addnum);
        shortNum1Layout = activity.findViewById(R.id.rl_shortnum1);
        shortNum2Layout = activity.findViewById(R.id.rl_shortnum2);
        shortNum1Text = activity.findViewById(R.id.et_shortnum1);
        shortNum2Text = activity.findViewById(R.id.et_shortnum2);
    }
    
    private void readArguments() {
        Bundle bundle = this.getArguments();
        // Plain arguments are read first; a "TMFriendBean" argument then overrides phone and
        // friendId, and overrides requestId only if the bean's request_id is non-zero.
        source = Source.valueOf(bundle.getString("source", Source.search.name()));
        userId = bundle.getString("user_id");
        phone = bundle.getString("Phone");
        requestId = bundle.getLong("request_id");
        friendId = bundle.getLong("friend_id");
        LogUtils.d("FriendFragment", "babyId====" + userId
                + ", phone===" + phone + "，friend_id===" + friendId);
        if (bundle.containsKey("TMFriendBean")) {
            friend = (TMFriendBean) bundle.getSerializable("TMFriendBean");
            phone = friend.phone;
            friendId = friend.user_id;
            if (friend.request_id != 0) {
                requestId = friend.request_id;
            }
        }
        // Without a bean, the profile is fetched only when both the owner id and a non-zero friend
        // id are known; otherwise nothing is shown until a broadcast arrives.
        if (friend == null && !Utils.isBlank(userId) && friendId != 0) {
            
            loadFriend();
            
        }
    }
    
    private void setupTitle() {
        activity.setTitleTv("好友资料");
        activity.setTitleLeftIv(R.drawable.btn_left, this);
        activity.setTitleRightIv(R.drawable.btn_delete, this);
        // With a bean from the arguments, the profile is drawn at once; a fetched one is drawn
        // later by the callback.
        if (friend != null) {
            showFriend();
        }
    }
    
    final void showFriend() {
        // hide add num stuff
        addNumLayout.setVisibility(View.GONE);
        shortNum1Layout.setVisibility(View.GONE);
        shortNum2Layout.setVisibility(View.GONE);

        activity.setTitleRightIvVisibility(View.VISIBLE);
        activity.setTitleRightIv(R.drawable.btn_delete, this);

        emptyLayout.setVisibility(View.GONE);
        ImageUtils.displayAvatar(friend.photo, headPic, 2);
        if (!Utils.isBlank(friend.gender)) {
            // Gender "0" picks the female icon and text, and any other non-blank value picks the
            // male ones. A blank gender leaves the layout defaults.
            sexIcon.setImageResource("0".equals(friend.gender) ? R.drawable.ic_girl : R.drawable.ic_boy);
            sexText.setText("0".equals(friend.gender) ? R.string.female : R.string.male);
        }
        nicknameText.setText(friend.name);
        phoneText.setText(friend.phone);

        // Only apply and search set the button text; other sources keep the layout's text.
        if (Source.apply.equals(source)) {
            actionButton.setText("同意加为好友");
            addTypeLayout.setVisibility(View.GONE);
        } else if (Source.search.equals(source)) {
            actionButton.setText("加为好友");
        }  

        // An existing friend gets the delete icon and no action button; anyone else gets the
        // button and no delete icon.
        if (friend.is_friend == 1) {
            actionButton.setVisibility(View.GONE);
            activity.setTitleRightIvVisibility(View.VISIBLE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            activity.setTitleRightIvVisibility(View.GONE);
        }
        
        // This block runs after the apply branch, so it can show the add-type row again. For
        // example, with source apply, a non-zero add_time, an add type other than none and
        // isFriend() true, the row ends up visible.
        if (friend.add_time==0) {
            addTypeLayout.setVisibility(View.GONE);
        } else {
            TMFriendBean.FriendAddType addType = friend.addType();
            if (TMFriendBean.FriendAddType.none.equals(addType) || !friend.isFriend()) {
                addTypeLayout.setVisibility(View.GONE);
            } else {
                addTypeLayout.setVisibility(View.VISIBLE);
                addTypeDesc.setText(addType.desc);
                addTypeTime.setText(friend.addTime());
            }
        }
        
        // Contact-opened pages hide gender, avatar and delete, and show up to two short numbers
        // from the "ext" list, skipping empty entries. The second row is checked only when the
        // list has at least two entries.
        if (Source.fromContact.equals(source)) {
            girlLayout.setVisibility(View.GONE);
            headPicLayout.setVisibility(View.GONE);
            activity.setTitleRightIvVisibility(View.GONE);
            if (getArguments() != null) {
                List<String> ext = getArguments().getStringArrayList("ext");
                if (ext != null && ext.size() > 0) {
                    if (!AppStringUtils.isEmpty(ext.get(0))) {
                        addNumLayout.setVisibility(View.VISIBLE);
                        shortNum1Layout.setVisibility(View.VISIBLE);
                        shortNum1Text.setText(ext.get(0));
                    }
                    if (ext.size() > 1) {
                        if (!AppStringUtils.isEmpty(ext.get(1))) {
                            shortNum2Layout.setVisibility(View.VISIBLE);
                            shortNum2Text.setText(ext.get(1));
                        }
                    }
                }
            }
        }
    }

    private void loadFriend() {
        FriendInfoCallback callback = new FriendInfoCallback(this);
        TimoFriendApi.getFriend(userId, friendId, callback);
    }

    final void showEmptyState() {
        // Swaps the right title icon for a different drawable, while the click listener stays this
        // fragment.
        activity.setTitleRightIv(R.drawable.shdow, this);
        addTypeLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
	    
    private FriendFragment.MyReceiver receiver;
    
    private void registerReceiver16() {
        receiver = new FriendFragment.MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.tcp.action.friend_apply");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // that manager reach the receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }
    
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any friend_apply broadcast re-fetches this profile from the server.
            if (action.equals("com.evrovan.x1.tcp.action.friend_apply")) {
                loadFriend();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_base_title_left_iv: {
            closeFragment();
            break;
        }
        case R.id.activity_base_title_right_iv: {
            confirmDelete();
            break;
        }
        case R.id.nickname_layout: {
            // Friends (is_friend 1) open the editor with request code 1, which saves the name on
            // the server. Strangers (0) use code 2, which only changes the local bean. Other
            // values do nothing.
            if (friend.is_friend == 1) {
                editFriendName();
            } else if (friend.is_friend == 0) {
                setStrangerName();
            }
            break;
        }
        case R.id.btn_action: {
            // The spinner is shown and the button disabled before the request, and hideProgress
            // undoes both. For source fromContact, no request is sent here.
            progressBar.setVisibility(View.VISIBLE);
            actionButton.setEnabled(false);
            if (Source.apply.equals(source)) {
                agreeFriend(friend);
            } else if (Source.search.equals(source) || Source.fromChatorPush.equals(source)) {
                addFriend(friend);
            }
            break;
        }
        default: {
            break;
        }
        }
    }

    private void confirmDelete() {
        FriendDeleteCallback callback = new FriendDeleteCallback(this);
        // The dialog names the owner from userId, not the friend; the actual deletion is left to
        // FriendDeleteCallback.
        DialogUtils.showColoredDialog(activity, "确定删除" + MemberDeviceUtils.getMemberName(userId) + "的好友",
                "删除后将无法聊天和打电话", callback);
    }

    final void deleteFriend(TMFriendBean friend) {
        FriendFinishCallback callback = new FriendFinishCallback(this);
        TimoFriendApi.deleteFriend(userId, friend.user_id, callback);
    }
    
    // 添加为好友
    private void addFriend(TMFriendBean friend) {
        FriendRequestCallback callback = new FriendRequestCallback(this);
        TimoFriendApi.applyFriend(userId, friend.user_id, friend.name, callback);
    }
    
    // 同意加为好友
    private void agreeFriend(TMFriendBean friend) {
        FriendAddCallback callback = new FriendAddCallback(this, friend);
        // Passes 1 as the decision, using the requestId resolved in readArguments.
        TimoFriendApi.dealFriendApply(activity, friend.user_id, userId, requestId, 1, friend.name, callback);
    }

    final void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        actionButton.setEnabled(true);
    }
    
    private void editFriendName() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TMFriendBean", friend);
        FragmentPage.friendNameEdit.startForResult(activity, bundle, 1);
    }

    private void setStrangerName() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TMFriendBean", friend);
        FragmentPage.friendNameEdit.startForResult(activity, bundle, 2);
    }
    
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeFragment();
            handled = true;
        }
        
        if (!handled) {
            handled = super.handleKeyDown(keyCode, event);
        }
        
        return handled;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also check if the request code is what we're expecting
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 1) {
                if (data.hasExtra("TMFriendBean")) {
                    // The edited bean is sent to the server with updateFriendName;
                    // FriendDetailCallback gets the bean to apply once the reply arrives.
                    TMFriendBean friend = (TMFriendBean) data.getSerializableExtra("TMFriendBean");
                    FriendDetailCallback callback = new FriendDetailCallback(this, friend);
                    TimoFriendApi.updateFriendName(userId, friend.user_id, friend.name, callback);
                }
            } else if (requestCode == 2) {
                if (data.hasExtra("TMFriendBean")) {
                    TMFriendBean friend = (TMFriendBean) data.getSerializableExtra("TMFriendBean");
                    // For a stranger, the edited bean replaces the friend field and its name is
                    // shown, with no server call.
                    nicknameText.setText(friend.name);
                    this.friend = friend;
                }
            }
        }
    }

    @Override
    public void closeFragment() {
        // Leaving the page always saves 0 for this user's friend-application preference value.
        PreferenceStore.getInstance().saveFriendApplysPoint(userId, 0);
        // A page opened from a push starts HomeActivity instead of returning a result; otherwise
        // the current bean, possibly null, is returned with RESULT_OK.
        if (getArguments().getBoolean("PUSH")) {
            Intent intent = new Intent();
            intent.setClass(activity, HomeActivity.class);
            startActivity(intent);
        } else {
            Intent data = new Intent();
            data.putExtra("TMFriendBean", friend);
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Selects button text, visibility and the action taken on click; the constant names are
     * matched against the "source" argument string.
     */
    public enum Source {
        apply, search, fromContact, fromChatorPush
    }
}
