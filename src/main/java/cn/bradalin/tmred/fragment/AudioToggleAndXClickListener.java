/*
 * Click handler that closes the obtain popup and then asks the audio fragment to open its web
 * page, in that order.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

class AudioToggleAndXClickListener implements View.OnClickListener {
    final TeemoAudioFragment fragment;

    AudioToggleAndXClickListener(TeemoAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissObtainPopup();
        fragment.openWebPage();
    }
}
