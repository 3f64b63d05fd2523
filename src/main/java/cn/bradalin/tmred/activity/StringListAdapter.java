/*
 * ListView adapter that shows a list of strings, one TextView row per item inflated from
 * item_dialog_list, with each item's position doubling as its id.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bradalin.tmred.R;

import java.util.List;

class StringListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * The list is held by reference, not copied, so later changes to it appear after the adapter
     * is refreshed.
     */
    private List<String> items;

    public StringListAdapter(Context context, List<String> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = items.get(position);
        ViewHolder holder;
        // A new row is inflated only when no recycled view is given; recycled rows reuse the
        // ViewHolder stored in their tag and skip findViewById.
        if (convertView == null) {
            // attachToRoot is false because the ListView itself adds the returned row to parent.
            convertView = inflater.inflate(R.layout.item_dialog_list, parent, false);
            holder = new ViewHolder();
            holder.text = convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(item);
        return convertView;
    }

    class ViewHolder {
        TextView text;

    }
}
