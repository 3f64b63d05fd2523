/*
 * Handles the outcome of the record-audio permission check: on grant it puts the chat screen into
 * recording, showing a loading view first and the recording hint shortly after; when the
 * permission has to be asked for or is refused, it shows the same notice dialog.
 */
package cn.bradalin.tmred.activity;

import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PermissionUtils;

class RecordPermissionCallback implements PermissionUtils.PermissionCallback {
    final ChatViewActivity activity;

    RecordPermissionCallback(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public void accept() {
        // The other popup panels are hidden so only the loading view shows.
        activity.recordButton.setBackgroundResource(R.drawable.chat_gray_btn_pressed);
        activity.popupView.setVisibility(View.VISIBLE);
        activity.recordLoadingLayout.setVisibility(View.VISIBLE);
        activity.recordingHintLayout.setVisibility(View.GONE);
        activity.recordTooShortLayout.setVisibility(View.GONE);
        activity.recordTooLongLayout.setVisibility(View.GONE);
        // After 100 ms ShowVoiceHintTask swaps loading for the hint, unless recordTooShort was set
        // in the meantime.
        activity.mainHandler.postDelayed(new ShowVoiceHintTask(this), 100);
        activity.recordState = 2; // 开始录音
        // Start time is taken right before recording starts; RecordStateCallback and
        // VoiceAutoStopTask later replace it with the recorder's own start time.
        activity.recordStartTime = System.currentTimeMillis();
        activity.startRecording();
        LogUtils.debug(ChatViewActivity.TAG, "开启录音，flag=2");
    }

    @Override
    public void ask(String permission) {
        DialogUtils.showKnowDialog(activity, "发送语音消息需要录音权限,请进行授权");
    }

    @Override
    public void refuse(String permission) {
        DialogUtils.showKnowDialog(activity, "发送语音消息需要录音权限,请进行授权");
    }
}
