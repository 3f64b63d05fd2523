// Stand-in for com.evrovan.upd.x1.libffmpeg.exceptions.FFmpegNotSupportedException (the maker's
// ffmpeg wrapper, not published).
package com.evrovan.upd.x1.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
