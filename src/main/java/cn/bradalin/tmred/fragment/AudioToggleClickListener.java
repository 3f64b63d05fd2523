/*
 * Click handler that only closes the obtain popup on the owning audio fragment, without opening
 * the web page.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

class AudioToggleClickListener implements View.OnClickListener {
    final TeemoAudioFragment fragment;

    AudioToggleClickListener(TeemoAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissObtainPopup();
    }
}
