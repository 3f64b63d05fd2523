/*
 * Response handler for the SOS request sent from the location list. A 200 code hides the row's
 * spinner and starts the SOS animation through the holder; any other code reports failure with a
 * toast.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.LogUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class LocationHttpCallback extends JsonResponseHandler {
    final LocationAdapter adapter;
    final ProgressBar progressBar;
    final LocationAdapter.SosAnimator holder;

    LocationHttpCallback(LocationAdapter adapter, Context context, String url, boolean showLoading, ProgressBar progressBar, LocationAdapter.SosAnimator holder) {
        super(context, url, showLoading);
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.holder = holder;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // A code other than 200 hides the spinner and shows a message.
            if (response.getInt("code") == 200) {
                progressBar.setVisibility(View.GONE);
                holder.startSos();
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(adapter.context, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error("LocationAdapter", e.getMessage(), e);
            Toast.makeText(adapter.context, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            LogUtils.error("LocationAdapter", e.getMessage(), e);
        }

    }

    @Override
    public void onFailure(Throwable error) {
        // The spinner is hidden before the toast, so it goes away even if showing the toast
        // throws; that exception is logged rather than passed on.
        progressBar.setVisibility(View.GONE);
        try {
            Toast.makeText(adapter.context, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            LogUtils.error("LocationAdapter", e.getMessage(), e);
        }

    }
}
