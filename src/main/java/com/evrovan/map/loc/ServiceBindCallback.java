/*
 * When the bound service arrives, runs the task's client on it with true and passes resultListener
 * as both arguments of then. The returned value becomes currentWatch, which WatchStopTask rejects.
 */
package com.evrovan.map.loc;

final class ServiceBindCallback
implements ResultListener {

private SingleRunTask task;
private final ResultListener resultListener;

ServiceBindCallback(SingleRunTask task,
final ResultListener resultListener) {
this.task = task;
this.resultListener = resultListener;
}

@Override
public final void onResult(Object result) {
SGLocService service =
(SGLocService)result;
task.client.currentWatch =
service.doRunTask(task.client, true).then(
resultListener, resultListener);
}

}
