package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.UpdateManager;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the update-check reply for SetActivity. The JSON is parsed into the activity's config.
 * If that succeeds, showUpdateDialog compares the local version code with the remote and manual
 * update codes. It then either reports the app is newest or hands off to UpdateManager. The
 * null-config, parse-error and failure branches, and both version outcomes, all make checkLayout
 * clickable again.
 */
class UpdateCheckCallback extends JsonResponseHandler {
    final SetActivity activity;

    UpdateCheckCallback(SetActivity activity, Context context, String url, boolean b) {
        super(context, url, b);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        try {
            // config stays on the activity; ClearCacheClickListener later reads its version code
            // as a settings key.
            this.activity.config = parseConfigInfoData(jsonObj);
            if (this.activity.config != null) {
                showUpdateDialog();
            } else {
                this.activity.checkLayout.setClickable(true);
            }
        } catch (JsonSyntaxException e) {
            this.activity.checkLayout.setClickable(true);
        } catch (JSONException e) {
            this.activity.checkLayout.setClickable(true);
        }
    }

    public void onFailure(Throwable throwable) {
        UiHelper.showToastRes(R.string.netfail);
        // Hides the progress bar before re-enabling the row.
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.checkLayout.setClickable(true);
    }

    @SuppressLint({"InflateParams"})
    public void showUpdateDialog() {
        // This value stays 0 when there is no manual update code, so it never forces an update on
        // its own.
        int curVersionCode = 0;
        // The progress bar is hidden before any outcome is shown.
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        int localVersionCode = Utils.getVersionCode(this.activity);
        // onSuccess only calls this with a config set; this branch covers a direct call while
        // config is null.
        if (this.activity.config != null) {
            String remoteVersionCode = this.activity.config.androidV.versionCode;
            // A blank remote code counts as 0, which any installed version meets.
            int newVersionCode = !Utils.isBlank(remoteVersionCode) ? Integer.parseInt(remoteVersionCode) : 0;
            String manuallyVersionCode = this.activity.config.androidV.manualUpdateCode;
            if (!Utils.isBlank(manuallyVersionCode)) {
                curVersionCode = Integer.parseInt(manuallyVersionCode);
            }
            // Example: local 30, remote 31, manual 0 starts UpdateManager; local 31, remote 31,
            // manual 29 shows the newest-version alert.
            if (localVersionCode >= newVersionCode && localVersionCode >= curVersionCode) {
                this.activity.checkLayout.setClickable(true);
                BaseActivity.alert(this.activity, R.string.newest);
            } else {
                UpdateManager.init(this.activity, this.activity.loginCallback);
                UpdateManager.checkUpdate(false);
                // The row is re-enabled right after the check is handed off, without waiting for
                // UpdateManager's result.
                this.activity.checkLayout.setClickable(true);
            }
        } else {
            this.activity.checkLayout.setClickable(true);
            BaseActivity.alert(this.activity, R.string.newest);
        }
    }
}
