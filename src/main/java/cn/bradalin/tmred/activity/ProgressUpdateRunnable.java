/*
 * Pushes one progress value to the feedback adapter's row for the uploading message.
 */
package cn.bradalin.tmred.activity;

class ProgressUpdateRunnable implements Runnable {
    final UploadProgressListener parent;
    final String percent;

    ProgressUpdateRunnable(UploadProgressListener parent, String percent) {
        this.parent = parent;
        this.percent = percent;
    }

    @Override
    public void run() {
        // Passes the row index, the percent text and the send status stored in sendStatusMap for
        // this message id.
        parent.parent.activity.adapter.updateProgress(parent.parent.index, percent, (Boolean) parent.parent.activity.sendStatusMap.get(parent.parent.bean.getId()));
    }
}
