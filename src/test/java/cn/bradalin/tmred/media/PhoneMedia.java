/*
 * Acts as the phone's media store for the tests. install registers one provider under the store's
 * authority and empties two shared static lists. addPicture and addVideo put rows at the front of
 * those lists, and the app's queries and file opens read the same lists. Because the lists are
 * static and shared by every provider instance, install must run before a test adds media.
 * openAlbum then drives a chooser screen once the store holds rows.
 */
package cn.bradalin.tmred.media;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.testing.AppRunner;

import cn.bradalin.tmred.testing.QueryOnlyProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the phone's media store in tests (Robolectric has none): the pictures and videos a
 * test put on the phone, answered newest first under the columns a query asks for, and opened by
 * their content address (the store's address with the row's _ID). Selections are not applied.
 */
public class PhoneMedia extends QueryOnlyProvider {
    /**
     * Shared by every instance Robolectric creates, so rows added through the static helpers are
     * what the provider answers. Index 0 always holds the row added last.
     */
    private static final List<Map<String, Object>> IMAGES = new ArrayList<>();
    private static final List<Map<String, Object>> VIDEOS = new ArrayList<>();

    /** Registers the store and forgets what an earlier test put in it. */
    public static void install() {
        // Clearing before registering keeps the rows and _ID numbering of an earlier test out of
        // this one.
        IMAGES.clear();
        VIDEOS.clear();
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    /** On the app's picture or video chooser, opens the first album after "all" and gives its grid. */
    public static GridView openAlbum(Activity choose) {
        // Waits up to ten seconds for the folder list, which the chooser shows only after querying
        // the store. The test fails if the list never appears.
        assertTrue(AppRunner.runUntil(() -> choose.findViewById(R.id.list) != null, 10000));
        ListView folders = choose.findViewById(R.id.list);
        // Position 1 skips the "all" entry at position 0. performItemClick needs a row view, so
        // one is built from the adapter.
        folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
        AppRunner.settle();
        return choose.findViewById(R.id.photo_grid_view);
    }

    public static void addPicture(File file, int width, int height) {
        // Inserting at 0 keeps the list newest first. After adding first and then second, a query
        // returns second, then first.
        IMAGES.add(0, row(file, width, height, 0));
    }

    public static void addVideo(File file, int width, int height, long durationMillis) {
        VIDEOS.add(0, row(file, width, height, durationMillis));
    }

    private static Map<String, Object> row(File file, int width, int height, long duration) {
        Map<String, Object> row = new LinkedHashMap<>();
        // The _ID counts rows across both lists, so it is unique over pictures and videos
        // together. A first picture gets 1, and a video added next gets 2. openFile depends on
        // that uniqueness, and install restarts the count at 1.
        row.put(MediaStore.MediaColumns._ID, IMAGES.size() + VIDEOS.size() + 1);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        // The file must have a parent folder, whose name becomes the album name. For
        // DCIM/Camera/first.jpg the album is Camera.
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        // lastModified is in milliseconds and the store's DATE_ADDED is in seconds, hence the
        // division.
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000L);
        row.put(MediaStore.MediaColumns.WIDTH, width);
        row.put(MediaStore.MediaColumns.HEIGHT, height);
        row.put(MediaStore.MediaColumns.DURATION, duration);
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any address other than the video store's gets the picture rows. The selection, its
        // arguments and the sort order are never applied.
        List<Map<String, Object>> rows = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) ? VIDEOS : IMAGES;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns come out in the order the query asked for them. A column a row lacks
                // comes out as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The row is found by comparing each _ID, as text, with the address's last path segment:
        // an address ending in /2 opens the row with _ID 2. The mode is ignored and the file
        // always opens read-only.
        List<Map<String, Object>> rows = new ArrayList<>(IMAGES);
        rows.addAll(VIDEOS);
        for (Map<String, Object> row : rows) {
            if (String.valueOf(row.get(MediaStore.MediaColumns._ID)).equals(uri.getLastPathSegment())) {
                return ParcelFileDescriptor.open(new File((String) row.get(MediaStore.MediaColumns.DATA)),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        // No match, including after install cleared the lists, surfaces as FileNotFoundException
        // naming the address.
        throw new FileNotFoundException(uri.toString());
    }
}
