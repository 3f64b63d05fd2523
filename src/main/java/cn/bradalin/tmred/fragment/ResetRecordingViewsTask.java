/*
 * Posted to the UI thread when recording starts. It stops audio that is playing, restores the play
 * button label, and locks the slot named by currentSlot for recording.
 */
package cn.bradalin.tmred.fragment;

class ResetRecordingViewsTask implements Runnable {
    final TeemoAudioPlayerListener holder;

    ResetRecordingViewsTask(TeemoAudioPlayerListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // reset() runs only when the player exists and is playing; a player that is not playing is
        // left as it is.
        if (holder.fragment.mediaPlayer != null && holder.fragment.mediaPlayer.isPlaying()) {
            holder.fragment.mediaPlayer.reset();
            holder.fragment.playButton.setText("播放");
        }
        // Slots 0, 1 and 2 map to the matching numbered button, status text and file fields. That
        // slot's button becomes unclickable, its status shows the recording label and its file is
        // cleared. Any other slot value changes nothing.
        switch (holder.fragment.currentSlot) {
            case 0:
                holder.fragment.actionButton1.setClickable(false);
                holder.fragment.statusText1.setText("录制中...");
                holder.fragment.file1 = null;
                break;
            case 1:
                holder.fragment.actionButton2.setClickable(false);
                holder.fragment.statusText2.setText("录制中...");
                holder.fragment.file2 = null;
                break;
            case 2:
                holder.fragment.actionButton3.setClickable(false);
                holder.fragment.statusText3.setText("录制中...");
                holder.fragment.file3 = null;
                break;
        }
    }
}
