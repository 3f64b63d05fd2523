package cn.bradalin.tmred.gallery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.bradalin.tmred.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The phone's pictures from the media store: by folder for the picker, and the newest time for
 * telling new pictures apart. Times are the store's date added, in milliseconds.
 */
public class GalleryManager {
    private static final String TAG = "GalleryManager";
    private static GalleryManager instance;

    private ContentResolver resolver;

    public static synchronized GalleryManager getInstance() {
        if (instance == null) {
            instance = new GalleryManager();
        }
        return instance;
    }

    public void init(Context context) {
        resolver = context.getApplicationContext().getContentResolver();
    }

    private Cursor query(String selection, String[] args) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        try {
            return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, args,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        } catch (RuntimeException e) {
            // No permission to read the pictures: there are none to show.
            LogUtils.error(TAG, "cannot read pictures", e);
            return null;
        }
    }

    private static GalleryItem item(Cursor cursor) {
        GalleryItem item = new GalleryItem();
        item.id = cursor.getString(0);
        item.path = cursor.getString(1);
        item.localPath = item.path;
        item.uri = "file://" + item.path;
        item.time = cursor.getLong(3) * 1000L;
        item.width = cursor.getInt(4);
        item.height = cursor.getInt(5);
        item.type = 0;
        item.mediaType = 0;
        return item;
    }

    /**
     * The picture folders, each newest first; with all set, a first folder holding every picture
     * comes before them.
     */
    public List<PhotoFolder> getFolders(boolean all) {
        List<PhotoFolder> result = new ArrayList<PhotoFolder>();
        Cursor cursor = query(null, null);
        if (cursor == null) {
            return result;
        }
        PhotoFolder every = new PhotoFolder("所有图片", "");
        LinkedHashMap<String, PhotoFolder> folders = new LinkedHashMap<String, PhotoFolder>();
        try {
            while (cursor.moveToNext()) {
                GalleryItem item = item(cursor);
                if (item.path == null) continue;
                String bucket = cursor.getString(2);
                String dir = item.path.substring(0, Math.max(0, item.path.lastIndexOf('/')));
                PhotoFolder folder = folders.get(dir);
                if (folder == null) {
                    folder = new PhotoFolder(bucket != null ? bucket : dir, dir);
                    folders.put(dir, folder);
                }
                folder.photos.add(item);
                every.photos.add(item);
            }
        } finally {
            cursor.close();
        }
        if (all && !every.photos.isEmpty()) {
            result.add(every);
        }
        result.addAll(folders.values());
        return result;
    }

    /** The date added of the newest picture; -1 when there is none or they cannot be read. */
    public long getLatestTime() {
        Cursor cursor = query(null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(3) * 1000L : -1;
        } finally {
            cursor.close();
        }
    }

    /** The pictures added after from and up to to, newest first. */
    public List<GalleryItem> getPhotosBetween(long from, long to) {
        List<GalleryItem> photos = new ArrayList<GalleryItem>();
        Cursor cursor = query(MediaStore.Images.Media.DATE_ADDED + " > ? AND " + MediaStore.Images.Media.DATE_ADDED + " <= ?",
                new String[]{String.valueOf(from / 1000L), String.valueOf(to / 1000L)});
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                photos.add(item(cursor));
            }
        } finally {
            cursor.close();
        }
        return photos;
    }
}
