/*
 * Starts video recording once camera and microphone access is available, and otherwise shows a
 * notice that recording needs those permissions. accept creates AppConfig.videoDir and names the
 * output by the current time in milliseconds plus _send_video.mp4. It passes that path to
 * RecordActivity as the OutPath extra and starts it from the fragment or the activity.
 */
package cn.bradalin.tmred.dialog;

import android.content.Intent;
import android.widget.Toast;

import cn.bradalin.tmred.activity.RecordActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.PermissionUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

class VideoPermissionCallback implements PermissionUtils.PermissionCallback {
    final VideoClickListener owner;

    VideoPermissionCallback(VideoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void accept() {
        if (Utils.getSdCardFreeBytes() > 0) {
            try {
                FileUtils.createDir(AppConfig.videoDir);// 创建视频目录
                // The millisecond timestamp gives each recording its own name, so recordings
                // started in different milliseconds never share a file.
                String outPath = AppConfig.videoDir + System.currentTimeMillis()
                        + "_send_video.mp4";
                Intent in = new Intent();
                in.putExtra("OutPath", outPath);
                in.setClass(owner.activity, RecordActivity.class);
                if (owner.fragment != null) {
                    FeedAddDialogs.refreshSocialFragment(owner.fragment);
                    // startActivity is used rather than startActivityForResult, so no result comes
                    // back, and RecordActivity learns the path only from OutPath.
                    owner.fragment.startActivity(in);
                } else {
                    owner.activity.startActivity(in);
                }
                ReportUtils.reportClick("feedhome", "feedaddtakevideo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(owner.activity, "未找到存储卡或存储空间不足，无法录制视频！",
                    Toast.LENGTH_SHORT).show();
        }
        // Reached after both the storage-missing path and the launch path; ask and refuse leave
        // the add dialog open.
        owner.dialog.dismiss();
    }

    @Override
    public void ask(String permissionGroup) {
        DialogUtils.showKnowDialog(owner.activity, "录像需要使用相机和麦克风权限,请进行授权");
    }

    @Override
    public void refuse(String permissionGroup) {
        DialogUtils.showKnowDialog(owner.activity, "录像需要使用相机和麦克风权限,请进行授权");
    }
}
