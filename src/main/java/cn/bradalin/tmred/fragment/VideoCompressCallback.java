/*
 * FFmpeg response handler for a video compressed to path. On success it logs the file size from
 * available() and opens PublishActivity with a one-element list holding path and 3 as the third
 * argument. On failure it shows a long toast saying compression failed; start, progress and finish
 * only log.
 */
package cn.bradalin.tmred.fragment;

import android.widget.Toast;

import cn.bradalin.tmred.activity.PublishActivity;
import cn.bradalin.tmred.utils.LogUtils;

import com.evrovan.upd.x1.libffmpeg.FFmpegResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

class VideoCompressCallback extends FFmpegResponseHandler {
    final SocialFragment fragment;
    final String path;

    VideoCompressCallback(SocialFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    /**
     * An error while measuring the size is printed and does not stop PublishActivity from opening.
     */
    @Override
    public void onSuccess(String message) {
        LogUtils.debug(SocialFragment.TAG, "onSuccess===" + message);
        File file = new File(path);
        try {
            FileInputStream fis = new FileInputStream(file);
            int size = fis.available();
            LogUtils.debug(SocialFragment.TAG, "compress file size==" + size);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<String> selectImages = new ArrayList<>();
        selectImages.add(path);
        PublishActivity.start(fragment.getActivity(), selectImages, 3);
    }

    @Override
    public void onProgress(String progress) {
        LogUtils.debug(SocialFragment.TAG, "onProgress===" + progress);
    }

    /**
     * No publish screen opens after a failure.
     */
    @Override
    public void onFailure(String message) {
        LogUtils.debug(SocialFragment.TAG, "onFailure===" + message);
        Toast.makeText(fragment.getContext(), "视频压缩失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        LogUtils.debug(SocialFragment.TAG, "onStart===");
    }

    @Override
    public void onFinish() {
        LogUtils.debug(SocialFragment.TAG, "onFinish===");
    }
}
