/*
 * Receives upload events for one file. Start and error events are ignored, and each progress event
 * is turned into a whole-number percentage of the file's size on disk.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.utils.FileUploader;

import java.io.File;
import java.text.NumberFormat;

final class FileProgressListener implements FileUploader.UploadListener {
    final File file;
    FileProgressListener(File file) {
        this.file = file;
    }
    @Override
    public void onStart(int total) {
    }

    @Override
    public void onProgress(int size) {
        // file.length()单位是 byte
        int length = (int) file.length();
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(0);
        // The ratio is rounded to no decimal places, e.g. 512 of 2048 bytes gives "25", and only a
        // result of exactly "100" fails this test.
        if (!numberFormat.format((float) size / length * 100).equals("100")) {

        }
    }

    @Override
    public void onError(int code, String msg) {

    }
}
