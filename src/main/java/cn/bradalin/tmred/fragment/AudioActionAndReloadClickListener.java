/*
 * Click handler that first closes the upload-error popup on the audio fragment and then calls
 * saveRecordings on it, in that order.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

class AudioActionAndReloadClickListener implements View.OnClickListener {
    final TeemoAudioFragment fragment;

    AudioActionAndReloadClickListener(TeemoAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissUploadError();
        fragment.saveRecordings();
    }
}
