/*
 * Handles the config-info HTTP response for MyTabFragment: the parsed result replaces the
 * fragment's configInfo, a non-null result is saved through DataStore, and the fragment's set
 * points are then refreshed from local data.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;

import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.DataStore;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigInfoCallback extends JsonResponseHandler {
    final MyTabFragment tabFragment;

    ConfigInfoCallback(MyTabFragment tabFragment, Context context,
                       String method, boolean showDialog) {
        super(context, method, showDialog);
        this.tabFragment = tabFragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // If parsing throws, neither the assignment nor updateSetPointLocal runs, so the fragment
        // keeps its previous configInfo.
        try {
            tabFragment.configInfo = parseConfigInfoData(response);
            if (tabFragment.configInfo != null) {
                DataStore.saveConfig(tabFragment.getContext(), tabFragment.configInfo);
            }
            tabFragment.updateSetPointLocal();
        } catch (JsonSyntaxException e) {
        } catch (JSONException e) {
        }
    }

    @Override
    public void onFailure(Throwable error) {
    }
}
