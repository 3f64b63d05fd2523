// Stand-in for com.evrovan.upd.x1.libffmpeg.FFmpegResponseHandler (the maker's ffmpeg wrapper, not
// published): the same answer as ExecuteBinaryResponseHandler, under the name the app's transcode
// callback extends.
package com.evrovan.upd.x1.libffmpeg;

public class FFmpegResponseHandler extends ExecuteBinaryResponseHandler {
}
