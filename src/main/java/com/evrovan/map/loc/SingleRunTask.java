/*
 * Starts one run: marks the client as running, acquires the service, and chains a
 * ServiceBindCallback that reports through SingleRunCallback.
 */
package com.evrovan.map.loc;

final class SingleRunTask
implements Runnable {

SGLocClient client;

SingleRunTask(SGLocClient client) {
this.client = client;
}

@Override
public final void run() {
client.running = true;
LogUtil.debug(
client + ".singleRun.run()");
SingleRunCallback callback =
new SingleRunCallback(this);
client.serviceConnector.acquireService().then(
new ServiceBindCallback(this, callback));
}

}
