/*
 * Runnable that refreshes the activity's game control list whenever it is posted or run.
 */
package cn.bradalin.tmred.activity;

class GameControlRefreshRunnable implements Runnable {

	final GameControlActivity activity;

	GameControlRefreshRunnable(GameControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshList();
	}
}
