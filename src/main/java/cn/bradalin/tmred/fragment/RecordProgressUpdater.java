/*
 * Runnable built with the elapsed recording time in milliseconds that redraws the slot chosen by
 * fragment.currentSlot. Its three cases differ only in which button, status text and progress bar
 * they touch. During the first 10 seconds the button is disabled and shows the seconds counted so
 * far; from 10 seconds on it is clickable and uses the stop style. The bar has a max of 60000, so
 * progress is the elapsed milliseconds against a 60-second full bar. A currentSlot of -1 or any
 * other value updates nothing.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.R;

/**
 * Updates the progress bar and button text during recording.
 */
class RecordProgressUpdater implements Runnable {
    final TeemoAudioPlayerListener holder;
    final long elapsedMillis;

    RecordProgressUpdater(TeemoAudioPlayerListener listener, long millis) {
        this.holder = listener;
        this.elapsedMillis = millis;
    }

    @Override
    public void run() {
        // Integer division truncates, so 9999 ms gives 9 seconds and the button stays locked until
        // elapsedMillis reaches 10000.
        int elapsedSeconds = (int) (elapsedMillis / 1000);
        switch (holder.fragment.currentSlot) {
            case 0:
                // A slot cannot be stopped before 10 s, which matches RecordResultHandler
                // rejecting recordings shorter than 10 s.
                if (elapsedSeconds < 10) {
                    holder.fragment.actionButton1.setClickable(false);
                    holder.fragment.actionButton1.setBackgroundResource(R.drawable.btn_time);
                    holder.fragment.actionButton1
                            .setText(elapsedSeconds + "秒");
                    holder.fragment.statusText1.setText("录制中..." + elapsedSeconds + "s");
                    holder.fragment.progressBar1
                            .setMax(60000);
                    // Example: 4500 ms shows 4秒 on the button and fills 4500 of 60000, 7.5 percent
                    // of the bar.
                    holder.fragment.progressBar1.setProgress((int) elapsedMillis);
                } else {
                    // From 10 s on, every tick re-enables the button with the stop label; for
                    // example, 12345 ms shows 12s in the status text and fills 12345 of 60000.
                    holder.fragment.actionButton1.setClickable(true);
                    holder.fragment.actionButton1
                            .setBackgroundResource(R.drawable.btn_finish);
                    holder.fragment.actionButton1.setText("停止");
                    holder.fragment.statusText1.setText("录制中..." + elapsedSeconds + "s");
                    holder.fragment.progressBar1
                            .setMax(60000);
                    holder.fragment.progressBar1.setProgress((int) elapsedMillis);
                }
                break;
            case 1:
                // The second slot uses the same 10-second threshold and 60000 scale on its own set
                // of views.
                if (elapsedSeconds < 10) {
                    holder.fragment.actionButton2.setClickable(false);
                    holder.fragment.actionButton2.setBackgroundResource(R.drawable.btn_time);
                    holder.fragment.actionButton2
                            .setText(elapsedSeconds + "秒");
                    holder.fragment.statusText2.setText("录制中..." + elapsedSeconds + "s");
                    holder.fragment.progressBar2
                            .setMax(60000);
                    holder.fragment.progressBar2.setProgress((int) elapsedMillis);
                } else {
                    holder.fragment.actionButton2.setClickable(true);
                    holder.fragment.actionButton2.setBackgroundResource(R.drawable.btn_finish);
                    holder.fragment.actionButton2.setText("停止");
                    holder.fragment.statusText2.setText("录制中..." + elapsedSeconds + "s");
                    holder.fragment.progressBar2
                            .setMax(60000);
                    holder.fragment.progressBar2.setProgress((int) elapsedMillis);
                }
                break;
            case 2:
                // The third slot uses the same threshold and scale again, on the third set of
                // views.
                if (elapsedSeconds < 10) {
                    holder.fragment.actionButton3.setClickable(false);
                    holder.fragment.actionButton3.setBackgroundResource(R.drawable.btn_time);
                    holder.fragment.actionButton3
                            .setText(elapsedSeconds + "秒");
                    holder.fragment.statusText3.setText("录制中..." + elapsedSeconds + "s");
                    holder.fragment.progressBar3
                            .setMax(60000);
                    holder.fragment.progressBar3.setProgress((int) elapsedMillis);
                } else {
                    holder.fragment.actionButton3.setClickable(true);
                    holder.fragment.actionButton3.setBackgroundResource(R.drawable.btn_finish);
                    holder.fragment.actionButton3.setText("停止");
                    holder.fragment.statusText3.setText("录制中..." + elapsedSeconds + "s");
                    holder.fragment.progressBar3
                            .setMax(60000);
                    holder.fragment.progressBar3.setProgress((int) elapsedMillis);
                }
                break;
        }
    }
}
