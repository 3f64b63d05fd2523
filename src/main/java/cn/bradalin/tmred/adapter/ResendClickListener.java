/*
 * Click handler for a chat message's resend control. It captures the message, its row position and
 * the row's progress bar and icon, then asks ChatListAdapter to show the resend dialog with them.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.bradalin.tmred.bean.ChatMsgBean;

class ResendClickListener implements View.OnClickListener {
    final ChatListAdapter adapter;
    final ProgressBar progressBar;
    final ImageView icon;
    final ChatMsgBean message;
    final int position;

    ResendClickListener(ChatListAdapter adapter, ProgressBar progressBar, ImageView icon, ChatMsgBean message, int position) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.icon = icon;
        this.message = message;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.showResendDialog(this.progressBar, this.icon, this.message, this.position);
    }
}
