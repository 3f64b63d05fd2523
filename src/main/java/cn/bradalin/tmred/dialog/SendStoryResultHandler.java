package cn.bradalin.tmred.dialog;

import android.content.Context;
import android.content.Intent;

import cn.bradalin.tmred.activity.SendToTimoDialogActivity;
import cn.bradalin.tmred.dataManager.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result callback for sending a story that reads a JSON code from the first result and, depending
 * on its value, shows a notice dialog or opens SendToTimoDialogActivity with a state extra.
 */
final class SendStoryResultHandler implements ResultCallback {

    final Context context;

    SendStoryResultHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(Object... result) {
        try {
            // Expects at least one result element, the first being a JSONObject; a missing code
            // key raises JSONException, which is only printed.
            JSONObject json = (JSONObject) result[0];
            if (json.getInt("code") == 5000) {
                // 每天最多能发送10次
                DialogUtils.showKnowDialog(this.context, "每天最多只能给手表发送10个故事哦~~");
            } else if (json.getInt("code") == 5001) {
                // Code 5001 opens the activity with state 2, code 200 with state 1, and any other
                // code shows nothing.
                Intent intent = new Intent(this.context, SendToTimoDialogActivity.class);
                intent.putExtra("state", 2);
                this.context.startActivity(intent);
            } else if (json.getInt("code") == 200) {
                Intent intent = new Intent(this.context, SendToTimoDialogActivity.class);
                intent.putExtra("state", 1);
                this.context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object... result) {
    }
}
