/*
 * Starts EditFenceActivity's slide animator when run, and skips it while the animator is still
 * null.
 */
package cn.bradalin.tmred.activity;

class ResumeTimerRunnable implements Runnable {

    final EditFenceActivity activity;

    ResumeTimerRunnable(EditFenceActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.slideAnimator != null) {
            this.activity.slideAnimator.start();
        }
    }
}
