/*
 * Handles the role list reply. On code 200 with data, it caches the roles JSON in userManager and
 * parses it with Gson into allRoles. It then splits the roles by level into presetRoles and
 * customRoles, builds a new RoleAdapter over the presets and calls highlightSelectedRole. Any
 * other reply changes nothing, and a JSONException is printed, leaving unchanged any field past
 * the step that threw.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.adapter.RoleAdapter;
import cn.bradalin.tmred.http.JsonHttpCallback;
import cn.bradalin.tmred.utils.Utils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// ———— 角色选择 —— 加载角色列表 ————
class RoleChoiceListCallback extends JsonHttpCallback {

    final RoleChoiceActivity activity;

    RoleChoiceListCallback(RoleChoiceActivity activity, Context context, String text, boolean flag) {
        super(context, text, flag);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // The null check comes first, so getInt never runs on null. A missing code throws
            // JSONException, which the catch handles.
            if (response != null && response.getInt("code") == 200 && response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                // The raw roles JSON is cached before parsing, so it is stored even if parsing
                // fails later.
                this.activity.userManager.setRole(data.getString("roles"));
                Type type = new RoleListTypeToken(this).getType();
                // The type token keeps List<RoleBean>, whose element type is otherwise lost at
                // runtime.
                this.activity.allRoles = (List) this.activity.gson.fromJson(data.getString("roles"), type);
                // Level 1 roles are the presets shown in the list. Level 2 roles are kept apart as
                // custom roles.
                this.activity.presetRoles = Utils.filterRolesByLevel(this.activity.allRoles, 1);
                this.activity.customRoles = Utils.filterRolesByLevel(this.activity.allRoles, 2);
                this.activity.roleAdapter = new RoleAdapter(this.activity, this.activity.presetRoles);
                this.activity.highlightSelectedRole();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
