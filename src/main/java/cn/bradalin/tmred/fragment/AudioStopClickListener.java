/*
 * Click handler that only closes the thank-you popup on the owning audio fragment; the host
 * activity stays open.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

class AudioStopClickListener implements View.OnClickListener {
    final TeemoAudioFragment fragment;

    AudioStopClickListener(TeemoAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissThankPopup();
    }
}
