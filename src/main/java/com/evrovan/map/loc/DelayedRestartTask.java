package com.evrovan.map.loc;

final class DelayedRestartTask
implements Runnable {

private SGLocClient client;

DelayedRestartTask(SGLocClient client) {
this.client = client;
}

@Override
public final void run() {
synchronized (client) {
long startTime = client.interval;
// schedule the next single run one interval after the last one finished
if (!client.stopped && !client.running && startTime >= 0) {
client.handler.removeCallbacks(client.singleRunTask);
// Delay is interval plus lastRunTime minus now, floored at zero; e.g. interval 5000 with the last
// run finished 2000 ms ago gives 3000.
client.handler.postDelayed(client.singleRunTask,
       Math.max(0, (startTime + client.lastRunTime) - LocUtils.now()));
}
}
}

}
