/*
 * Handles the position-correction request on the location screen. On success it pins the target
 * user's position at the coordinate captured with the request, passing false as the last flag, and
 * leaves fix mode. On failure it shows an error toast and stays in fix mode.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.widget.Toast;

import com.evrovan.map.mobile.engine.core.Coordinate;

import cn.bradalin.tmred.http.JsonResponseHandler;

import org.json.JSONObject;

class PositionCorrectCallback extends JsonResponseHandler {
   final LocationActivity activity;
   final Coordinate coordinate;

   PositionCorrectCallback(LocationActivity activity, Context context, String url, boolean showLoading, Coordinate coordinate) {
      super(context, url, showLoading);
      this.activity = activity;
      this.coordinate = coordinate;
   }

   @Override
   public void onSuccess(JSONObject response) {
      // The coordinate comes from the constructor; the response body is not read.
      this.activity.mapController.setFixedPosition(this.activity.targetUserId, this.coordinate.getX(), this.coordinate.getY(), false);
      this.activity.exitFixLocationMode();
   }

   @Override
   public void onFailure(Throwable error) {
      Toast.makeText(this.activity, "纠正位置出错", Toast.LENGTH_SHORT).show();
   }
}
