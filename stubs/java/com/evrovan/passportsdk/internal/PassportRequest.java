// Stand-in for com.evrovan.passportsdk.internal.PassportRequest (the maker's passport SDK, not
// served): the same request as PassportHttpRequest, whose params field callers set directly.
package com.evrovan.passportsdk.internal;

import android.content.Context;

import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.http.PassportHttpRequest;

public class PassportRequest extends PassportHttpRequest {

    public PassportRequest(Context context, String url, int method, int responseType, IResponseUIListener listener) {
        super(context, url, method, responseType, listener);
    }
}
