// Stand-in for com.evrovan.upd.x1.libffmpeg.ExecuteBinaryResponseHandler (the maker's ffmpeg
// wrapper, not published): the answer of one ffmpeg command, in the order onStart, onProgress...,
// onSuccess or onFailure, onFinish.
package com.evrovan.upd.x1.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
