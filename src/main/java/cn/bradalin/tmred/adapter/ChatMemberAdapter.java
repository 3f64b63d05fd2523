/*
 * Fills a chat member list with one row per member, showing an avatar and a display name. For each
 * row, getView first looks the member up by user id through MemberDeviceUtils and, if found, uses
 * that record's photo and names. Only when no record is found does it fall back to the data
 * carried on the ChatContactBean.Member itself. In that fallback, the user id "add" turns the row
 * into an add-member button.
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

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.List;

public class ChatMemberAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ChatContactBean.Member> members;
    private int imageSize;
    private Context context;

    /**
     * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged
     * itself; imageSize is handed to every avatar load.
     */
    public ChatMemberAdapter(Context context, List<ChatContactBean.Member> members, int imageSize) {
        this.inflater = LayoutInflater.from(context);
        this.members = members;
        this.imageSize = imageSize;
        this.context = context;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A negative position produces no view at all; every other position goes straight to
        // members.get.
        if (position < 0) {
            return null;
        }

        ChatMemberViewHolder holder;
        ChatContactBean.Member item = members.get(position);

        // Rows are recycled: a row is inflated and its two views cached in the tag only when no
        // old row is offered; otherwise the cached holder is reused and the fields below are
        // rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_detail_member, null);
            holder = new ChatMemberViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_icon);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ChatMemberViewHolder) convertView.getTag();
        }

        UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(item.userid);
        String userName = "";
        if (member != null) {
            String icon = member.photo;
            ImageUtils.displayAvatar(icon, holder.icon, imageSize);
            // The role name wins whenever it is not blank, and the plain name is the fallback; for
            // example, role_name "" with name "A" shows "A".
            if (Utils.isBlank(member.role_name)) {
                userName = member.name;
            } else {
                userName = member.role_name;
            }
            holder.nameView.setText(userName);
        } else {
            // This placeholder entry gets the add-button drawable instead of an avatar load.
            if (item != null && !Utils.isBlank(item.userid) && item.userid.equals("add")) {
                holder.icon.setImageResource(R.drawable.btn_add_groupmember);
            } else {
                String icon = item.photo;
                ImageUtils.displayAvatar(icon, holder.icon, imageSize);
                if (Utils.isBlank(item.role_name)) {
                    userName = item.name;
                } else {
                    userName = item.role_name;
                }
                holder.nameView.setText(userName);
            }
        }
        return convertView;
    }

    class ChatMemberViewHolder {
        ImageView icon;
        TextView nameView;
    }
}
