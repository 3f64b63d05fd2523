/*
 * Click handler for a scene row's switch. It passes its fixed row position to the adapter's
 * toggleSetting, which flips and saves that setting.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {

    final SceneSetAdapter adapter;
    final int position;

    SwitchClickListener(SceneSetAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.toggleSetting(position);
    }
}
