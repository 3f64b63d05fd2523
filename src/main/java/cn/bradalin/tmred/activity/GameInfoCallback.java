/*
 * Parses the game list reply into the activity's gameList and redraws the game icons when at least
 * one game came back.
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

class GameInfoCallback extends JsonResponseHandler {

	final GameActivity activity;

	GameInfoCallback(GameActivity activity, Context context, String deviceid,
			boolean showWaitCursor) {
		super(context, deviceid, showWaitCursor);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject resp) {
		try {

			// If parsing throws, gameList keeps its previous value and the icons are not
			// refreshed; a Gson syntax error also shows a failure toast.
			activity.gameList = parseGameInfo(resp, activity);
			if (activity.gameList.size() > 0) {
				activity.refreshGameIcons();
			}

		} catch (JsonSyntaxException e) {
			LogUtils.error(activity.TAG, e.getMessage(), e);
			Toast.makeText(activity, R.string.get_data_failed,
					Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			LogUtils.error(activity.TAG, e.getMessage(), e);
		}

	}

	/**
	 * Network failures are ignored, so the current icons stay as they are.
	 */
	@Override
	public void onFailure(Throwable e) {

	}
}
