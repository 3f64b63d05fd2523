/*
 * Describes one track download: the constructor takes the track's 64 URL, builds a per-user local
 * file path, creates its directory, and starts the task as waiting. Callers then update status and
 * progress using the STATUS constants.
 */
package cn.bradalin.tmred.cache;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.utils.PreferenceStore;

import java.io.File;

/**
 * 下载任务
 *
 */

public class DownloadTask {
    /**
     * 等待
     */
    public final static int STATUS_WAITING = 0X102;

    /**
     * 下载中
     */
    public final static int STATUS_DOWNLOADING = 0X101;

    /**
     * 暂停
     */
    public final static int STATUS_PAUSED = 0X103;

    /**
     * 中止, 与暂停一样可恢复
     */
    public final static int STATUS_STOPPED = 0X104;

    /**
     * 完成
     */
    public final static int STATUS_FINISHED = 0x105;

    public AlbumBean album;
    public TrackBean track;

    public String url;    //下载地址
    public String path;   //本地文件路径
    public int status;
    public float progress;
    public int reserved;

    public DownloadTask() {
    }

    public DownloadTask(AlbumBean album, TrackBean track) {
        this.album = album;
        this.track = track;
        url = track.play_url_64;
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // The directory is the base directory plus the stored user id, then the sound subfolder,
        // so each user's downloads stay apart.
        path = AppConfig.baseDir + preferenceStore.getString2("userid") + File.separator + AppConfig.soundSubPath;

        // The directory is created before the file name is added, so mkdirs makes the folder, not
        // a path ending in the file.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        // For album id 12 and track id 34 this appends "12_34.tm", so one track of one album
        // always maps to the same file.
        path += File.separator + album.id + "_" + track.id + ".tm";
        status = STATUS_WAITING;
    }

}
