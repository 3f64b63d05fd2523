/*
 * Posted by RecordTimerTask once elapsedSeconds reaches 60; shows RecordActivity's finish dialog.
 */
package cn.bradalin.tmred.activity;

class RecordStopRunnable implements Runnable {
	
	final RecordTimerTask task;

	RecordStopRunnable(RecordTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.showFinishDialog();
	}
}
