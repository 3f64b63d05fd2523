/*
 * Layout listener that infers keyboard visibility from the root view height minus the chat layout
 * height minus the status bar. When the keyboard is up, it hides the expression panel, scrolls to
 * the last row and focuses the input. Otherwise it re-shows the panel if the expression toggle is
 * checked and the chat type allows it.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.view.ViewTreeObserver;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.ScreenUtils;

class ChatViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ChatViewActivity activity;

    ChatViewGlobalLayoutListener(ChatViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int heightDiff = activity.layoutParent.getRootView()
                .getHeight()
                - activity.layoutParent.getHeight()
                - ScreenUtils.getStatusBarHeight(activity);
        // For example, root 1920, layout 1000 and status bar 60 give 860, which is above the 100
        // threshold. Only a bound family chat, a single chat or a custom group chat may show the
        // panel in the other branch.
        if (heightDiff > 100) { // 说明键盘是弹出状态
            activity.expressionPanel.setVisibility(View.GONE);
            activity.chatListView.setSelection(activity.chatListView
                    .getCount() - 1);
            activity.inputEditText.requestFocus();
        } else if (activity.expressionToggle.isChecked()
                && ((activity.session.type
                .intValue() == AppConfig.ChatType.FAMILYCHAT
                .getType() && AppConfig.allUserInfo.isBind == 1)
                || activity.session.type
                .intValue() == AppConfig.ChatType.SINGLECHAT
                .getType()
                ||
                activity.session.type.intValue() == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()
        )) {
            activity.expressionPanel.setVisibility(View.VISIBLE);
            activity.chatListView
                    .setSelection(activity.chatListView
                            .getCount() - 1);
        }
    }
}
