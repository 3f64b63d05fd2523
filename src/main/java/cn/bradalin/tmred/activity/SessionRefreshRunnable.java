/*
 * Sets the send state of one session in SessionActivity's adapter to 2, picked by the session id
 * captured at construction.
 */
package cn.bradalin.tmred.activity;

class SessionRefreshRunnable implements Runnable {
    final SessionActivity activity;
    final String sessionId;

    SessionRefreshRunnable(SessionActivity activity, String sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
    }

    public void run() {
        this.activity.sessionAdapter.updateSendState(this.sessionId, 2);
    }
}
