/*
 * Lists PoiTip suggestions in the same item_poi row layout, filling only its name and address
 * views. Those views are cached in a ViewHolder tag the first time a row is inflated. These rows
 * have no selection flag, and each row's id is its position.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.PoiTip;

import java.util.List;

public class PoiTipAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PoiTip> tips;

    public PoiTipAdapter(Context context, List<PoiTip> tips) {
        inflater = LayoutInflater.from(context);
        this.tips = tips;
    }

    @Override
    public int getCount() {
        return tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiTip tip = tips.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row take its layout params from
            // the XML while the ListView attaches it.
            convertView = inflater.inflate(R.layout.item_poi, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv);
            holder.address = convertView.findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Name and address are set on every bind, recycled or not, so no text from an earlier tip
        // stays behind.
        holder.name.setText(tip.name);
        holder.address.setText(tip.address);
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView address;
    }
}
