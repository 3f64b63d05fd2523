/*
 * Delivers one LocResult to the client's listeners. A result without an error goes to every
 * location listener, and an error goes to every error listener with its code and message.
 */
package com.evrovan.map.loc;

import java.util.ArrayList;

final class ResultDispatcher
implements Runnable {

private SGLocClient client;
private final LocResult result;

ResultDispatcher(
SGLocClient client, final LocResult result) {
this.client = client;
this.result = result;
}

@Override
public final void run() {
LogUtil.debug(
"Got Result: " + result);
if (!result.hasError()) {
LogUtil.debug(
"locListenerLs size: " +
client.locListeners.size());
// Iterating a copy keeps a listener that adds or removes listeners during its callback from
// changing the list being looped over.
for (final SGLocListener listener :
new ArrayList<SGLocListener>(client.locListeners)) {
listener.onLocationUpdate(result.getLocation());
}
} else {
LogUtil.debug(
"errListenerLs size: " +
client.errListeners.size());
for (final SGErrorListener listener :
new ArrayList<SGErrorListener>(client.errListeners)) {
listener.onError(result.getErrorCode(), result.getErrorMessage());
}
}
}

}
