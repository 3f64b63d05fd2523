/*
 * Runnable, built for the health receiver, that asks the receiver's activity to request profiles
 * with argument 0.
 */
package cn.bradalin.tmred.activity;

class MyReceiverRefreshTask implements Runnable {
    final HealthActivity.MyReceiver receiver;

    MyReceiverRefreshTask(HealthActivity.MyReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.activity.requestProfiles(0);
    }
}
