/*
 * Handles the reply to a game control change. Code 200 only writes a log line; any other code
 * shows the server message as a toast.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class GameControlSetCallback extends JsonResponseHandler {

	final GameControlActivity activity;

	GameControlSetCallback(GameControlActivity activity, Context context, String deviceid,
			boolean showWaitCursor) {
		super(context, deviceid, showWaitCursor);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject resp) {
		try {

			int code = resp.getInt("code");
			if (code == 200) {
				Utils.writeLogIfSpace(activity.TAG + ".setGameControl() setgame success");
			} else {
				// If "message" is absent, getString throws JSONException, which is only logged, so
				// no toast appears.
				Toast.makeText(activity, resp.getString("message"), Toast.LENGTH_SHORT).show();
			}

		} catch (JsonSyntaxException e) {
			// A Gson syntax error shows the generic data-failure toast as well as being logged.
			LogUtils.error(activity.TAG, e.getMessage(), e);
			Toast.makeText(activity, R.string.get_data_failed,
					Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			LogUtils.error(activity.TAG, e.getMessage(), e);
		}

	}

	@Override
	public void onFailure(Throwable e) {
		// Transport failures show a fixed network-error toast.
		Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
	}
}
