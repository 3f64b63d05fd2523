/*
 * Click handler for the navigate button on a location cell: after reporting the click, it checks
 * device permission, then the network, and only then asks the adapter to navigate to the cell's
 * position.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.api.AppConfig.DeviceModel;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.UiHelper;

class NavigationClickListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final DeviceBean device;
    final PositionBean position;

    NavigationClickListener(LocationAdapter adapter, DeviceBean device, PositionBean position) {
        this.adapter = adapter;
        this.device = device;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ReportUtils.reportClick("location", "locationnavigation");
        // Blocked only when a device is known, its GPS switcher is 0 and it is the M2 model; a
        // null device skips this check.
        if (device!=null&&device.getGps_switcher()==0 &&device.product_version== DeviceModel.M2.getCode() ) {
            UiHelper.showToast("设备无权限");
        } else if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(adapter.context, "网络异常！", Toast.LENGTH_SHORT).show();
        } else {
            adapter.navigateTo(position);
        }
    }
}
