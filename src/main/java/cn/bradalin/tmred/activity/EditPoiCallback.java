/*
 * Handles the server reply to editing an existing fence place. Either outcome hides the loading
 * layout first. On code 200 it shows a success toast, copies the chosen coordinate into the
 * activity's fence, updates the local FenceDao record and closes the activity. Other codes show
 * the server message in a dialog when one is present. No id is read from the reply, so the fence
 * keeps the id it already had.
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

class EditPoiCallback extends JsonResponseHandler {

    final EditFenceActivity activity;
    final Coordinate coordinate;

    EditPoiCallback(EditFenceActivity activity, Context context, String url, boolean flag, Coordinate c) {
        super(context, url, flag);
        this.activity = activity;
        this.coordinate = c;
    }

    public void onSuccess(JSONObject json) {
        this.activity.loadingLayout.setVisibility(View.GONE);
        try {
            // A 200 reply is the only case that writes to the local database and finishes the
            // screen.
            if (json.getInt("code") == 200) {
                Toast.makeText(this.activity, "保存成功", Toast.LENGTH_SHORT).show();
                this.activity.fence.setName(this.activity.fence.getName());
                this.activity.fence.setAddress(this.activity.fence.getAddress());
                this.activity.fence.setLongitude(this.coordinate.getX());
                this.activity.fence.setLatitude(this.coordinate.getY());
                FenceDao.getInstance().updateFence(this.activity.fence);
                this.activity.finish();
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
        Toast.makeText(this.activity, "编辑地点失败", Toast.LENGTH_SHORT).show();
    }
}
