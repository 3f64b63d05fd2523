// Stand-in for com.evrovan.upd.x1.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException (the
// maker's ffmpeg wrapper, not published).
package com.evrovan.upd.x1.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
