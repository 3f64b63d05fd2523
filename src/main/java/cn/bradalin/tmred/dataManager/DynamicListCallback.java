/*
 * Handles the JSON reply to a paged request for dynamics. It parses data.dynamics into FlowBean
 * objects, keeps and converts only those whose type is between 1 and 23, caches the list when it
 * is the first page, and passes it to the ResultCallback. Transport failures go through the base
 * handler first and then to the callback.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class DynamicListCallback extends JsonResponseHandler {
    final int page;
    final Context context;
    /**
     * cache key
     */
    final String cacheKey;
    final ResultCallback callback;
    DynamicListCallback(final Context context, final String dataPath, final boolean loading, final int page, final Context cachecontext, final String key, final ResultCallback resultCallback) {
        super(context, dataPath, loading);
        this.page = page;
        // The base handler gets the first context; this second one is kept only for writing to
        // FlowCache.
        this.context = cachecontext;
        cacheKey = key;
        callback = resultCallback;
    }
    @Override
    public void onSuccess(final JSONObject response) {
        try {
            if (response!=null) {
                // A reply whose code is not 200, or that has no data, reaches neither the cache
                // nor the callback.
                if (response.getInt("code") == 200) {
                    if (response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        Type lType = new FlowBeanListType(this).getType();
                        List<FlowBean> flows = SharedDependencies.gson.fromJson(data.getString("dynamics"), lType);
                        // 过滤类型不对的数据
                        Iterator<FlowBean> iterator = flows.iterator();
                        // Removing through the iterator lets entries be dropped while looping
                        // without a ConcurrentModificationException. For example, types 0 and 24
                        // are removed, while 1 and 23 are kept and converted.
                        while(iterator.hasNext()) {
                            FlowBean bean = iterator.next();
                            if (bean.type > 0 && bean.type <= 23) {
                                bean.convert(SharedDependencies.gson);
                            } else {
                                iterator.remove();
                            }
                        }

                        // Only page 1 is written to the cache under cacheKey, so later pages never
                        // replace it.
                        if (page == 1) {
                            FlowCache.saveFlows(context, cacheKey, flows);
                        }
                        if (callback != null) {
                            callback.onSuccess(flows);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A malformed reply is only printed, and the callback gets neither success nor
            // failure.
            e.printStackTrace();
        }
    }
    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        if (callback != null) callback.onFailure(error);
    }
}
