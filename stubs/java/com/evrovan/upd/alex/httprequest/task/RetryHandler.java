// Stand-in for com.evrovan.upd.alex.httprequest.task.RetryHandler (the maker's HTTP request
// package, not published): retries a failed request up to the set number of times, except when
// the host is unknown or the TLS handshake failed.
package com.evrovan.upd.alex.httprequest.task;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

public class RetryHandler implements HttpRequestRetryHandler {

    private int maxRetries = 3;

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        if (exception instanceof UnknownHostException || exception instanceof SSLException) {
            return false;
        }
        return executionCount <= maxRetries;
    }
}
