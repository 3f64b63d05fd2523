package cn.bradalin.tmred.fragment;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the parsed QQ bind status for the current user, then refreshes the settings point.
 */
class QQBindStatusCallback extends JsonResponseHandler {
    final MyTabFragment tabFragment;

    QQBindStatusCallback(MyTabFragment tabFragment, Context context,
                       String method, boolean showDialog) {
        super(context, method, showDialog);
        this.tabFragment = tabFragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            tabFragment.qqBindStatus = parseBindStatusInfo(response,
                    tabFragment.mContext);
            // A null parse result is not saved, but updateSetPoint still runs.
            if (tabFragment.qqBindStatus != null) {
                DataStore.saveQqBind(tabFragment.mContext, tabFragment.qqBindStatus,
                        MyTabFragment.session.getUserId());
            }
            // Runs even when no status was parsed; only a parse exception skips it.
            tabFragment.updateSetPoint();
        } catch (JsonSyntaxException e) {
            LogUtils.error(tabFragment.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(tabFragment.TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(Throwable error) {
        LogUtils.error(tabFragment.TAG, error.getMessage(), error);
    }
}
