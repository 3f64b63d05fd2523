/*
 * Handles the server reply to deleting one fence. On code 200 it deletes the fence from FenceDao
 * and from the activity's list. It then either rebuilds the adapter from the database or just
 * notifies the current adapter. A null reply or another code changes nothing.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.adapter.FenceAdapter;
import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.database.FenceDao;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class FenceDeleteHttpHandler extends JsonResponseHandler {
    final FenceActivity activity;
    final FenceBean bean;

    FenceDeleteHttpHandler(FenceActivity activity, Context context, String loadingMsg, boolean isHiddenLog, FenceBean bean) {
        super(context, loadingMsg, isHiddenLog);
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.getInt("code") == 200) {
                    FenceDao.getInstance().deleteFence(this.bean);
                    this.activity.fences.remove(this.bean);
                    // A fence named exactly one of the two fixed names leads to a full reload from
                    // FenceDao and a new adapter; any other fence only refreshes the current list
                    // view.
                    if (this.bean.getName().equals("家") || this.bean.getName().equals("学校")) {
                        this.activity.fences = FenceDao.getInstance().loadFences();
                        this.activity.fenceAdapter = new FenceAdapter(this.activity, this.activity.fences);
                        this.activity.listView.setAdapter(this.activity.fenceAdapter);
                    } else {
                        this.activity.fenceAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // Failure handling is left to JsonResponseHandler.
        super.onFailure(error);
    }
}
