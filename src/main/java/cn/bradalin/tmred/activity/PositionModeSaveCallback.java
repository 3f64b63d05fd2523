/*
 * Handles the server reply after the user picks a position mode. position is both the chosen mode
 * and the index of its progress bar in modeProgressBars; activity.positionMode holds the last mode
 * the server accepted.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class PositionModeSaveCallback extends JsonResponseHandler {
	
	final PositionModeSetActivity activity;
	final int position;
	
	PositionModeSaveCallback(PositionModeSetActivity activity, Context context, String key,
	            boolean showResponse, int position) {
        super(context, key, showResponse);
        this.activity = activity;
        this.position = position;
	}

	@Override
    public void onSuccess(JSONObject response) {
		try {
			// Hide this mode's spinner first, whatever the outcome.
			activity.modeProgressBars.get(position).setVisibility(View.GONE);
			int code = response.getInt("code");
			if (code == 200) {
                // Only a 200 commits the choice; every other path, including JSON errors and
                // network failure, redraws the views from the old positionMode.
                activity.positionMode = position;
            } else {
    			// Example: positionMode is 0 and the user picks 2; a non-200 reply calls
    			// updateModeViews(0), putting the selection back on mode 0, then toasts the server
    			// message, or an empty string when it is blank.
    			activity.updateModeViews(activity.positionMode);
    			activity.modeProgressBars.get(position).setVisibility(View.GONE);
    			String message = "";
    			if (!Utils.isBlank(response.getString("message"))) {
    				message = response.getString("message");
    			}
    			Toast.makeText(activity, message,Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException e) {
        	activity.updateModeViews(activity.positionMode);
        	activity.modeProgressBars.get(position).setVisibility(View.GONE);
        	LogUtils.error(activity.TAG, e.getMessage(), e);
        } catch (JSONException e) {
            activity.updateModeViews(activity.positionMode);
			activity.modeProgressBars.get(position).setVisibility(View.GONE);
			LogUtils.error(activity.TAG, e.getMessage(), e);
        }
    }
	
	@Override
    public void onFailure(Throwable error) {
		activity.updateModeViews(activity.positionMode);
		activity.modeProgressBars.get(position).setVisibility(View.GONE);
		Toast.makeText(activity, R.string.netfail,Toast.LENGTH_SHORT).show();
    }
}
