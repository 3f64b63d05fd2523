/*
 * Shows the outcome of a report request as a toast, only while the fragment is attached. A success
 * response carries a JSONObject whose "code" chooses between the success string and the server's
 * "message", with a generic failure string when no message is present. Transport failures show the
 * network error string.
 */
package cn.bradalin.tmred.fragment;

import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class FeedReportResultCallback implements ResultCallback {
    final SocialFragment fragment;

    FeedReportResultCallback(SocialFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null response shows nothing. A missing or non-integer "code" throws JSONException, which
     * is printed and also shows nothing.
     */
    @Override
    public void onSuccess(Object... result) {
        if (fragment.isAdded()) {
            JSONObject data = (JSONObject) result[0];
            if (data != null) {
                try {
                    if (data.getInt("code") == 200) {
                        Toast.makeText(fragment.getActivity(), R.string.report_success, Toast.LENGTH_SHORT).show();
                    } else {
                        if (data.has("message")) {
                            Toast.makeText(fragment.getActivity(), data.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(fragment.getActivity(), R.string.report_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(Object... result) {
        if (fragment.isAdded()) {
            Toast.makeText(fragment.getActivity(), R.string.netfail, Toast.LENGTH_SHORT).show();
        }
    }
}
