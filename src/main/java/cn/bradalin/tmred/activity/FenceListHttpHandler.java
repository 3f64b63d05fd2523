/*
 * Loads the fence list from a server reply and makes it the activity's current data. With code 200
 * and a data object, it parses data.fences with Gson into a List<FenceBean>. On screens up to 500
 * pixels wide it swaps each snapshot for the narrow one, then installs a new FenceAdapter and
 * replaces the fences cached in FenceDao. A null reply or another code leaves the list untouched.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import cn.bradalin.tmred.adapter.FenceAdapter;
import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.database.FenceDao;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

class FenceListHttpHandler extends JsonResponseHandler {
    final FenceActivity activity;

    FenceListHttpHandler(FenceActivity activity, Context context, String loadingMsg, boolean isHiddenLog) {
        super(context, loadingMsg, isHiddenLog);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.getInt("code") == 200 && jsonObject.has("data")) {
                    JSONObject jsonObjectData = jsonObject
                            .getJSONObject("data");
                    // The TypeToken subclass keeps the generic List<FenceBean> type, which a plain
                    // class literal would lose to erasure.
                    Type type = new FenceListTypeToken(this).getType();

                    this.activity.fences = this.activity.gson.fromJson(jsonObjectData
                            .getString("fences"), type);

                    WindowManager windowManager = this.activity.getWindowManager();
                    Point point = new Point();
                    windowManager.getDefaultDisplay().getSize(point);
                    int w = point.x;

                    // narrow screens show the smaller snapshot images
                    if (this.activity.fences != null) {
                        // w is the display width in pixels; e.g. a 480 px wide screen uses
                        // narrow_snapshot, and a 720 px one keeps snapshot.
                        if (w <= 500) {
                            for (FenceBean bean : this.activity.fences) {
                                bean.setSnapshot(bean.getNarrow_snapshot());
                            }
                        }
                    }

                    this.activity.fenceAdapter = new FenceAdapter(this.activity, this.activity.fences);

                    this.activity.listView.setAdapter(this.activity.fenceAdapter);

                    // Clearing before saving makes the stored fences match this reply's list.
                    FenceDao.getInstance().clearFences();
                    FenceDao.getInstance().saveFences(this.activity.fences);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
    }
}
