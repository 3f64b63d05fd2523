/*
 * Click handler whose only effect is closing the upload-error popup on the owning audio fragment,
 * whatever view was clicked.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

class AudioActionClickListener implements View.OnClickListener {
    final TeemoAudioFragment fragment;

    AudioActionClickListener(TeemoAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissUploadError();
    }
}
