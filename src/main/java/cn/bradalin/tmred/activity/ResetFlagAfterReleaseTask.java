/*
 * Delayed task that returns recording to state 1 and restores the record button's normal text
 * color and background.
 */
package cn.bradalin.tmred.activity;

import android.graphics.Color;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.LogUtils;

class ResetFlagAfterReleaseTask implements Runnable {
    final ChatViewActivity activity;

    ResetFlagAfterReleaseTask(ChatViewActivity chatViewActivity) {
        this.activity = chatViewActivity;
    }

    @Override
    public void run() {
        LogUtils.debug("ACTION_UP", "flag = 2,延迟600毫秒后flag=1");
        // State 1 is what every reset task here restores; RecordPermissionCallback sets 2 when
        // recording starts and VoiceAutoStopTask sets 3.
        activity.recordState = 1;
        activity.recordButton.setTextColor(Color.parseColor("#333333"));
        activity.recordButton.setBackgroundResource(R.drawable.chat_gray_btn);
    }
}
