/*
 * Click handler that opens driving directions from the user's position to a target position in an
 * external map app, then closes the dialog it came from.
 */
package cn.bradalin.tmred.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.bean.PositionBean;

class BaiduMapClickListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final PositionBean self;
    final PositionBean target;
    final AlertDialog dialog;

    BaiduMapClickListener(LocationAdapter adapter, PositionBean self, PositionBean target, AlertDialog dialog) {
        this.adapter = adapter;
        this.self = self;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Both coordinate pairs go into the intent URI as WGS84, and the target's username
            // labels the destination. A malformed URI, a context that is not an Activity, or a
            // missing app all fall into the catch and show a failure toast.
            Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + this.self.latitude + "," + this.self.longitude + "|name:我&destination=latlng:" + this.target.getLatitude() + "," + this.target.getLongitude() + "|name:" + this.target.getUsername() + "&coord_type=wgs84&mode=driving&src=ExampleCorp|ExampleApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            ((Activity) this.adapter.context).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.adapter.context, "启动百度地图失败", Toast.LENGTH_SHORT).show();
        }

        // Reached after success or failure alike.
        this.dialog.cancel();
    }
}
