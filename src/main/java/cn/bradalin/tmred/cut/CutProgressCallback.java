/*
 * Receives FFmpeg execution events for a cut started by VideoCutActivity and drives its progress
 * bar and screen state. Progress lines are parsed for the elapsed encode time and turned into a
 * percentage of the activity's cutDurationMs. Success opens the publish screen with the output
 * file and closes both the cut and video-choose screens, while failure restores the editing
 * controls.
 */
package cn.bradalin.tmred.cut;

import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.activity.PublishActivity;
import cn.bradalin.tmred.activity.VideoChooseActivity;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;

import com.evrovan.upd.x1.libffmpeg.ExecuteBinaryResponseHandler;

import java.util.ArrayList;

class CutProgressCallback extends ExecuteBinaryResponseHandler {

    final VideoCutActivity activity;
    /**
     * Cut length passed from executeFfmpeg, in seconds; only used for the report label, truncated
     * to whole seconds.
     */
    final double totalDuration;

    CutProgressCallback(VideoCutActivity activity, double totalDuration) {
        super();
        this.activity = activity;
        this.totalDuration = totalDuration;
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(activity, "裁切失败", Toast.LENGTH_SHORT).show();
        activity.setCutMode(0);
    }

    @Override
    public void onSuccess(String message) {
        ReportUtils.reportAuto("videocut", "videoendcut-" + (int)totalDuration);
        activity.cutProgress.setProgress(100);
        ArrayList<String> image = new ArrayList<>();
        image.add(activity.outputPath);
        PublishActivity.start(activity, image, 3);
        activity.finish();
        ActivityStack.getInstance().finishActivitiesOfClass(VideoChooseActivity.class);
    }

    @Override
    public void onStart() {
        LogUtils.d("FFmpeg", "onStart");
    }

    @Override
    public void onProgress(String message) {
        LogUtils.d("FFmpeg", "onProgress " + message);

        try {
            // Reads the 11 characters after "time=": "00:01:05.50" gives 0*3600 + 1*60 + 5.5 =
            // 65.5 s, and with cutDurationMs 131 the bar shows 50. A hidden bar or a line without
            // the marker switches the activity to cut mode 1. Any parse error is swallowed and
            // leaves the bar unchanged.
            if (activity.cutProgress.getVisibility()==View.VISIBLE && message.contains("time=")) {
                int index = message.indexOf("time=");
                String stime = String.copyValueOf(message.toCharArray(), index + 5, 11);
                String[] time = stime.split(":");
                float totalTime = Integer.valueOf(time[0]) * 3600 + Integer.valueOf(time[1]) * 60
                        + Float.valueOf(time[2]);
                int progress = (int) (totalTime * 100 / activity.cutDurationMs);
                activity.cutProgress.setProgress(progress);
            }else{
                activity.setCutMode(1);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onFinish() {
        LogUtils.d("FFmpeg", "onFinish");
    }
}
