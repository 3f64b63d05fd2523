/*
 * Hides the control layer by setting layout to GONE, which also frees its space in the layout; as
 * a Runnable it can be posted for delayed hiding.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.view.View;
import android.widget.LinearLayout;

//隐藏控制层
class HideViewRunnable implements Runnable {
    final ImagePagerAdapter adapter;
    final LinearLayout layout;

    HideViewRunnable(ImagePagerAdapter adapter, LinearLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }

    public void run() {
        layout.setVisibility(View.GONE);
    }
}
