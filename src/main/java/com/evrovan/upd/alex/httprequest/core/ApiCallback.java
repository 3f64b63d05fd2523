/*
 * Implementers receive the status code and the body already decoded to text.
 */
package com.evrovan.upd.alex.httprequest.core;

/** Answer of an ApiBase request: the HTTP status and the body as text. */
public interface ApiCallback {

	void onResponse(int responseCode, String entity);
}
