/*
 * Posted on each RecordTimerTask run below 60; re-enables the record button and shows the
 * formatted elapsed time.
 */
package cn.bradalin.tmred.activity;

class RecordTickRunnable implements Runnable {
	
	final RecordTimerTask task;

	RecordTickRunnable(RecordTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.recordBtn.setEnabled(true);
		task.activity.timeTv.setText(task.activity.formatTime(task.activity.elapsedSeconds));
	}
	
}
