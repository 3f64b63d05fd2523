/*
 * JSON response handler for saving the contact order. Code 200 replaces the user's locally stored
 * contacts with the activity's reordered list, sets RESULT_OK and finishes; code 1803 toasts the
 * server's message if it is present and not blank. Other codes do nothing, a malformed response is
 * only printed, and a transport failure toasts a network error before the base handler runs.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

//	保存联系人排序
	class ContactSortSaveCallback extends JsonResponseHandler {
		@Override
		public void onSuccess(JSONObject response) {
			try {
				int code = response.getInt("code");
				if (code == 200) {
					//更新一下数据库
					ContactDao.getInstance().deleteByTimoId(
							activity.userId);
					ContactDao.getInstance().insertContacts(activity.userId, activity.contacts);
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else if (code == 1803) {
					if(response.has("message") && !Utils.isBlank(response.getString("message"))) {
						Toast.makeText(activity, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final PhoneContactSortActivity activity;

		@Override
		public void onFailure(Throwable error) {
			Toast.makeText(activity, R.string.netfail, Toast.LENGTH_SHORT).show();
			super.onFailure(error);
		}

		ContactSortSaveCallback(PhoneContactSortActivity activity, Context context, String tag, boolean showProgress) {
			super(context, tag, showProgress);
			this.activity = activity;
		}
	}
