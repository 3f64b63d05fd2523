/*
 * Re-encodes a video with FFmpeg at a fixed frame rate, copying audio, and reports through the
 * caller's handler. transcode reads the input size via getVideoSize, computes the output size,
 * builds the argument array and hands it to runFfmpegCommand, which uses the shared FFmpeg
 * instance.
 */
package cn.bradalin.tmred.cut;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

import com.evrovan.upd.x1.libffmpeg.ExecuteBinaryResponseHandler;
import com.evrovan.upd.x1.libffmpeg.FFmpeg;
import com.evrovan.upd.x1.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

/**
 * Re-encodes a video to H.264, fitting it to 320 px on its shorter side. The other side is
 * computed from the aspect ratio and rounded up to an even number.
 */
public class VideoTranscoder {

    public static void transcode(Context context, String inputPath,
            String outputPath, ExecuteBinaryResponseHandler responseHandler) {
        int outWidth, outHeight;
        String resolution;
        // Both values stay 0 when metadata cannot be read, which leads to scale=0:0 below.
        int[] size = getVideoSize(inputPath);
        int inWidth = size[0];
        int inHeight = size[1];
        int maxOutputSize = 320;
        // The video is scaled down only when both sides exceed 320. Smaller videos keep their
        // size.
        if (inHeight > maxOutputSize && inWidth > maxOutputSize) {
            // The longer side, or the width on a tie, becomes 320: 1080x1920 gives 180x320 and
            // 1920x1080 gives 320x180.
            if (inHeight > inWidth) {
                outWidth = inWidth * maxOutputSize / inHeight;
                outHeight = maxOutputSize;
                resolution = "scale=-1:320";
            } else {
                outWidth = maxOutputSize;
                outHeight = inHeight * maxOutputSize / inWidth;
                resolution = "scale=320:-1";
            }
        } else {
            outHeight = inHeight;
            outWidth = inWidth;
            resolution = "";
        }
        // Odd results are bumped up by one: 1280x718 scales to height 179, which becomes 180.
        outWidth = outWidth % 2 != 0 ? outWidth + 1 : outWidth;
        outHeight = outHeight % 2 != 0 ? outHeight + 1 : outHeight;
        // The filter always comes from the computed size, so a small 300x201 input is encoded at
        // 300x202.
        resolution = "scale=" + outWidth + ":" + outHeight;
        String[] command = new String[] {"-y", "-i", inputPath,
                "-c:v", "libx264",
                "-preset:v", "ultrafast", "-r", "28.97", "-vf",
                resolution,
                "-c:a", "copy", outputPath};
        // Each element of the array becomes one FFmpeg argument.
        runFfmpegCommand(context, command, responseHandler);
    }

    private static void runFfmpegCommand(Context context, String[] command, ExecuteBinaryResponseHandler responseHandler) {
        try {
            FFmpeg.getInstance(context).execute(command,
                    responseHandler);
        } catch (FFmpegCommandAlreadyRunningException e) {
            // A busy FFmpeg instance is reported to the handler as a failure followed by finish,
            // the same callbacks a completed run ends with.
            responseHandler.onFailure(e.getMessage());
            responseHandler.onFinish();
        }
    }

    /**
     * Returns {width, height}; a bad path or missing metadata (Integer.valueOf on null throws
     * NumberFormatException) leaves {0, 0}, and the retriever is released either way.
     */
    private static int[] getVideoSize(String path) {
        int[] size = new int[2];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int tempW = Integer.valueOf(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int tempH = Integer.valueOf(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            size[0] = tempW;
            size[1] = tempH;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }


}
