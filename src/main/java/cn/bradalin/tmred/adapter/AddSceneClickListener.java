/*
 * Click handler for a scene list's add entry. It starts SceneSetDetailActivity from the adapter's
 * context and passes the adapter's user id and its whole scene bean as extras.
 */
package cn.bradalin.tmred.adapter;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.SceneSetDetailActivity;

class AddSceneClickListener implements View.OnClickListener {

    final SceneSetAdapter adapter;

    AddSceneClickListener(SceneSetAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("userid", adapter.userId);
        intent.putExtra("sceneBean", adapter.sceneBean);
        intent.setClass(adapter.context, SceneSetDetailActivity.class);
        adapter.context.startActivity(intent);
    }
}
