/*
 * Non-instantiable factory that hands out a brand-new DefaultHttpClient on each call; no client is
 * shared between callers.
 */
package com.evrovan.map.mobile.engine.framework;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Makes the HTTP client the map engine's own downloads go through.
 */
final class HttpClientUtils {
    private HttpClientUtils() {
    }

    static DefaultHttpClient getHttpClient() {
        return new DefaultHttpClient();
    }
}
