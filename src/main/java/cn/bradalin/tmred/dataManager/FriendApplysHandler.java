/*
 * Fetches the pending friend applications for one user. On code 200, Gson decodes the
 * "data.pending" array into TMFriendBean objects, DataStore.saveFriends writes the list to a
 * per-user file, and the list is then passed to the callback. Non-200 codes are ignored without a
 * message, and a network error only shows the network-failure toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FriendApplysHandler extends cn.bradalin.tmred.http.JsonResponseHandler {
    /**
     * Appended to the cache file name, so each user's list is kept apart; for example, user 42
     * gives a name ending in tm_friends_applys42.dat.
     */
    final String userId;
    final ResultCallback callback;

    FriendApplysHandler(Context context, String url, boolean showToast, String userId, ResultCallback resultCallback) {
        super(context, url, showToast);
        this.userId = userId;
        this.callback = resultCallback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            LogUtils.d("getTMfriendsApplyInfo", response.toString());
            try {
                if (response.getInt("code") == 200) {
                    // Stays null when "data" or "data.pending" is missing, and that null is both
                    // saved and given to the callback.
                    List friendList = null;
                    // Both keys are checked before reading, so a reply without them skips decoding
                    // but still reaches the save and the callback.
                    if (response.has("data") && response.getJSONObject("data").has("pending")) {
                        Type type = new FriendApplysType(this).getType();
                        JSONArray jsonArr = response.getJSONObject("data").getJSONArray("pending");
                        // The JSONArray is turned back into text so Gson can parse it with the
                        // generic list type that FriendApplysType captures.
                        friendList = SharedDependencies.gson.fromJson(jsonArr.toString(), type);
                    }
                    // cache the pending applies per user, even when there are none
                    DataStore.saveFriends(friendList,
                            SharedDependencies.context.getDir("ChatContact", 0) + "tm_friends_applys" + this.userId + ".dat");
                    // Runs only after the save, so the file already holds this list when the
                    // callback fires.
                    if (this.callback != null) {
                        this.callback.onSuccess(friendList);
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
        UiHelper.showToastRes(R.string.netfail);
    }
}
