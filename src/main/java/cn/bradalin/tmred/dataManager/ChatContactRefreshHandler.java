/*
 * Handles the contact list reply. Its three outcomes reach the callback in different shapes: a
 * success with the list, a failure with the server code, or a failure with no values on bad JSON.
 * A network error arrives as -1 plus the error message, which ActionCallbackListener reads as code
 * and message.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户的全部聊天对象：code 为 200 时把 data.contacts 存到该用户名下并交给回调。
 */
final class ChatContactRefreshHandler extends JsonResponseHandler {

    final ResultCallback callback;
    /**
     * This is the context used for storing contacts, kept apart from the one handed to super.
     */
    final Context context;
    final String userId;

    ChatContactRefreshHandler(Context context, String url, boolean cache, ResultCallback callback,
                              Context storeContext, String userId) {
        super(context, url, cache);
        this.callback = callback;
        this.context = storeContext;
        this.userId = userId;
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // A missing "code" field throws JSONException, which ends in onFailure() with no
            // values.
            if (json.getInt("code") == 200 && json.has("data")) {
                JSONObject data = json.getJSONObject("data");
                // The list starts empty, so a reply without contacts still stores and reports an
                // empty list.
                List<ChatContactBean> contacts = new ChatContactList(this);
                if (data.has("contacts")) {
                    List<ChatContactBean> parsed = SharedDependencies.gson.fromJson(data.getString("contacts"),
                            new ChatContactTypeToken(null).getType());
                    if (parsed != null) {
                        contacts.addAll(parsed);
                    }
                }
                DataStore.saveChatContacts(context, userId, contacts);
                if (callback != null) {
                    callback.onSuccess(contacts);
                }
            } else if (callback != null) {
                // A 200 reply without data also lands here, so onFailure can receive 200.
                callback.onFailure(json.getInt("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        if (callback != null) {
            // -1 marks a network failure, and the error message is the second value.
            callback.onFailure(-1, error.getMessage());
        }
    }
}
