/*
 * Handles the FFmpeg binary load result; only a failed load acts, showing the activity's
 * not-supported dialog that ends the screen.
 */
package cn.bradalin.tmred.cut;

import com.evrovan.upd.x1.libffmpeg.LoadBinaryResponseHandler;

class UnsupportedDeviceCallback extends LoadBinaryResponseHandler {
    final VideoCutActivity activity;

    UnsupportedDeviceCallback(VideoCutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure() {
        activity.showUnsupportedDialog();
    }
}
