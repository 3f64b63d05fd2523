/*
 * Runs the client's task on the delivered service with false and passes resultListener to then
 * twice. Unlike ServiceBindCallback, it keeps no currentWatch.
 */
package com.evrovan.map.loc;

final class ServiceRunCallback
implements ResultListener {

private SGLocClient client;
private final ResultListener resultListener;

ServiceRunCallback(SGLocClient client, final ResultListener resultListener) {
this.client = client;
this.resultListener = resultListener;
}

@Override
public final void onResult(Object result) {
SGLocService service =
		(SGLocService)result;
service.doRunTask(
client, false).then(resultListener, resultListener);
}

}
