// Stand-in for com.evrovan.upd.alex.httprequest.model.RequestParams (the maker's HTTP request
// package, not published): a request's parameters, added to a URL as a UTF-8 encoded query, or a
// ready body entity.
package com.evrovan.upd.alex.httprequest.model;

import org.apache.http.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> paramMap = new LinkedHashMap<String, String>();
    private HttpEntity entity;

    public void put(String key, String value) {
        paramMap.put(key, value);
    }

    public void putAll(Map<String, String> params) {
        paramMap.putAll(params);
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public boolean hasEntity() {
        return entity != null;
    }

    public HttpEntity getEntity() {
        return entity;
    }

    public String appendToUrl(String url) {
        if (paramMap.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : paramMap.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
