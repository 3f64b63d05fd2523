/*
 * Runnable that carries thumbnail sizes, the total strip width and the frame times in milliseconds
 * to VideoCutActivity.extractThumbnails, so the frame decoding runs on the thread that executes
 * it; loadThumbnails starts a new Thread for it.
 */
package cn.bradalin.tmred.cut;

class FrameLoadTask implements Runnable {

    final VideoCutActivity activity;
    final int thumbWidth;
    final int thumbHeight;
    final int totalWidth;
    final long[] timestamps;

    FrameLoadTask(VideoCutActivity activity, int thumbWidth, int thumbHeight, int totalWidth, long[] timestamps) {
        this.activity = activity;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
        this.totalWidth = totalWidth;
        this.timestamps = timestamps;
    }

    @Override
    public void run() {
        activity.extractThumbnails(thumbWidth, thumbHeight, totalWidth, timestamps);
    }
}
