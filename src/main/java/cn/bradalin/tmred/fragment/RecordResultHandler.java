/*
 * Runnable that reacts to a non-success recorder state, given at construction, for the slot in
 * fragment.currentSlot. minDuration shows a too-short toast and resets that slot to unrecorded
 * with an empty bar. maxDuration only shows a toast and leaves the slot and currentSlot as they
 * are. Any other state shows an error toast, resets the slot the same way and also puts the
 * progressbar_color drawable back on the bar. Both reset paths drop the slot's file and set
 * currentSlot to -1.
 */
package cn.bradalin.tmred.fragment;

import android.graphics.drawable.Drawable;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.AudioRecorder;
import cn.bradalin.tmred.utils.UiHelper;

/**
 * Called when recording fails or ends due to duration limits.
 * Status can be: minDuration (too short), maxDuration (too long), or error.
 */
class RecordResultHandler implements Runnable {
    final TeemoAudioPlayerListener holder;
    final AudioRecorder.AudioStateInfo status;

    RecordResultHandler(TeemoAudioPlayerListener listener, AudioRecorder.AudioStateInfo state) {
        this.holder = listener;
        this.status = state;
    }

    @Override
    public void run() {
        // The constant is the receiver of equals, so a null status matches neither duration case
        // and falls to the error branch.
        if (AudioRecorder.AudioStateInfo.minDuration.equals(status)) {
            UiHelper.showToast("录制音频需超过10s");
            // Only the active slot's views change; with currentSlot at -1 no case matches and just
            // the toast appears.
            switch (holder.fragment.currentSlot) {
                case 0:
                    // Clearing the file leaves the slot with no recording, as before recording
                    // began, and the button is made clickable again so a new recording can start.
                    holder.fragment.file1 = null;
                    holder.fragment.statusText1.setText("未录制");
                    holder.fragment.actionButton1.setText("录制");
                    holder.fragment.actionButton1.setBackgroundResource(R.drawable.btn_action);
                    holder.fragment.progressBar1.setProgress(0);
                    holder.fragment.actionButton1.setClickable(true);
                    break;
                case 1:
                    holder.fragment.file2 = null;
                    holder.fragment.statusText2.setText("未录制");
                    holder.fragment.actionButton2.setText("录制");
                    holder.fragment.actionButton2.setBackgroundResource(R.drawable.btn_action);
                    holder.fragment.progressBar2.setProgress(0);
                    holder.fragment.actionButton2.setClickable(true);
                    break;
                case 2:
                    holder.fragment.file3 = null;
                    holder.fragment.statusText3.setText("未录制");
                    holder.fragment.actionButton3.setText("录制");
                    holder.fragment.actionButton3.setBackgroundResource(R.drawable.btn_action);
                    holder.fragment.progressBar3.setProgress(0);
                    holder.fragment.actionButton3.setClickable(true);
                    break;
            }
            // Going back to -1 keeps later progress or completion runnables from changing this
            // slot.
            holder.fragment.currentSlot = -1;
        } else if (AudioRecorder.AudioStateInfo.maxDuration.equals(status)) {
            // There is no reset here: currentSlot stays set, and the slot's views and file are
            // left as they were.
            UiHelper.showToast("录制音频已达最大时长");
        } else {
            // Every state other than minDuration and maxDuration lands here, including null.
            UiHelper.showToast("录制发生异常，请检查权限后，重新录制");
            // Unlike the too-short branch, the bar also gets its drawable swapped here.
            Drawable errorDrawable = holder.fragment.getResources()
                    .getDrawable(R.drawable.progressbar_color);
            switch (holder.fragment.currentSlot) {
                case 0:
                    holder.fragment.file1 = null;
                    holder.fragment.statusText1.setText("未录制");
                    holder.fragment.actionButton1.setBackgroundResource(R.drawable.btn_action);
                    holder.fragment.actionButton1.setText("录制");
                    holder.fragment.progressBar1.setProgressDrawable(errorDrawable);
                    holder.fragment.progressBar1.setProgress(0);
                    holder.fragment.actionButton1.setClickable(true);
                    break;
                case 1:
                    holder.fragment.file2 = null;
                    holder.fragment.statusText2.setText("未录制");
                    holder.fragment.actionButton2.setBackgroundResource(R.drawable.btn_action);
                    holder.fragment.actionButton2.setText("录制");
                    holder.fragment.progressBar2.setProgressDrawable(errorDrawable);
                    holder.fragment.progressBar2.setProgress(0);
                    holder.fragment.actionButton2.setClickable(true);
                    break;
                case 2:
                    holder.fragment.file3 = null;
                    holder.fragment.statusText3.setText("未录制");
                    holder.fragment.actionButton3.setBackgroundResource(R.drawable.btn_action);
                    holder.fragment.actionButton3.setText("录制");
                    holder.fragment.progressBar3.setProgressDrawable(errorDrawable);
                    holder.fragment.progressBar3.setProgress(0);
                    holder.fragment.actionButton3.setClickable(true);
                    break;
            }
            // As in the too-short branch, currentSlot returns to -1 so that no slot counts as in
            // progress.
            holder.fragment.currentSlot = -1;
        }
    }
}
