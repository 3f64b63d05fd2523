/*
 * Lists recent call records for the selected supported device. onActivityCreated runs initRecords,
 * findViews and setupView in that order, because setupView binds the adapter that initRecords
 * creates to the views that findViews locates. initRecords fills the adapter from records cached
 * in RecentDao. Each onResume then asks the server for fresh records of the selected user, and
 * RecentRecordsCallback handles the reply.
 */
package cn.bradalin.tmred.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.RecentAdapter;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.RecentBean;
import cn.bradalin.tmred.database.RecentDao;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhoneRecordFragment extends BasePageFragment {

    private CustomListView recordList;

    TextView descView;

    View recordTitleLayout;

    private List<DeviceBean> devices = new ArrayList<DeviceBean>();

    RecentAdapter recentAdapter;

    /**
     * Only users with a non-empty cached record list have an entry, so a missing key means there
     * are no cached records.
     */
    HashMap<String, List<RecentBean>> recordsByUser = new HashMap<String, List<RecentBean>>();

    private int selectedIndex;

    private String selectedUserId;

    private AppHttpClient recordHttp = new AppHttpClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_phone_record, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecords();
        findViews();
        setupView();
    }

    /**
     * When DeviceStateUpdater has no current user id, the first supported device is selected, so
     * the device list must not be empty. selectedIndex is the last device whose user_id matches,
     * or stays 0 if none does. For example, with devices [A, B] and current id "B", selectedIndex
     * becomes 1.
     */
    public void initRecords() {
        recentAdapter = new RecentAdapter(activity);
        devices = MemberDeviceUtils.getSupportedDevices();
        for (int i = 0; i < devices.size(); i++) {
            String user_id = devices.get(i).getUser_id();
            List<RecentBean> beans = RecentDao.getInstance().queryRecents(
                    user_id);
            if (beans != null && beans.size() > 0) {
                recordsByUser.put(user_id, beans);
            }
        }
        if (!Utils.isBlank(DeviceStateUpdater.currentUserId)) {
            selectedUserId = DeviceStateUpdater.currentUserId;
        } else {
            selectedUserId = devices.get(0).getUser_id();
        }
        for (int i = 0; i < devices.size(); i++) {
            if (selectedUserId.equals(devices.get(i).user_id)) {
                selectedIndex = i;
            }
        }
        // If the selected device has no cached records, the adapter stays empty until the server
        // reply arrives.
        if (recordsByUser.get(devices.get(selectedIndex).getUser_id()) != null) {
            recentAdapter.setRecords(
                    recordsByUser.get(devices.get(selectedIndex).getUser_id()),
                    selectedUserId);
        }
    }

    public void findViews() {
        recordList = activity.findViewById(R.id.lv_records);
        descView = activity.findViewById(R.id.tv_recorddesc);
        recordTitleLayout = activity.findViewById(R.id.recordtitlelayout);
    }

    public void setupView() {
        activity.setTitleTv("通话记录");
        recordList.setAdapter(recentAdapter);
        descView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecords(selectedUserId);
    }

    /**
     * Without a network it only shows a toast and sends no request. Otherwise it sends the token
     * and user id, and the callback gets the same userId to file the result.
     */
    private void loadRecords(String userId) {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            AppRequestParams params = new AppRequestParams();
            params.put("token", userInfo2.getToken());
            params.put("user_id", userId);
            recordHttp.request(
                    ApiUrls.timoContactRecentUrl,
                    params,
                    new RecentRecordsCallback(this, activity,
                            ApiUrls.timoContactRecentUrl, true, userId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                closeFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeFragment();
        }
        return super.handleKeyDown(keyCode, event);
    }
}
