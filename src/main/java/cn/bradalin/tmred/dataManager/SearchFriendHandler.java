/*
 * Handles the reply to a friend search. On code 200, the "data.matchs" array is decoded into
 * TMFriendBean objects and only the first match goes to the callback. A missing or empty match
 * list counts as failure. So does a non-200 code with a "message", which is also shown. A network
 * error reports failure and shows the network-failure toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchFriendHandler extends cn.bradalin.tmred.http.JsonResponseHandler {
    final ResultCallback callback;

    SearchFriendHandler(Context context, String url, boolean showToast, ResultCallback resultCallback) {
        super(context, url, showToast);
        this.callback = resultCallback;
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        TimoFriendApi.notifyFailure(this.callback);
        UiHelper.showToastRes(R.string.netfail);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            LogUtils.d("searchTMfriend", response.toString());
            try {
                if (response.getInt("code") == 200) {
                    // A 200 reply without "data" calls nothing on the callback.
                    if (response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        // Stays null when "matchs" is absent, and the check below treats that the
                        // same as an empty list.
                        List<TMFriendBean> friendList = null;
                        if (data.has("matchs")) {
                            Type type = new SearchFriendType(this).getType();
                            JSONArray jsonArr = data.getJSONArray("matchs");
                            friendList = SharedDependencies.gson.fromJson(jsonArr.toString(), type);
                        }
                        // For example, three matches give onSuccess with the first one, while zero
                        // matches or no "matchs" key give onFailure.
                        if (friendList == null || friendList.size() <= 0) {
                            if (this.callback != null) {
                                this.callback.onFailure();
                            }
                        } else if (this.callback != null) {
                            this.callback.onSuccess(friendList.get(0));
                        }
                    }
                } else if (response.has("message")) {
                    UiHelper.showToast(response.getString("message"));
                    // The message is shown before failure is reported; a non-200 code without
                    // "message" ends silently.
                    TimoFriendApi.notifyFailure(this.callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
