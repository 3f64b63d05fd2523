package cn.bradalin.tmred.activity;

/**
 * Starts the fence screen's slide animator when run, reaching the activity through the
 * LocationListener that posted it.
 */
class DelayedResumeRunnable implements Runnable {

    final LocationListener owner;

    DelayedResumeRunnable(LocationListener listener) {
        this.owner = listener;
    }

    public void run() {
        // The animator may not exist yet, and a null animator is skipped.
        if (this.owner.activity.slideAnimator != null) {
            this.owner.activity.slideAnimator.start();
        }
    }
}
