/*
 * Handles the HTTP reply carrying a user's home position for the map fragment. On code 200, the
 * data string is parsed into a HomePosition, stored on the fragment, saved by lv under the user
 * id, and the fragment redraws its position. Replies after detachment are ignored, and failures
 * are only printed.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;

import cn.bradalin.tmred.bean.HomePosition;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class HomePositionCallback extends JsonResponseHandler {
    final FlowMapFragment flowMapFragment;
    final String userId;

    HomePositionCallback(FlowMapFragment fragment, Context context, String message, boolean showDialog, String userId) {
        super(context, message, showDialog);
        this.flowMapFragment = fragment;
        this.userId = userId;
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        if((this.flowMapFragment.isAdded()) && (response != null)) {
            try {
                if(response.getInt("code") == 200) {
                    // The fragment field is set first because the save call passes it and
                    // refreshPosition runs after it.
                    this.flowMapFragment.homePosition = (this.flowMapFragment.gson.fromJson(response.getString("data"), HomePosition.class));
                    this.flowMapFragment.lv.saveHomePosition(this.userId, this.flowMapFragment.homePosition);
                    this.flowMapFragment.refreshPosition();
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onFailure(Throwable error) {
        error.printStackTrace();
    }
}
