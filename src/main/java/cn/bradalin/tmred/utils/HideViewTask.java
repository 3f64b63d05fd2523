/*
 * Runnable that hides the given LinearLayout by setting it GONE, which also frees its layout
 * space; it can be posted to a Handler or a View.
 */
package cn.bradalin.tmred.utils;

import android.view.View;
import android.widget.LinearLayout;

final class HideViewTask implements Runnable {
    final LinearLayout view;

    HideViewTask(LinearLayout view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
