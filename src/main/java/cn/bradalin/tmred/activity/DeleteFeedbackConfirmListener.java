/*
 * Confirm callback that wipes the current user's feedback conversation. On confirm it clears the
 * in-memory list, the feedback rows stored for the user and the chat rows of style "feedback",
 * then shows a toast.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.database.FeedBackDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.UiHelper;

class DeleteFeedbackConfirmListener implements DialogUtils.ConfirmCallback {
    final FeedBackDetailActivity activity;

    DeleteFeedbackConfirmListener(FeedBackDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Sets a flag on the activity that this conversation was cleared.
        activity.clearFlag = true;
        AppConfig.feedBackList.clear();
        FeedBackDao.getInstance(activity).deleteByUserId(BaseActivity.stateHolder.getUserId());
        ChatMsgDao.getInstance().deleteChatsByStyle("feedback", AppConfig.limitN, BaseActivity.stateHolder.getUserId());
        UiHelper.showToast("已删除");
    }

    /**
     * Cancelling leaves everything unchanged.
     */
    @Override
    public void onCancel() {
    }
}
