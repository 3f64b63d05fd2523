/*
 * JSON response handler for submitting the verify code to bind a phone. Code 200 hides the error,
 * parses the bind status, marks it open, saves it for the current user, hides the popup layout and
 * returns to the bind flow; 1901 hides the popup and shows a confirm dialog with bindforcedesc;
 * 1900 hides the popup and shows an inline wrong-code message. A JSON error or network failure
 * hides the popup, the latter also toasting.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

//	绑定手机号
	class VerifyCodeBindCallback extends JsonResponseHandler {

		final PhoneBindInputVerifyCodeActivity activity;

		VerifyCodeBindCallback(PhoneBindInputVerifyCodeActivity activity, Context con, String tag,
				boolean showProgress) {
			super(con, tag, showProgress);
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			try {
				int code = response.getInt("code");
				switch (code) {
				case 200:
					activity.errorText.setVisibility(View.INVISIBLE);
					activity.bindStatus = parseBindStatusInfo(response, activity);
					// setOpen(1) comes before savePhoneBind so the stored status already carries
					// it.
					activity.bindStatus.setOpen(1);
					DataStore.savePhoneBind(activity, activity.bindStatus, PhoneBindInputVerifyCodeActivity.accountManager.getUserId());
					
					activity.popLayout.setVisibility(View.GONE);
					activity.navigateToPhoneBind();
					break;
				case 1901:
					activity.popLayout.setVisibility(View.GONE);
					activity.showConfirmDialog(R.string.bindforcedesc);
					break;
				case 1900:
					activity.popLayout.setVisibility(View.GONE);
					activity.errorText.setVisibility(View.VISIBLE);
					activity.errorText.setText("验证码错误");
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				activity.popLayout.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			activity.popLayout.setVisibility(View.GONE);
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
