// Stand-in for com.evrovan.upd.x1.libffmpeg.FFmpegResponseHandler (outside code not served by any registry).
package com.evrovan.upd.x1.libffmpeg;

public class FFmpegResponseHandler {
}
