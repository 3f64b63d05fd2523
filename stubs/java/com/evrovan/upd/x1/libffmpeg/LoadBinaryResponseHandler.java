// Stand-in for com.evrovan.upd.x1.libffmpeg.LoadBinaryResponseHandler (the maker's ffmpeg wrapper,
// not published): the answer of loading the ffmpeg binary.
package com.evrovan.upd.x1.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
