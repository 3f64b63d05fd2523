/*
 * Waits on the image loader for the member's avatar in the location screen's fix-position mode.
 * The loader calls it back, and it then shows the centre icon layout and the dot, reached through
 * the owning LocationStateListener's activity. Start and cancel do nothing.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows the centre pin of the fix-position mode once the member's avatar has loaded (or failed to).
 */
class CenterIconLoadingListener implements ImageLoadingListener {
    final LocationStateListener owner;

    CenterIconLoadingListener(LocationStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed load still shows the pin, so the centre icon is never left hidden because the
        // avatar could not be fetched.
        show();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        show();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    private void show() {
        this.owner.activity.centerIconLayout.setVisibility(View.VISIBLE);
        this.owner.activity.dotIcon.setVisibility(View.VISIBLE);
    }
}
