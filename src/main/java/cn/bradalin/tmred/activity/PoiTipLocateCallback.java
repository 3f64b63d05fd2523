/*
 * Turns a chosen search tip into coordinates and moves the fence editor there. The tip supplies
 * the place's name and address, and the reply's data supplies longitude and latitude.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import cn.bradalin.tmred.bean.Poi;
import cn.bradalin.tmred.bean.PoiTip;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class PoiTipLocateCallback extends JsonResponseHandler {

    final PoiTip tip;

    final EditFenceActivity activity;

    PoiTipLocateCallback(EditFenceActivity activity, Context context, String url, boolean flag, PoiTip tip) {
        super(context, url, flag);
        this.activity = activity;
        this.tip = tip;
    }

    public void onSuccess(JSONObject json) {
        try {
            // Replies with another code or without data are ignored silently; only a network
            // failure shows a toast.
            if ((json.getInt("code") == 200) && (json.has("data"))) {
                JSONObject data = json.getJSONObject("data");
                Poi poi = new Poi();
                poi.name = this.tip.name;
                poi.address = this.tip.address;
                // Coordinates are stored as strings by concatenation; for example, 116.39 becomes
                // "116.39".
                poi.longitude = (data.getDouble("longitude") + "");
                poi.latitude = (data.getDouble("latitude") + "");
                this.activity.moveToPoi(poi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onFailure(Throwable error) {
        Toast.makeText(this.activity, "获取位置失败", Toast.LENGTH_SHORT).show();
    }
}
