/*
 * JSON response handler for the phone-number step of binding. It hides the loading view, then on
 * code 200 hides the error text and opens the verify-code page, and on 1902 or 1903 lets the
 * activity show the server's error. Other codes do nothing, parse exceptions are logged, and a
 * network failure hides loading and toasts.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

//	检测绑定，获取验证码
	class PhoneBindNumberCallback extends JsonResponseHandler {

		final PhoneBindInputNumberActivity activity;

		PhoneBindNumberCallback(PhoneBindInputNumberActivity activity, Context con, String tag,
				boolean showProgress) {
			super(con, tag, showProgress);
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			try {
				// hideLoading runs before parsing, so the loading view goes away even when reading
				// code throws.
				activity.hideLoading();
				int code = response.getInt("code");
				switch (code) {
				case 200:
					//填写手机号下一步页面不显示错误提示
					activity.errorText.setVisibility(View.INVISIBLE);
					activity.openNextPage(PhoneBindInputVerifyCodeActivity.class);
					break;
				case 1902:
				case 1903:
					activity.showServerError(response);
					break;
				default:
					break;
				}
			} catch (JsonSyntaxException e) {
				LogUtils.a(activity.TAG, e.getMessage(), e);
			} catch (JSONException e) {
				LogUtils.a(activity.TAG, e.getMessage(), e);
			}
		}

		@Override
		public void onFailure(Throwable error) {
			activity.hideLoading();
			Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
		}

	}
