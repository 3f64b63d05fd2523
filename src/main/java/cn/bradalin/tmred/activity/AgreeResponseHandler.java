/*
 * Handles the server's reply to a request that agrees to a family join application, for the row at
 * a fixed position. A 200 code marks the row as handled with the "already agreed" image, and a
 * code above 1000 that carries a message opens the activity's permission dialog with that message.
 * The handler keeps the row's views, position and content so either path can update that exact
 * row. Other codes are ignored, and a transport failure only shows a short network-error toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class AgreeResponseHandler extends JsonResponseHandler {
    final FamilyManagerActivity activity;
    final ImageView icon;
    final Button acceptButton;
    final Button rejectButton;
    final Button ignoreButton;
    final int position;
    final String content;
    final View itemView;

    AgreeResponseHandler(FamilyManagerActivity activity, Context context, String s, boolean b, ImageView icon, Button acceptButton, Button rejectButton, Button ignoreButton, int position, String content, View itemView) {
        super(context, s, b);
        this.activity = activity;
        this.icon = icon;
        this.acceptButton = acceptButton;
        this.rejectButton = rejectButton;
        this.ignoreButton = ignoreButton;
        this.position = position;
        this.content = content;
        this.itemView = itemView;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            int code = jsonObject.getInt("code");
            if (code == 200) {
                // The application id is read again from displayedRequests at this position when
                // the reply arrives, so the list must still hold the same item at this index by
                // then.
                activity.markApplyHandled(icon, acceptButton, rejectButton, ignoreButton, activity.displayedRequests.get(this.position).getApplybind_id(), R.drawable.btn_already_agree);
                Utils.writeLogIfSpace(activity.tag + ".sendAgreePost() send success");
                return;
            }
            // The code must be above 1000 and have a "message" field; a code of exactly 1000, or
            // any other non-200 code, does nothing.
            if (code > 1000 && jsonObject.has("message")) {
                activity.showPermissionDialog(icon, content, acceptButton, rejectButton, ignoreButton, jsonObject.getString("message"), this.position, itemView);
            }
        } catch (JsonSyntaxException e) {
            // Parse errors are only logged, so the row's buttons stay unchanged.
            LogUtils.d(activity.tag, e.getMessage());
        } catch (JSONException e) {
            LogUtils.d(activity.tag, e.getMessage());
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
