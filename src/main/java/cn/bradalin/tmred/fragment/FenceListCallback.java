/*
 * Handles the HTTP reply that lists fences for the map fragment. When the reply has code 200 and a
 * data object, Gson parses its fences string into FenceBean objects. On narrow screens, each
 * fence's snapshot is replaced by its narrow one. The parsed list then replaces what FenceDao
 * holds and is shown on the map.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;
import android.graphics.Point;

import cn.bradalin.tmred.bean.FenceBean;
import cn.bradalin.tmred.database.FenceDao;
import cn.bradalin.tmred.http.JsonResponseHandler;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class FenceListCallback extends JsonResponseHandler {
    final FlowMapFragment flowMapFragment;

    FenceListCallback(FlowMapFragment fragment, Context context, String message, boolean showDialog) {
        super(context, message, showDialog);
        this.flowMapFragment = fragment;
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        // Replies that arrive after the fragment has left its activity are ignored, since
        // getActivity would then return null.
        if((this.flowMapFragment.isAdded()) && (response != null)) {
            try {
                if(response.getInt("code") == 200) {
                    if(response.has("data")) {
                        JSONObject data = response.getJSONObject("data");
                        // The TypeToken subclass carries the generic List<FenceBean> type that
                        // Gson needs; a plain class literal would lose it to erasure.
                        List<FenceBean> fences = this.flowMapFragment.gson.fromJson(data.getString("fences"), new FenceListTypeToken(this).getType());
                        Point size = new Point();
                        this.flowMapFragment.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                        int screenWidth = size.x;
                        // Narrow screens use the smaller snapshot
                        if((fences != null) && (screenWidth <= 500)) {
                            Iterator<FenceBean> iterator = fences.iterator();
                            while(iterator.hasNext()) {
                                FenceBean fence = iterator.next();
                                fence.setSnapshot(fence.getNarrow_snapshot());
                            }
                        }
                        // Clearing before saving makes the stored fences match this reply exactly
                        // instead of accumulating.
                        FenceDao.getInstance().clearFences();
                        FenceDao.getInstance().saveFences(fences);
                        this.flowMapFragment.showFences(fences);
                    }
                }
            }
            catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
    }
}
