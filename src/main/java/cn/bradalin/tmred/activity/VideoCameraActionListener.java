package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dialog.ActionSheet;

/**
 * Only item 0, save to the album under a new name, is handled; other items are ignored.
 */
class VideoCameraActionListener implements ActionSheet.ActionSheetListener {

    final VideoActivity activity;

    VideoCameraActionListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int which) {
        if (which == 0) {
            String str = AppConfig.videoDir
                    + System.currentTimeMillis() + ".mp4";
            this.activity.saveToAlbum(str);
        }
    }
}
