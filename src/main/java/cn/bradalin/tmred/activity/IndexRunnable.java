/*
 * A runnable that, when run, asks the index activity to jump if it is ready.
 */
package cn.bradalin.tmred.activity;

class IndexRunnable implements Runnable {
    final IndexActivity activity;

    IndexRunnable(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.jumpIfReady();
    }
}
