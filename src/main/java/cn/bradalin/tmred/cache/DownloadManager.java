/*
 * Keeps the list of track download tasks in memory and in the database, and drives one
 * DownloadThread over that list. Adding tracks turns them into waiting or paused tasks; addTasks()
 * saves the new ones and wakes the thread through the shared lock object. The thread then calls
 * takeNextTask(), updateTask() and the mark methods as it works. Changes the screens should show
 * are announced with a local broadcast. The task list, the thread and the instance are static, so
 * stop() and release() act on whatever the current instance uses. startThread() must run before
 * any code synchronizes on lock, because lock is null until then.
 */
package cn.bradalin.tmred.cache;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.DownloadAlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.database.DownloadDao;
import cn.bradalin.tmred.location.TaskExecutor;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理下载任务
 */

public class DownloadManager {
    /**
     * Shared by every instance and by the static stop() and release(); getInstance() fills it from
     * the database only when it first creates the instance.
     */
    private static List<DownloadTask> tasks;
    /**
     * The single worker. It is null before the first startThread() and again after stop().
     */
    private static DownloadThread thread;

    private static DownloadManager instance;

    private Handler handler;
    /**
     * Package-visible because DownloadThread waits on it and the mutators notify it; null until
     * the first startThread().
     */
    Object lock;

    /**
     * Lazy singleton with no locking, so two threads calling at once can each build an instance.
     * After release() the next call reloads tasks from the database.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
            loadTasks();
        }
        return instance;
    }

    private static void loadTasks() {
        // Replaces the static list with whatever the DAO returns, so any tasks held in memory
        // before are dropped.
        tasks = DownloadDao.getInstance().getDownloadList();
    }

    public void startThread() {
        // The download thread waits on this monitor. It must exist before addTasks() notifies it,
        // and it is created once per instance.
        if (lock == null) lock = new Object();

        // A no-argument Handler binds to the calling thread's Looper and throws if that thread has
        // none, so the first startThread() must come from a thread with a Looper.
        if (handler == null)
            handler = new Handler();

        // A stopped thread object is never restarted; a fresh one replaces it instead. Only a
        // thread that has not started yet is started below.
        if (thread == null || thread.stopped) {
            LogUtils.d("DownloadManager", "create DownloadThread");
            thread = new DownloadThread();
        }

        // The thread's run loop only ends after stopped is set, and such a thread was replaced
        // above. A thread that is not alive here is therefore a new one, and start() is called on
        // it only once.
        if (!thread.isAlive()) {
            thread.start();
        }
    }

    /**
     * Only asks the thread to stop and drops the reference. Task states are left as they are,
     * which is why pauseAll() rewrites them afterwards.
     */
    public static void stop() {
        if (thread != null) {
            // requestStop() also interrupts the thread, which cuts short its timed wait on lock.
            thread.requestStop();
            thread = null;
        }
    }

    /**
     * Persists only the new tasks in the list. Tasks that already existed are changed in memory by
     * the callers, and those changes are not saved here. The thread is woken even when the list is
     * empty, so re-queued tasks get picked up.
     */
    private synchronized void addTasks(List<DownloadTask> list) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }

        if (list != null && list.size() > 0) {
            tasks.addAll(list);
            // Saved before the thread is woken, so the rows already exist when the thread later
            // saves progress or status for these tasks.
            DownloadDao.getInstance().saveAllDownloads(list);
        }

        startThread();
        //notify
        synchronized (lock) {
            // Wakes the thread if it is waiting. If it is busy downloading, it finds the new tasks
            // on its next takeNextTask(), and its timed wait limits any missed notify to about a
            // second.
            lock.notify();
        }
    }

    public synchronized void updateTask(DownloadTask task) {
        // Saves progress without sending a broadcast, so only the mark methods tell listeners that
        // something changed.
        DownloadDao.getInstance().saveDownload(task);
    }

    public synchronized void markFinished(DownloadTask task) {
        task.status = DownloadTask.STATUS_FINISHED;
        DownloadDao.getInstance().saveDownload(task);
        sendUpdateBroadcast();
    }

    public synchronized void markPaused(DownloadTask task) {
        task.status = DownloadTask.STATUS_PAUSED;
        DownloadDao.getInstance().saveDownload(task);
        sendUpdateBroadcast();
    }

    /**
     * Despite the method name, this sets STATUS_STOPPED, which every resume path treats the same
     * as paused.
     */
    public synchronized void markWaiting(DownloadTask task) {
        task.status = DownloadTask.STATUS_STOPPED;
        DownloadDao.getInstance().saveDownload(task);
        sendUpdateBroadcast();
    }

    /**
     * 返回所有的Task
     */
    public synchronized List<DownloadTask> getTasks() {
        // Returns the live list, not a copy. The download thread and the mutators change it, so
        // callers should not iterate it without this object's lock.
        return tasks;
    }

    /**
     * 获取下一个待下载的Task
     */
    public synchronized DownloadTask takeNextTask() {
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                // A task already marked downloading is returned again, so a task left in that
                // state, such as one loaded that way from the database, comes first. List order
                // decides priority. The status change is made in memory only and is not saved
                // here.
                if (task.status == DownloadTask.STATUS_WAITING || task.status == DownloadTask.STATUS_DOWNLOADING) {
                    task.status = DownloadTask.STATUS_DOWNLOADING;
                    sendUpdateBroadcast();
                    return task;
                }
            }
        }
        return null;
    }

    public synchronized DownloadTask getTaskById(long id) {
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                // Returns the first task whose track id matches, or null when there is none.
                if (task.track.id == id) return task;
            }
        }
        return null;
    }

    /**
     * 返回所有下载任务的专辑信息
     */
    public synchronized List<DownloadAlbumBean> getAlbums() {
        // Groups tasks by album id in order of first appearance. The search is linear over the
        // albums found so far.
        List<DownloadAlbumBean> albumList = new ArrayList<>();
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                DownloadAlbumBean tmp = null;
                for (DownloadAlbumBean album : albumList) {
                    // Albums are matched by id, not by object, so tasks that carry separate
                    // AlbumBean copies of one album still group together.
                    if (task.album.id == album.albumBean.id) {
                        tmp = album;
                        break;
                    }
                }
                if (tmp == null) {
                    tmp = new DownloadAlbumBean();
                    tmp.albumBean = task.album;
                    albumList.add(tmp);
                }
                // Counts every task of the album, while downloadedCount counts only finished ones.
                // For example, three tasks with one finished give 1 of 3.
                tmp.downloadTotal++;

                if (task.status == DownloadTask.STATUS_FINISHED) {
                    tmp.downloadedCount++;
                }
                // Sums the declared size of every track in the album, whether or not it has
                // finished.
                tmp.downloadSize += task.track.play_size_32;

                // Keeps the smallest status code, so the album shows its most active state. For
                // example, downloading (0x101) beats waiting (0x102), which beats paused (0x103),
                // stopped (0x104) and finished (0x105).
                tmp.status = tmp.status < task.status ? tmp.status : task.status;
            }
        }
        return albumList;
    }

    /**
     * Unlike the other readers, this method takes no lock.
     */
    public List<TrackBean> getTracksOfAlbum(AlbumBean album) {
        List<TrackBean> tracks = new ArrayList<>();
        if (this.tasks != null) {
            for (DownloadTask task : this.tasks) {
                if (task.album.id == album.id) {
                    tracks.add(task.track);
                }
            }
        }
        return tracks;
    }

    /**
     * Returns 2 if any task is downloading, 1 if any is paused or stopped, and 0 otherwise,
     * including when the list is empty or null. Waiting and finished tasks count as 0.
     */
    public synchronized int getOverallStatus() {
        int ret = 0;
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task.status == DownloadTask.STATUS_DOWNLOADING) {
                    // Returns at the first downloading task without scanning the rest of the list.
                    return 2;
                } else if (task.status == DownloadTask.STATUS_PAUSED || task.status == DownloadTask.STATUS_STOPPED) {
                    ret = 1;
                }
            }
        }
        return ret;
    }

    /**
     * 添加多个任务
     */
    public synchronized void addTracks(AlbumBean album, List<TrackBean> tracks) {
        // Collects only tasks that did not exist yet; addTasks() saves exactly these and appends
        // them to the list.
        List<DownloadTask> list = new ArrayList<>();

        // When the list is null, every track becomes a new task and duplicates in the argument are
        // not filtered. In the other branch, known tracks are only re-queued; finished or active
        // ones are left alone.
        if (tasks == null) {
            // The list is created empty here so that addTasks() appends the new tasks to it
            // instead of creating another list.
            tasks = new ArrayList<>();
            for (TrackBean track : tracks) {
                DownloadTask task = new DownloadTask(album, track);

                // With no network and no busy thread, new tasks start paused, so they will not be
                // picked up until a resume call.
                if (NetworkUtils.isNetworkAvailable() || (thread != null && thread.isBusy())) {
                    task.status = DownloadTask.STATUS_WAITING;
                } else {
                    task.status = DownloadTask.STATUS_PAUSED;
                }
                list.add(task);
            }
        } else {
            for (TrackBean track : tracks) {
                boolean find = false;

                for (DownloadTask task : tasks) {
                    if (track.id == task.track.id) {
                        find = true;

                        if (task.status == DownloadTask.STATUS_PAUSED || task.status == DownloadTask.STATUS_STOPPED) {
                            // When offline with an idle thread, a stopped task is set to paused
                            // here rather than left stopped. A paused task stays paused.
                            if (NetworkUtils.isNetworkAvailable() || (thread != null && thread.isBusy())) {
                                task.status = DownloadTask.STATUS_WAITING;
                            } else {
                                task.status = DownloadTask.STATUS_PAUSED;
                            }
                        }
                        break;
                    }
                }

                if (!find) {
                    DownloadTask task = new DownloadTask(album, track);

                    if (NetworkUtils.isNetworkAvailable() || (thread != null && thread.isBusy())) {
                        task.status = DownloadTask.STATUS_WAITING;
                    } else {
                        task.status = DownloadTask.STATUS_PAUSED;
                    }
                    list.add(task);
                }
            }
        }

        // Called even when no track was new, so that re-queued tasks still wake the thread.
        addTasks(list);
    }

    public synchronized void addTrack(AlbumBean album, TrackBean track) {
        List<DownloadTask> list = new ArrayList<>();

        if (tasks != null) {
            boolean found = false;

            for (DownloadTask task : tasks) {
                if (track.id == task.track.id) {
                    found = true;

                    // Unlike addTracks(), a known track is re-queued here whatever the network
                    // state. A new track keeps the constructor's waiting status.
                    if (task.status == DownloadTask.STATUS_PAUSED || task.status == DownloadTask.STATUS_STOPPED)
                        task.status = DownloadTask.STATUS_WAITING;
                    break;
                }
            }

            if (!found) {
                // An unknown track becomes a new task; tracks already listed are changed in place
                // and are not saved by addTasks().
                list.add(new DownloadTask(album, track));
            }
        } else {
            tasks = new ArrayList<>();
            // The first track added to an empty manager also creates the list.
            list.add(new DownloadTask(album, track));
        }

        addTasks(list);
    }

    public synchronized void pauseAll() {
        // The thread is stopped first so it cannot mark a task downloading after this loop has
        // paused it.
        stop();

        if (tasks != null) {
            for (DownloadTask task : tasks) {
                // Downloading and waiting tasks become paused; finished, paused and stopped tasks
                // keep their status.
                if (task.status == DownloadTask.STATUS_DOWNLOADING || task.status == DownloadTask.STATUS_WAITING) {
                    task.status = DownloadTask.STATUS_PAUSED;
                }
            }
            // Saves every task, including those this loop left unchanged.
            DownloadDao.getInstance().saveAllDownloads(tasks);
        }
    }

    public synchronized void pauseAlbum(AlbumBean album) {
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task.album.id == album.id) {
                    // Only waiting tasks are paused. The one currently downloading is left for
                    // resetCurrent() to deal with. Nothing is saved to the database here.
                    if (task.status == DownloadTask.STATUS_WAITING)
                        task.status = DownloadTask.STATUS_PAUSED;
                }
            }
        }

        // resetCurrent() aborts whatever task the thread is downloading, whichever album it
        // belongs to. The thread then uses albumPaused() to choose between paused and waiting for
        // that task.
        if (thread != null) thread.resetCurrent();
    }

    public synchronized boolean resumeAll() {
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task.status == DownloadTask.STATUS_PAUSED || task.status == DownloadTask.STATUS_STOPPED) {
                    task.status = DownloadTask.STATUS_WAITING;
                }
            }

            // startThread() runs before the synchronized block because it creates lock the first
            // time.
            startThread();
            synchronized (lock) {
                lock.notify();
            }
            // Saves every task after the thread has been woken, so the thread may already be
            // working from the in-memory statuses.
            DownloadDao.getInstance().saveAllDownloads(tasks);
        }

        // Always returns false, whatever happened.
        return false;
    }

    public synchronized void clearAll() {
        if (tasks != null) {
            // File deletion runs asynchronously on the executor and uses paths read before the
            // list is cleared.
            deleteFiles(tasks);
            // Setting the list to null, not just empty, makes the next addTracks() or addTrack()
            // take its branch for a fresh list.
            tasks.clear();
            tasks = null;
        }

        // The database is cleared even when no list was loaded in memory.
        DownloadDao.getInstance().clearDownloads();
    }

    public synchronized void removeAlbum(AlbumBean album) {
        // The database rows are deleted before the in-memory tasks and files.
        DownloadDao.getInstance().deleteAlbum(album);

        List<DownloadTask> list = new ArrayList<>();
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task.album.id == album.id) {
                    list.add(task);
                }
            }
        }

        if (tasks != null) {
            // removeAll() is given the task objects taken from this same list, and their files are
            // then deleted on the executor.
            tasks.removeAll(list);
            deleteFiles(list);
        }
    }

    public synchronized void removeTrack(TrackBean track, boolean isMerge) {
        // The isMerge flag is only passed on to the DAO; the in-memory removal below does not use
        // it.
        DownloadDao.getInstance().deleteTrack(track, isMerge);

        List<DownloadTask> list = new ArrayList<>();
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task.track.id == track.id) {
                    list.add(task);
                    // Only the first task with a matching track id is removed.
                    break;
                }
            }
        }

        if (tasks != null) {
            tasks.removeAll(list);
            deleteFiles(list);
        }
    }

    public synchronized void removeTracks(List<TrackBean> tracks, boolean isMerge) {
        DownloadDao.getInstance().deleteTracks(tracks, isMerge);

        List<DownloadTask> list = new ArrayList<>();
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                // Compares every task with every track. A task that matches several entries of
                // tracks is added to list more than once, and removeAll() still removes it once.
                for (TrackBean track : tracks) {
                    if (task.track.id == track.id) {
                        list.add(task);
                    }
                }
            }
        }

        if (tasks != null) {
            tasks.removeAll(list);
            deleteFiles(list);
        }
    }

    public synchronized void resumeAlbum(DownloadAlbumBean albumBean) {
        List<DownloadTask> list = new ArrayList<>();

        // Assumes tasks is non-null; this method has no null guard, unlike its siblings.
        for (DownloadTask task : tasks) {
            if (task.album.id == albumBean.albumBean.id && (task.status == DownloadTask.STATUS_PAUSED || task.status == DownloadTask.STATUS_STOPPED)) {
                task.status = DownloadTask.STATUS_WAITING;
                list.add(task);
            }
        }

        // Only the tasks this call changed are saved, unlike resumeAll(), which saves the whole
        // list.
        DownloadDao.getInstance().saveAllDownloads(list);
        // startThread() must come first because lock may still be null.
        startThread();
        synchronized (lock) {
            lock.notify();
        }
    }

    private void sendUpdateBroadcast() {
        Intent intent = new Intent();
        // The intent carries only the action and no extras, so receivers read the new state back
        // from the manager.
        intent.setAction("cn.bradalin.tmred.story.download");
        // Runs inside the synchronized callers, so receivers are notified while the manager's
        // monitor is held.
        LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
    }

    /**
     * Returns false once stop() has cleared the thread reference.
     */
    public boolean isDownloading() {
        // Reports only whether the thread is between taking a task and finishing it, not whether
        // any task is waiting.
        return thread != null ? thread.isBusy() : false;
    }

    /**
     * Leaves the database untouched, so a later getInstance() reloads every task.
     */
    public static void release() {
        // Static, so it works without an instance. The thread is stopped before the list it reads
        // from is dropped.
        stop();

        if (tasks != null) {
            tasks.clear();
            tasks = null;
        }

        instance = null;
    }

    private void deleteFiles(List<DownloadTask> list) {
        // Paths are copied on the caller's thread while the monitor is held, so the executor task
        // never reads the task objects.
        List<String> filePathList = new ArrayList<>();

        for (DownloadTask task : list) {
            filePathList.add(task.path);
        }

        // The manager reference is handed over but never read by the task.
        TaskExecutor.getInstance().execute(new DeleteFilesTask(this, filePathList));
    }
}
