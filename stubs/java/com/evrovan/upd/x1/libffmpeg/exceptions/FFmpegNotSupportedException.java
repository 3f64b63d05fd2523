// Stand-in for com.evrovan.upd.x1.libffmpeg.exceptions.FFmpegNotSupportedException (outside code not served by any registry).
package com.evrovan.upd.x1.libffmpeg.exceptions;

public class FFmpegNotSupportedException {
}
