/*
 * Lists Poi entries in item_poi rows, showing each name and address and caching the views in a
 * ViewHolder tag. In mode 4097 the row at selectedPosition also shows a flag icon.
 * selectedPosition is private and is only set to 0 in the constructor, so in that mode the first
 * row carries the flag.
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
import cn.bradalin.tmred.bean.Poi;

import java.util.List;

public class PoiAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Poi> pois;
    private int mode;
    private int selectedPosition; //当前选择的item

    public PoiAdapter(Context context, List<Poi> pois, int mode) {
        inflater = LayoutInflater.from(context);
        this.pois = pois;
        this.mode = mode;
        selectedPosition = 0;

    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public Object getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Poi poi = pois.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_poi, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv);
            holder.address = convertView.findViewById(R.id.tv_address);
            holder.flag = convertView.findViewById(R.id.iv_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty name shows a placeholder label. A null name fails this equals check and is
        // passed to setText as it is.
        if("".equals(poi.name)) {
            holder.name.setText("未知地点");
        }else {
            holder.name.setText(poi.name);
        }
        holder.address.setText(poi.address);
        // 只有模式 4097 下才显示选中标记
        if (mode == 4097 && selectedPosition == position) {
            holder.flag.setVisibility(View.VISIBLE);
        } else {
            // This GONE branch matters because rows are recycled: a view that showed the flag at
            // another position must drop it.
            holder.flag.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView address;
        ImageView flag;
    }
}
