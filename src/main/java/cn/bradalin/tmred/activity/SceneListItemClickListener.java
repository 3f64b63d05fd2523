/*
 * Opens SceneSetDetailActivity for a tapped row of the scene list. It passes the user id, the row
 * index mapped to a setting position, and the current sceneBean as extras.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// ——— 情景设置：列表项点击跳转 SceneSetDetailActivity 编辑详情 ———
class SceneListItemClickListener implements AdapterView.OnItemClickListener {

    final SceneSetAListViewActivity activity;

    SceneListItemClickListener(SceneSetAListViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Leading rows ahead of the settings are skipped: two when the holiday switch is
        // supported, one otherwise. Example: with the switch, row 3 becomes position 1, while rows
        // 0 and 1 are passed on unchanged.
        if (this.activity.supportsHolidaySwitch()) {
            if (position > 1) {
                position -= 2;
            }
        } else if (position > 0) {
            position -= 1;
        }

        Intent intent = new Intent();
        intent.putExtra("userid", this.activity.userId);
        intent.putExtra("position", position);
        intent.putExtra("sceneBean", this.activity.sceneBean);
        intent.setClass(this.activity, SceneSetDetailActivity.class);
        this.activity.startActivity(intent);
    }
}
