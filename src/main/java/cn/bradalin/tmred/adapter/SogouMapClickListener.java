/*
 * Click handler for a map-choice dialog that opens driving directions from the user's position to
 * a target position as a web map URL, then closes the dialog.
 */
package cn.bradalin.tmred.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.bean.PositionBean;

class SogouMapClickListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final PositionBean self;
    final PositionBean target;
    final AlertDialog dialog;

    SogouMapClickListener(LocationAdapter adapter, PositionBean self, PositionBean target, AlertDialog dialog) {
        this.adapter = adapter;
        this.self = self;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Both coordinate pairs are labelled in parentheses, with the target's username as the
            // destination label.
            String url = "http://map.evrovan.com/map_api?allowback=1&from=" + self.latitude + "," + self.longitude + "(我)&to=" + target.getLatitude() + "," + target.getLongitude() + "(" + target.getUsername() + ")&coordinfo=11&maptype=m&by=d&tactic=1";
            // ACTION_VIEW lets any app that handles the URL open it; a failed Activity cast or no
            // handler falls into the catch and shows a failure toast.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            ((Activity) adapter.context).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(adapter.context, "启动搜狗地图失败", Toast.LENGTH_SHORT).show();
        }
        dialog.cancel();
    }
}
