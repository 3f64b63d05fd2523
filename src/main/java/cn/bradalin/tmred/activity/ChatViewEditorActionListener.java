/*
 * Editor action handler for the chat input. On an unspecified or send action, or an Enter key
 * event, it builds a text message from the input and the local user data. It adds the message to
 * the list, sends it, then hides the keyboard, clears the input and empties the saved draft. Blank
 * input sends nothing.
 */
package cn.bradalin.tmred.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;

class ChatViewEditorActionListener implements TextView.OnEditorActionListener {

    final ChatViewActivity activity;

    ChatViewEditorActionListener(ChatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event is null when the action comes from the input method rather than a key, hence
        // the null check before reading the key code.
        if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (activity.inputEditText.getText() != null) {
                // Send text message
                String content = activity.inputEditText.getText().toString();
                if (!Utils.isBlank(content)) {
                    ChatMsgBean message = new ChatMsgBean();
                    // One timestamp feeds the id, the formatted date and both stamps, so they
                    // always match. The id is the user id, an underscore, then the milliseconds;
                    // for example "12_5000".
                    long timestamp = System.currentTimeMillis();
                    message.setIcon(AppConfig.allUserInfo.userIcon);
                    message.setId(activity.getLocalString("userid", "") + "_" + timestamp);
                    message.setDate(TimeUtils.formatDateTime(timestamp));
                    message.setUserid(activity.getLocalString("userid", ""));
                    message.setLoginuserid(activity.getLocalString("userid", ""));
                    // Chat type 11, send flag 0 and msgType false are set the same way for every
                    // text sent here.
                    message.setChattype(11);
                    message.setInsertstamp(timestamp);
                    message.setServicestamp(timestamp);
                    message.setChatsendflag(0);
                    message.setName(AppConfig.allUserInfo.userName);
                    message.setMsgType(false);
                    message.setFamilyid(activity.getLocalString("familyid", ""));
                    message.setContent(content);
                    message.setChatStyle(activity.session.type);
                    message.setToId(activity.session.chat_id);
                    activity.addMessageToList(message);
                    activity.sendTextMessage(message);
                    activity.hideKeyboard();
                    activity.inputEditText.setText("");
                    // The draft for this chat is reset to empty so the sent text is not restored
                    // later.
                    BaseActivity.stateHolder.saveDraft(activity.session.chat_id,
                            "");
                }
            }
        }
        // Returning true for every action, including unmatched ones, marks the action as consumed.
        return true;
    }
}
