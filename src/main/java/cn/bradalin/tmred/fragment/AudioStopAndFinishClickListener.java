/*
 * Click handler that closes the thank-you popup and then finishes the host activity, so the
 * fragment must still be attached for getActivity() to return it.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

class AudioStopAndFinishClickListener implements View.OnClickListener {
    final TeemoAudioFragment fragment;

    AudioStopAndFinishClickListener(TeemoAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissThankPopup();
        fragment.getActivity().finish();
    }
}
