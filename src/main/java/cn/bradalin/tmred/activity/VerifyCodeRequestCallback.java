/*
 * JSON response handler for requesting a verify code. It hides the loading view, logs success on
 * code 200, and on 1902 shows the error text, using the server's message when the response has one
 * and the error_phone string otherwise. Other codes do nothing, parse errors are logged and a
 * network failure only toasts a network error.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

//	请求验证码
	class VerifyCodeRequestCallback extends JsonResponseHandler {

		final PhoneBindInputVerifyCodeActivity activity;

		VerifyCodeRequestCallback(PhoneBindInputVerifyCodeActivity activity, Context con, String tag,
				boolean showProgress) {
			super(con, tag, showProgress);
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			try {
				activity.hideLoading();
				int code = response.getInt("code");
				switch (code) {
				case 200:
					LogUtils.d(PhoneBindInputVerifyCodeActivity.TAG, "get verifycode success");
					break;
				case 1902:
					// The default text is set first and replaced only when message exists, so a
					// response without message still overwrites any earlier text.
					activity.errorText.setText(R.string.error_phone);
					if(response.has("message")){
						activity.errorText.setText(response.getString("message"));
					}
					activity.errorText.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			} catch (JsonSyntaxException e) {
				LogUtils.a(PhoneBindInputVerifyCodeActivity.TAG, e.getMessage(), e);
			} catch (JSONException e) {
				LogUtils.a(PhoneBindInputVerifyCodeActivity.TAG, e.getMessage(), e);
			}
		}

		@Override
		public void onFailure(Throwable error) {
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		}
	}
