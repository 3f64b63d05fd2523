/*
 * Counts recording time: each run adds one to elapsedSeconds, stopping from 60 on.
 */
package cn.bradalin.tmred.activity;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {
	
	final RecordActivity activity;

	RecordTimerTask(RecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.elapsedSeconds++;
		if (activity.elapsedSeconds >= 60) {
			// TimerTask.run executes on the Timer's thread, so view work is posted through
			// activity.handler.
			activity.handler.post(new RecordStopRunnable(this));
		} else {
			activity.handler.post(new RecordTickRunnable(this));
		}
	}

}
