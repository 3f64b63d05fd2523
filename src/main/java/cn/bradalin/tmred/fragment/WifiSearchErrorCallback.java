/*
 * Handles a failed Wi-Fi search request. It hides the progress bar and refresh view, reacts to two
 * specific error codes, and then lets the fragment refresh its list footers. Success needs no
 * action here.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.NoticeDiaolgActivity;
import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.http.TypedResponseHandler;
import cn.bradalin.tmred.manager.SettingManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;

class WifiSearchErrorCallback implements TypedResponseHandler.HttpResultCallback<BasePageDataBean> {

    final TimoSetSaveTrfcWifiSearchFgment fragment;

    WifiSearchErrorCallback(TimoSetSaveTrfcWifiSearchFgment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BasePageDataBean bean) {

    }


    @Override
    public void onFailure(int code, String msg) {

        fragment.searchProgressBar.setVisibility(View.GONE);
        fragment.refreshView.setVisibility(View.GONE);
        // Code 1006 opens NoticeDiaolgActivity with a fixed title, message and button text that
        // tell the user to check the watch's network connection.
        if (code == 1006) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(fragment.activity, NoticeDiaolgActivity.class);
            intent.putExtra("title", "手表未联网");
            intent.putExtra("msg", "请您先检查手表的网络是否连接，如果手表未开机或信号变成X，请先重启一下手表再设置WiFi");
            intent.putExtra("BtnStr", "知道了");
            fragment.activity.startActivity(intent);
        } else if (code == 2136) {
            // Code 2136 stores the wifi setting for the member matched by the fragment's user id;
            // any other code only gets the view reset.
            SettingManager.getInstance(fragment.activity).setValue(MemberDeviceUtils.findMemberByUserId(fragment.userId), SettingManager.SettingKey.wifi);
        }
        // Runs for every failure code, after both views are hidden.
        fragment.refreshFooters();
    }
}
