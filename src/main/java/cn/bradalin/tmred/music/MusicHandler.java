/*
 * Routes messages to MusicService on the looper this handler was bound to. Codes 1, 2 and 3 ask
 * the service to report progress, the current track and the duration. Code 4 starts playback, and
 * any other code is ignored.
 */
package cn.bradalin.tmred.music;

import android.os.Handler;
import android.os.Message;

class MusicHandler extends Handler {

    final MusicService service;

    MusicHandler(MusicService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1 :
                service.reportProgress();
                break;
            case 2 :
                service.reportCurrentMusic();
                break;
            case 3 :
                service.reportDuration();
                break;
            case 4 :
                // arg1 and arg2 are passed to play in that order, so the sender must pack them to
                // match play's parameters.
                service.play(msg.arg1, msg.arg2);
                break;
        }
    }
}
