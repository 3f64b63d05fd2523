package cn.bradalin.tmred.fragment;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same as QQBindStatusCallback but for the SMS bind status, saved through savePhoneBind.
 */
class SmsBindStatusCallback extends JsonResponseHandler {

    final MyTabFragment tabFragment;

    SmsBindStatusCallback(MyTabFragment tabFragment, Context context,
                             String method, boolean showDialog) {
        super(context, method, showDialog);
        this.tabFragment = tabFragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            tabFragment.smsBindStatus = parseBindStatusInfo(response,
                    tabFragment.mContext);
            // Unlike BindStatusCallback, the settings point is refreshed only when a status was
            // parsed.
            if (tabFragment.smsBindStatus != null) {
                DataStore.savePhoneBind(tabFragment.mContext,
                        tabFragment.smsBindStatus,
                        MyTabFragment.session.getUserId());
                tabFragment.updateSetPoint();
            }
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
