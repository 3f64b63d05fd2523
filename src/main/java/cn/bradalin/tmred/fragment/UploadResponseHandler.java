/*
 * Response handler for one step of a chained three-request recording upload from the audio
 * fragment: requestType 0 leads on to uploadSecond and 1 to uploadThird. A reply counts as a
 * success when its code is "200", read after an optional NativeCodec unwrapping of an "r" field.
 * Each success increments fragment.recordIndex and starts the next upload. The third success
 * resets the slots, fetches the record list again, zeroes the counter and closes the uploading
 * popup. A rejected reply or a transport failure zeroes the counter, closes the popup and shows
 * the upload error, which stops the chain.
 */
package cn.bradalin.tmred.fragment;

import android.util.Log;

import cn.bradalin.tmred.bean.UploadResult;
import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.NativeCodec;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

class UploadResponseHandler extends AsyncHttpResponseHandler {
    final TeemoAudioFragment fragment;
    final String url;
    final RequestParams params;
    final int requestType;

    UploadResponseHandler(TeemoAudioFragment fragment, String url,
                          RequestParams params, int requestType) {
        this.fragment = fragment;
        this.url = url;
        this.params = params;
        this.requestType = requestType;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("TeemoAudioFragment", "AsyncHttpClient|onStart|" + url + "|" + params);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        String response = new String(body);
        try {
            JSONObject json = new JSONObject(response);
            // A body that is not JSON is logged and kept as raw text for fromJson3.
            if (json.has("r")) {
                response = NativeCodec.decodeText(json.getString("r"));
            } else {
                response = new String(body);
            }
        } catch (Exception e) {
            Log.e("TeemoAudioFragment", e.getMessage(), e);
        }

        UploadResult result = JsonUtils.fromJson3(response, UploadResult.class);
        Log.i("TeemoAudioFragment", "AsyncHttpClient|onSuccess|" + statusCode + "|" + response + "|"
                + (result != null ? result.getCode() : null));

        // Only a code of "200" counts as success; any other reply zeroes the counter, ends the
        // chain, closes the uploading popup and shows the error popup.
        if (result != null && "200".equals(result.getCode())) {
            fragment.recordIndex = fragment.recordIndex + 1;
            // Example: the third success moves recordIndex from 2 to 3, which runs this block; the
            // counter then returns to 0 so the next round starts fresh.
            if (fragment.recordIndex == 3) {
                fragment.resetRecords();
                fragment.fetchRecordList();
                fragment.recordIndex = 0;
                fragment.dismissUploadingPopup();
            }

            // The next upload starts only after this step succeeded; requestType 2 starts nothing,
            // which ends the chain.
            if (requestType == 0) {
                fragment.uploadSecond();
            } else if (requestType == 1) {
                fragment.uploadThird();
            } else if (requestType == 2) {
                // last upload, do nothing extra
            }
        } else {
            fragment.recordIndex = 0;
            fragment.dismissUploadingPopup();
            fragment.showUploadError();
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }

    @Override
    public void onRetry(int retryNo) {
        super.onRetry(retryNo);
        Log.i("TeemoAudioFragment", "AsyncHttpClient|onRetry");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        fragment.recordIndex = 0;
        fragment.dismissUploadingPopup();
        fragment.showUploadError();
    }
}
