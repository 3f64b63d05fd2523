/*
 * Handles the reply to a favor add request posted by FavorManager.addFavor. On a 200 reply that
 * has data, it stores the returned favorId on the local chat-collect row for chatId with post flag
 * 1 and then calls the callback's onSuccess. On a transport failure it calls onFailure and sets
 * the same row's flag to 2 with an empty favor id.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.database.ChatCollectDao;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class FavorConfirmHandler extends JsonResponseHandler {
    final String chatId;
    final ResultCallback callback;

    FavorConfirmHandler(Context context, String cacheKey, boolean cacheResponse, String chatId, ResultCallback callback) {
        super(context, cacheKey, cacheResponse);
        this.chatId = chatId;
        this.callback = callback;
    }

    public void onSuccess(JSONObject response) {
        LogUtils.d("confirmCodeByBabyProfile", response.toString());
        if (response != null) {
            try {
                // A non-200 code or a reply without data ends with no callback at all; a
                // JSONException is only printed.
                if (response.getInt("code") == 200) {
                    if (response.has("data")) {
                        JSONObject jo = response.getJSONObject("data");
                        // The callback still gets onSuccess when data lacks favorId; only the
                        // local row update is skipped.
                        if (jo.has("favorId")) {
                            ChatCollectDao.getInstance().updatePostFlag(this.chatId, 1, jo.getInt("favorId") + "");
                        }
                        if (this.callback != null) {
                            this.callback.onSuccess();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void onFailure(Throwable error) {
        super.onFailure(error);
        if (this.callback != null) {
            this.callback.onFailure();
        }
        ChatCollectDao.getInstance().updatePostFlag(this.chatId, 2, "");
    }
}
