/*
 * Click handler for the back button: displayMode 3 finishes the activity, 4 returns to the cloud
 * album, and any other mode ignores the click.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.view.View;

class BackButtonClickListener implements View.OnClickListener {
    final ImagePagerAdapter adapter;

    BackButtonClickListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        if (adapter.displayMode == 3) {
            adapter.activity.finish();
        } else if (adapter.displayMode == 4) {
            adapter.activity.returnToCloudAlbum();
        }
    }
}
