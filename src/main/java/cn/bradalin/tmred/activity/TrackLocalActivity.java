/*
 * Shows the downloaded tracks of one album, read from DownloadManager, and lets the user play them
 * or open TrackLocalDeleteActivity to remove some. onCreate binds the music service, reads the
 * album from the intent, finds the views, sets up the header and list, fills the list through
 * loadTracks and finally registers a local receiver for playback broadcasts. loadTracks refills
 * one tracks list in place and builds the adapter only once, so later reloads are seen through
 * notifyDataSetChanged. refreshPlayState turns the service's started and playing flags into the
 * animated indicator and the player button; it runs on resume when the service is bound and on
 * duration, stop and delete broadcasts. Returning from the delete screen with request code 11
 * either closes this screen or reloads the list.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.TrackDownloadAdapter;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.GifView;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloaded tracks of one album from DownloadManager, plays them, and opens batch
 * delete.
 */
public class TrackLocalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView setButton;
    private GifView gifView;
    private PullLoadListView listView;
    TrackDownloadAdapter adapter;
    private RelativeLayout layoutUp;
    TextView controlText;
    TextView totalText;
    private TextView sortText;
    ImageLoader imageLoader;
    Bitmap cover;
    List<TrackBean> tracks;
    int total;

    /**
     * onResume and onDestroy check this for null before they use it.
     */
    MusicService.MusicBinder musicService;
    private int currentMusic;
    private int duration;
    AlbumBean album;
    private int progress;
    private TrackLocalReceiver receiver;
    Handler handler = new TrackLocalCoverHandler(this);
    Runnable runnable = new TrackLocalCoverLoader(this);
    private TrackDownloadAdapter.TrackSelectionListener adapterListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        bindMusicService();
        initData();
        initViews();
        setupTitleAndButtons();
        registerMusicReceiver();
    }

    private void initData() {
        imageLoader = ImageLoader.getInstance();
        album = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        // loadTracks, which runs from setupTitleAndButtons, reads the manager again and refills
        // this list.
        tracks = DownloadManager.getInstance().getTracksOfAlbum(album);
        adapterListener = new TrackLocalLoadCallback(this);
    }

    private void initViews() {
        setButton = findViewById(R.id.iv_set);
        listView = findViewById(R.id.lv_track);
        layoutUp = findViewById(R.id.layout_up);
        // The header pieces that do not apply to downloaded tracks are hidden.
        layoutUp.setVisibility(View.GONE);
        totalText = findViewById(R.id.tv_total);
        controlText = findViewById(R.id.tv_control);
        gifView = findViewById(R.id.right_gv);
        sortText = findViewById(R.id.tv_sort);
        sortText.setVisibility(View.GONE);
    }

    private void setupTitleAndButtons() {
        setTitleTv(album.title);
        /** initialze the listview. **/
        listView.setMode(0);
        listView.setPullRefreshEnable(false);
        // Downloaded tracks come as one complete list, so both pull gestures are turned off.
        listView.setPullLoadEnable(false);
        controlText.setText("批量删除");
        ((RelativeLayout.LayoutParams) controlText.getLayoutParams()).setMargins(0, 0, 0, 0);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_delete2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        controlText.setCompoundDrawables(drawable, null, null, null);
        // Must follow initViews, because loadTracks writes to totalText and controlText and sets
        // the list adapter.
        loadTracks();
    }

    private void bindMusicService() {
        bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new TrackLocalServiceConnection(this);

    /**
     * register broadcast receiver.
     */
    private void registerMusicReceiver() {
        receiver = new TrackLocalReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.bradalin.tmred.music.UPDATE_PROGRESS");
        filter.addAction("cn.bradalin.tmred.music.UPDATE_DURATION");
        filter.addAction("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.pause.broadcast");
        filter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.DELETE_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.story.download");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return from other screens; when the service is bound, reportState is called
        // on it before refreshPlayState reads its flags.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (musicService != null) {
            musicService.reportState();
            refreshPlayState();
        }
        LogUtils.d("TrackActivity", "onresume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 is the request code used when tv_control opens TrackLocalDeleteActivity. A true
        // "album" extra closes this screen; otherwise the list is reloaded from DownloadManager.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("album", false)) {
                finish();
            }
            else {
                loadTracks();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * fresh the play state corresponding to the service.
     */
    final void refreshPlayState() {
        // Three states: started and playing shows the animation and a visible button; started but
        // paused hides the animation and swaps the button image, leaving its visibility as it was;
        // not started hides both.
        if (musicService.isStarted()) {
            if (musicService.isPlaying()) {
                gifView.setVisibility(View.VISIBLE);
                gifView.startGif(R.drawable.btn_broadcast_g);
                setButton.setImageResource(R.drawable.ic_playcircle);
                setButton.setVisibility(View.VISIBLE);
            }
            else {
                gifView.stopGif();
                gifView.setVisibility(View.GONE);
                setButton.setImageResource(R.drawable.btn_broadcast);
            }
        }
        else {
            gifView.stopGif();
            gifView.setVisibility(View.GONE);
            setButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * load tracks of this album.
     */
    private void loadTracks() {
        List<TrackBean> newList = DownloadManager.getInstance().getTracksOfAlbum(album);

        // Refilled in place so that the adapter, which was built with this list object, sees the
        // new contents.
        if (tracks != null) {
            tracks.clear();
        }
        else {
            tracks = new ArrayList<TrackBean>();
        }
        // A null or empty result leaves tracks empty, which gives a total of 0.
        if (newList == null || newList.size() <= 0) {

        }
        else {
            tracks.addAll(newList);
        }
        if (tracks == null) {
            total = 0;
        }
        else {
            total = tracks.size();
        }
        // Adds up play_size_32 over the new list; for example, tracks of 3,000,000 and 2,500,000
        // give 5,500,000, which Utils.formatFileSizeSimple formats for the total line.
        long playSizeTotal = 0;
        for (int i = 0; newList != null && i < newList.size(); i++) {
            playSizeTotal += newList.get(i).play_size_32;
        }
        // With no tracks the count reads zero and the batch-delete control is hidden, so the
        // delete screen cannot be opened with nothing to delete.
        if (total == 0) {
            totalText.setText("共0首");
            controlText.setVisibility(View.GONE);
        }
        else {
            totalText.setText(getString(R.string.download_total, total, Utils.formatFileSizeSimple(playSizeTotal)));
            controlText.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        else {
            if (tracks != null) {
                adapter = new TrackDownloadAdapter(this, album, tracks, musicService, adapterListener);
                listView.setAdapter(adapter);
            }
        }
        // The item listeners are replaced on every reload, and each new one is given this
        // activity.
        listView.setOnItemClickListener(new TrackLocalItemClickListener(this));
        listView.setOnItemLongClickListener(new TrackLocalItemLongClickListener(this));
    }

    /**
     * go to the play view.
     * 
     * @param position The current music playing.
     */
    final void openStoryDetail(int position) {
        // Records the tapped index, then opens StoryDetailActivity with Play set to 1, the whole
        // local list, and the last duration and progress received from broadcasts.
        currentMusic = position;
        Intent intent = new Intent(TrackLocalActivity.this, StoryDetailActivity.class);
        intent.putExtra("Play", 1);
        intent.putExtra("TrackList", (Serializable) tracks);
        intent.putExtra("AlbumBean", album);
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.MUSIC_LENGTH", duration);
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_MUSIC", currentMusic);
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_POSITION", progress);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the animation before the service is unbound and the receiver removed.
        gifView.stopGif();
        /** unbind the music service. **/
        if (musicService != null) {
            unbindService(connection);
            musicService = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_nav_left:
                finish();
                break;
            case R.id.iv_set:
                openPlayerDetail();
                break;
            case R.id.tv_control:
                Intent intent = new Intent(this, TrackLocalDeleteActivity.class);
                // Reads the album from the launching intent again before passing it on.
                album = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
                intent.putExtra("AlbumBean", album);
                // The result comes back through onActivityResult with request code 11.
                startActivityForResult(intent, 11);
                break;
            case R.id.tv_playall:
                if (tracks != null) {
                    if (tracks.size() <= 0) {

                    }
                    else {
                        // Starts the list from index 0 at position 0; if the service then reports
                        // play mode 0, toggleMode is called once.
                        MusicUtils.playTrack(this, 0, 0, musicService, tracks, album, true);
                        if (musicService.getPlayMode() == 0) {
                            musicService.toggleMode();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.right_gv:
                openPlayerDetail();
                break;
            case R.id.activity_base_title_left_iv:
                finish();
                break;
        }
    }

    /**
     * Opens the player for whatever the service is playing, which may belong to another album: the
     * list, album, index and position all come from the service, and Play is set to 0.
     */
    private void openPlayerDetail() {
        Intent intent;
        intent = new Intent(TrackLocalActivity.this, StoryDetailActivity.class);
        intent.putExtra("Play", 0);
        intent.putExtra("TrackList", (Serializable) musicService.getPlayList());
        intent.putExtra("AlbumBean", musicService.getAlbum());
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_MUSIC", musicService.getCurrentIndex());
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_POSITION", musicService.getProgress());
        startActivity(intent);
    }

    /**
     * Unlike the batch download screen, this receiver also stops playback itself once the last
     * track ends.
     */
    class TrackLocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.bradalin.tmred.music.UPDATE_PROGRESS".equals(action)) {
                int position = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_PROGRESS", progress);
                if (position > 0) {
                    // A repeated, unchanged progress value while the last track is current counts
                    // as the end: the service stops and progress resets. For example, with 5
                    // tracks, index 4 and two reports of 60000 in a row stop playback, while a new
                    // value is only stored and passed to the adapter.
                    if (position == progress && currentMusic == tracks.size() - 1) {
                        musicService.stop();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        progress = 0;
                    }
                    else {
                        progress = position;
                        if (adapter != null) {
                            adapter.setPlayPosition(progress);
                        }
                    }
                }
            }
            else if ("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC".equals(action)) {
                // This index is later passed on by openStoryDetail and compared with the last list
                // index in the progress check.
                currentMusic = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC", 0);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("cn.bradalin.tmred.music.UPDATE_DURATION".equals(action)) {
                duration = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_DURATION", 0);
                // The integer division drops the remainder, so 185400 is logged as 185.
                LogUtils.log("TrackActivity", "Receive duration : " + duration / 1000);
                // Duration broadcasts also refresh the header indicator and the player button.
                refreshPlayState();
            }
            else if ("cn.bradalin.tmred.music.pause.broadcast".equals(action)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action) || "cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action)) {
                refreshPlayState();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("cn.bradalin.tmred.music.DELETE_CURRENT_MUSIC".equals(action)) {
                // A deleted current track can change the service's state, so the header is
                // refreshed before the list redraws.
                refreshPlayState();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("cn.bradalin.tmred.story.download".equals(action)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
