/*
 * Handles a recording that is stopped automatically rather than on release. It switches the popup
 * to the too-long view, sets recordState to 3 and schedules the reset to 1, then stops the
 * recorder. On a successful stop it builds a voice message, stores it, shows it at the end of the
 * list and sends it from a separate thread after a short delay. On failure it resets the record UI
 * and shows the guide.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.TimeUtils;

class VoiceAutoStopTask implements Runnable {
    final ChatViewActivity activity;

    VoiceAutoStopTask(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public void run() {
        // The recorder's own start time is used, so the file name and the length agree with the
        // recording.
        activity.recordStartTime = activity.recorder.startTime;
        // File name is user id, underscore, start time and the suffix, e.g. user 42 starting at
        // 5000 gives 42_5000 followed by the suffix.
        activity.voiceFileName = activity.getLocalString("userid", "") + "_" + activity.recordStartTime + AppConfig.amrIniSuffix;

        activity.popupView.setVisibility(View.VISIBLE);
        activity.recordTooLongLayout.setVisibility(View.GONE);
        activity.recordLoadingLayout.setVisibility(View.GONE);
        activity.recordingHintLayout.setVisibility(View.GONE);
        activity.recordTooLongViewLayout.setVisibility(View.VISIBLE);
        activity.recordState = 3;
        // The reset to state 1 runs 600 ms later whether or not the stop succeeds.
        activity.mainHandler.postDelayed(new ResetRecordStateTask(this), 600);
        LogUtils.debug("stop", "15秒自动停止flag=" + activity.recordState);
        activity.recordEndTime = System.currentTimeMillis();
        if (activity.stopRecording()) {
            LogUtils.debug("###", "15s后录制完成stop,更新界面并send");
            // Whole seconds, truncated: a start of 5000 and an end of 77500 give 72.
            int length = (int) ((activity.recordEndTime - activity.recordStartTime) / 1000);
            final ChatMsgBean chatMsgBean = new ChatMsgBean();
            final long receivedstamp = System.currentTimeMillis();
            chatMsgBean.setIcon(AppConfig.allUserInfo.userIcon);
            chatMsgBean.setId(activity.getLocalString("userid", "") + "_" + receivedstamp);
            chatMsgBean.setDate(TimeUtils.formatDateTime(activity.recordStartTime));
            chatMsgBean.setUserid(activity.getLocalString("userid", ""));
            chatMsgBean.setLoginuserid(activity.getLocalString("userid", ""));
            chatMsgBean.setChattype(1);
            chatMsgBean.setInsertstamp(receivedstamp);
            chatMsgBean.setServicestamp(activity.recordStartTime);
            chatMsgBean.setChatsendflag(0);
            chatMsgBean.setName(AppConfig.allUserInfo.userName);
            chatMsgBean.setMsgType(false);
            // Both the time text and the length are capped at 60, so 72 becomes "60" and 60.
            chatMsgBean.setTime((length >= 60 ? 60 : length) + "");
            chatMsgBean.setLength(length < 60 ? length : 60);
            chatMsgBean.setReadflag(true);
            chatMsgBean.setContent(AppConfig.soundDir + activity.voiceFileName);
            chatMsgBean.setServicestamp(activity.recordStartTime);
            chatMsgBean.setFamilyid(activity.getLocalString("familyid", ""));
            chatMsgBean.setChatStyle(activity.session.type); //聊天类型
            chatMsgBean.setToId(activity.session.chat_id); //对方的id
            // The message is stored first, then added to the list the adapter shows, and the
            // adapter is told to refresh.
            activity.chatDo.insertChatMsg(chatMsgBean);
            activity.emptyText.setVisibility(View.GONE);
            activity.chatDatas.add(chatMsgBean);
            activity.chatAdapter.notifyDataSetChanged();
            activity.resetRecordUi();
            activity.chatListView.setSelection(activity.chatListView.getCount() - 1);
            // The send runs on SendDelayThread 200 ms later, off the current thread.
            final Thread sendThread = new SendDelayThread(this, chatMsgBean);
            sendThread.start();
        } else {
            activity.resetRecordAndGuide();
        }
    }
}
