/*
 * Click handler that only closes the uploading popup on the owning audio fragment, whichever view
 * raised the click.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

class AudioResetClickListener implements View.OnClickListener {
    final TeemoAudioFragment fragment;

    AudioResetClickListener(TeemoAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissUploadingPopup();
    }
}
