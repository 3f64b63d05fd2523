/*
 * Forwards a click on a favorite row to the adapter's handleItemClick, with the position, image
 * view and bean captured when the listener was built. Unlike the guarded variant, it runs whether
 * or not edit mode is on.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatFavorM1Bean;

class FavorItemClickListener implements View.OnClickListener {
    final MyCollectionDatasActivity.FavorAdapter adapter;
    final int position;
    final ImageView imageView;
    final ChatFavorM1Bean bean;

    FavorItemClickListener(MyCollectionDatasActivity.FavorAdapter adapter, int position,
                           ImageView imageView, ChatFavorM1Bean bean) {
        this.adapter = adapter;
        this.position = position;
        this.imageView = imageView;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        this.adapter.handleItemClick(this.position, this.imageView, this.bean);
    }
}
