/*
 * Checked-change handler that switches the chat input between voiceMode 0, which shows the record
 * button, and modes 1 and 2, which show the text field with the keyboard or the expression panel.
 * Only bound family chats, single chats and custom group chats may switch. Others get a
 * not-available dialog.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.CompoundButton;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;

class ChatViewVoiceCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ChatViewActivity activity;

    ChatViewVoiceCheckedListener(ChatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A family chat qualifies only when allUserInfo.isBind is 1.
        if ((activity.session.type
                .intValue() == AppConfig.ChatType.FAMILYCHAT.getType() && AppConfig.allUserInfo.isBind == 1)
                || activity.session.type
                .intValue() == AppConfig.ChatType.SINGLECHAT
                .getType()
                ||
                activity.session.type
                        .intValue() == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()
                ) {
            if (isChecked) {
                // This first value is always overwritten below, so the final mode depends on
                // whether expressionToggle is checked.
                activity.voiceMode = 1;

                activity.recordButton.setVisibility(View.GONE);
                activity.inputEditText.setVisibility(View.VISIBLE);
                activity.inputEditText.requestFocus();

                if (activity.expressionToggle.isChecked()) {
                    activity.voiceMode = 2;

                    activity.expressionPanel.setVisibility(View.VISIBLE);
                    activity.chatListView
                            .setSelection(activity.chatListView
                                    .getCount() - 1);
                    activity.hideKeyboard();
                } else {
                    activity.voiceMode = 1;

                    activity.expressionPanel.setVisibility(View.GONE);
                    activity.toggleKeyboard();
                }
            } else {
                // Unchecking expressionToggle here fires its own listener if it was checked, which
                // also hides the panel.
                activity.voiceMode = 0;
                activity.recordButton.setVisibility(View.VISIBLE);
                activity.inputEditText.setVisibility(View.GONE);
                activity.expressionToggle.setChecked(false);
                activity.expressionPanel.setVisibility(View.GONE);
                activity.hideKeyboard();
            }
        } else {
            activity.showServerUnusedDialog(activity,
                    R.string.noteemonovoice);
        }
    }
}
