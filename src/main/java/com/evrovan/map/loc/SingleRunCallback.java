/*
 * Finishes one single run: records its end time, clears running, posts the delayed restart, and
 * then hands the result to the client.
 */
package com.evrovan.map.loc;

final class SingleRunCallback
implements ResultListener {

private SingleRunTask task;

SingleRunCallback(SingleRunTask task) {
this.task = task;
}

@Override
public final void onResult(Object result) {
LocResult locResult = (LocResult)result;
// begin counting for continuous run
task.client.lastRunTime =
LocUtils.now();
task.client.running = false;
task.client.handler.post(task.client.delayedRestart);
task.client.onResultGot(locResult);
}

}
