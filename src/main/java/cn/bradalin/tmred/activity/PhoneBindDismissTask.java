/*
 * Runnable that calls showUnbinding on PhoneBindActivity when it runs, so that UI change can be
 * posted or scheduled.
 */
package cn.bradalin.tmred.activity;

class PhoneBindDismissTask implements Runnable {
    final PhoneBindActivity activity;

    PhoneBindDismissTask(PhoneBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showUnbinding();
    }
}
