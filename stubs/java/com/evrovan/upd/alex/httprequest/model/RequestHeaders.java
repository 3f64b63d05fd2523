// Stand-in for com.evrovan.upd.alex.httprequest.model.RequestHeaders (the maker's HTTP request
// package, not published): the headers of a request.
package com.evrovan.upd.alex.httprequest.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestHeaders {

    private final Map<String, String> headerMap = new LinkedHashMap<String, String>();

    public void put(String name, String value) {
        headerMap.put(name, value);
    }

    public void putAll(Map<String, String> headers) {
        headerMap.putAll(headers);
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }
}
