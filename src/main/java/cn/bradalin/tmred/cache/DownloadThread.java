/*
 * Runs downloads in the background. Each pass asks the manager for the next task and streams its
 * URL into a ".part" file next to the target. Progress is saved every five percent, and on success
 * the partial file is renamed into place. The result sets the task's status: finished on success;
 * after an abort, paused if its album was paused and waiting otherwise; paused after a failure,
 * unless the thread is stopping. The state flags are volatile because the manager sets them from
 * other threads while this loop reads them.
 */
package cn.bradalin.tmred.cache;

import cn.bradalin.tmred.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The one worker of DownloadManager: takes the next waiting task, downloads its file, and waits
 * on the manager's lock when nothing is left. requestStop ends it after the current read; the
 * task it was working on is then left for pauseAll or a later thread.
 */
class DownloadThread extends Thread {
    private static final String TAG = "DownloadThread";
    private static final int BUFFER_SIZE = 8192;
    /** Progress is saved at most once per this many percent. */
    private static final float SAVE_STEP = 5f;

    /**
     * Read by DownloadManager.startThread() to decide whether this thread must be replaced by a
     * new one.
     */
    volatile boolean stopped = false;
    private volatile boolean busy = false;
    /**
     * Set from another thread by resetCurrent(), checked between reads, and cleared when the next
     * task begins.
     */
    private volatile boolean abortCurrent = false;
    private volatile DownloadTask current;

    void requestStop() {
        stopped = true;
        interrupt();
    }

    boolean isBusy() {
        return busy;
    }

    /**
     * Drops the download in progress. Its task is paused when its album was just paused (another
     * task of the album is paused), otherwise it waits to start again.
     */
    void resetCurrent() {
        if (current != null) {
            abortCurrent = true;
        }
    }

    private boolean albumPaused(DownloadManager manager, DownloadTask task) {
        java.util.List<DownloadTask> tasks = manager.getTasks();
        if (tasks != null && task.album != null) {
            // getTasks() returns the live list, so the scan holds the manager's monitor just as
            // the manager's own methods do.
            synchronized (manager) {
                for (DownloadTask other : tasks) {
                    if (other != task && other.album != null && other.album.id == task.album.id
                            && other.status == DownloadTask.STATUS_PAUSED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        DownloadManager manager = DownloadManager.getInstance();
        while (!stopped) {
            DownloadTask task = manager.takeNextTask();
            if (task == null) {
                synchronized (manager.lock) {
                    try {
                        // Bounded, so a notify sent before this wait began is not waited for
                        // forever. takeNextTask is not called under the lock: the notifiers take
                        // the manager's monitor first, then the lock.
                        manager.lock.wait(1000);
                    } catch (InterruptedException e) {
                        // requestStop wakes the thread; the loop condition decides.
                    }
                }
                continue;
            }
            // busy and current are set only while a task is in hand; the finally block clears them
            // whatever the outcome.
            busy = true;
            current = task;
            abortCurrent = false;
            try {
                if (download(manager, task)) {
                    manager.markFinished(task);
                } else if (abortCurrent) {
                    if (albumPaused(manager, task)) {
                        manager.markPaused(task);
                    } else {
                        task.status = DownloadTask.STATUS_WAITING;
                    }
                } else if (!stopped) {
                    manager.markPaused(task);
                }
            } finally {
                current = null;
                busy = false;
            }
        }
    }

    /** True once the whole file is written to the task's path. */
    private boolean download(DownloadManager manager, DownloadTask task) {
        File target = new File(task.path);
        // Writing to a separate ".part" file keeps a half-written download from sitting at the
        // target path.
        File partial = new File(task.path + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // -1 when the server sends no length; progress is then not updated until it is set to
            // 100 at the end.
            int length = connection.getContentLength();
            in = connection.getInputStream();
            if (partial.getParentFile() != null) {
                partial.getParentFile().mkdirs();
            }
            out = new FileOutputStream(partial);
            byte[] buffer = new byte[BUFFER_SIZE];
            long done = 0;
            float saved = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                // The flags are checked only after a read returns, so a stalled connection delays
                // a stop or an abort by up to the 30-second read timeout.
                if (stopped || abortCurrent) {
                    return false;
                }
                out.write(buffer, 0, n);
                done += n;
                if (length > 0) {
                    // Example: 409600 bytes done of 8192000 gives 5.0, which is five above the
                    // last saved 0, so the task is saved and saved becomes 5.0.
                    task.progress = done * 100f / length;
                    if (task.progress - saved >= SAVE_STEP) {
                        saved = task.progress;
                        manager.updateTask(task);
                    }
                }
            }
            out.close();
            out = null;
            task.progress = 100f;
            // An existing target is deleted first. If either the delete or the rename fails, the
            // download counts as failed and the ".part" file stays on disk.
            return (!target.exists() || target.delete()) && partial.renameTo(target);
        } catch (IOException e) {
            LogUtils.error(TAG, "download " + task.url + " failed", e);
            return false;
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
