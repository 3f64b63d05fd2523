/*
 * Casts each received result to LocResult and forwards it to the client's onResultGot.
 */
package com.evrovan.map.loc;

final class ResultCallback
implements ResultListener {

private SGLocClient client;

ResultCallback(SGLocClient client) {
this.client = client;
}

@Override
public final void onResult(Object result) {
LocResult locResult = (LocResult)result;
client.onResultGot(locResult);
}

}
