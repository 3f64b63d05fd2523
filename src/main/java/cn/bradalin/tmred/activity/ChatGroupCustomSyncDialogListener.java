/*
 * Confirm callback that sends a custom group member update. On confirm it checks the network,
 * shows the exit bar with grey text while the request runs, and hands the outcome to
 * ChatGroupCustomSyncCallback, which refreshes or restores the screen.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.UiHelper;

import java.util.List;

class ChatGroupCustomSyncDialogListener implements DialogUtils.ConfirmCallback {

    final ChatGroupCustomActivity activity;
    /**
     * This raw member list is passed unchanged to ChatHttpManager.updateChatMembers, along with a
     * null second argument and the fixed value 4.
     */
    final List items;

    ChatGroupCustomSyncDialogListener(ChatGroupCustomActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        if (NetworkUtils.isNetworkAvailable()) {
            activity.exitGroupBar
                    .setVisibility(View.VISIBLE);
            activity.exitGroupText.setTextColor(Color
                    .GRAY);
            ResultCallback callback = new ChatGroupCustomSyncCallback(this);
            ChatHttpManager.updateChatMembers(items,
                    null, activity.chatId,
                    4, callback);
        } else {
            // Without a network, only a toast is shown and no request is made.
            UiHelper.showToastRes(R.string.netfail);
        }
    }
}
