/*
 * Handles one page of place search results for the fence editor. A 200 reply whose data holds pois
 * replaces activity.pois with that page, builds a new PoiAdapter on it and shows the list. An
 * empty page shows the empty layout instead. pageIndex counts the pages loaded and, compared with
 * the reply's pageCount, decides whether pull-to-load-more stays enabled.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Type;
import java.util.List;

import cn.bradalin.tmred.adapter.PoiAdapter;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PoiSearchCallback extends JsonResponseHandler {

    final EditFenceActivity activity;

    PoiSearchCallback(EditFenceActivity activity, Context context, String url, boolean flag) {
        super(context, url, flag);
        this.activity = activity;
    }

    public void onSuccess(JSONObject json) {
        try {
            if ((json.getInt("code") == 200) && (json.has("data"))) {
                JSONObject data = json.getJSONObject("data");
                if (data.has("pois")) {
                    // pageCount is read before pois is parsed, so a reply without it ends in the
                    // JSONException catch with nothing changed.
                    int pageCount = data.getInt("pageCount");
                    Type poiListType = new PoiListTypeToken(this).getType();
                    activity.pois = ((List) activity.gson.fromJson(data.getString("pois"), poiListType));
                    // A null or empty page also resets pageIndex to 0 and stops further loading.
                    if ((activity.pois == null) || (activity.pois.size() <= 0)) {
                        activity.emptyLayout.setVisibility(View.VISIBLE);
                        activity.pageIndex = 0;
                        activity.poiList.setLoadMoreEnabled(false);
                    } else {
                        activity.tipAdapter = new PoiAdapter(activity, activity.pois, 4098);
                        activity.poiList.setAdapter(activity.tipAdapter);
                        activity.poiList.setVisibility(View.VISIBLE);
                        activity.poiList.setOnItemClickListener(new PoiItemClickListener(this));
                        // With pageCount 3, the first reply sets pageIndex to 1 and keeps
                        // load-more on. The third reply sets it to 3, which resets it to 0 and
                        // turns load-more off.
                        activity.pageIndex += 1;
                        if (activity.pageIndex >= pageCount) {
                            activity.pageIndex = 0;
                            activity.poiList.setLoadMoreEnabled(false);
                        } else {
                            activity.poiList.setLoadMoreEnabled(true);
                        }
                        activity.emptyLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
