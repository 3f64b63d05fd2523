// Stand-in for com.evrovan.upd.alex.httprequest.task.SyncRequestTask (the maker's HTTP request
// package, not published): runs the request with the given client on the calling thread and hands
// the status and body (or the error) to the response handler.
package com.evrovan.upd.alex.httprequest.task;

import com.evrovan.upd.alex.httprequest.core.ResponseHandler;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class SyncRequestTask {

    protected final AbstractHttpClient client;
    protected final HttpContext context;
    protected final ResponseHandler handler;
    protected final HttpRequestBase request;
    protected final int requestMethod;

    public SyncRequestTask(AbstractHttpClient client, HttpContext context, ResponseHandler handler,
                           HttpRequestBase request, int requestMethod) {
        this.client = client;
        this.context = context;
        this.handler = handler;
        this.request = request;
        this.requestMethod = requestMethod;
    }

    /** Sends the request; answers the status and body, or throws what kept the answer from coming. */
    static Object[] send(AbstractHttpClient client, HttpContext context, HttpRequestBase request) throws IOException {
        HttpResponse response = client.execute(request, context);
        byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
        return new Object[] {response.getStatusLine().getStatusCode(), body};
    }

    public void execute() {
        try {
            Object[] answer = send(client, context, request);
            handler.handleResponse((Integer) answer[0], (byte[]) answer[1]);
        } catch (IOException | RuntimeException e) {
            handler.handleException(e);
        }
    }
}
