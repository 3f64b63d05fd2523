/*
 * Callback for creating a group chat. With jumpType 0, it builds a SessionBean from the response's
 * data object, taking id as chat_id plus the name, marks it as an authorized custom group chat and
 * opens it. With any other jumpType, it calls startChat with null.
 */
package cn.bradalin.tmred.fragment;

import android.view.View;

import org.json.JSONObject;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.dataManager.ResultCallback;

class GroupChatCreateCallback implements ResultCallback {

	private final GroupChatMemberFragment memberFragment;

	GroupChatCreateCallback(GroupChatMemberFragment fragment) {
		this.memberFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		if (memberFragment.jumpType == 0) {
			SessionBean session = new SessionBean();
			// Parse errors are only logged, so the session still opens, just without chat_id or
			// name.
			try {
				JSONObject json = (JSONObject) args[0];
				if (json.has("data")) {
					JSONObject dataObj = json.getJSONObject("data");
					if (dataObj.has("id")) {
						// The numeric id is stored as text; for example, 42 becomes "42".
						session.chat_id = "" + dataObj.getLong("id");
					}
					if (dataObj.has("name")) {
						session.name = dataObj.getString("name");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			session.type = AppConfig.ChatType.CUSTOMGROUPCHAT.getType();
			session.authorized = 1;
			memberFragment.startChat(session);
		} else {
			memberFragment.startChat(null);
		}
	}

	@Override
	public void onFailure(Object ... args) {
		// On failure the loading cover is hidden and the save action enabled again so the user can retry.
		memberFragment.loadingLayout.setVisibility(View.GONE);
		memberFragment.activity.setTitleRightIv(true);
		memberFragment.activity.setTitleRightIv(R.drawable.save_btn, memberFragment);
	}
}
