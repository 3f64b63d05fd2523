/*
 * Binds to SGLocService and shares the pending bind through one ResultFuture. Callers get it from
 * acquireService and release the binding with unbind. ServiceConnectionHandler resolves the future
 * and sets bound.
 */
package com.evrovan.map.loc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

final class ServiceConnector {

boolean bound = false;
ResultFuture future = null;

private ServiceConnection connection;

private Context context;

private ServiceConnector(Context context) {
this.connection = new ServiceConnectionHandler(this);
this.context = context;
}

ServiceConnector(Context context, byte unused) {
this(context);
}

public final synchronized ResultFuture acquireService() {
// A new bind starts only when none is pending or the last one was rejected. Otherwise every caller
// gets the same future.
if (future == null || future.isRejected()) {
future = new ResultFuture();
// try bind to the service
if (!context.bindService(
new Intent(context, SGLocService.class),
connection, Context.BIND_AUTO_CREATE)) {
LogUtil.log(
Log.ERROR,
"locate",
"Failed to bindService(" + SGLocService.class.getCanonicalName() + "), "
+ "check configs in AndroidManifest.xml"
);
// binding failed: reject the pending future
future.reject(null);
}
}
return future;
}

public final synchronized void unbind() {
if (bound) {
context.unbindService(connection);
bound = false;
}
}

}
