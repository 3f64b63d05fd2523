/*
 * Queues chat messages for file upload and reports their progress and failures. enqueue adds a
 * task to a static queue and makes sure a handler, a lock object and a live UploadThread exist
 * before notifying the lock. The thread takes tasks with dequeue until the queue is empty and then
 * stops, so the next enqueue creates a fresh thread. Progress and failures go out as local
 * broadcasts that carry the task under the key "UploadTask".
 */
package cn.bradalin.tmred.upload;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.AppStringUtils;

import java.util.Vector;

public class UploadManager {

    /**
     * Static and created lazily by enqueue; dequeue returns null until then.
     */
    static private Vector<ChatMsgBean> uploadQueue;
    static private UploadThread uploadThread;
    private static UploadManager instance;
    private Handler handler;
    private Object lock;

    public static UploadManager getInstance() {

        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void ensureThreadStarted() {
        if (null == lock) {
            lock = new Object();
        }
        if (null == handler) {
            // A looper is prepared only when the calling thread has none; this runs once per
            // instance, on the first caller's thread.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            handler = new Handler();
        }
        // A Java thread cannot be started twice, so a stopped one is replaced with a new instance
        // before start() is called.
        if (uploadThread == null || uploadThread.stopped) {
            LogUtils.d("UploadManager", "create UploadThread");
            uploadThread = new UploadThread();
        }
        //如果上传线程不在运行，激活上传线程。
        if (!uploadThread.isAlive())
            uploadThread.start();
    }

    synchronized public void enqueue(ChatMsgBean task) {
        if (null == uploadQueue) {
            uploadQueue = new Vector<ChatMsgBean>();
        }
        if (task != null)
            //把上传任务添加到队列中去
            uploadQueue.add(task);

        // The task is queued before the thread is ensured, so a newly started thread finds it on
        // its first dequeue.
        ensureThreadStarted();
        synchronized (lock) {
            lock.notify();
        }
    }

    synchronized public void notifyUploadUpdate(final ChatMsgBean task) {
        sendUploadBroadcast(task);
    }

    synchronized public void onUploadFailed(ChatMsgBean task) {
        // A task that already carries a server message keeps it; only an empty result is replaced
        // with "upload failed".
        if (AppStringUtils.isEmpty(task.getUploadResult())) {
            task.setUploadResult("upload failed");
        }

        //发送上传失败的广播
        sendUploadBroadcast(task);
    }

    synchronized public ChatMsgBean dequeue() {
        if (uploadQueue == null || uploadQueue.size() <= 0)
            return null;
        // Removes the head of the queue, so tasks upload in the order they were enqueued.
        return uploadQueue.remove(0);
    }

    private void sendUploadBroadcast(ChatMsgBean task) {
        LogUtils.d("UploadManager", "bean.getpoi===" + task.getPoisition() + ", result===" + task.getUploadResult());
        Intent intent = new Intent("com.evrovan.upd.x1.chat.upload");
        intent.putExtra("UploadTask", task);
        // LocalBroadcastManager delivers only inside this app's process, to receivers registered
        // for this action.
        LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
    }
}
