/*
 * Shows a step-count ranking of StepRankBean.Order entries in item_rank rows. Each row shows the
 * order's rank number, a round head image loaded by the shared ImageLoader, the name and the step
 * count, and the first three positions also get a medal icon. Medals follow list position rather
 * than the rank field, so the list is expected to be in ranking order.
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
import cn.bradalin.tmred.bean.StepRankBean;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StepRankAdapter extends BaseAdapter {
    private List<StepRankBean.Order> orders;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public StepRankAdapter(Context context, List<StepRankBean.Order> orders) {
        inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StepRankBean.Order order = orders.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_rank, parent, false);
            holder = new ViewHolder();
            holder.rankIcon = convertView.findViewById(R.id.iv_rank);
            holder.rankText = convertView.findViewById(R.id.tv_rank);
            holder.headIcon = convertView.findViewById(R.id.iv_icon);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.step = convertView.findViewById(R.id.tv_step);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions 0, 1 and 2 get the first, second and third medal drawables. Later rows use
        // INVISIBLE rather than GONE, so the icon's space in the layout is kept.
        if (position < 3) {
            holder.rankIcon.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.rankIcon.setImageResource(R.drawable.sport_numone);
            } else if (position == 1) {
                holder.rankIcon.setImageResource(R.drawable.sport_numtwo);
            } else if (position == 2) {
                holder.rankIcon.setImageResource(R.drawable.sport_numthree);
            }
        } else {
            holder.rankIcon.setVisibility(View.INVISIBLE);
        }
        // Concatenating with an empty string hands setText a CharSequence. If rank and step are
        // ints, passing them directly would select the resource-id overload of setText instead.
        holder.rankText.setText(order.rank + "");
        holder.headIcon.setOval(true);
        imageLoader.displayImage(order.head, holder.headIcon);
        holder.name.setText(order.name);
        holder.step.setText(order.step + "");
        return convertView;
    }

    /**
     * Caches the row views found at inflation. headIcon is a SelectableRoundedImageView so that
     * setOval can be called on it.
     */
    class ViewHolder {
        ImageView rankIcon;
        TextView rankText;
        SelectableRoundedImageView headIcon;
        TextView name;
        TextView step;
    }
}
