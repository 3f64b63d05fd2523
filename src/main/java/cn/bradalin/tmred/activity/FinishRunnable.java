/*
 * Runnable that closes SendToTimoDialogActivity by calling finish when it runs.
 */
package cn.bradalin.tmred.activity;

class FinishRunnable implements Runnable {
    final SendToTimoDialogActivity activity;

    FinishRunnable(SendToTimoDialogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.finish();
    }
}
