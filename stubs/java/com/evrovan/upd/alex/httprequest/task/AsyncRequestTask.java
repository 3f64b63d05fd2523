// Stand-in for com.evrovan.upd.alex.httprequest.task.AsyncRequestTask (the maker's HTTP request
// package, not published): runs the request with the given client on the executor and hands the
// status and body (or the error) to the response handler on the main thread.
package com.evrovan.upd.alex.httprequest.task;

import android.os.Handler;
import android.os.Looper;

import com.evrovan.passportsdk.http.RequestListener;
import com.evrovan.upd.alex.httprequest.core.ResponseHandler;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.util.concurrent.Executor;

public class AsyncRequestTask {

    private final AbstractHttpClient client;
    private final HttpContext context;
    private final ResponseHandler handler;
    private final int requestMethod;
    private RequestListener listener;

    public AsyncRequestTask(AbstractHttpClient client, HttpContext context, ResponseHandler handler,
                            HttpRequestBase request, int requestMethod) {
        this.client = client;
        this.context = context;
        this.handler = handler;
        this.requestMethod = requestMethod;
    }

    public AsyncRequestTask setListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    public void execute(Executor executor, final HttpRequestBase request) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Object[] answer = SyncRequestTask.send(client, context, request);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.handleResponse((Integer) answer[0], (byte[]) answer[1]);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.handleException(e);
                        }
                    });
                }
            }
        });
    }
}
