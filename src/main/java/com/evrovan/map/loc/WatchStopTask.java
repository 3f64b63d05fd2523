/*
 * Stops watching: drops the GPS keeper, cancels any pending single run, then rejects and clears
 * currentWatch with a WATCH_CLEAR error result.
 */
package com.evrovan.map.loc;

final class WatchStopTask
implements Runnable {

private SGLocClient client;

WatchStopTask(SGLocClient client) {
this.client = client;
}

@Override
public final void run() {
client.tryRmvGpsKeeper();
client.handler.removeCallbacks(client.singleRunTask);
try {
if (client.currentWatch != null) {
client.currentWatch.reject(new LocResult(
2, "WATCH_CLEAR"));
client.currentWatch = null;
}
} catch (Exception e) {}
}

}
