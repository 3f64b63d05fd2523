/*
 * Long-pressing a favorite row opens the activity's favorite menu for that row, using the
 * adapter's context. While the adapter is in selectMode, the press is ignored.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatFavorM1Bean;

class FavorItemLongClickListener implements View.OnLongClickListener {
    final MyCollectionDatasActivity.FavorAdapter adapter;
    final int position;
    final ImageView imageView;
    final ChatFavorM1Bean bean;

    FavorItemLongClickListener(MyCollectionDatasActivity.FavorAdapter adapter, int position,
                               ImageView imageView, ChatFavorM1Bean bean) {
        this.adapter = adapter;
        this.position = position;
        this.imageView = imageView;
        this.bean = bean;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!this.adapter.selectMode) {
            this.adapter.activity.showFavorMenu(this.adapter.context, this.position, this.imageView, this.bean);
        }
        // Returns false in both cases, leaving the long press unconsumed for the view's other
        // handling.
        return false;
    }
}
