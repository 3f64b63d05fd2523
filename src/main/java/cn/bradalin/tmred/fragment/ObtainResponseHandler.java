/*
 * Handles the reply to the obtain request made by the audio fragment. The body is read as text,
 * unwrapped through NativeCodec when it is a JSON object with an "r" field, and then mapped to
 * ObtainResult. Code "200" opens the obtain popup and any other code opens the thank-you popup. A
 * reply that cannot be mapped shows neither popup, and a transport failure shows a toast ending in
 * the status code.
 */
package cn.bradalin.tmred.fragment;

import android.util.Log;
import android.widget.Toast;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.ObtainResult;
import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.NativeCodec;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ObtainResponseHandler extends AsyncHttpResponseHandler {
    final TeemoAudioFragment fragment;

    ObtainResponseHandler(TeemoAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        String response = new String(body);
        try {
            JSONObject json = new JSONObject(response);
            // If the body is not valid JSON, the exception is logged and response keeps the raw
            // body text, which then goes to fromJson3 unchanged.
            if (json.has("r")) {
                response = NativeCodec.decodeText(json.getString("r"));
            } else {
                response = new String(body);
            }
        } catch (Exception e) {
            Log.e("TeemoAudioFragment", e.getMessage(), e);
        }
        Log.i("TeemoAudioFragment", "AsyncHttpClient|onSuccess|" + statusCode + "|" + response);
        ObtainResult result = JsonUtils.fromJson3(response, ObtainResult.class);
        if (result != null) {
            if ("200".equals(result.getCode())) {
                fragment.showObtainPopup();
            } else {
                fragment.showThankPopup();
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        Toast.makeText(AppContextLike.getContext(), "请求失败，请稍后重试" + statusCode, Toast.LENGTH_SHORT).show();
    }
}
