/*
 * Delayed refresh step that reaches the health activity through its listener and requests profiles
 * with argument 1.
 */
package cn.bradalin.tmred.activity;

class HealthRefreshRunnable implements Runnable {
	final HealthRefreshListener parent;

	HealthRefreshRunnable(HealthRefreshListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {

		parent.activity.requestProfiles(1);
	}
}
