/*
 * Marks the slot being recorded, 0, 1 or 2 in fragment.currentSlot, as finished. That slot's
 * status text, button and progress bar move to a done state, and the recorder's output file is
 * stored in the matching file1, file2 or file3 field. The fragment is reached through the
 * TeemoAudioPlayerListener holder. Clearing currentSlot at the end leaves no slot marked as
 * recording.
 */
package cn.bradalin.tmred.fragment;

import android.graphics.drawable.Drawable;

import cn.bradalin.tmred.R;

/**
 * Called when recording completes successfully.
 * Updates the UI state for the completed recording slot.
 */
class RecordCompleteUpdater implements Runnable {
    final TeemoAudioPlayerListener holder;

    RecordCompleteUpdater(TeemoAudioPlayerListener listener) {
        this.holder = listener;
    }

    @Override
    public void run() {
        // One drawable is loaded on each run and is used only by the single slot that the switch
        // picks.
        Drawable completeDrawable = holder.fragment.getResources()
                .getDrawable(R.drawable.bg_progress_complete);

        switch (holder.fragment.currentSlot) {
            case 0:
                holder.fragment.statusText1.setText("已完成");
                holder.fragment.actionButton1.setText("");
                holder.fragment.actionButton1.setBackgroundResource(R.drawable.btn_complete);
                holder.fragment.actionButton1.setClickable(false);
                // The slot keeps the recorder's output file; RecordResultHandler sets this same
                // field back to null when a recording fails.
                holder.fragment.file1 = holder.fragment.recorder.getOutputFile();
                holder.fragment.progressBar1.setProgressDrawable(completeDrawable);
                // A max and a progress of 60000 fill the bar completely whatever the real length
                // was; RecordProgressUpdater uses the same 60000 millisecond scale while
                // recording.
                holder.fragment.progressBar1.setMax(60000);
                holder.fragment.progressBar1.setProgress(60000);
                break;
            case 1:
                holder.fragment.statusText2.setText("已完成");
                holder.fragment.actionButton2.setText("");
                holder.fragment.actionButton2.setBackgroundResource(R.drawable.btn_complete);
                holder.fragment.actionButton2.setClickable(false);
                holder.fragment.file2 = holder.fragment.recorder.getOutputFile();
                holder.fragment.progressBar2.setProgressDrawable(completeDrawable);
                holder.fragment.progressBar2.setMax(60000);
                holder.fragment.progressBar2.setProgress(60000);
                break;
            case 2:
                holder.fragment.statusText3.setText("已完成");
                holder.fragment.actionButton3.setText("");
                holder.fragment.actionButton3.setBackgroundResource(R.drawable.btn_complete);
                holder.fragment.actionButton3.setClickable(false);
                holder.fragment.file3 = holder.fragment.recorder.getOutputFile();
                holder.fragment.progressBar3.setProgressDrawable(completeDrawable);
                holder.fragment.progressBar3.setMax(60000);
                holder.fragment.progressBar3.setProgress(60000);
                break;
        }

        // -1 matches no case, so later progress or result runnables change no slot until a new
        // slot is chosen.
        holder.fragment.currentSlot = -1;
    }
}
