package cn.bradalin.tmred.gallery;

import java.io.Serializable;

/**
 * One picture or video, local (the pickers and the publish screen) or in the cloud album.
 * type and mediaType are 0 for a picture and 1 for a video.
 */
public class GalleryItem implements Serializable {
    public String id;
    public int type;
    public int mediaType;
    public boolean selected;

    /** Local file path, and the same file as a URI string for the image loader. */
    public String path;
    public String localPath;
    public String thumbPath;
    public String uri;

    /** Cloud album addresses. */
    public String url;
    public String tinyUrl;
    public String largeUrl;
    public String videoUrl;

    public int width;
    public int height;
    /** Video length in seconds. */
    public int duration;
    public int length;
    public long time;
}
