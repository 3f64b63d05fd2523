/*
 * Lets a user pick family members for a chat, either to start a new chat, to add people to one or
 * to remove them, with the mode taken from the JumpType argument. loadData finds the chat matching
 * ChatId among the user's stored contacts, takes the locally known members, merges or replaces
 * them with that chat's members in filterMembers, and builds the adapter. A user-info fetch then
 * runs through a callback given this fragment. On save, a single pick in new-chat mode opens a
 * one-to-one chat directly, and any other selection is sent to the server with a type code for the
 * mode.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.ChatViewActivity;
import cn.bradalin.tmred.adapter.MemberAdapter;
import cn.bradalin.tmred.adapter.MemberAdapter.MemberSelectionListener;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.ChatContactBean.Member;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.api.AppConfig.ChatType;
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatMemberFragment extends BasePageFragment implements View.OnClickListener {

    private TextView contentTv;
    private ListView listView;
    MemberAdapter memberAdapter;
    private ChatContactBean chatContact;
    private MemberSelectionListener memberListener;
    RelativeLayout loadingLayout;
    private String chatId;
    int jumpType;
    ArrayList<Member> members = new ArrayList<Member>();
    /**
     * Indexed by jumpType in setTitle, so jumpType must be 0, 1 or 2.
     */
    private int[] titleIds = new int[] { R.string.groupchat_title1, R.string.groupchat_title2, R.string.groupchat_title3 };

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_role_custem_head, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
        setTitle();
    }

    private void initViews() {
        contentTv = activity.findViewById(R.id.tv_content);
        activity.findViewById(R.id.iv_line).setVisibility(View.VISIBLE);
        listView = activity.findViewById(R.id.lv_role_custom_head);
        loadingLayout = activity.findViewById(R.id.rl_loadinglayout);
    }

    private void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave chatId null and jumpType 0.
            chatId = bundle.getString("ChatId");
            jumpType = bundle.getInt("JumpType", 0);
        }
        // chatContact stays null unless ChatId is non-blank and matches a stored contact's
        // chat_id, so filterMembers only reaches chatId.equals when chatId is non-null.
        if (!Utils.isBlank(chatId)) {
            List<ChatContactBean> chatContactBeens = SessionManager.getInstance().getContacts(activity, userInfo2.getUserId());
            for (ChatContactBean item : chatContactBeens) {
                if (item.chat_id.equals(chatId)) {
                    chatContact = item;
                    break;
                }
            }
        }
        members = MemberDeviceUtils.getChatContactMembers(userInfo2.getUserId());
        memberListener = new GroupChatMemberTitleCallback(this);
        // The adapter is created only when local members exist; otherwise memberAdapter stays null
        // here.
        if (members != null && members.size() > 0) {
            filterMembers();
            memberAdapter = new MemberAdapter(activity, members, memberListener);
        }
        loadMembers();
    }

    void filterMembers() {
        if (chatContact != null && chatContact.member != null && chatContact.member.size() > 0) {
            // Mode 2 replaces the local list with the chat's own members, minus the current user.
            if (jumpType == 2) {
                members.clear();
                for (Member member : chatContact.member) {
                    if (!member.userid.equals(userInfo2.getUserId())) {
                        members.add(member);
                    }
                }
            } else {
                // Other modes mark each chat member with 1, then with 2 once it is matched in the
                // local list, so only chat members unknown locally are appended. Example: chat {A,
                // B, C} with current user C and local list {A, D}: A is flagged ifGroupMember, D
                // is untouched, B is appended and C is skipped, giving {A, D, B}.
                Map<String, Integer> groupMemberMap = new HashMap<String, Integer>(chatContact.member.size());
                for (Member member : chatContact.member) {
                    groupMemberMap.put(member.userid, 1);
                }
                for (Member member : members) {
                    // A local member whose id equals chatId is flagged as well, even if it is not
                    // in the chat's member list.
                    if (((groupMemberMap.get(member.userid) != null) && (groupMemberMap.get(member.userid) == 1)) || (chatId.equals(member.userid))) {
                        groupMemberMap.put(member.userid, 2);
                        member.ifGroupMember = true;
                    }
                }
                for (Member member : chatContact.member) {
                    if ((groupMemberMap.get(member.userid) == 1) && !member.userid.equals(userInfo2.getUserId())) {
                        members.add(member);
                    }
                }
            }
        }
    }

    private void loadMembers() {
        GroupChatMemberLoadCallback loadCallback = new GroupChatMemberLoadCallback(this);
        FamilyRequests.fetchUserInfo(loadCallback);
    }

    private void setTitle() {
        // Sets the title for the mode, then sets the save icon and passes false for it; the
        // content text shows only in mode 0.
        activity.setTitleTv(titleIds[jumpType]);
        activity.setTitleRightIv(R.drawable.ic_save_pressed, this);
        activity.setTitleRightIv(false);
        if (jumpType == 0) {
            contentTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        // Sets a null adapter when no local members were found.
        listView.setAdapter(memberAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                activity.finish();
                break;
            case R.id.activity_base_title_right_iv:
                submitSelection();
                break;
        }
    }

    private void submitSelection() {
        // Without a network only a toast is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            activity.setTitleRightIv(R.drawable.ic_save_pressed, this);
            activity.setTitleRightIv(false);
            List<String> memberList = memberAdapter.getSelectedIds();
            if(memberList != null){
                // New-chat mode with exactly one pick opens a single chat instead of creating a
                // group; authorized is set to 1 only when that member's permission string is
                // exactly 1,2.
                if (jumpType == 0 && memberList.size() == 1) {
                    SessionBean session = new SessionBean();
                    session.chat_id = memberList.get(0);
                    session.type = ChatType.SINGLECHAT.getType();
                    if (MemberDeviceUtils.getMemberPermission(memberList.get(0)) != null&& MemberDeviceUtils.getMemberPermission(memberList.get(0)).equals("1,2")) {
                        session.authorized = 1;// 已授权
                    }
                    session.name = MemberDeviceUtils.getMemberName(memberList.get(0));
                    session.role_name = MemberDeviceUtils.getMemberRoleName(memberList.get(0));
                    Intent intent = new Intent();
                    intent.setClass(activity, ChatViewActivity.class);
                    intent.putExtra("Session", session);
                    activity.startActivity(intent);
                } else {
                    loadingLayout.setVisibility(View.VISIBLE);
                    GroupChatCreateCallback chatCallback = new GroupChatCreateCallback(this);
                    // The type code follows the mode: 0 gives 1 and appends the current user to
                    // this list, 1 gives 3, and 2 gives 4.
                    List<String> selectedIds = memberAdapter.getSelectedIds();
                    int type = 1;
                    if (jumpType == 0) {
                        type = 1;
                        selectedIds.add(userInfo2.getUserId());
                    } else if (jumpType == 1) {
                        type = 3;
                    } else if (jumpType == 2) {
                        type = 4;
                    }
                    // Ids are read from the adapter again for the request; the loading layout was
                    // shown beforehand and the callback receives this fragment.
                    ChatHttpManager.updateChatMembers(memberAdapter.getSelectedIds(), null, chatId, type, chatCallback);
                }
            }
        } else {
            UiHelper.showToastRes(R.string.netfail);
        }
    }

    /**
     * The session is held by the open callback, which is handed to loadCurrentUser.
     */
    void startChat(SessionBean session) {
        GroupChatOpenCallback callback = new GroupChatOpenCallback(this, session);
        ChatHttpManager.loadCurrentUser(activity, callback);
    }
}
