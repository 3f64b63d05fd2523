/*
 * Screen explaining how to turn on microphone permission. Its button opens this app's system
 * details page, and the title's back icon closes it.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import cn.bradalin.tmred.R;

/**
 * 录音权限引导：说明如何打开麦克风权限，并可跳到本应用的系统设置页
 */
public class SetRecordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_record);
        setTitleTv(getString(R.string.set_record_title));
        setTitleLeftIv(R.drawable.btn_left, this);
        findViewById(R.id.btn_open_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_open_setting) {
            // The "package:" URI built from getPackageName() points the settings app at this app's
            // own page rather than a general list.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } else if (v.getId() == R.id.activity_base_title_left_iv) {
            // Reached through the title icon, which setTitleLeftIv registered with this listener.
            finish();
        }
    }
}
