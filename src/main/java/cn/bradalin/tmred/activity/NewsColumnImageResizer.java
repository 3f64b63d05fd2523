/*
 * Sizes a column item's cover image to the screen width minus the pixel value DensityUtils.dip2px
 * gives for 20 in the activity. The height keeps a 1.826 to 1 width-to-height ratio. Display
 * metrics are read from the adapter's activity each time the task runs.
 */
package cn.bradalin.tmred.activity;

import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import cn.bradalin.tmred.utils.DensityUtils;

class NewsColumnImageResizer implements Runnable {
    final NewsColumnActivity.ColumnItemAdapter adapter;
    final NewsColumnActivity.ColumnItemAdapter.ColumnItemViewHolder holder;

    NewsColumnImageResizer(NewsColumnActivity.ColumnItemAdapter adapter,
                           NewsColumnActivity.ColumnItemAdapter.ColumnItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        DisplayMetrics dm = new DisplayMetrics();
        this.adapter.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels - DensityUtils.dip2px(
                this.adapter.activity, 20.0f);
        LinearLayout.LayoutParams imgParams =
                (LinearLayout.LayoutParams) this.holder.coverImage.getLayoutParams();
        imgParams.width = width;
        // The int cast truncates: a width of 1020 px gives 1020 / 1.826 = 558.6, so the height is
        // 558.
        imgParams.height = (int) ((double) width / 1.826d);
        this.holder.coverImage.setLayoutParams(imgParams);
    }
}
