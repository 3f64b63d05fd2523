/*
 * Logs each outcome at debug level under the HttpRequestClient tag and passes nothing on.
 */
package com.evrovan.upd.alex.httprequest.core;

import android.util.Log;

/**
 * The handler used when the caller gives none: the answer is only logged.
 */
public class DefaultResponseHandler implements ResponseHandler {

    private static final String TAG = "HttpRequestClient";

    @Override
    public void handleResponse(int statusCode, byte[] body) {
        // A null body is logged as 0 bytes.
        Log.d(TAG, "status " + statusCode + ", " + (body == null ? 0 : body.length) + " bytes");
    }

    @Override
    public void handleException(Exception error) {
        Log.d(TAG, "request failed", error);
    }
}
