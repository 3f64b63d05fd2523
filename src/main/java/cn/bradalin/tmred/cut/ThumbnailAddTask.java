/*
 * Adds one thumbnail bitmap as a new ImageView at the end of the activity's thumbnail row; it is
 * posted through the activity's handler so the view change happens on that handler's thread.
 */
package cn.bradalin.tmred.cut;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ThumbnailAddTask implements Runnable {

    final VideoCutActivity activity;
    final Bitmap bitmap;

    ThumbnailAddTask(VideoCutActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the first image gets no left margin, so with thumbSpacing 10 three images are
        // separated by two 10-px gaps and nothing precedes the first.
        if (activity.thumbnailLayout.getChildCount() != 0) {
            params.leftMargin = activity.thumbSpacing;
        }
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
        activity.thumbnailLayout.addView(imageView);
    }
}
