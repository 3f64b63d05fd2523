/*
 * Runnable that, when run, asks the health activity to request profiles with argument 1.
 */
package cn.bradalin.tmred.activity;

class HealthDelayedLoadTask implements Runnable {
    final HealthActivity activity;

    HealthDelayedLoadTask(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestProfiles(1);
    }
}
