/*
 * Passes play-state changes from a MyVideoPlayerController onto the adapter's videoState. Code 10
 * sets 1, code 11 sets 2, and any other code leaves the value as it is.
 */
package cn.bradalin.tmred.adapter;

import cn.bradalin.tmred.manager.MyVideoPlayerController;

class  NewsVideoStateListener implements MyVideoPlayerController.PlayStateListener {
    final NewsListAdapter adapter;

    NewsVideoStateListener(NewsListAdapter adapter) {
        this.adapter = adapter;
    }

    // Records the player state reported by the controller on the adapter
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case 10:
                adapter.videoState = 1;
                break;
            case 11:
                adapter.videoState = 2;
                break;
        }
    }
}
