/*
 * Deletes, on whatever thread runs it, each file whose path string is in the given list, skipping
 * paths that no longer exist.
 */
package cn.bradalin.tmred.cache;

import java.io.File;
import java.util.List;

class DeleteFilesTask implements Runnable {

    final DownloadManager manager;
    final List files;

    DeleteFilesTask(DownloadManager manager, List files) {
        this.manager = manager;
        this.files = files;
    }

    @Override
    public void run() {

        for (Object o : files) {
            // Each list element must be a String path, or the cast throws and stops the loop.
            File file = new File((String) o);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
