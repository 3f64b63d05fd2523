/*
 * Extracts the storage-used figure from a reply and passes it to the listener as text. The photo
 * deletion request in BabyRequests uses it, so its caller receives the updated usage. Other codes
 * show the server message and report failure, and network errors show a toast and forward the
 * throwable.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class StorageUsageCallback extends JsonResponseHandler {

    final ResultCallback listener;

    StorageUsageCallback(Context context, String url, boolean cache, ResultCallback listener) {
        super(context, url, cache);
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            try {
                if (response.getInt("code") == 200) {
                    // A 200 reply lacking data or storage_used still reports success, carrying
                    // this default value.
                    String storageUsage = "";
                    if (response.has("data")) {
                        // A data entry that is not a JSON object throws JSONException, which is
                        // only printed, so the listener is not called.
                        JSONObject jsonObject = response.getJSONObject("data");
                        if (jsonObject != null) {
                            if (jsonObject.has("storage_used")) {
                                // getString returns the value as text even when the server sends a
                                // number, e.g. 1024 becomes "1024".
                                storageUsage = jsonObject.getString("storage_used");
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onSuccess(storageUsage);
                    }

                } else if (response.has("message")) {
                    UiHelper.showToast(response.getString("message"));
                    if (listener != null) {
                        listener.onFailure();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        UiHelper.showToastRes(R.string.netfail);
        if (listener != null) {
            listener.onFailure(throwable);
        }
    }
}
