/*
 * Shows scanned Wi-Fi networks as rows with name, lock, signal, loading and tick icons.
 * updateWifiList replaces the list contents, moves the strongest available network to the top and
 * marks it, and startConnect marks a row as loading. Both refresh the list, and getView reads
 * those flags to pick which icons show. The list passed to the constructor is the one mutated.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.WifiInfoBean;
import cn.bradalin.tmred.utils.UiHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class WifiListAdapter extends BaseAdapter {
    private Context context;

    private List<WifiInfoBean> wifiList;
    private Timer refreshTimer = new Timer(true);
    private android.os.Handler handler = new android.os.Handler();

    public WifiListAdapter(Context context, List<WifiInfoBean> wifiList) {
        this.context = context;
        this.wifiList = wifiList;
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the WifiInfoBean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = UiHelper.inflateView(context, R.layout.item_set_timo_trfc_search);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.ic_timo_set_name);
            holder.lockIcon = convertView.findViewById(R.id.ic_timo_set_lock);
            holder.signalIcon = convertView.findViewById(R.id.ic_timo_set_signal);
            holder.rightIcon = convertView.findViewById(R.id.ic_timo_set_right);
            holder.loadingView = convertView.findViewById(R.id.loading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WifiInfoBean infoBean = wifiList.get(position);
        holder.nameView.setText(infoBean.getSsid());

        // The tick wins over loading; it needs isRight and a stored click position equal to this
        // row's position, so after updateWifiList the marked entry gets the tick at index 0.
        if (infoBean.isRight() && position == infoBean.getClickPosition()) {
            holder.lockIcon.setVisibility(View.GONE);
            holder.signalIcon.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.VISIBLE);
        } else if (infoBean.isLoading()) {
            holder.lockIcon.setVisibility(View.GONE);
            holder.signalIcon.setVisibility(View.GONE);
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.GONE);
        } else {
            // Networks needing a password show lock and signal; open ones show only the signal.
            if (infoBean.passwdNeeded()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.signalIcon.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
                holder.signalIcon.setVisibility(View.VISIBLE);
                holder.loadingView.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
            }
        }
        // Only levels 0 to 3 set an image; any other value keeps the image the recycled row
        // already had.
        switch (infoBean.rssi()) {
            case 0:
                holder.signalIcon.setImageResource(R.drawable.ic_wifi_zero);
                break;
            case 1:
                holder.signalIcon.setImageResource(R.drawable.ic_wifi_one);
                break;
            case 2:
                holder.signalIcon.setImageResource(R.drawable.ic_wifi_two);
                break;
            case 3:
                holder.signalIcon.setImageResource(R.drawable.ic_wifi_full);
                break;
        }

        return convertView;
    }

    /**
     * Keeps the caller's list object and refills it, so references held elsewhere see the new
     * contents.
     */
    public void updateWifiList(List<WifiInfoBean> wifis) {
        if (!wifiList.isEmpty()) {
            wifiList.clear();
        }
        wifiList.addAll(wifis);
        // first available entry, then any available entry with a stronger signal
        WifiInfoBean highestRSSI = null;
        // Only the first available entry can seed the pick; after that any available entry with
        // higher RSSI wins.
        for (int i = 0; i < wifiList.size(); i++) {
            WifiInfoBean item = wifiList.get(i);
            // Example: A available at -60, B unavailable at -40, C available at -50; A seeds the
            // pick, B is skipped as unavailable, C beats A, so C is chosen.
            if (highestRSSI == null && item.getIsAvaliable() == 1) {
                highestRSSI = item;
            } else if (highestRSSI != null && item.getIsAvaliable() == 1
                    && item.getRssi() > highestRSSI.getRssi()) {
                highestRSSI = item;
            }
        }

        // With no available entry the order stays as given and no row is marked.
        if (highestRSSI != null) {
            // Removed before reinserting at 0 so the entry appears once; its click position 0 and
            // right flag make getView draw the tick on that top row.
            wifiList.remove(highestRSSI);
            wifiList.add(0, highestRSSI);
            highestRSSI.setClickPosition(0);
            highestRSSI.setRight(true);
        }

        notifyDataSetChanged();
    }

    private class ViewHolder {
        public TextView nameView;
        public ImageView lockIcon;
        public ImageView signalIcon;
        public ImageView rightIcon;
        public View loadingView;
    }

    /**
     * Looks up the bean at position, then for each list entry equal to it sets loading, calls
     * attemptConnect and refreshes; getView then shows the spinner unless the tick rule applies.
     */
    public void startConnect(int position) {
        WifiInfoBean infoBean = wifiList.get(position);
        Iterator<WifiInfoBean> it = wifiList.iterator();
        while (it.hasNext()) {
            WifiInfoBean temp = it.next();
            if (temp.equals(infoBean)) {
                infoBean.setLoading(true);
                attemptConnect(infoBean);
                notifyDataSetChanged();
            }
        }
    }

    private void attemptConnect(WifiInfoBean infoBean) {
    }
}
