/*
 * Handles the JSON reply to a volume save: a reply whose code is not 200 shows the server's
 * message in a toast, and a failed request hides the loading view and shows a volume failure
 * toast.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class VolumeSaveCallback extends JsonResponseHandler {
    final VolumeSeekbarView view;

    VolumeSaveCallback(VolumeSeekbarView volumeseekbarview, Context context, String s, boolean flag) {
        super(context, s, flag);
        view = volumeseekbarview;
    }

    @Override
    public void onSuccess(JSONObject jsonobject) {
        try {
            // A JSONException, such as a missing code or message field, is caught and shows
            // nothing; a Gson JsonSyntaxException shows the generic data failure toast instead.
            if (jsonobject.getInt("code") != 200)
                Toast.makeText(view.context, jsonobject.getString("message"), Toast.LENGTH_SHORT).show();
        } catch (JsonSyntaxException e) {
            Toast.makeText(view.context, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        view.loadingView.setVisibility(View.INVISIBLE);
        Toast.makeText(view.context, R.string.set_volume_failed, Toast.LENGTH_SHORT).show();
    }
}
