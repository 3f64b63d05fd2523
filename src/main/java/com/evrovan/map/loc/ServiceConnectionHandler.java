/*
 * Handles Android bind callbacks for a ServiceConnector. It updates the connector's future and
 * bound flag while holding the connector's monitor, the same lock its synchronized methods use.
 */
package com.evrovan.map.loc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ServiceConnectionHandler
implements ServiceConnection {

private ServiceConnector owner;

ServiceConnectionHandler(ServiceConnector owner) {
this.owner = owner;
}

@Override
public final void onServiceConnected(ComponentName className, IBinder service) {
synchronized (owner) {
LogUtil.debug("Service connection established");
LocationBinder locationBinder = (LocationBinder) service;
owner.future.resolve(locationBinder.getService());
owner.bound = true;
}
}

@Override
public final void onServiceDisconnected(ComponentName className) {
LogUtil.debug("Service connection lost");
synchronized (owner) {
// With the future cleared, the next acquireService call creates a new one and binds again.
owner.future = null;
owner.bound = false;
}
}

}
