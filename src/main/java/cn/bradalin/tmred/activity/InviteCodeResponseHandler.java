/*
 * Handles the JSON reply to an invitation-code request and routes the user from it. A 200 reply
 * with data parses family members into the activity. When at least one member exists, it opens
 * FindFamilyActivity with the invite code, the member list and a jump type chosen by need_apply.
 * Codes 4003 and 4001 show the server message in a dialog, and any other code shows it in the
 * error view. JSON errors are only logged; network failure shows a toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dataManager.TimelineCacheManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

class InviteCodeResponseHandler extends JsonResponseHandler {
    final InputInvitationCodeActivity activity;

    InviteCodeResponseHandler(InputInvitationCodeActivity activity, Context pContext, String url, boolean bShowLoading) {
        super(pContext, url, bShowLoading);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject rootObj) {
        try {
            int errorcode = rootObj.getInt("code");
            if (errorcode == 200) {
                if (rootObj.has("data")) {
                    // The data field is read as a string and parsed twice: once here for
                    // need_apply, and once by the cache manager for the member list.
                    JSONObject data = new JSONObject(rootObj.getString("data"));
                    activity.members = TimelineCacheManager.parseFamilyMembers(rootObj.getString("data"));
                    // A null or empty member list leaves the screen unchanged and shows no
                    // message.
                    if (activity.members != null && activity.members.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("invite_code", activity.inviteCode);

                        // For example, need_apply of 1 sends JumpType 4; a missing field or any
                        // other value sends 3.
                        if (data.has("need_apply") && data.getInt("need_apply") == 1) {
                            intent.putExtra("JumpType", 4);
                        } else {
                            intent.putExtra("JumpType", 3);
                        }
                        // The member list is cast to Serializable for the extra, so the object
                        // returned by parseFamilyMembers must implement Serializable or this cast
                        // throws.
                        intent.putExtra("MemberList", (Serializable) activity.members);
                        intent.setClass(activity, FindFamilyActivity.class);
                        activity.startActivity(intent);
                    }
                }
            } else if (errorcode == 4003 || errorcode == 4001) {
                // No dialog is shown if the activity is finishing or the reply lacks the
                // configured message key.
                if (rootObj.has(AppConfig.messageKey) && !activity.isFinishing()) {
                    DialogUtils.showKnowDialog(activity, rootObj.getString(AppConfig.messageKey));
                }
            } else {
                // If there is no message, the error view keeps its previous visibility and text.
                if (rootObj.has("message")) {
                    activity.errorView.setVisibility(View.VISIBLE);
                    activity.errorView.setText(rootObj.getString("message"));
                }
            }
        } catch (JsonSyntaxException e) {
            LogUtils.d(activity.TAG, e.getMessage());
        } catch (JSONException e) {
            LogUtils.d(activity.TAG, e.getMessage());
        }
    }

    @Override
    public void onFailure(Throwable error) {
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
