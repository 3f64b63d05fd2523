/*
 * Shows a watch's cloud album of photos and videos as a paged grid. onCreate first fills mediaList
 * from a cached CloudAlbumBean, then reload asks the server for the newest page. The named
 * callbacks and tasks get this activity and drive notifyLoadFinished and updateUi. mediaList,
 * selectedItems and state are shared by the grid callbacks, the click handler and the view states,
 * and state.apply sets the title button, the bottom bar and the grid's selection mode. Downloads
 * run on a plain thread that reports back through handler on the main looper, and deletes and
 * preview results shrink mediaList and redraw.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.CloudAlbumBean;
import cn.bradalin.tmred.dataManager.BabyRequests;
import cn.bradalin.tmred.dialog.ConfirmDialog;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.fragment.CloudAlbumEmptyFragment;
import cn.bradalin.tmred.fragment.CloudAlbumGridFragment;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;


/**
 * The watch's cloud album: the photos and videos the watch backed up, shown as a grid with
 * paging, selection, download to the phone and delete, the storage used and the upload mode.
 * Started with the extra "baby_id" (the watch's user id).
 */
public class CloudAlbumActivity extends BaseActivity implements CloudAlbumGridFragment.AlbumCallback,
        View.OnClickListener {
    public static final String TAG = CloudAlbumActivity.class.getSimpleName();
    public static final String EXTRA_MEDIA_LIST = "mediaList";
    /**
     * The two request codes tell onActivityResult whether an answer comes from the upload mode
     * screen or from the preview.
     */
    static final int REQUEST_UPLOAD_MODE = 1001;
    static final int REQUEST_PREVIEW = 1002;
    /**
     * Fragment tags let getGridFragment and showEmptyState find the fragment already in the
     * container instead of adding a second one.
     */
    static final String TAG_GRID = "grid";
    static final String TAG_EMPTY = "empty";

    /** Told when a further page (load more) arrived, or when there was none. */
    public interface AlbumLoadListener {
        /**
         * hasMore says whether the server has a further page after the items given.
         */
        void onAlbumLoaded(List<GalleryItem> items, boolean hasMore);

        void onAlbumEmpty();
    }

    /** How a download of the selected items ended. */
    enum CloudAlbumLoadResult {
        SUCCESS, FAILURE
    }

    /** What the screen shows; apply puts the views in that state. */
    enum CloudAlbumViewState {
        /** The grid without selection boxes. */
        GridViewShow {
            @Override
            void apply(CloudAlbumActivity activity) {
                // The title's right text reads "select" here; tapping it switches to
                // GridViewSelect in onClick.
                activity.setTitleRightTv(activity.getString(R.string.cloudAlbum_select), activity);
                activity.bottomBar.setVisibility(View.GONE);
                CloudAlbumGridFragment fragment = activity.getGridFragment();
                // The grid may not be attached yet, for example just after updateUi queued it with
                // commitAllowingStateLoss, so selection mode is only set on an added fragment.
                if (fragment != null && fragment.isAdded()) {
                    fragment.setMultiSelect(false);
                }
            }
        },
        /** The grid with selection boxes and the download/delete bar. */
        GridViewSelect {
            @Override
            void apply(CloudAlbumActivity activity) {
                activity.setTitleRightTv(activity.getString(R.string.cloudAlbum_cancel), activity);
                activity.bottomBar.setVisibility(View.VISIBLE);
                CloudAlbumGridFragment fragment = activity.getGridFragment();
                if (fragment != null && fragment.isAdded()) {
                    fragment.setMultiSelect(true);
                }
                // The bottom bar is refreshed on entry so its counts match a selection kept from
                // before.
                activity.updateBottomBar();
            }
        },
        /** Nothing in the album. */
        Empty {
            @Override
            void apply(CloudAlbumActivity activity) {
                activity.setTitleRightTvVisibility(View.GONE);
                activity.bottomBar.setVisibility(View.GONE);
            }
        };

        abstract void apply(CloudAlbumActivity activity);
    }

    /** Hands the activity to work that finishes later (downloads). */
    static class CloudAlbumStateHolder {
        /**
         * Holds the activity for DownloadTask, which uses its handler and passes it on to the
         * tasks it posts.
         */
        final CloudAlbumActivity activity;

        CloudAlbumStateHolder(CloudAlbumActivity activity) {
            this.activity = activity;
        }
    }

    String babyId;
    final List<GalleryItem> mediaList = new ArrayList<>();
    /**
     * Holds the same GalleryItem objects as mediaList, not copies, and each one's selected flag is
     * kept in step with membership here.
     */
    final List<GalleryItem> selectedItems = new ArrayList<>();
    /** Paging cursor: the time of the last item shown; 0 asks for the newest page. */
    long lastId;
    boolean hasMore;
    boolean cloudPhotoSwitch;
    boolean hasFreeSpace = true;
    int uploadMode;
    String storageUsed;
    String storageRemain;
    String storageTotal;
    /**
     * The screen starts in plain grid mode; showEmptyState moves it to Empty and updateUi moves it
     * back once items exist.
     */
    CloudAlbumViewState state = CloudAlbumViewState.GridViewShow;
    /** The load-more listener waiting for the page loadAlbumPage fetches. */
    AlbumLoadListener pendingLoadListener;

    View loadingView;
    View progressView;
    View bottomBar;
    private TextView storageText;
    private TextView uploadModeText;
    private TextView downloadButton;
    private TextView deleteButton;
    /**
     * Bound to the main looper so the download thread can post UI work from the background.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_album);
        babyId = getIntent().getStringExtra("baby_id");
        setTitleTv(getString(R.string.cloudAlbum_title));
        setTitleLeftIv(R.drawable.btn_left, this);
        loadingView = findViewById(R.id.cloudAlbum_loading);
        progressView = findViewById(R.id.cloudAlbum_progress);
        bottomBar = findViewById(R.id.cloudAlbum_bottom_bar);
        storageText = findViewById(R.id.cloudAlbum_storage_tv);
        uploadModeText = findViewById(R.id.cloudAlbum_mode_tv);
        downloadButton = findViewById(R.id.cloudAlbum_download_tv);
        deleteButton = findViewById(R.id.cloudAlbum_delete_tv);
        findViewById(R.id.cloudAlbum_mode_ll).setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The cached album is drawn first so the screen is not blank while reload waits for the
        // server.
        showCachedAlbum();
        reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportUtils.reportPageStart("cloudalbum");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportUtils.reportPageEnd("cloudalbum");
    }

    /** Shows what the last visit kept, before the server answers. */
    void showCachedAlbum() {
        // Nothing is cached on a first visit, so the screen stays on its loading view until reload
        // answers.
        CloudAlbumBean bean = stateHolder.getCloudAlbum(babyId);
        if (bean != null) {
            // mediaList is not cleared here; it is empty at this point because onCreate calls this
            // only once.
            mediaList.addAll(bean.getPhotoes());
            cloudPhotoSwitch = bean.getCloudPhoto_switch() == 1;
            storageUsed = bean.getStorage_used();
            storageRemain = bean.getStorage_remain();
            storageTotal = bean.getStorage_total();
            uploadMode = bean.getUpload_mode();
            hasFreeSpace = bean.getHas_free_space();
            updateUploadMode();
            updateUi();
        }
    }

    /** Fetches the newest page and replaces the album with it. */
    void reload() {
        // Offline, the load ends at once, so an album with no cached items shows the empty state
        // instead of a loading view that never closes.
        if (!NetworkUtils.isNetworkAvailable()) {
            showTextToast(R.string.netfail);
            notifyLoadFinished();
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // A cursor of 0 asks for the newest page; CloudAlbumReloadCallback gets this activity to
        // apply the answer.
        BabyRequests.updateBabyTime(babyId, 0, new CloudAlbumReloadCallback(this));
    }

    /** Fetches the page after the last item shown; the result goes to pendingLoadListener. */
    void loadAlbumPage() {
        // The listener is captured now, so a later change of pendingLoadListener does not redirect
        // this page.
        BabyRequests.updateBabyTime(babyId, lastId, new CloudAlbumLoadCallback(this, pendingLoadListener));
    }

    /** The reload has ended: hides the loading view; an empty album shows the empty state. */
    void notifyLoadFinished() {
        // Hiding the loading view is posted to the main thread's queue rather than done inline.
        handler.post(new CloudAlbumHideLoadingTask(this));
        if (mediaList.isEmpty()) {
            // The no-space tip only appears when there are items; an empty album shows just the
            // empty state.
            showEmptyState();
        } else if (!hasFreeSpace) {
            DialogUtils.showKnowDialogWithCallback(this, getString(R.string.cloudAlbum_tip),
                    getString(R.string.cloudAlbum_no_space), new CloudAlbumBlankDialogListener(this));
        }
    }

    /** Puts the album's figures and items on screen: the grid, or the empty state. */
    void updateUi() {
        updateStorageView();
        if (mediaList.isEmpty()) {
            showEmptyState();
            return;
        }
        CloudAlbumGridFragment fragment = getGridFragment();
        // The first time there are items, a grid is made from a copy of mediaList, so later
        // changes to the list do not reach it through the same list object.
        if (fragment == null) {
            fragment = CloudAlbumGridFragment.newInstance(new ArrayList<>(mediaList), hasMore,
                    state == CloudAlbumViewState.GridViewSelect);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cloudAlbum_container, fragment, TAG_GRID)
                    .commitAllowingStateLoss();
        } else if (fragment.isAdded()) {
            // A grid that is already attached is given the list and footer in place instead of
            // being replaced.
            fragment.updateMediaList(mediaList, hasMore);
            fragment.refreshFooter();
        }
        // Leaving Empty returns to plain grid mode, while a select mode already in effect is kept.
        if (state == CloudAlbumViewState.Empty) {
            state = CloudAlbumViewState.GridViewShow;
        }
        state.apply(this);
    }

    void updateUploadMode() {
        // Only upload mode 1 shows the Wi-Fi text; every other value shows the "all networks"
        // text.
        uploadModeText.setText(getString(uploadMode == 1 ? R.string.cloudAlbum_mode_wifi : R.string.cloudAlbum_mode_all));
    }

    void updateStorageView() {
        // The storage line is blank only when both used and total are missing; used "1.2G" with no
        // total shows "1.2G" and "-".
        if (TextUtils.isEmpty(storageUsed) && TextUtils.isEmpty(storageTotal)) {
            storageText.setText("");
        } else {
            storageText.setText(getString(R.string.cloudAlbum_storage,
                    storageUsed == null ? "0" : storageUsed, storageTotal == null ? "-" : storageTotal));
        }
    }

    /** The download and delete buttons count the selection and are off while it is empty. */
    void updateBottomBar() {
        int count = selectedItems.size();
        downloadButton.setEnabled(count > 0);
        deleteButton.setEnabled(count > 0);
        // With three items selected the buttons read, for example, "Download(3)" and "Delete(3)";
        // with none they show the bare label and are disabled.
        downloadButton.setText(count > 0 ? getString(R.string.cloudAlbum_download) + "(" + count + ")"
                : getString(R.string.cloudAlbum_download));
        deleteButton.setText(count > 0 ? getString(R.string.cloudAlbum_delete) + "(" + count + ")"
                : getString(R.string.cloudAlbum_delete));
    }

    void showEmptyState() {
        state = CloudAlbumViewState.Empty;
        state.apply(this);
        // Calling this again while the empty fragment is shown does not add a second one.
        if (getSupportFragmentManager().findFragmentByTag(TAG_EMPTY) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cloudAlbum_container, CloudAlbumEmptyFragment.newInstance(cloudPhotoSwitch), TAG_EMPTY)
                    .commitAllowingStateLoss();
        }
    }

    CloudAlbumGridFragment getGridFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_GRID);
        // Returns null both when no grid is attached and when the tag holds some other fragment
        // type.
        return fragment instanceof CloudAlbumGridFragment ? (CloudAlbumGridFragment) fragment : null;
    }

    // ---- the grid's callbacks

    /** Load more: fetches the next page, or tells at once that there is none. */
    @Override
    public void onMediaSelected(AlbumLoadListener loadListener) {
        // With no further page, or no items to page after, the listener is told at once that
        // nothing more will come; a null listener is tolerated.
        if (!hasMore || mediaList.isEmpty()) {
            if (loadListener != null) {
                loadListener.onAlbumEmpty();
            }
            return;
        }
        // The listener is stored for loadAlbumPage, and the work is posted to the main thread
        // rather than started inside the grid's callback.
        pendingLoadListener = loadListener;
        handler.post(new CloudAlbumInitTask(this));
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside mediaList are ignored, for example a tap on the footer row.
        if (position < 0 || position >= mediaList.size()) {
            return;
        }
        if (state == CloudAlbumViewState.GridViewSelect) {
            GalleryItem item = mediaList.get(position);
            // The flag is flipped here and then set again through onSelectChanged, which also
            // keeps selectedItems and the bottom bar in step.
            item.selected = !item.selected;
            onSelectChanged(position, item.selected);
            CloudAlbumGridFragment fragment = getGridFragment();
            if (fragment != null && fragment.adapter != null) {
                // The whole grid is redrawn so the item's selection box reflects the new flag.
                fragment.adapter.notifyDataSetChanged();
            }
        } else {
            showPreview(position);
        }
    }

    @Override
    public void onSelectChanged(int position, boolean isSelected) {
        if (position < 0 || position >= mediaList.size()) {
            return;
        }
        GalleryItem item = mediaList.get(position);
        item.selected = isSelected;
        if (isSelected) {
            // The contains check keeps an item from being listed twice when the grid reports the
            // same selection again.
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
        updateBottomBar();
    }

    /** The large viewer in its cloud album mode, paging through the album from the item tapped. */
    void showPreview(int position) {
        Intent intent = new Intent(this, GalleryViewActivity.class);
        intent.putExtra("ImageFrom", 4);
        // The viewer gets a copy of the whole list plus the start position, so it can page across
        // items.
        intent.putExtra("Paths", new ArrayList<>(mediaList));
        intent.putExtra("CurrentPosition", position);
        intent.putExtra("baby_Id", babyId);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    // ---- clicks

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_base_title_left_iv) {
            finish();
        } else if (id == R.id.activity_base_title_right_tv) {
            // The right title text toggles between the two grid modes; leaving select mode clears
            // every selection first, so nothing stays selected.
            if (state == CloudAlbumViewState.GridViewShow) {
                state = CloudAlbumViewState.GridViewSelect;
            } else if (state == CloudAlbumViewState.GridViewSelect) {
                clearSelection();
                state = CloudAlbumViewState.GridViewShow;
            }
            state.apply(this);
        } else if (id == R.id.cloudAlbum_mode_ll) {
            Intent intent = new Intent(this, CloudAlbumUploadModeActivity.class);
            intent.putExtra("baby_Id", babyId);
            intent.putExtra("uploadMode", uploadMode);
            startActivityForResult(intent, REQUEST_UPLOAD_MODE);
        } else if (id == R.id.cloudAlbum_download_tv) {
            downloadSelected();
        } else if (id == R.id.cloudAlbum_delete_tv) {
            // Nothing happens on delete while the selection is empty; otherwise the confirmation
            // message includes the number of items.
            if (!selectedItems.isEmpty()) {
                DialogUtils.showHandleDialogNoTitle(this,
                        getString(R.string.cloudAlbum_delete_confirm, selectedItems.size()),
                        getString(R.string.cloudAlbum_cancel), getString(R.string.cloudAlbum_delete), new DeleteConfirmListener(this));
            }
        }
    }

    void clearSelection() {
        // Flags are cleared on every item in mediaList, not only on those in selectedItems, so no
        // stray flag survives.
        for (GalleryItem item : mediaList) {
            item.selected = false;
        }
        selectedItems.clear();
    }

    void deleteSelected() {
        if (selectedItems.isEmpty()) {
            return;
        }
        // The request gets a copy, so changes to the selection while it runs do not alter what is
        // deleted.
        BabyRequests.deleteGalleryItems(babyId, new ArrayList<>(selectedItems), new CloudAlbumDeleteCallback(this));
    }

    /** Saves the selected items into the phone's picture folder, off the main thread. */
    void downloadSelected() {
        if (selectedItems.isEmpty()) {
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        // The thread works on a snapshot of the selection, and its results come back only through
        // tasks posted to handler.
        new Thread(new DownloadTask(new CloudAlbumStateHolder(this), new ArrayList<>(selectedItems))).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOAD_MODE && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra keeps the current mode.
            uploadMode = data.getIntExtra("uploadMode", uploadMode);
            updateUploadMode();
        } else if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK && data != null) {
            // Items deleted in the viewer leave the album too.
            List<GalleryItem> deleted = (List<GalleryItem>) data.getSerializableExtra("deleteItems");
            if (deleted != null && !deleted.isEmpty()) {
                for (GalleryItem item : deleted) {
                    // The loop runs backwards so a removal does not skip the next item, and every
                    // entry with the deleted id is removed, not just the first.
                    for (int i = mediaList.size() - 1; i >= 0; i--) {
                        if (mediaList.get(i).id.equals(item.id)) {
                            mediaList.remove(i);
                        }
                    }
                }
                // The used storage is only replaced when the viewer sent a non-empty value.
                if (!TextUtils.isEmpty(data.getStringExtra("storage_used"))) {
                    storageUsed = data.getStringExtra("storage_used");
                }
                // If the deletes emptied the album, updateUi shows the empty state.
                updateUi();
            }
        }
    }

    /** Where a downloaded item is kept: the save folder, named after its id and kind. */
    static File downloadTarget(GalleryItem item) {
        // An item with id "42" and mediaType 1 saves as "cloud_42.mp4", any other type as
        // "cloud_42.jpg"; downloading it again overwrites the same file.
        String name = "cloud_" + item.id + (item.mediaType == 1 ? ".mp4" : ".jpg");
        return new File(AppConfig.imageSaveDir, name);
    }

    /** Downloads items one by one; reports each saved file and the end to the activity's thread. */
    static class DownloadTask implements Runnable {
        final CloudAlbumStateHolder holder;
        final List<GalleryItem> items;

        DownloadTask(CloudAlbumStateHolder holder, List<GalleryItem> items) {
            this.holder = holder;
            this.items = items;
        }

        @Override
        public void run() {
            boolean allSaved = true;
            for (GalleryItem item : items) {
                // A video uses its videoUrl when it has one; otherwise largeUrl is used, and uri
                // if largeUrl is empty too.
                String url = item.mediaType == 1 && !TextUtils.isEmpty(item.videoUrl) ? item.videoUrl
                        : (!TextUtils.isEmpty(item.largeUrl) ? item.largeUrl : item.uri);
                File target = downloadTarget(item);
                // A failed item marks the whole run as failed but does not stop the remaining
                // items.
                if (TextUtils.isEmpty(url) || !save(url, target)) {
                    allSaved = false;
                    continue;
                }
                // Each saved file is reported with its full path as soon as it is written.
                holder.activity.handler.post(new CloudAlbumShowTextTask(holder.activity, target.getAbsolutePath()));
            }
            CloudAlbumLoadResult result = allSaved ? CloudAlbumLoadResult.SUCCESS : CloudAlbumLoadResult.FAILURE;
            // The end result is always posted, after every item has been tried, and the failure
            // notice follows it only when some item failed.
            holder.activity.handler.post(new CloudAlbumStateUpdateTask(holder, result));
            if (!allSaved) {
                holder.activity.handler.post(new DownloadFailedNotice(holder.activity));
            }
        }

        static boolean save(String url, File target) {
            HttpURLConnection connection = null;
            try {
                // The save folder is created when missing so FileOutputStream can open the target.
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // A reply other than 200 returns false before any file is opened, so no empty file
                // is left.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    // The body is copied in 8 KB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return true;
            } catch (Exception e) {
                LogUtils.error(TAG, "download failed: " + e.getMessage());
                // On any exception the partly written file is removed so no broken copy stays in
                // the folder.
                target.delete();
                return false;
            } finally {
                // The connection is always released, whether the save worked, failed or threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /** Says that some items could not be saved. */
    static class DownloadFailedNotice implements Runnable {
        final CloudAlbumActivity activity;

        DownloadFailedNotice(CloudAlbumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // A finishing activity gets no dialog, since the download can end after the user has
            // left the screen.
            if (!activity.isFinishing()) {
                DialogUtils.showKnowDialogWithCallback(activity, activity.getString(R.string.cloudAlbum_tip),
                        activity.getString(R.string.cloudAlbum_download_failed),
                        new CloudAlbumSilentDialogListener(activity));
            }
        }
    }

    /** Deletes the selection once the user confirms. */
    static class DeleteConfirmListener implements ConfirmDialog.ConfirmCallback {
        final CloudAlbumActivity activity;

        DeleteConfirmListener(CloudAlbumActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            activity.deleteSelected();
        }

        @Override
        public void onCancel() {
        }
    }
}
