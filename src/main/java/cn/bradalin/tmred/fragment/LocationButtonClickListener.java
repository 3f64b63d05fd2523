/*
 * Click listener on the map fragment that reports the click and opens LocationActivity for the
 * current user id, sliding it in with the left animations.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.LocationActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.ReportUtils;

class LocationButtonClickListener implements View.OnClickListener {
    final FlowMapFragment flowMapFragment;

    LocationButtonClickListener(FlowMapFragment fragment) {
        super();
        this.flowMapFragment = fragment;
    }
    
    @Override
    public void onClick(View view) {
        // The screen opens unless all three of these hold: a device is known, its gps_switcher is
        // 0, and its product_version equals the M2 code. A missing device always opens it.
        if((this.flowMapFragment.device == null) || (this.flowMapFragment.device.getGps_switcher() != 0) || (this.flowMapFragment.device.product_version != AppConfig.DeviceModel.M2.getCode())) {
            ReportUtils.reportClick("home", "homemapview");
            Intent intent = new Intent(this.flowMapFragment.getActivity(), LocationActivity.class);
            intent.putExtra("user_id", this.flowMapFragment.teemoId);
            this.flowMapFragment.getActivity().startActivity(intent);
            this.flowMapFragment.mActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }
}
