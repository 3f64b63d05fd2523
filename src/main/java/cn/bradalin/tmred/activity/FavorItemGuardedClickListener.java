/*
 * Forwards a click on a favorite row to the adapter's handleItemClick only while the activity's
 * editMode is true. Outside edit mode the tap does nothing here.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatFavorM1Bean;

class FavorItemGuardedClickListener implements View.OnClickListener {
    final MyCollectionDatasActivity.FavorAdapter adapter;
    final int position;
    final ImageView imageView;
    final ChatFavorM1Bean bean;

    FavorItemGuardedClickListener(MyCollectionDatasActivity.FavorAdapter adapter, int position,
                                  ImageView imageView, ChatFavorM1Bean bean) {
        this.adapter = adapter;
        this.position = position;
        this.imageView = imageView;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        // editMode is read at click time, not when the listener is built, so toggling the mode
        // takes effect at once.
        if (this.adapter.activity.editMode) {
            this.adapter.handleItemClick(this.position, this.imageView, this.bean);
        }
    }
}
