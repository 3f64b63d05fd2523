/*
 * Mirrors the video player's play-mode callbacks into the adapter's shared fullscreenState field,
 * mapping mode 10 to 1 and mode 11 to 2.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.manager.MyVideoPlayerController;

class PlayModeListener implements MyVideoPlayerController.PlayStateListener {
    final NewsTabContentAdapter adapter;

    PlayModeListener(NewsTabContentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPlayModeChanged(int mode) {
        switch (mode) {
            case 10:
                adapter.fullscreenState = 1;
            break;

            case 11:
                adapter.fullscreenState = 2;
            break;

            // Any other mode leaves fullscreenState at its previous value.
            default:
            break;
        }
    }
}
