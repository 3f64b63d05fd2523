// Stand-in for com.evrovan.passportsdk.http.RequestListener (the maker's passport SDK, not
// served): told the final URL of each request.
package com.evrovan.passportsdk.http;

public interface RequestListener {

    void onRequest(String url);
}
