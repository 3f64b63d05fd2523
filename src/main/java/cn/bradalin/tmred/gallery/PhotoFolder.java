package cn.bradalin.tmred.gallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the phone's pictures or videos, newest first. The photo screens read the list as
 * photos and the video screens as items; both name the same list.
 */
public class PhotoFolder implements Serializable {
    public String name;
    public String path;
    public final List<GalleryItem> photos = new ArrayList<GalleryItem>();
    public final List<GalleryItem> items = photos;

    public PhotoFolder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /** The newest item's file, shown as the folder's cover; null for an empty folder. */
    public String getCoverPath() {
        return photos.isEmpty() ? null : photos.get(0).path;
    }
}
