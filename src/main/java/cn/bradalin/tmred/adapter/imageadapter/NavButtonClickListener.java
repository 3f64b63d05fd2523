/*
 * Click handler for the navigation button: displayMode 3 finishes the activity, 4 returns to the
 * cloud album, and every other mode leaves the click without effect.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.view.View;

class NavButtonClickListener implements View.OnClickListener {
    final ImagePagerAdapter adapter;

    NavButtonClickListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.displayMode == 3) {
            adapter.activity.finish();
        } else if (adapter.displayMode == 4) {
            adapter.activity.returnToCloudAlbum();
        }
    }
}
