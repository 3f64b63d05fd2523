/*
 * Posted one second after a clear-cache click, it hides that listener's activity's clearing popup
 * with GONE, which also frees its layout space.
 */
package cn.bradalin.tmred.activity;
import android.view.View;

class HideProgressRunnable implements Runnable {
    final ClearCacheClickListener holder;

    HideProgressRunnable(ClearCacheClickListener holder) {
        this.holder = holder;
    }

    public void run() {
        this.holder.activity.clearPopupLayout.setVisibility(View.GONE);
    }
}
