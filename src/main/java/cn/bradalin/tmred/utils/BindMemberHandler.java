/*
 * Handles the user-info reply that ServerApi.bindMember requests. The inherited parser stores the
 * returned data, and then a local broadcast announces that one member was bound or unbound. The
 * broadcast goes out after parsing whether or not parsing threw, but a failed request sends
 * nothing.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.http.JsonResponseHandler;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

final class BindMemberHandler extends JsonResponseHandler {

    /**
     * Used for parsing and for the error toast, while ctx goes only to the superclass.
     */
    final Context context;
    final boolean bindAction;
    final String userId;

    BindMemberHandler(Context ctx, String url, boolean showLoading, Context context, boolean bind, String uid) {
        super(ctx, url, showLoading);
        this.context = context;
        bindAction = bind;
        userId = uid;
    }

    @Override
    public void onSuccess(JSONObject data) {
        try {
            parseUserInfoData(data, context);
        } catch(JsonSyntaxException e0) {
            Toast.makeText(context, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
        } catch(JSONException e1) {}

        // Reached even after a caught parse error, so listeners hear of the change in either case.
        Intent bindIntent = new Intent();
        if(bindAction) {
            bindIntent.setAction("com.evrovan.x1.action.bind.member");
        } else {
            bindIntent.setAction("com.evrovan.x1.action.unbind.member");
        }

        JSONObject bindObj = new JSONObject();
        try {
            bindObj.put("user_id", userId);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        // Receivers read the member as a JSON string under DATA, e.g. {"user_id":"42"}, and a null
        // userId leaves it as {}.
        bindIntent.putExtra("DATA", bindObj.toString());
        // LocalBroadcastManager keeps the intent inside this app's process, keyed to the
        // application context.
        LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(bindIntent);
    }

    @Override
    public void onFailure(Throwable err) {}
}
