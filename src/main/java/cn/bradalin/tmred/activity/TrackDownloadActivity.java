/*
 * Lets the user pick several tracks of one album and queue them for download together. onCreate
 * binds the music service, reads the starting page, cursor, sort order and the tracks already
 * fetched from the launching intent, then wires the list and the buttons and registers a local
 * broadcast receiver. Row taps and the select-all controls edit selectedTracks, which is also
 * handed to the adapter, and updateSelectionUi mirrors that list into the download button and the
 * select-all icon. Pulling to load more asks TrackApi for another page through a callback that is
 * given this activity. Playback broadcasts from the music service mostly just make the list
 * redraw.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.BatchDownloadAdapter;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.dataManager.TrackApi;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import java.util.ArrayList;
import java.util.List;

public class TrackDownloadActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullLoadListView.PullLoadListener {
    private TextView downloadButton;
    private ImageView selectAllIcon;
    private LinearLayout selectAllLayout;
    PullLoadListView listView;
    BatchDownloadAdapter adapter;
    List<TrackBean> tracks;
    private List<TrackBean> selectedTracks;
    AlbumBean album;
    int page;
    int total;
    /**
     * Number of tracks asked for per load-more request; it is sent to TrackApi together with page,
     * cursor and sort.
     */
    private int pageSize = 100;
    long cursor = 0;
    private String sort;
    /**
     * bindService delivers its connection later, so this is still null when setupViews first
     * builds the adapter; onDestroy unbinds only when it is non-null.
     */
    MusicService.MusicBinder musicService;
    private int progress;
    private int currentMusic;
    private int duration;
    private TrackDownloadReceiver receiver;
    private BatchDownloadAdapter.BatchSelectionListener adapterListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_download);
        bindMusicService();
        // Must run before setupViews, because updateAdapter reads tracks and total and passes
        // selectedTracks and adapterListener into the adapter.
        loadIntentExtras();
        bindViews();
        setupViews();
        registerMusicReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /** unbind the music service. **/
        if (musicService != null) {
            unbindService(connection);
            musicService = null;
        }
        // The receiver is always created in onCreate, so it can be unregistered here without a
        // null check.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /** used to get values from activities that jump. **/
    private void loadIntentExtras() {
        /** get data from the last activity. **/
        page = getIntent().getIntExtra("page", 1);
        // Defaults are page 1, total 0 and cursor 0; with total 0 and an empty track list,
        // updateAdapter turns loading more off at once.
        total = getIntent().getIntExtra("total", 0);
        cursor = getIntent().getLongExtra("cursor", 0);
        album = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        // If the extra is absent, tracks stays null and updateAdapter creates no adapter.
        tracks = (List<TrackBean>) getIntent().getSerializableExtra("track");
        sort = getIntent().getStringExtra("sort");
        // Starts empty on each launch; this same list object is passed to the adapter in
        // updateAdapter.
        selectedTracks = new ArrayList<TrackBean>();
        adapterListener = new TrackDownloadRetryListener(this);
    }

    private void bindViews() {
        setTitleTv(R.string.track_download);
        listView = findViewById(R.id.lv_track);
        downloadButton = findViewById(R.id.download_tv);
        selectAllIcon = findViewById(R.id.all_select);
        selectAllLayout = findViewById(R.id.top_all_select_lay);
    }

    private void setupViews() {
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setPullLoadListener(this);
        updateAdapter();
        listView.setOnItemClickListener(this);

        downloadButton.setOnClickListener(this);
        selectAllIcon.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
    }

    /**
     * refresh the listview.
     */
    final void updateAdapter() {
        // Loading more is turned off only when the loaded count equals total exactly; for example,
        // total 230 with 200 tracks loaded keeps it on, and a null list keeps it on too.
        if (tracks != null && total == tracks.size()) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
        // The adapter is built once and later calls only redraw it, so new tracks must be added to
        // the same tracks list rather than to a replacement.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            if (tracks != null) {
                adapter = new BatchDownloadAdapter(this, album, tracks, selectedTracks, musicService, adapterListener);
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * load tracks of this album.
     */
    private void loadTracks() {
        /** request the next page of tracks. **/
        TrackDownloadDataCallback callback = new TrackDownloadDataCallback(this);
        // album must be non-null here; page, cursor and sort come from the intent, and the
        // callback is given this activity so results can reach it.
        TrackApi.getTrackByCursor(this, album.id, page, pageSize, cursor, sort, callback);
    }

    private void bindMusicService() {
        bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new TrackDownloadServiceConnection(this);

    /**
     * register broadcast receiver.
     */
    private void registerMusicReceiver() {
        receiver = new TrackDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.bradalin.tmred.music.UPDATE_PROGRESS");
        filter.addAction("cn.bradalin.tmred.music.UPDATE_DURATION");
        filter.addAction("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.pause.broadcast");
        filter.addAction("cn.bradalin.tmred.music.play.broadcast");
        filter.addAction("cn.bradalin.tmred.music.STOP_LAST_MUSIC");
        filter.addAction("cn.bradalin.tmred.story.download");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_tv:
                // An empty selection does nothing; otherwise the selection is queued in
                // DownloadManager and the screen closes.
                if (selectedTracks.size() != 0) {
                    DownloadManager.getInstance().addTracks(album, selectedTracks);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(this, R.string.toast_downtask_add, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case R.id.top_all_select_lay:
            case R.id.all_select:
                if (tracks != null) {
                    // Acts as a toggle: if every loaded track is selected the selection is
                    // cleared, otherwise it is replaced by all loaded tracks. For example, with
                    // 100 loaded and 3 selected, one tap selects all 100.
                    if (selectedTracks.size() == tracks.size()) {
                        selectedTracks.clear();
                        selectAllIcon.setImageResource(R.drawable.check_no);
                    }
                    else {
                        selectedTracks.clear();
                        if (tracks != null) {
                            selectedTracks.addAll(tracks);
                        }
                        selectAllIcon.setImageResource(R.drawable.check_yes);
                    }
                    adapter.notifyDataSetChanged();
                    // Also disables or enables the download button to match the new selection.
                    updateSelectionUi();
                }
                break;
            case R.id.activity_base_title_left_iv:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        /** load more data. **/
        loadTracks();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is offset by one, so position 1 maps to the first track in tracks.
        TrackBean cacheTrackBean = tracks.get(position - 1);
        // contains and remove depend on how TrackBean defines equality, so a second tap on the
        // same row undoes the first.
        if (selectedTracks.contains(cacheTrackBean)) {
            selectedTracks.remove(cacheTrackBean);
        }
        else {
            selectedTracks.add(cacheTrackBean);
        }
        updateSelectionUi();
        adapter.notifyDataSetChanged();
    }

    /**
     * Greys out and disables the download button when nothing is selected, and ticks the
     * select-all icon when the selection count equals the loaded count; it calls tracks.size(), so
     * tracks must be non-null.
     */
    public void updateSelectionUi() {
        if (selectedTracks.size() == 0) {
            downloadButton.setClickable(false);
            downloadButton.setTextColor(getResources().getColor(R.color.btn_green_disable_new));
        }
        else {
            downloadButton.setClickable(true);
            downloadButton.setTextColor(getResources().getColor(R.color.white));
        }
        if (selectedTracks.size() == tracks.size()) {
            selectAllIcon.setImageResource(R.drawable.check_yes);
        }
        else {
            selectAllIcon.setImageResource(R.drawable.check_no);
        }
    }

    /**
     * Keeps the progress, current index and duration sent by the music service and redraws the
     * list; only UPDATE_PROGRESS pushes a value straight into the adapter.
     */
    class TrackDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.bradalin.tmred.music.UPDATE_PROGRESS".equals(action)) {
                // Falls back to the current progress when the extra is missing, so a missing or
                // zero value leaves progress unchanged.
                int position = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_PROGRESS", progress);
                if (position > 0) {
                    progress = position;
                    if (adapter != null) {
                        adapter.setPlayPosition(progress);
                    }
                }
            }
            else if ("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC".equals(action)) {
                currentMusic = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC", 0);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("cn.bradalin.tmred.music.UPDATE_DURATION".equals(action)) {
                duration = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_DURATION", 0);
                notifyAdapterChanged();
            }
            else if ("cn.bradalin.tmred.music.pause.broadcast".equals(action)) {
                notifyAdapterChanged();
            }
            else if ("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action) || "cn.bradalin.tmred.music.play.broadcast".equals(action)) {
                notifyAdapterChanged();
            }
            else if ("cn.bradalin.tmred.story.download".equals(action)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("cn.bradalin.tmred.music.STOP_LAST_MUSIC".equals(action)) {
                // Acts only when the current index is the last loaded track, for example index 99
                // of 100: the list redraws, the service pauses and progress resets to 0.
                if (currentMusic == tracks.size() - 1) {
                    LogUtils.d("TrackActivity", "ACTION_STOP_LAST_MUSIC");
                    notifyAdapterChanged();
                    musicService.pause();
                    progress = 0;
                }
            }
        }
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
