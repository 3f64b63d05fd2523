/*
 * Lays out a chat's members followed by two action cells that open the member picker. The cell
 * right after the members is an add button, or a delete button when the member count minus one
 * equals the size of the current user's chat contact list. The next cell is a delete button, or
 * hidden. The listeners read chatId and context from this adapter when clicked, so setChatInfo
 * should run first. Single chats and mode 2 hide both action cells. Each member's avatar and name
 * come from the local member record found by user id, falling back to the chat member's own
 * fields.
 */
package cn.bradalin.tmred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

// 群组成员管理
public class GroupMemberAdapter extends BaseAdapter {
    /*
    群成员界面修改群成员
    */
    public static int  ACTION_ADD = 3;//添加成员
    /**
     * These are the request codes the click listeners pass to startForResult: ACTION_ADD for
     * adding and ACTION_DELETE for either delete cell.
     */
    public static int  ACTION_DELETE = 4;//删除成员
    /**
     * The listeners cast this to Activity, so the adapter must be built with an Activity context.
     */
    Context context;
    /**
     * Stays null until setChatInfo is called; the listeners put it into the bundle as "ChatId".
     */
    String chatId;
    /**
     * A value of 2 suppresses both action cells.
     */
    private int mode;
    private LayoutInflater inflater;
    private List<ChatContactBean.Member> members;
    private int chatType;

    public GroupMemberAdapter(Context context, List<ChatContactBean.Member> devices, int chatType) {

        this.context = context;
        inflater = LayoutInflater.from(context);
        members = devices;
        this.chatType = chatType;
    }

    @Override
    public int getCount() {
        // Always two more than the member count, even for a null or empty list; for example, 3
        // members give 5 cells.
        int result = 2;
        if (members != null && members.size() > 0) {
            result = members.size() + 2;
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        // Action cell positions return null; with 3 members, positions 3 and 4 give null.
        return position < members.size() ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setChatInfo(String chatId, int mode) {
        this.chatId = chatId;
        this.mode = mode;
    }

    public void setMembers(List<ChatContactBean.Member> members) {
        this.members = members;
        // Replaces the list by reference and redraws, which also re-evaluates which action cells
        // appear.
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns no view for a negative position.
        if (position < 0) {
            return null;
        }

        GroupMemberViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_detail_member, null);
            viewHolder = new GroupMemberViewHolder();
            viewHolder.iconView = convertView.findViewById(R.id.iv_icon);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupMemberViewHolder) convertView.getTag();
        }

        // 获取当前item数据
        if (members != null) {
            // Restores visibility, because a recycled view may have been hidden as a trailing
            // cell. A null members list leaves the view as it was recycled or inflated.
            viewHolder.iconView.setVisibility(View.VISIBLE);
            if (position < members.size()) {
                ChatContactBean.Member member = members.get(position);
                // Clears any listener left on a recycled action cell, so member avatars do not
                // open the picker.
                viewHolder.iconView.setOnClickListener(null);
                viewHolder.iconView.setClickable(false);
                // The local record is preferred when found; its role_name, if non-empty, wins over
                // name.
                UserInfo.Member localMember = MemberDeviceUtils.findMemberByUserId(member.userid);
                if (localMember != null) {
                    ImageUtils.displayAvatar(localMember.photo, viewHolder.iconView, chatType);
                    viewHolder.nameView.setText(Utils.isEmpty(localMember.role_name) ? localMember.name : localMember.role_name);
                } else {
                    ImageUtils.displayAvatar(member.photo, viewHolder.iconView, chatType);
                    viewHolder.nameView.setText(Utils.isEmpty(member.role_name) ? member.name : member.role_name);
                }
            } else if (position == members.size() && chatType != AppConfig.ChatType.SINGLECHAT.getType() && mode != 2) {
                // 添加群成员
                if (MemberDeviceUtils.getChatContactMembers(PreferenceStore.getInstance().getUserId()) != null
                        && (members.size() - 1) == MemberDeviceUtils.getChatContactMembers(PreferenceStore.getInstance().getUserId()).size()) {
                    // With 5 members and 4 chat contacts, 5 - 1 equals 4, so this cell becomes a
                    // delete button. With 3 contacts, it stays an add button.
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageResource(R.drawable.btn_del_groupmember);
                    viewHolder.iconView.setOnClickListener(new MemberDeleteListener(this));
                } else {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageResource(R.drawable.btn_add_groupmember);
                    viewHolder.iconView.setOnClickListener(new MemberAddListener(this));
                }

                // Action cells carry no label.
                viewHolder.nameView.setText("");
            } else if (position == members.size() + 1 && chatType != AppConfig.ChatType.SINGLECHAT.getType() && mode != 2) {
                // 删除群成员
                if ((members.size() == 1)
                        || MemberDeviceUtils.getChatContactMembers(PreferenceStore.getInstance().getUserId()) != null
                        && (members.size() - 1) == MemberDeviceUtils.getChatContactMembers(PreferenceStore.getInstance().getUserId()).size()) {
                    // The delete cell is hidden for a one-member group, or when the cell before it
                    // already became a delete button (the same count check as above).
                    viewHolder.iconView.setVisibility(View.GONE);
                } else {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageResource(R.drawable.btn_del_groupmember);
                    // Opens the picker in delete mode with ACTION_DELETE.
                    viewHolder.iconView.setOnClickListener(new MemberRemoveListener(this));
                }

                viewHolder.nameView.setText("");
            } else {
                // Covers the action positions in single chats or mode 2, hiding both icon and
                // label.
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.nameView.setText("");
            }
        }

        return convertView;
    }

    /**
     * Caches the avatar and name views of one cell.
     */
    class GroupMemberViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
