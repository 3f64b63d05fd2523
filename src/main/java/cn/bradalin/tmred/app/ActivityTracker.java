/*
 * Counts activities that have started and not yet stopped in the shared
 * AppContextLike.activtyCount, so it can tell when the whole app moves between foreground and
 * background. onActivityStarted checks the count before incrementing it, so the step from 0 to 1
 * triggers a log-upload query. onActivityStopped decrements first, so the step from 1 to 0 records
 * the time of entering the background and resets the one-key-home retry count. For example, with
 * two visible activities the count is 2; stopping one leaves 1 and nothing happens, while stopping
 * the second reaches 0 and marks the app as in the background.
 */
package cn.bradalin.tmred.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.videocall.repository.LogUploadRepository;
import cn.bradalin.tmred.videocall.utils.VideoCallUtils;

import com.alipay.sdk.g.h_2;

class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    final AppContextLike context;

    ActivityTracker(AppContextLike context) {
        this.context = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.log("AppContextLike", activity.getTitle() + " onActivityStarted:" + context.activtyCount);
        if (context.activtyCount == 0) {
            LogUtils.log("AppContextLike_X1_Tcp", "tcp application change 2 forgroud - lifeCycle");
            LogUploadRepository.getInstance().tryQueryUploadLogs();
        }
        context.activtyCount++;
        VideoCallUtils.setWakeupThroughPush(false);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        h_2.d("AppContextLike", activity.getTitle() + " onActivityStopped");
        context.activtyCount--;
        if (context.activtyCount == 0) {
            h_2.d("AppContextLike_X1_Tcp", "tcp  application change 2 backgroud");
            VideoCallUtils.lastEnterBackgroundStamp = System.currentTimeMillis();
            VideoCallUtils.autoOneKeyHomeTryTimes = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
