/*
 * Handles the server reply to adding a new fence place from EditFenceActivity. Either outcome
 * first hides the activity's loading layout. A code of 200 with a data.id stores that id on the
 * activity's fence, copies the chosen coordinate into it, inserts it through FenceDao and closes
 * the activity. Any other code shows the server message in a dialog.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evrovan.map.mobile.engine.core.Coordinate;

import cn.bradalin.tmred.database.FenceDao;
import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class AddPoiCallback extends JsonResponseHandler {

    /**
     * Map point picked for the new place; X is stored as longitude and Y as latitude.
     */
    final Coordinate coordinate;
    final EditFenceActivity activity;

    AddPoiCallback(EditFenceActivity activity, Context context, String url, boolean flag, Coordinate c) {
        super(context, url, flag);
        this.activity = activity;
        this.coordinate = c;
    }

    public void onSuccess(JSONObject json) {
        this.activity.loadingLayout.setVisibility(View.GONE);
        try {
            if (json.getInt("code") == 200) {
                if (json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    // Without an id nothing is saved and the activity stays open, so a locally
                    // inserted fence always carries the server's id.
                    if (data.has("id")) {
                        this.activity.fence.setId(Integer.valueOf(data.getString("id")));
                        this.activity.fence.setAddress(this.activity.fence.getAddress());
                        this.activity.fence.setLongitude(this.coordinate.getX());
                        this.activity.fence.setLatitude(this.coordinate.getY());
                        FenceDao.getInstance().insertFence(this.activity.fence);
                        Toast.makeText(this.activity, "保存成功", Toast.LENGTH_SHORT).show();
                        this.activity.finish();
                    }
                }
            } else if (json.has("message")) {
                String message = json.getString("message");
                this.activity.showKnowDialog(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onFailure(Throwable error) {
        this.activity.loadingLayout.setVisibility(View.GONE);
        Toast.makeText(this.activity, "添加新地点出错", Toast.LENGTH_SHORT).show();
    }
}
