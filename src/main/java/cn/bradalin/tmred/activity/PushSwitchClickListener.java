/*
 * Click handler tied to one push setting key. A click looks up that key's label in the activity's
 * labelsByPackage map and opens the push guide with both.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

/**
 * Push设置项点击监听器
 */
class PushSwitchClickListener implements View.OnClickListener {
    private final SetPushActivity activity;
    private final String key;

    PushSwitchClickListener(SetPushActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        activity.openPushGuide(key, activity.labelsByPackage.get(key));
    }
}
