/*
 * Turns the single-feed reply into a FeedItemBean with the shared Gson and calls setPicList on it
 * before handing it to an ExtendedResultCallback. Live replies need code 200 and a data field; any
 * other code sends the message field to onExtra instead. Cached replies from getCache take the
 * same parse path without the code check. Failures show a short network-failure toast after the
 * base handling.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedDetailHandler extends JsonResponseHandler {
    final ExtendedResultCallback listener;

    FeedDetailHandler(Context context, String url, boolean printHint, ExtendedResultCallback listener) {
        super(context, url, printHint);
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (json != null) {
            try {
                // Code 200 without a data field does nothing. A reply lacking the code key throws
                // JSONException, which is printed and swallowed, so the listener hears nothing.
                if (json.getInt("code") == 200) {
                    if (json.has("data")) {
                        FeedItemBean feedItemBean = SharedDependencies.gson.fromJson(json.getString("data"), FeedItemBean.class)
                                ;
                        feedItemBean.setPicList();
                        if (listener != null) {
                            listener.onSuccess(feedItemBean);
                        }
                    }
                } else if (json.has("message")) {
                    listener.onExtra(json.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCache() {
        if (listener != null) {
            try {
                // The cached text comes from the base handler and is parsed only if it is neither
                // null nor equal to "60".
                String cache = getCache();
                if (cache != null && cache != "60" && !"60".equals(cache)) {
                    JSONObject cacheObj = new JSONObject(cache);
                    // Only the data field is read, and the cached code is not checked.
                    if (cacheObj.has("data")) {
                        FeedItemBean feedItemBean = SharedDependencies.gson.fromJson(cacheObj.getString("data"), FeedItemBean.class);
                         feedItemBean.setPicList();
                        if (listener != null) {
                            listener.onSuccess(feedItemBean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        // The toast uses SharedDependencies.context, not the context given to the constructor, and
        // the listener is not told of the failure.
        Toast.makeText(SharedDependencies.context, R.string.netfail, Toast.LENGTH_SHORT).show();
    }
}
