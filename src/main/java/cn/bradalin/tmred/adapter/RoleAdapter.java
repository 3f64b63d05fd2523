/*
 * Lets the user pick one RoleBean from a list. Each row shows the role name, a photo loaded
 * through the shared ImageLoader and a tick icon in its chosen or unchosen form. The choice is
 * held as the index selectedIndex, which starts at -1 for none. setSelectedPosition changes it and
 * redraws the list, and getSelectedRole reads it back with bounds checks.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.RoleBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RoleAdapter extends BaseAdapter {

    private List<RoleBean> roles;
    private LayoutInflater inflater;
    private int selectedIndex;
    private ImageLoader imageLoader;

    public RoleAdapter(Context context, List<RoleBean> roles) {
        inflater = LayoutInflater.from(context);
        this.roles = roles;
        selectedIndex = -1;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the RoleBean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RoleBean role = roles.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_role, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.selectedIcon = convertView.findViewById(R.id.iv_selected);
            holder.photo = convertView.findViewById(R.id.iv_headpic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(role.role_name);

        // Every bind sets either the yes or the no drawable, so on recycled rows the tick always
        // follows selectedIndex.
        if (selectedIndex == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.selectedIcon.setImageResource(R.drawable.choice_icon_yes);
        } else {
            holder.selectedIcon.setImageResource(R.drawable.choice_icon_no);
        }
        imageLoader.displayImage(role.photo, holder.photo);
        return convertView;
    }

    public void setSelectedPosition(int selectedIndex, boolean selected) {
        // Storing the index and then calling notifyDataSetChanged makes visible rows rebind, so
        // the tick moves to the new row.
        this.selectedIndex = selectedIndex;
        this.notifyDataSetChanged();
    }

    public RoleBean getSelectedRole() {
        // Yields null when nothing is chosen (index -1), when the list is null or empty, or when
        // the index is past the end, for example index 3 in a list of three.
        if (roles != null && roles.size() > 0 && selectedIndex >= 0 && selectedIndex < roles.size()) {
            return roles.get(selectedIndex);
        }
        return null;
    }

    static class ViewHolder {
        public TextView name;
        public ImageView selectedIcon;
        public ImageView photo;
    }
}
