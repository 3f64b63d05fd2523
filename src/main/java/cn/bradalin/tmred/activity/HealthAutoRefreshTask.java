/*
 * Runnable that stops the health screen's load animation, but only when the activity's loading
 * flag is already false.
 */
package cn.bradalin.tmred.activity;

class HealthAutoRefreshTask implements Runnable {
    final HealthActivity activity;

    HealthAutoRefreshTask(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.loading) {
            activity.stopLoadAnimation();
        }
    }
}
