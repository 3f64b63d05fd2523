/*
 * Turns byte counts from the file uploader into whole-number percent strings and queues them for
 * the feedback row.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.utils.FileUploader;

import java.io.File;
import java.text.NumberFormat;

class UploadProgressListener implements FileUploader.UploadListener {
    final UploadImageRunnable parent;
    final File file;

    UploadProgressListener(UploadImageRunnable parent, File file) {
        this.parent = parent;
        this.file = file;
    }

    @Override
    public void onStart(int total) {
    }

    @Override
    public void onProgress(int progress) {
        // Progress is measured against the file's length on disk.
        int max = (int) this.file.length();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(0);
        // Rounded to no decimals; for example, 512 of 1024 bytes gives "50", and 99.6% also
        // formats as "100".
        String value = nf.format((((float) progress) / ((float) max)) * 100.0f);
        // No progress update once the upload is complete
        if (!value.equals("100")) {
            // Each update is delayed by 1000 ms before it reaches the adapter.
            parent.activity.handler.postDelayed(new ProgressUpdateRunnable(this, value), 1000);
        }
    }

    @Override
    public void onError(int total, String message) {
    }
}
