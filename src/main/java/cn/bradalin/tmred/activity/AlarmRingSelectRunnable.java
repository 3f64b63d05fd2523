/*
 * Runs off the UI thread and plays the parent listener's ring through the activity's playRing.
 */
package cn.bradalin.tmred.activity;

class AlarmRingSelectRunnable implements Runnable {

    final AlarmRingSelectListener parent;

    AlarmRingSelectRunnable(AlarmRingSelectListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.playRing(parent.bean);
    }
}
