/*
 * Handles the fence-list reply for the location screen. When the reply has code 200 and a data
 * object, the fences JSON string is parsed with Gson into a list. On screens 500 pixels wide or
 * less, each fence's snapshot is switched to its narrow variant. The stored fences are then
 * replaced, and the list is passed to the activity's showFences.
 */
package cn.bradalin.tmred.activity;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.database.FenceDao;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class FenceListCallback extends JsonResponseHandler {
   final LocationActivity activity;

   FenceListCallback(LocationActivity activity, Context context, String url, boolean showLoading) {
      super(context, url, showLoading);
      this.activity = activity;
   }

   @Override
   public void onSuccess(JSONObject response) {
      try {
         // Any other code or a missing data field falls through and does nothing. A JSONException,
         // such as a missing fences key, is printed and also leaves the stored fences untouched.
         if(response != null && response.getInt("code") == 200 && response.has("data")) {
            JSONObject data = response.getJSONObject("data");
            Type type = (new LocationFenceListTypeToken(this)).getType();
            List fences = (List)this.activity.gson.fromJson(data.getString("fences"), type);
            WindowManager windowManager = this.activity.getWindowManager();
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            // This is the width in pixels of the default display; for example, 480 on a 480x800
            // screen is at most 500 and so selects the narrow snapshot.
            int width = size.x;
            // narrow screens use the smaller snapshot
            if(fences != null && width <= 500) {
               Iterator iterator = fences.iterator();

               while(iterator.hasNext()) {
                  FenceBean fence = (FenceBean)iterator.next();
                  fence.setSnapshot(fence.getNarrow_snapshot());
               }
            }

            // Clearing before saving makes the stored set exactly the new list rather than a merge
            // with the old one.
            FenceDao.getInstance().clearFences();
            FenceDao.getInstance().saveFences(fences);
            this.activity.showFences(fences);
            return;
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onFailure(Throwable error) {
      // Failure handling is left entirely to the base handler.
      super.onFailure(error);
   }
}
