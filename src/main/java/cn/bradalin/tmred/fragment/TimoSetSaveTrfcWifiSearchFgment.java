/*
 * Lists Wi-Fi networks for the device tied to the user_id argument and lets the user join, add or
 * remove one. onActivityCreated attaches header and footer rows to the activity's ListView, reads
 * arguments, builds the adapter over wifiList, queries networks and settings through
 * WifiDataManager, and listens for local TCP broadcasts. wifiList is the one list shared by the
 * adapter, row taps, results from the add/edit page (request code 1) and the callback objects.
 * Package-visible methods such as onWifiConnected and setWifiLoading let those callbacks change
 * rows and refresh the adapter.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.HowDownAppActivity;
import cn.bradalin.tmred.adapter.WifiListAdapter;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.WifiInfoBean;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dataManager.WifiDataManager;
import cn.bradalin.tmred.receiver.TcpCommonReceiver;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 搜索 Wi-Fi
 */
public class TimoSetSaveTrfcWifiSearchFgment extends BasePageFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Spinner in the header row, shown only by a manual refresh from the header button.
     */
    View searchProgressBar;

    /**
     * Header refresh button; refreshWifiList hides it at the start of every query.
     */
    View refreshView;

    TextView saveTv;

    /**
     * Inflater from onCreateView, kept because initViews inflates the header row with it later.
     */
    private LayoutInflater inflater;

    /**
     * Footer holding the MAC address and help text. It is kept last by re-adding it after
     * whichever status footer is added.
     */
    private View footerView;

    private TextView macTv;


    private TextView helperTv;

    private RelativeLayout trafficLayout;

    private TextView descTv;

    /**
     * Status footers: loadingFooter is attached first, refreshFooters swaps in emptyFooter, and
     * its page_refresh button swaps loadingFooter back.
     */
    View loadingFooter;
    private View emptyFooter;
    private View pageRefreshView;

    /**
     * Daemon Timer (the true argument), cancelled in onDestroy.
     */
    private Timer timer = new Timer(true);
    private Handler handler = new Handler();

    ListView listView;

    WifiListAdapter adapter;

    /**
     * Backing list handed to WifiListAdapter. It is mutated in place and never reassigned, so the
     * adapter keeps seeing the same object.
     */
    private List<WifiInfoBean> wifiList = new ArrayList<>();

    /**
     * Registered in onActivityCreated and unregistered in onDestroy through LocalBroadcastManager.
     */
    private BroadcastReceiver tcpReceiver;

    //data
    String userId;

    // Entry points used by the callback classes of this fragment
    static void notifyWifiConnected(TimoSetSaveTrfcWifiSearchFgment fragment, String id, String ssid) {
        fragment.onWifiConnected(id, ssid);
    }

    static void notifyWifiLoading(TimoSetSaveTrfcWifiSearchFgment fragment, String ssid, boolean isLoading) {
        fragment.setWifiLoading(ssid, isLoading);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Returns only the fragment's own layout; the list and its neighbouring views are looked
        // up from the activity in initViews.
        return inflater.inflate(R.layout.frag_timo_set_save_trfc_wifi_search, null);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: initViews must create listView and the header views before setupData
        // attaches the adapter and listeners, and readArguments must set userId before setupData
        // and the queries use it.
        initViews();
        readArguments();
        setupData();
        refreshWifiList(true);
        loadWifiSettings();

        registerTcpReceiver();
    }




    public void initViews() {

        // The header row is inflated without a parent and added to the list, so header views are
        // found under root while the save and traffic views come from the activity.
        View root = inflater.inflate(R.layout.frag_timo_set_save_trfc2, null);

        footerView = LayoutInflater.from(activity).inflate(R.layout.list_footer, null);
        loadingFooter = LayoutInflater.from(activity).inflate(R.layout.list_loading_footer, null);
        emptyFooter = LayoutInflater.from(activity).inflate(R.layout.list_empty_footer, null);


        pageRefreshView = emptyFooter.findViewById(R.id.page_refresh);

        // listView belongs to the activity layout, not to the view returned from onCreateView.
        listView = activity.findViewById(R.id.listview);


        // Adding the header shifts every data row down by one ListView position, which onItemClick
        // undoes with position - 1.
        listView.addHeaderView(root);

        // Footer order is the loading footer, then the MAC and help footer.
        listView.addFooterView(loadingFooter);
        listView.addFooterView(footerView);

        searchProgressBar = root.findViewById(R.id.search_progress_bar);
        refreshView = root.findViewById(R.id.search_refresh);

        descTv = root.findViewById(R.id.tv_wifi_desc);


        saveTv = activity.findViewById(R.id.timo_set_save_trfc_save_tv);
        macTv = footerView.findViewById(R.id.tv_mac);
        helperTv = footerView.findViewById(R.id.tv_helper);

        trafficLayout = activity.findViewById(R.id.rl_traffic);


    }

    public void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments userId stays null and is passed on as null to the device lookup and to
        // the Wi-Fi queries.
        if (bundle != null) {
            userId = bundle.getString("user_id");
        }
    }

    public void setupData() {

        activity.setTitleTv("WiFi设置");

        adapter = new WifiListAdapter(activity, wifiList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        refreshView.setOnClickListener(this);
        pageRefreshView.setOnClickListener(this);

        // Example: a device with a non-empty MAC shows the MAC line; a missing device or an empty
        // MAC hides it.
        DeviceBean deviceBean = MemberDeviceUtils.findDeviceByUserId(userId);
        if (deviceBean != null && AppStringUtils.isNotEmpty(deviceBean.getMac())) {
            macTv.setText("MAC地址：" + deviceBean.getMac());
            macTv.setVisibility(View.VISIBLE);
        } else {
            macTv.setVisibility(View.GONE);
        }

        // For these three model codes the M2 description is used and the traffic section is
        // hidden. Any other model, or no device at all, shows the traffic section.
        if (deviceBean != null && (deviceBean.product_version == AppConfig.DeviceModel.M2.getCode()
                || deviceBean.product_version == AppConfig.DeviceModel.M2C.getCode()
                || deviceBean.product_version == AppConfig.DeviceModel.M2CODM.getCode())) {
           descTv.setText(R.string.wifiset_desc_m2);
            trafficLayout.setVisibility(View.GONE);

        } else {
            trafficLayout.setVisibility(View.VISIBLE);
        }

    }

    private void registerTcpReceiver() {
        // The filter matches one action string, and only broadcasts sent through
        // LocalBroadcastManager reach this receiver.
        tcpReceiver = TcpCommonReceiver.create(new WifiSearchTcpCallback(this));
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.tcp.action.common");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(tcpReceiver, filter);
    }

    /**
     * Removes both footers, then re-adds emptyFooter and footerView. This swaps the loading footer
     * for the empty one while keeping footerView last.
     */
    final void refreshFooters() {

        listView.removeFooterView(loadingFooter);
        listView.removeFooterView(footerView);

        listView.addFooterView(emptyFooter);
        listView.addFooterView(footerView);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the header and positions past wifiList.size() are footers, so only 1 to
        // size map to wifiList[position - 1]. Example: position 3 opens wifiList.get(2).
        if ((position - 1) >= 0 && (position - 1) < wifiList.size()) {
             onWifiClicked(wifiList.get(position-1), position -1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                closeFragment();
                break;
            // search_refresh keeps the current rows and shows the header spinner, while
            // page_refresh swaps back to the loading footer and reruns the first-load query.
            case R.id.search_refresh:
                refreshWifiList(false);
                break;
            case R.id.page_refresh:
                // Reverse of refreshFooters: loadingFooter returns and footerView stays last.
                listView.removeFooterView(emptyFooter);
                listView.removeFooterView(footerView);

                listView.addFooterView(loadingFooter);
                listView.addFooterView(footerView);
                refreshWifiList(true);
                break;
            case R.id.rl_footer:
              gotoAddWifi();
                break;
            case R.id.tv_helper:
                ReportUtils.reportClick("question", "qrnowificonnect");
                Intent intent = new Intent(activity, HowDownAppActivity.class);
                intent.putExtra("title", "常见问题列表");
                intent.putExtra("url", "http://support.example/web/wifi.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * 获取wifi 列表
     */
    private void refreshWifiList(boolean isEmpty) {

        // true is the first-load path, where the loading footer shows progress, so both header
        // controls stay hidden. false is a manual refresh that shows the header spinner. The
        // refresh button is hidden either way.
        if (isEmpty) {
            refreshView.setVisibility(View.GONE);
            searchProgressBar.setVisibility(View.GONE);
        } else {
            refreshView.setVisibility(View.GONE);
            searchProgressBar.setVisibility(View.VISIBLE);
        }

        // The query result is delivered to WifiSearchErrorCallback, which holds this fragment.
        WifiDataManager.queryWifiInfo(userId, new WifiSearchErrorCallback(this));

    }


    private void loadWifiSettings() {
        WifiDataManager.saveWifiInfo(userId, new WifiFlowSizeCallback(this));
    }


    private void gotoAddWifi() {
        Bundle bundle = new Bundle();
        // Opens the add/edit page in add mode with no bean; its answer returns to onActivityResult
        // with request code 1.
        bundle.putString("action_type", TimoSetSaveTrfcAddOrEditFragment.ActionType.add.name());
        bundle.putString("user_id", userId);
        FragmentPage.timoSetSaveTrfcAddOrDel.startForResult(activity, bundle, 1);
    }


    // 点击列表每一项wifi
    private void onWifiClicked(WifiInfoBean bean, int position) {
       LogUtils.d(  "listview", "gotoNexet---bean-----"+bean.getSsid()+",bean.getid=====" + bean.getId());
        // Rows already loading ignore taps, so repeated taps start no second connect or editor. A
        // row counts as the connected one only when it is available, marked right and last clicked
        // at this same position.
        if (!bean.isLoading()) {


            //点击已连接的wifi项
            if (bean.getIsAvaliable() == 1 && position == bean.getClickPosition() && bean.isRight()) {

                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                bundle.putString("action_type", TimoSetSaveTrfcAddOrEditFragment.ActionType.del.name());
                bundle.putString("user_id", userId);
                // The editor gets the bean in del mode, and its answer returns through
                // onActivityResult with request code 1.
                FragmentPage.timoSetSaveTrfcAddOrDel.startForResult(activity, bundle, 1);


            }
            //点击为连接的wifi项
            else {
                // Recording the position here lets a later tap on the same row pass the
                // connected-row check above.
                bean.setClickPosition(position);
                //点击历史连接过的项
                if (bean.getIsAvaliable() == 1) {
                    // A previously used row is reconnected locally through onWifiConnected, with
                    // no editor and no WifiDataManager call.
                    onWifiConnected(bean.getId(), bean.getSsid());
                }
                //没有历史连接过的项
                else {
                    // 需要密码
                    if (bean.passwdNeeded()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", bean);
                        bundle.putString("action_type", TimoSetSaveTrfcAddOrEditFragment.ActionType.add.name());
                        bundle.putString("user_id", userId);
                        FragmentPage.timoSetSaveTrfcAddOrDel.startForResult(activity, bundle, 1);
                    }
                    // 不需要密码
                    else {
                        // Networks that need no password skip the editor and go straight to
                        // WifiDataManager.addWifi.
                        connectWifi(bean, position);
                    }

                }


            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 is handled; other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:

                    // If either extra is missing, the list is queried again instead.
                    if (data.hasExtra("action_type") && data.hasExtra("bean")) {

                        // Enum.valueOf throws for a string that is not an ActionType name.
                        TimoSetSaveTrfcAddOrEditFragment.ActionType type = TimoSetSaveTrfcAddOrEditFragment.ActionType.valueOf(data.getStringExtra("action_type"));
                        WifiInfoBean wifiInfoBean = (WifiInfoBean) data.getSerializableExtra("bean");

                        if (TimoSetSaveTrfcAddOrEditFragment.ActionType.add.equals(type)) {

                            // h is the ListView position to scroll to after the update.
                            int h = 0;

                            boolean isFind = false;

                            WifiInfoBean findedBean = null;
                            for (int i = 0; i < wifiList.size(); i++) {
                                WifiInfoBean tempBean = wifiList.get(i);
                                // Matches by SSID. The first match takes the returned
                                // availability, and the loop stops.
                                if (tempBean.getSsid().equals(wifiInfoBean.getSsid())) {
                                    isFind = true;
                                    findedBean = tempBean;
                                    h = i;
                                    wifiList.get(i).setIsAvaliable(wifiInfoBean.getIsAvaliable());
                                    break;
                                }
                            }

                            boolean isLoading = data.getBooleanExtra("is_loading", false);

                            if (isFind) {
                                findedBean.setLoading(isLoading);
                            } else if (!Utils.isBlank(wifiInfoBean.getSsid())) {
                                // A returned SSID that is not in the list and not blank is
                                // inserted at the top as available and right, keeping its
                                // manual-add flag.
                                WifiInfoBean infoBean = new WifiInfoBean();
                                infoBean.setSsid(wifiInfoBean.getSsid());
                                infoBean.setLoading(isLoading);
                                infoBean.setMannualAdd(wifiInfoBean.isMannualAdd());
                                infoBean.setIsAvaliable(1);
                                infoBean.setRight(true);
                                wifiList.add(0, infoBean);
                                // 1 is the first data row below the header; a found entry instead
                                // scrolls to its wifiList index i.
                                h = 1;

                            }

                            adapter.notifyDataSetChanged();
                            listView.setSelection(h);


                        } else if(TimoSetSaveTrfcAddOrEditFragment.ActionType.del.equals(type)){

                            //开始删除wifi
                            if (wifiInfoBean.isDeling()) {
                                // Removal happens only when the returned bean is flagged as
                                // deleting; otherwise the list is left as it is.
                                removeWifi(wifiInfoBean.getSsid());
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            // Any other action type triggers a manual refresh.
                            refreshWifiList(false);

                        }


                    } else {
                        refreshWifiList(false);
                    }
                    break;
            }

        }
    }


    private void connectWifi(final WifiInfoBean bean, int position) {

        // Passes null as the password, and gives WifiPositionCallback the row position so the
        // result can be tied to that row.
        WifiDataManager.addWifi(userId, bean.getSsid(), bean.getBssid(), null, bean.getAnthMode(), bean.getPasswdNeeded(), bean.getType(), new WifiPositionCallback(this, position));

    }

    void onWifiConnected(String id, String ssid) {

        WifiInfoBean listBean = null;
        // Each row with the given SSID becomes available, right and not loading, and takes the new
        // id. Every other row loses its right flag, and the last matching row is the one moved to
        // the top.
        for (WifiInfoBean bean : wifiList) {
            if (bean.getSsid().equals(ssid)) {
                bean.setRight(true);
                bean.setLoading(false);

                // 将所点击item移至第一位
                bean.setIsAvaliable(1);
                bean.setId(id);
                listBean = bean;
            } else {
                bean.setRight(false);
            }
        }

        // Example: connecting the row at index 3 moves it to index 0 with click position 0, so a
        // later tap on the top row opens the editor in del mode.
        if(listBean != null) {
            wifiList.remove(listBean);
            wifiList.add(0, listBean);

            listBean.setClickPosition(0);
        }

        adapter.notifyDataSetChanged();

    }


    /**
     * Removes the first entry with this SSID, whether it was added by hand or scanned. The adapter
     * is notified even when nothing matched.
     */
    private void removeWifi(String ssid) {
        WifiInfoBean findedBean = null;
        for (WifiInfoBean tempBean : wifiList) {
            if (tempBean.getSsid().equals(ssid)) {
               findedBean = tempBean;
                break;
            }
        }

        if (findedBean != null) {
            wifiList.remove(findedBean);

        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Like removeWifi, but only removes an entry added by hand, leaving a scanned entry with the
     * same SSID in place.
     */
    final void removeManualWifi(String ssid) {
        WifiInfoBean findedBean = null;
        for (WifiInfoBean tempBean : wifiList) {
            if (tempBean.getSsid().equals(ssid) && tempBean.isMannualAdd()) {
                findedBean = tempBean;
                break;
            }
        }

        if (findedBean != null) {
            wifiList.remove(findedBean);

        }
        adapter.notifyDataSetChanged();
    }

    void setWifiLoading(String ssid, boolean isLoading) {
        // Every row with this SSID loses its right flag and takes the loading state, so a row that
        // is connecting cannot also show as connected.
        for (WifiInfoBean bean: wifiList) {
            if (bean.getSsid().equals(ssid)) {
                bean.setRight(false);
                bean.setLoading(isLoading);

            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onActivityCreated before the timer is cancelled.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(tcpReceiver);
        if(null != timer)
            timer.cancel();
    }

}
