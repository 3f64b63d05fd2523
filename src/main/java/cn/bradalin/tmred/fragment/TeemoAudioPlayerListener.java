/*
 * Relays AudioRecorder events to TeemoAudioFragment by posting one runnable per event onto the UI
 * thread. Start posts ResetRecordingViewsTask, progress posts RecordProgressUpdater with the
 * elapsed time, stop posts RecordCompleteUpdater, and an error posts RecordResultHandler with the
 * state info.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.utils.AudioRecorder;

class TeemoAudioPlayerListener implements AudioRecorder.AudioPlayerListener {
    final TeemoAudioFragment fragment;

    TeemoAudioPlayerListener(TeemoAudioFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Every event is dropped while the fragment is not added, since getActivity can then return
     * null.
     */
    @Override
    public void onRecordStart() {
        if (fragment.isAdded()) {
            fragment.getActivity().runOnUiThread(new ResetRecordingViewsTask(this));
        }
    }

    @Override
    public void onProgress(final long time) {
        if (fragment.isAdded()) {
            fragment.getActivity().runOnUiThread(new RecordProgressUpdater(this, time));
        }
    }

    @Override
    public void onRecordStop() {
        if (fragment.isAdded()) {
            fragment.getActivity().runOnUiThread(new RecordCompleteUpdater(this));
        }
    }

    @Override
    public void onError(final AudioRecorder.AudioStateInfo audioStateInfo) {
        if (fragment.isAdded()) {
            fragment.getActivity().runOnUiThread(new RecordResultHandler(this, audioStateInfo));
        }
    }
}
