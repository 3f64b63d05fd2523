/*
 * Confirmation callback for the resend dialog. On confirm with a network, it switches the row to
 * its sending look and hands the message and position to the adapter's listener. Without a network
 * it shows a toast instead.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;

class ResendConfirmCallback implements DialogUtils.ConfirmCallback {
    final ChatListAdapter adapter;
    final ChatMsgBean message;
    final ProgressBar progressBar;
    final ImageView icon;
    final int position;

    ResendConfirmCallback(ChatListAdapter adapter, ChatMsgBean message, ProgressBar progressBar, ImageView icon, int position) {
        this.adapter = adapter;
        this.message = message;
        this.progressBar = progressBar;
        this.icon = icon;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        // A network type of 0 is treated as no connection; any other value goes ahead.
        if (NetworkUtils.getNetworkType() != 0) {
            // Messages with chat type 111 skip the progress bar, while the icon is hidden for
            // every type.
            if (this.message.getChattype() != 111) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
            this.icon.setVisibility(View.GONE);
            // The return right after the hand-off means the toast below runs only on the
            // no-network path.
            this.adapter.listener.onMessageAction(this.message, this.position);
            return;
        }
        Toast.makeText(this.adapter.context, "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancel does nothing, so the row keeps its current icon and progress state.
     */
    @Override
    public void onCancel() {

    }
}
