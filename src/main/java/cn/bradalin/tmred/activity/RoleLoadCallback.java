/*
 * JSON response handler that loads ring roles. On code 200 with a data object it saves the raw
 * rings JSON to prefStore, parses it with Gson into allRings, filters it by level 1 into
 * filteredRings, then builds and attaches a RingSelectAdapter. A contact with a nonzero ring then
 * gets that ring selected. A null response, another code or no data changes nothing, and a JSON
 * error is only printed.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.adapter.RingSelectAdapter;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//读取联系人铃声
	class RoleLoadCallback extends JsonResponseHandler {
		@Override
		public void onSuccess(JSONObject response) {
			try {
				if (response != null) {
					int code = response.getInt("code");
					if ((code == 200) && (response.has("data"))) {
						JSONObject roleObj = response.getJSONObject("data");
						LogUtils.d("role", "role info===" + roleObj.toString());
						activity.prefStore.setPreinstallRing(roleObj.getString("rings"));
						Type listType = new RingListTypeToken(this).getType();
						activity.allRings = ((List)activity.gson.fromJson(roleObj.getString("rings"), listType));
						activity.filteredRings = Utils.filterRingsByLevel(activity.allRings, 1);
						activity.roleAdapter = new RingSelectAdapter(activity, activity.filteredRings, activity.voiceVolumeLayout);
						activity.setupRoleAdapter();
						// Runs after the adapter is attached; a ring of 0 counts as none and
						// selects nothing.
						if ((activity.contact != null) && (activity.contact.ring != 0L))
							activity.updateSelectedRole(activity.contact.ring);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final PhoneRoleActivity activity;

		RoleLoadCallback(PhoneRoleActivity activity, Context context, String tag, boolean showProgress) {
			super(context, tag, showProgress);
			this.activity = activity;
		}
	}
