/*
 * Two callbacks and no state; an implementation such as DefaultResponseHandler decides what each
 * one does.
 */
package com.evrovan.upd.alex.httprequest.core;

/**
 * Receives the answer of an HttpRequestClient request: the HTTP status code and the body, or the
 * error that kept the answer from coming. An asynchronous request answers on the main thread, a
 * synchronous one on the calling thread.
 */
public interface ResponseHandler {

    void handleResponse(int statusCode, byte[] body);

    void handleException(Exception error);
}
