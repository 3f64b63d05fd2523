/*
 * Rebuilds the game control selection from the game list reply and then refreshes the list. Only
 * games whose user id maps to a bound device of model T1 or T2 are kept.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.GameBean;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class GameListCallback extends JsonResponseHandler {

	final GameControlActivity activity;

	GameListCallback(GameControlActivity activity, Context context, String deviceid,
			boolean showWaitCursor) {
		super(context, deviceid, showWaitCursor);
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject resp) {
		try {

			ArrayList<GameBean> gameList = parseGameInfo(resp, activity);
			// An empty reply leaves selectedGames and totalHeight untouched and skips the refresh.
			if (gameList.size() > 0) {
				activity.totalHeight = 0;

				// Clearing first means games from an earlier reply never stay in the selection.
				activity.selectedGames.clear();

				for (int i = 0; i < gameList.size(); i++) {
					String userid = gameList.get(i).getUserid();
					// A game is kept only if getMemberBinded returns 1, a device is found for its
					// user id and that device's product_version matches T1 or T2. The unbraced
					// inner if guards only the add.
					if (MemberDeviceUtils.getMemberBinded(userid) == 1) {
						if(MemberDeviceUtils.findDeviceByUserId(userid) != null)
							if(MemberDeviceUtils.findDeviceByUserId(userid).product_version == AppConfig.DeviceModel.T1.getCode() ||
									MemberDeviceUtils.findDeviceByUserId(userid).product_version == AppConfig.DeviceModel.T2.getCode())
							activity.selectedGames.add(gameList.get(i));

					}
				}

				activity.refreshList();

			}
		} catch (JsonSyntaxException e) {
			LogUtils.error(activity.TAG, e.getMessage(), e);
		} catch (JSONException e) {
			LogUtils.error(activity.TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onFailure(Throwable e) {

		Utils.writeLogIfSpace(activity.TAG + ".getGameInfo() connect fail");
	}
}
