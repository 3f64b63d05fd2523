/*
 * Checked-change handler that drives the expression panel and voiceMode of the chat screen. Only
 * bound family chats, single chats and custom group chats may switch. Any other chat type gets a
 * not-available dialog instead.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.CompoundButton;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;

class ChatViewKeyboardCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ChatViewActivity activity;

    ChatViewKeyboardCheckedListener(ChatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if ((activity.session.type
                .intValue() == AppConfig.ChatType.FAMILYCHAT.getType() && AppConfig.allUserInfo.isBind == 1)
                || activity.session.type
                .intValue() == AppConfig.ChatType.SINGLECHAT
                .getType()
                ||
                activity.session.type
                        .intValue() == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()
                ) {
            // Checking hides the keyboard. If voiceToggle is unchecked, it also sets voiceMode to
            // 2, shows the panel and scrolls to the end. It then checks voiceToggle, which fires
            // any listener on that toggle if its state changes.
            if (isChecked) {
                activity.hideKeyboard();
                if (!activity.voiceToggle
                        .isChecked()) {
                    activity.voiceMode = 2;

                    activity.expressionPanel
                            .setVisibility(View.VISIBLE);
                    activity.chatListView
                            .setSelection(activity.chatListView
                                    .getCount() - 1);
                    activity.hideKeyboard();
                }
                activity.voiceToggle.setChecked(true);
            } else {
                // Unchecking returns to keyboard mode 1 only if voiceToggle is checked and the
                // expression tag is set and not "1". The tag is then reset to "0" and the panel
                // hidden in every case.
                if (activity.voiceToggle
                        .isChecked()
                        && activity.expressionToggle
                        .getTag() != null
                        && !activity.expressionToggle
                        .getTag()
                        .toString()
                        .equals("1")) {
                    activity.voiceMode = 1;
                    activity.toggleKeyboard();
                }
                activity.expressionToggle.setTag("0");
                activity.expressionPanel
                        .setVisibility(View.GONE);
            }
        } else {
            activity.showServerUnusedDialog(activity,
                    R.string.noteemonovoice);
        }
    }
}
