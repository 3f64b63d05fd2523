/*
 * An ArrayAdapter over ContactBean rows, each showing the contact's photo, a name that prefers
 * role_name, and a phone number. The current user's own entry gets the "(我)" suffix. It keeps its
 * own reference to the list, and getCount, getItem and getView all read from that reference rather
 * than from the ArrayAdapter's internals.
 */
package cn.bradalin.tmred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactSortAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private List<ContactBean> contacts;

    @Override
    public Object getItem(int position) {
        // Returns the same typed bean as getContact, from the list kept in this class.
        return getContact(position);
    }

    public ContactSortAdapter(Context context, List<ContactBean> devices) {
        // The base class receives the same list and layout, but rows are built by the getView
        // below.
        super(context, R.layout.item_t2_contact_sort, devices);
        inflater = LayoutInflater.from(context);
        contacts = devices;
    }

    @Override
    public int getCount() {
        int result = 0;
        // Returns 0 when the list is null or empty.
        if (contacts != null && contacts.size() > 0) {
            result = contacts.size();
        }
        return result;
    }

    public ContactBean getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 获取当前item数据
        ContactBean contactBean = contacts.get(position);

        ContactSortViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_t2_contact_sort, null);
            viewHolder = new ContactSortViewHolder();
            viewHolder.iconView = convertView.findViewById(R.id.iv_addicon);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.phoneView = convertView.findViewById(R.id.tv_phonenum);
            viewHolder.phoneView.setVisibility(View.VISIBLE);
            viewHolder.typeView = convertView.findViewById(R.id.tv_contacttype);
            viewHolder.typeView.setVisibility(View.GONE);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactSortViewHolder) convertView.getTag();
        }

        // Unlike ContactListAdapter, there is no tag check, so a display request for photo is
        // issued on every bind.
        ImageLoader.getInstance().displayImage(contactBean.photo, viewHolder.iconView);
        // 获取显示名称
        String displayName = contactBean.role_name;
        if (Utils.isEmpty(displayName))
            displayName = contactBean.name;

        // 当前用户自己的显示
        if (contactBean.user_id == Long.parseLong(PreferenceStore.getInstance().getUserId())) {
            // The suffix is added for any contact type whose user_id matches; parseLong throws if
            // the stored id is not numeric.
            displayName += "(我)";
        }
        viewHolder.nameView.setText(displayName);
        viewHolder.phoneView.setText(contactBean.phone);

        return convertView;
    }

    class ContactSortViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView phoneView;
        public TextView typeView;
    }
}
