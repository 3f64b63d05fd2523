/*
 * Click handler in a route dialog that opens turn-by-turn routing in an external map app. It uses
 * the fromPosition coordinates as the start and the toPosition coordinates and username as the
 * destination. The request is a VIEW intent with a custom-scheme URI, restricted to one app
 * package and started from the adapter's context. Whether the launch works or fails, the dialog is
 * cancelled afterwards.
 */
package cn.bradalin.tmred.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.bean.PositionBean;

class RouteNavigationListener implements View.OnClickListener {
    final LocationAdapter adapter;
    final PositionBean fromPosition;
    final PositionBean toPosition;
    final AlertDialog dialog;

    RouteNavigationListener(LocationAdapter adapter, PositionBean fromPosition,
                            PositionBean toPosition, AlertDialog dialog) {
        this.adapter = adapter;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // 构造导航参数
            StringBuffer stringBuffer = new StringBuffer("androidamap://route?");
            stringBuffer.append("sourceApplication=tangmao");
            // The start point reads the latitude and longitude fields directly and gets a fixed
            // label, while the destination uses the getters and the user's name as its label.
            stringBuffer.append("&slat=")
                    .append(fromPosition.latitude)
                    .append("&slon=")
                    .append(fromPosition.longitude)
                    .append("&sname=")
                    .append("我");

            stringBuffer.append("&dlat=")
                    .append(toPosition.getLatitude())
                    .append("&dlon=")
                    .append(toPosition.getLongitude())
                    .append("&dname=")
                    .append(toPosition.getUsername());
            // These three parameters are fixed values, the same on every click.
            stringBuffer.append("&dev=").append(1).append("&m=").append(0).append("&t=2");

            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
            intent.addCategory("android.intent.category.DEFAULT");
            // With a package set, only that app can take the intent; if it is missing,
            // startActivity throws and the catch shows a toast instead.
            intent.setPackage("com.autonavi.minimap");

            ((Activity) adapter.context).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(adapter.context, "启动高德地图失败", Toast.LENGTH_SHORT).show();
        }

        // Runs after the try and catch, so the dialog closes on success and on failure alike.
        dialog.cancel();
    }
}
