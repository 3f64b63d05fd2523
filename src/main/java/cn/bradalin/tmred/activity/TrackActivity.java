/*
 * Shows one album's tracks, passed in as the "AlbumBean" extra, with a cover header, a track
 * count, pull-to-load paging and an asc/desc sort toggle. It binds to MusicService and listens for
 * the player's local broadcasts, so the playing animation, the header button and the list rows
 * follow playback. The binder, the track list and the adapter are shared by all these paths, and
 * each may still be null. Pages come from TrackApi.getTrackByCursor through TrackDataCallback, and
 * updateTrackList redraws the screen. Taps start playback, change the sort order, open batch
 * download, or open StoryDetailActivity at a chosen track or at whatever the service is playing.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.AlbumTrackListAdapter;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.dataManager.TrackApi;
import cn.bradalin.tmred.fragment.StoryTabFragment;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ScreenUtils;
import cn.bradalin.tmred.views.GifView;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑曲目列表
 */
public class TrackActivity extends BaseActivity implements View.OnClickListener
{

    PullLoadListView trackListView;

    private ImageView settingsButton;

    // 控件
    private TextView albumTitleView;

    private TextView introView;

    private ImageView albumIconView;

    ImageView coverView;

    private TextView totalView;

    private TextView controlView;

    private GifView playingGif;

    private TextView sortView, contentView;

    private LinearLayout sendLayout;

    private ImageView bgView;

    private RelativeLayout titleLayout;

    /**
     * Read from the "AlbumBean" extra in initData; setupContent and loadTracks dereference it, so
     * the extra has to be present.
     */
    AlbumBean album;

    /**
     * The tracks loaded so far; it stays null until the first page arrives, which is why
     * updateTrackList and the click handlers test it.
     */
    List<TrackBean> trackList;

    AlbumTrackListAdapter trackAdapter;

    /**
     * The album's track count as reported by the server; comparing it with trackList.size()
     * decides whether more pages can be pulled.
     */
    int total;

    ImageLoader imageLoader;

    Bitmap coverBitmap;

    private PlaybackReceiver playbackReceiver;

    /**
     * The last positive progress value from the UPDATE_PROGRESS broadcast; it is forwarded as
     * CURRENT_POSITION and reset to 0 when the last track stops.
     */
    private int playPosition;

    MusicService.MusicBinder musicBinder;

    /**
     * page, cursor and sortOrder together describe the request that loadTracks sends; the first
     * page is page 1 with cursor 0.
     */
    int page = 1;

    private int pageSize = 100;

    long cursor = 0l;

    private String sortOrder = "desc";

    /**
     * Index into trackList of the track the service reports as current, or the index the user last
     * tapped.
     */
    private int currentMusic;

    private int musicLength;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);

        // Binding is asynchronous, and the connection callback runs on the main thread only after
        // onCreate returns, so musicBinder is still null for the rest of onCreate.
        bindMusicService();

        initData();
        initViews();
        setupContent();
        registerPlaybackReceiver();

    }

    private void initData()
    {
        imageLoader = ImageLoader.getInstance();
        album = (AlbumBean)getIntent().getSerializableExtra("AlbumBean");
    }

    private void initViews()
    {
        bgView = findViewById(R.id.iv_alpha_bg);
        // ImageView.setAlpha(int) takes 0 to 255, so 125 draws the background at roughly half
        // opacity.
        bgView.setAlpha(125);
        settingsButton = findViewById(R.id.iv_set);
        trackListView = findViewById(R.id.lv_track);
        albumTitleView = findViewById(R.id.tv_album_title);
        introView = findViewById(R.id.tv_intro);
        albumIconView = findViewById(R.id.iv_album_icon);
        coverView = findViewById(R.id.iv_cover);
        totalView = findViewById(R.id.tv_total);
        controlView = findViewById(R.id.tv_control);
        playingGif = findViewById(R.id.right_gv);
        sendLayout = findViewById(R.id.ll_send);
        sendLayout.setVisibility(View.GONE);
        contentView = findViewById(R.id.tv_content);
        sortView = findViewById(R.id.tv_sort);
        titleLayout = findViewById(R.id.rl_title);
    }

    private void setupContent()
    {
        setFullScreen(View.GONE);
        albumTitleView.setText(album.title);
        introView.setText(album.intro);
        imageLoader.displayImage(album.cover_url_middle, albumIconView, StoryTabFragment.storyOptions);
        // Runs the cover loader off the main thread; updateHandler and loadRunnable are field
        // initializers, so both exist before this line.
        new Thread(loadRunnable).start();
        trackListView.setPullMode(0);
        trackListView.setPullRefreshEnable(false);
        trackListView.setPullLoadEnable(true);
        trackListView.setOnLoadMoreListener(new TrackRefreshListener(this));

        // At this point total is 0 and trackList is null, so the count reads 0, the download
        // button is hidden and no adapter is created yet.
        updateTrackList();
        loadTracks();
        adjustTopPadding();

    }

    Handler updateHandler = new TrackCoverHandler(this);

    Runnable loadRunnable = new TrackCoverLoader(this);

    private void bindMusicService()
    {
        Intent boundIntent = new Intent(TrackActivity.this, MusicService.class);

        bindService(boundIntent, musicConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 4.4 以上设备调整顶部间矩 与标题栏对齐
     */
    private void adjustTopPadding()
    {
        // From KITKAT on, the header is stretched by the status bar height; this is called only
        // once, because each call adds the height again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams)coverView.getLayoutParams();
            // Example: with a 600 px cover and a 72 px status bar, the cover becomes 672 px tall.
            // This assumes a fixed height rather than MATCH_PARENT or WRAP_CONTENT.
            coverParams.height += statusBarHeight;
            coverView.setLayoutParams(coverParams);

            RelativeLayout.LayoutParams bgViewParams = (RelativeLayout.LayoutParams)bgView.getLayoutParams();
            bgViewParams.height += statusBarHeight;
            bgView.setLayoutParams(bgViewParams);

            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)titleLayout.getLayoutParams();
            titleParams.setMargins(0, statusBarHeight, 0, 0);
            titleLayout.setLayoutParams(titleParams);
        }
    }

    /**
     * 注册播放广播接收类 跟随播放进度更新本页对应UI图标
     */
    private void registerPlaybackReceiver()
    {

        playbackReceiver = new PlaybackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.bradalin.tmred.music.UPDATE_PROGRESS");
        intentFilter.addAction("cn.bradalin.tmred.music.UPDATE_DURATION");
        intentFilter.addAction("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC");
        intentFilter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        intentFilter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        intentFilter.addAction("cn.bradalin.tmred.music.pause.broadcast");
        intentFilter.addAction("cn.bradalin.tmred.music.play.broadcast");
        intentFilter.addAction("cn.bradalin.tmred.music.STOP_LAST_MUSIC");
        intentFilter.addAction("cn.bradalin.tmred.story.download");
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, intentFilter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (trackAdapter != null)
        {
            trackAdapter.notifyDataSetChanged();
            // The header view is set again on each resume, together with the row refresh, whenever
            // the adapter exists.
            trackAdapter.setHeaderView(sendLayout);
        }

        if (musicBinder != null)
        {
            updatePlayControls();
        }
        LogUtils.d("TrackActivity", "onresume");
    }

    final void updatePlayControls()
    {
        // Three states: started and playing shows the animation and the play-circle button;
        // started and paused hides the animation and swaps the button image without changing its
        // visibility; not started, or no binder, hides both.
        if (musicBinder != null && musicBinder.isStarted())
        {
            if(musicBinder.isPlaying()){
                playingGif.setVisibility(View.VISIBLE);
                playingGif.play(R.drawable.btn_broadcast_g);
                settingsButton.setImageResource(R.drawable.ic_playcircle);
                settingsButton.setVisibility(View.VISIBLE);
            }else{
                playingGif.stop();
                playingGif.setVisibility(View.GONE);
                settingsButton.setImageResource(R.drawable.btn_broadcast);
            }
        }
        else
        {
            playingGif.stop();
            playingGif.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the title bar, and an
            // invisible view receives no taps.
            settingsButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateSortIcon()
    {
        if (sortOrder.equals("desc"))
        {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sequence01);
            // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
            // first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            sortView.setCompoundDrawables(drawable, null, null, null);
        }
        else if (sortOrder.equals("asc"))
        {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_sequence02);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            sortView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 更新 列表内容 按钮状态 与列表停止状态
     */
    final void updateTrackList()
    {
        if (total == 0)
        {
            totalView.setText("共0首");
            controlView.setVisibility(View.GONE);
        }
        else
        {
            totalView.setText("共" + total + "首");
            controlView.setVisibility(View.VISIBLE);
        }

        // Example: total 230 with 100 tracks loaded keeps pull-to-load on; once 230 are loaded it
        // is turned off. A null list leaves it on.
        if (trackList != null && total == trackList.size())
        {
            trackListView.setPullLoadEnable(false);
        }
        else
        {
            trackListView.setPullLoadEnable(true);
        }

        if (trackAdapter != null)
        {
            trackAdapter.notifyDataSetChanged();
        }
        else if(trackList != null)
        {

            // The adapter is built once, on the first call that has a list, and gets the binder as
            // it stands then; later calls only notify it.
            trackAdapter = new AlbumTrackListAdapter(this, album, trackList, musicBinder);
            trackAdapter.setHeaderView(sendLayout);
            trackListView.setAdapter(trackAdapter);
        }

        // The item click listener is set again on every call.
        trackListView.setOnItemClickListener(new TrackItemClickListener(this));
    }

    /**
     * 开启播放页
     * 
     * @param position
     */
    final void openStoryDetail(int position)
    {
        // Plays from this album's own list (Play 1) and also passes the duration and progress last
        // received by broadcast.
        currentMusic = position;
        Intent playIntent = new Intent(TrackActivity.this, StoryDetailActivity.class);
        playIntent.putExtra("Play", 1);
        playIntent.putExtra("TrackList", (Serializable)trackList);
        playIntent.putExtra("AlbumBean", album);
        playIntent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.MUSIC_LENGTH", musicLength);
        playIntent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_MUSIC", currentMusic);
        playIntent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_POSITION", playPosition);
        TrackActivity.this.startActivity(playIntent);
    }

    /**
     * 加载曲目 分页(第一页cursor==0) 排序
     */
    final void loadTracks()
    {
        TrackDataCallback tracksLoadCallback = new TrackDataCallback(this);
        // The result reaches TrackDataCallback, which holds this activity; a new callback is
        // created for each request.
        TrackApi.getTrackByCursor(this, album.id, page, pageSize, cursor, sortOrder, tracksLoadCallback);
    }

    private void refreshPlayState()
    {
        updatePlayControls();
        if (trackAdapter != null)
        {
            trackAdapter.notifyDataSetChanged();
        }
    }

    class PlaybackReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if ("cn.bradalin.tmred.music.UPDATE_PROGRESS".equals(action))
            {
                int progress =
                    intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_PROGRESS", playPosition);
                // Non-positive values are ignored, and a missing extra falls back to the current
                // playPosition, so the stored position never goes back to 0 here.
                if (progress > 0)
                {
                    playPosition = progress;
                    if (trackAdapter != null)
                    {
                        trackAdapter.setSelectedPosition(progress);
                    }
                }
            }
            else if ("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC".equals(action))
            {
                currentMusic =
                    intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC", 0);
                if (trackAdapter != null)
                {
                    trackAdapter.notifyDataSetChanged();
                }
            }
            else if ("cn.bradalin.tmred.music.UPDATE_DURATION".equals(action))
            {
                musicLength = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_DURATION", 0);
                refreshPlayState();
            }
            else if ("cn.bradalin.tmred.music.pause.broadcast".equals(action))
            {
                refreshPlayState();
            }
            else
                if ("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action)
                    || "cn.bradalin.tmred.music.play.broadcast".equals(action))
                {
                    refreshPlayState();
            }
            else if ("cn.bradalin.tmred.story.download".equals(action))
            {
                if (trackAdapter != null)
                {
                    trackAdapter.notifyDataSetChanged();
                }
            }
            else
                if ("cn.bradalin.tmred.music.STOP_LAST_MUSIC".equals(action))
                {
                    // Pauses only when the finished track is the last one in this album's list.
                    if (musicBinder != null && trackList != null && currentMusic == (trackList.size() - 1))
                    {
                        LogUtils.d("TrackActivity", "ACTION_STOP_LAST_MUSIC");
                        refreshPlayState();
                        // The binder is paused after the UI refresh, and the position is cleared
                        // so that a later openStoryDetail starts at the beginning. Example: with 5
                        // tracks this runs only when currentMusic is 4.
                        musicBinder.pause();
                        playPosition = 0;
                    }
            }
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        playingGif.stop();
        if (musicBinder != null)
        {
            // The binder is nulled after unbinding, so the service is unbound only if the
            // connection had completed.
            unbindService(musicConnection);
            musicBinder = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
    }

    /**
     * 连接音乐播放服务
     */
    private ServiceConnection musicConnection = new TrackServiceConnection(this);

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_nav_left:
                finish();
                break;
            case R.id.iv_set:
                openPlayingDetail();
                break;
            case R.id.right_gv:
                openPlayingDetail();
                break;
            case R.id.tv_playall:
                if (trackList != null && trackList.size() > 0)
                {
                    // Starts from index 0 at position 0. This branch reads musicBinder directly,
                    // so it expects the service connection to have completed.
                    MusicUtils.playTrack(this, 0, 0, musicBinder, trackList, album, true);
                    // When getPlayMode returns 0, toggleMode is called once so that play-all does
                    // not stay in that mode.
                    if (musicBinder.getPlayMode() == 0)
                    {
                        musicBinder.toggleMode();
                    }
                    trackAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_sort:
                if (sortOrder.equals("asc"))
                {
                    sortOrder = "desc";
                }
                else if (sortOrder.equals("desc"))
                {
                    sortOrder = "asc";
                }
                // A new order starts paging over from the first page, since the cursor belongs to
                // the old order.
                page = 1;
                cursor = 0;
                updateSortIcon();
                loadTracks();
                break;
            case R.id.tv_control:
                ReportUtils.reportClick("story", "storyalbumbatchdownload-" + album.id);
                Intent intent = new Intent(TrackActivity.this, TrackDownloadActivity.class);
                // The paging state and the loaded tracks are handed over so the download screen
                // can continue from where this list stands.
                intent.putExtra("page", page);
                intent.putExtra("total", total);
                intent.putExtra("AlbumBean", album);
                intent.putExtra("cursor", cursor);
                intent.putExtra("track", (Serializable)trackList);
                intent.putExtra("sort", sortOrder);
                startActivity(intent);
                break;
        }
    }

    /**
     * 打开播放中页
     */
    private void openPlayingDetail()
    {
        Intent playIntent = new Intent(TrackActivity.this, StoryDetailActivity.class);
        // Play 0 and the binder's own list, album, index and progress are sent, which may belong
        // to a different album. It is reached only from the two views that updatePlayControls
        // shows once the service is started.
        playIntent.putExtra("Play", 0);
        playIntent.putExtra("TrackList", (Serializable)musicBinder.getPlayList());
        playIntent.putExtra("AlbumBean", musicBinder.getAlbum());
        playIntent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_MUSIC", musicBinder.getCurrentIndex());
        playIntent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_POSITION", musicBinder.getProgress());
        TrackActivity.this.startActivity(playIntent);
    }

}
