/*
 * Posted with a 3000 ms delay after a save, so that the save layout shown by saveBitmap is set
 * back to GONE.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.view.View;
import android.widget.LinearLayout;

class HideLayoutRunnable implements Runnable {
    final ImagePagerAdapter owner;

    final LinearLayout layout;

    HideLayoutRunnable(ImagePagerAdapter imagePagerAdapter, LinearLayout saveLayout) {
        this.owner = imagePagerAdapter;
        this.layout = saveLayout;
    }

    @Override
    public void run() {
        this.layout.setVisibility(View.GONE);
    }
}
