/*
 * Handles the reply to an action on a friend application, keeping the caller's operation value for
 * the error branch. Code 200 calls the callback's onSuccess. Code 8004 paired with operation 1
 * opens a dialog on dialogContext instead of a toast. Any other code that carries a "message"
 * shows it and goes through TimoFriendApi.notifyFailure. A network error notifies the callback
 * first and then shows the network-failure toast.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.UiHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class DealFriendApplyHandler extends cn.bradalin.tmred.http.JsonResponseHandler {
    /**
     * Read only when the limit dialog is shown, so it can differ from the context given to the
     * base handler.
     */
    final Context dialogContext;
    final ResultCallback callback;
    /**
     * Compared only with 1, and only once the code is already known to be 8004.
     */
    final int operation;

    DealFriendApplyHandler(Context context, String url, boolean showToast, ResultCallback resultCallback, int operation, Context dialogContext) {
        super(context, url, showToast);
        this.callback = resultCallback;
        this.operation = operation;
        this.dialogContext = dialogContext;
    }

    @Override
    public void onFailure(Throwable error) {
        super.onFailure(error);
        TimoFriendApi.notifyFailure(this.callback);
        UiHelper.showToastRes(R.string.netfail);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            LogUtils.d("dealTMfriendApply---", response.toString());
            try {
                int code = response.getInt("code");
                if (code == 200) {
                    if (this.callback != null) {
                        this.callback.onSuccess();
                    }
                } else if (code != 8004 || this.operation != 1) {
                    // A non-200 code without "message" shows nothing and leaves the callback
                    // untold.
                    if (response.has("message")) {
                        UiHelper.showToast(response.getString("message"));
                        TimoFriendApi.notifyFailure(this.callback);
                    }
                } else {
                    // 8004 with operation 1: the friend limit is reached
                    DialogUtils.showRecordDialog(this.dialogContext, "'最多添加100个好友", "请删除部分好友后再添加", null);
                }
            } catch (JSONException e) {
                // A missing "code" or a non-string "message" ends here: the error is printed and
                // no callback runs.
                e.printStackTrace();
            }
        }
    }
}
