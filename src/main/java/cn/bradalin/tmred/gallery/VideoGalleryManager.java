/*
 * Reads every video row from the Android media store, newest first, and groups the rows into
 * folders keyed by each file's parent directory, optionally led by one folder holding every video.
 * It also reads a single file's length through MediaMetadataRetriever. The singleton must get init
 * with a Context before getFolders returns anything, because the resolver stays null until then.
 * Both paths turn millisecond values into whole seconds by integer division.
 */
package cn.bradalin.tmred.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import cn.bradalin.tmred.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The phone's videos from the media store, by folder, and the length of a video file.
 * Durations are in whole seconds.
 */
public class VideoGalleryManager {
    private static final String TAG = "VideoGalleryManager";
    /**
     * Created lazily by getInstance, so every caller shares this one instance and the resolver it
     * holds.
     */
    private static VideoGalleryManager instance;

    /**
     * Taken from the application context rather than the caller's context. It is null until init
     * runs, and getFolders returns an empty list while it is.
     */
    private ContentResolver resolver;

    public static synchronized VideoGalleryManager getInstance() {
        if (instance == null) {
            instance = new VideoGalleryManager();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    /** The video folders, each newest first; with all set, a folder of every video comes first. */
    public List<PhotoFolder> getFolders(boolean all) {
        List<PhotoFolder> result = new ArrayList<PhotoFolder>();
        if (resolver == null) {
            return result;
        }
        // Column order matters: the loop reads by index, from 0 for the id through 6 for the
        // height, so adding or moving a column means renumbering those reads.
        String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        Cursor cursor;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "cannot read videos", e);
            return result;
        }
        if (cursor == null) {
            return result;
        }
        // Collects every video in query order, so it is newest first like each folder's list. It
        // is returned only when all is set and at least one video was found; its directory is
        // empty.
        PhotoFolder every = new PhotoFolder("所有视频", "");
        // Keyed by parent directory. A LinkedHashMap keeps folders in the order in which their
        // first, and so newest, video appeared, so the folder holding the newest video comes
        // first.
        LinkedHashMap<String, PhotoFolder> folders = new LinkedHashMap<String, PhotoFolder>();
        try {
            while (cursor.moveToNext()) {
                GalleryItem item = new GalleryItem();
                item.id = cursor.getString(0);
                item.path = cursor.getString(1);
                // Rows without a file path are skipped, since the folder key and the URI both come
                // from it.
                if (item.path == null) continue;
                item.localPath = item.path;
                item.uri = "file://" + item.path;
                // DATE_ADDED is in seconds and is turned into milliseconds, so 1500 becomes
                // 1500000.
                item.time = cursor.getLong(3) * 1000L;
                // Milliseconds become whole seconds by truncation: 59999 becomes 59.
                item.duration = (int) (cursor.getLong(4) / 1000L);
                item.width = cursor.getInt(5);
                item.height = cursor.getInt(6);
                item.type = 1;
                item.mediaType = 1;
                // For /sdcard/DCIM/a.mp4 this gives /sdcard/DCIM. A path with no slash gives an
                // empty key, because lastIndexOf returns -1 and Math.max clamps it to 0.
                String dir = item.path.substring(0, Math.max(0, item.path.lastIndexOf('/')));
                PhotoFolder folder = folders.get(dir);
                if (folder == null) {
                    String bucket = cursor.getString(2);
                    // The bucket name from the media store labels the folder; when it is missing,
                    // the directory path is used.
                    folder = new PhotoFolder(bucket != null ? bucket : dir, dir);
                    folders.put(dir, folder);
                }
                folder.items.add(item);
                every.items.add(item);
            }
        } finally {
            cursor.close();
        }
        if (all && !every.items.isEmpty()) {
            result.add(every);
        }
        result.addAll(folders.values());
        return result;
    }

    /** The video's length in seconds, read from the file; 0 when it cannot be read. */
    public int getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives 0, and non-numeric text throws NumberFormatException, which
            // the catch also turns into 0. For example, 125400 ms gives 125.
            return millis == null ? 0 : (int) (Long.parseLong(millis) / 1000L);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // release is always attempted, and its own failure is swallowed so that it cannot
            // replace the value already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public int getVideoDuration(String path) {
        return getDuration(path);
    }
}
