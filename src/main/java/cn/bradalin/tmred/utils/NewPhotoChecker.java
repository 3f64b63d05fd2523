/*
 * Finds photos added since the last check by comparing the gallery's latest photo time with a time
 * saved in preferences. getNewPhotos returns those photos or null, and updateStoredCount resets
 * the saved time.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.gallery.GalleryManager;

import java.util.List;

public class NewPhotoChecker {
    public static List<GalleryItem> getNewPhotos() {
        List<GalleryItem> photos = null;
        PreferenceStore store = PreferenceStore.getInstance();
        long storedTime = store.getLastPic();
        GalleryManager manager = GalleryManager.getInstance();
        manager.init(AppContextLike.getContext());
        long time = manager.getLatestTime();
        if (time >= 0) {
            // A stored time of zero means there is no baseline yet, so the first call only records
            // the current time and returns null.
            if (storedTime == 0) {
                store.setLastPic(time);
            } else if (time != storedTime) {
                // Newer photos are returned without advancing the stored time; if the latest time
                // went backwards, the baseline is reset instead.
                if (time > storedTime) {
                    photos = manager.getPhotosBetween(storedTime, time);
                } else {
                    updateStoredCount();
                }
            }
        }
        return photos;
    }

    public static void updateStoredCount() {
        PreferenceStore store = PreferenceStore.getInstance();
        GalleryManager manager = GalleryManager.getInstance();
        manager.init(AppContextLike.getContext());
        long time = manager.getLatestTime();
        // A latest time of zero is not saved, because zero would read as an unset baseline.
        if (time > 0) {
            store.setLastPic(time);
        }
    }
}
