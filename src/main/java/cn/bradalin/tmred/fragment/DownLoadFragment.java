/*
 * Lists downloaded albums, with a total line and a toggle that pauses or resumes all downloads,
 * and lets the user delete downloads after confirming. onCreate binds MusicService and registers a
 * local receiver for the story-download action. Each onResume calls refreshList, which copies
 * albums from DownloadManager into one list, updates or lazily creates the adapter, recomputes the
 * totals, and then syncs the toggle and the empty view. The pause and resume paths also end in
 * refreshList, so the screen always reflects DownloadManager after an action. The root view is
 * inflated once and reused across view re-creation.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.DownloadAlbumAdapter;
import cn.bradalin.tmred.bean.DownloadAlbumBean;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DownLoadFragment extends Fragment implements View.OnClickListener {
    ToggleButton controlToggle;
    private TextView deleteText;
    private TextView totalText;
    private LayoutInflater inflater;
    private View rootView;
    private LinearLayout emptyLayout;
    private ListView listView;
    Activity activity;
    List<DownloadAlbumBean> downloadList;
    private BroadcastReceiver receiver;
    private DownloadAlbumAdapter downloadAdapter;
    MusicService.MusicBinder musicBinder;

    /**
     * Created at field initialization so that it already exists when onCreate binds the service;
     * the same instance is later passed to unbindService.
     */
    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

    public static DownLoadFragment newInstance(Bundle args) {
        DownLoadFragment fragment = new DownLoadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is used here, before the activity field is assigned on the next line.
        bindMusicService();
        activity = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.bradalin.tmred.story.download");
        receiver = new DownloadRefreshReceiver(this);
        // Registers through LocalBroadcastManager, so only broadcasts sent inside this app reach
        // the receiver. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this.getActivity())
                .registerReceiver(receiver, filter);
    }

    private void bindMusicService() {
        Intent service = new Intent(getActivity(), MusicService.class);
        getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflates and wires the views only on the first call; later calls return the same cached
        // tree.
        if (rootView == null) {
            rootView = this.inflater.inflate(R.layout.fragment_download, null);
            controlToggle = rootView.findViewById(R.id.btn_control);
            deleteText = rootView.findViewById(R.id.tv_delete);
            listView = rootView.findViewById(R.id.listview);
            totalText = rootView.findViewById(R.id.total_tv);
            emptyLayout = rootView.findViewById(R.id.layout_empty);

            // Starts as visible; refreshList hides it once albums exist.
            emptyLayout.setVisibility(View.VISIBLE);

            controlToggle.setOnClickListener(this);
            deleteText.setOnClickListener(this);
            listView.setOnItemClickListener(new DownloadItemClickListener(this));
            listView.setOnItemLongClickListener(new DownloadItemLongClickListener(this));
        }

        // A cached view may still be attached to the container of an earlier view; detaching it
        // avoids the exception Android throws when a view with a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Clears and refills the same list instance instead of replacing it, because an existing
     * adapter keeps a reference to that list and only needs notifyDataSetChanged.
     */
    final void refreshList() {
        long total = 0;
        if (downloadList != null) {
            downloadList.clear();
        } else {
            downloadList = new ArrayList<DownloadAlbumBean>();
        }

        List<DownloadAlbumBean> list = DownloadManager.getInstance().getAlbums();
        if (list != null) {
            downloadList.addAll(list);
        }

        // The adapter is created only once albums exist. While the list stays empty, the ListView
        // has no adapter and only the empty layout is shown.
        if (downloadAdapter == null) {
            if (downloadList != null && downloadList.size() > 0) {
                DownloadAdapterCallback callback= new DownloadAdapterCallback(this);
                downloadAdapter = new DownloadAlbumAdapter(activity,
                        downloadList, callback);
                // Passes the binder if it has already arrived; setMusicBinder covers the case
                // where it arrives later.
                downloadAdapter.setPlayer(musicBinder);
                listView.setAdapter(downloadAdapter);
            }
        } else {
            downloadAdapter.notifyDataSetChanged();
        }

        long downloadtotal = 0;
        // This loop uses downloadList, which is never null and is empty when getAlbums returns
        // null.
        for (int i = 0; i < downloadList.size(); i++) {
            DownloadAlbumBean album = downloadList.get(i);
            downloadtotal += album.downloadSize;
        }

        // Example: albums with downloadSize 1024 and 2048 and downloadTotal 3 and 5 give
        // downloadtotal 3072, which is formatted as a size, and total 8.
        for (int i = 0; i < downloadList.size(); i++) {
            DownloadAlbumBean album = downloadList.get(i);
            total += album.downloadTotal;
        }

        totalText.setText(getString(R.string.download_total, total,
                Utils.formatFileSizeSimple(downloadtotal)));

        updateControls();
        updateEmptyView();
    }

    final void updateEmptyView() {
        if (downloadList != null && downloadList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    final void updateControls() {
        // Status 0 shows the total line with no toggle, 1 shows the toggle unchecked, and 2 shows
        // it checked. Any other value leaves the views as they were.
        int overallStatus = DownloadManager.getInstance().getOverallStatus();
        switch (overallStatus) {
            case 0:
                controlToggle.setVisibility(View.GONE);
                totalText.setVisibility(View.VISIBLE);
                break;
            case 1:
                controlToggle.setVisibility(View.VISIBLE);
                controlToggle.setChecked(false);
                totalText.setVisibility(View.GONE);
                break;
            case 2:
                controlToggle.setVisibility(View.VISIBLE);
                controlToggle.setChecked(true);
                totalText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_delete:
                // 删除下载
                confirmDelete();
                break;
            case R.id.btn_control:
                // A ToggleButton flips its checked state before onClick runs, so checked here
                // means the user has just asked to resume.
                if (controlToggle.isChecked()) {
                    // Resumes right away on Wi-Fi or when a download is already running; otherwise
                    // it undoes the check and shows a non-Wi-Fi warning, whose callback decides
                    // what happens next.
                    if (NetworkUtils.isWifiConnected() || DownloadManager.getInstance().isDownloading()) {
                        resumeDownload();
                        controlToggle.setChecked(true);
                    } else {
                        controlToggle.setChecked(false);
                        DialogUtils.showNonWifiWarning(activity, new CheckAllCallback(this));
                    }
                } else {
                    // 暂停下载
                    pauseDownload();
                }
                break;
        }
    }

    private void pauseDownload() {
        DownloadManager.getInstance().pauseAll();
        refreshList();
    }


    /**
     * Package-visible so that callback classes such as CheckAllCallback can call it; it refreshes
     * the list so the toggle matches the new overall status.
     */
    final void resumeDownload() {
        DownloadManager.getInstance().resumeAll();
        refreshList();
    }

    /**
     * Deletion happens only through DeleteAllCallback after the dialog; this method only asks.
     */
    private void confirmDelete() {
        DeleteAllCallback deleteCallback = new DeleteAllCallback(this);
        DialogUtils.showHandleDialogNoTitle(activity, "确定要删除吗？", "取消", "确定", deleteCallback);
    }

    /**
     * Stores the binder and pushes it to the adapter if one exists, so the player reaches the
     * adapter whichever comes first, this call or adapter creation.
     */
    public void setMusicBinder(MusicService.MusicBinder musicBinder) {
        this.musicBinder = musicBinder;
        if (downloadAdapter != null) {
            downloadAdapter.setPlayer(musicBinder);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when a binder was received; musicBinder is then cleared.
        if (musicBinder != null) {
            getActivity().unbindService(serviceConnection);
            musicBinder = null;
        }
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(receiver);
    }
}
