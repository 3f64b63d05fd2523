package com.evrovan.upd.ZXing;

import android.media.MediaPlayer;

/**
 * Rewinds the beep player when playback is finished.
 */
final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

  /**
   * Rewinding lets the same prepared player start again for the next beep.
   */
  @Override
  public void onCompletion(MediaPlayer player) {
    player.seekTo(0);
  }

}
