/*
 * Writes an address returned by the server into the fence being edited and into its matching entry
 * in the activity's fence list. Nothing changes unless code is 200 and data.address is present.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址搜索信息返回处理
 */
class EditFenceAddressHandler extends JsonResponseHandler {

	final EditFenceActivity activity;

	EditFenceAddressHandler(EditFenceActivity activity, Context context, String tag, boolean needEncrypt) {
		super(context, tag, needEncrypt);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(JSONObject response) {
		try {
			if (response.getInt("code") == 200) {
				if (response.has("data")) {
					JSONObject tmp = response.getJSONObject("data");
					if (tmp.has("address")) {
						FenceBean tmpFence;
						for (int i=0; i < activity.fences.size(); i++) {
							tmpFence = activity.fences.get(i);
							// A saved fence, with an id other than 0, is matched by id. A new
							// fence with id 0 is matched by name, so every entry with the same
							// name gets the address.
							if (activity.fence.getId() != 0 ) {
								if (tmpFence.getId() == activity.fence.getId()) {
									tmpFence.setAddress(tmp.getString("address"));
									activity.fence.setAddress(tmp.getString("address"));
								}
							} else {
								if (tmpFence.getName().equals(activity.fence.getName())) {
									tmpFence.setAddress(tmp.getString("address"));
									activity.fence.setAddress(tmp.getString("address"));
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// A missing code or a bad field is only logged, and the fences keep their old
			// addresses.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
	}
}
