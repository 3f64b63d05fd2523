/*
 * Delayed task that dismisses the like listener's popup, but only if that popup is not null.
 */
package cn.bradalin.tmred.dialog;

class LikeDismissRunnable implements Runnable {

	final FeedLikeClickListener owner;

	LikeDismissRunnable(FeedLikeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.popup != null) {
			owner.popup.dismiss();
		}
	}
}
