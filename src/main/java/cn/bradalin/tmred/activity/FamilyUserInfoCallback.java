/*
 * Feeds the family user-info reply into FamilyManagerActivity. Parsing through parseUserInfoData
 * comes first. The member list is then refreshed with argument 1 and again with 2, so both
 * refreshes see the parsed data. Parse errors are logged under the activity's tag and skip both
 * refreshes. A network failure shows the netfail toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class FamilyUserInfoCallback extends JsonResponseHandler {

    final FamilyManagerActivity activity;

    FamilyUserInfoCallback(FamilyManagerActivity activity, Context context,
            String url, boolean flag) {
        super(context, url, flag);
        this.activity = activity;
    }

    public void onSuccess(JSONObject json) {
        try {
            parseUserInfoData(json, this.activity);
            this.activity.refreshMemberList(1);
            this.activity.refreshMemberList(2);
        } catch (JsonSyntaxException e) {
            LogUtils.error(this.activity.tag, e.getMessage(), e);
        } catch (JSONException e) {
            LogUtils.error(this.activity.tag, e.getMessage(), e);
        }
    }

    public void onFailure(Throwable error) {
        Toast.makeText(this.activity, R.string.netfail, Toast.LENGTH_SHORT).show();
    }
}
