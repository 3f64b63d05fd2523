/*
 * Runs the story screen: a three-page ViewPager of story lists and downloads, tab headers that
 * follow the selected page, and a title-bar control that opens the player. It binds MusicService
 * in onCreate and reads playback state through musicBinder, which stays null until the connection
 * delivers it. onResume, openStoryDetail, onDestroy and the stop-last-music branch check it for
 * null. StoryReceiver listens for local playback broadcasts, keeps the current index, duration and
 * progress, and redraws the title controls. Story data is requested again on every resume.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.StoryFragmentPagerAdapter;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.dataManager.TrackApi;
import cn.bradalin.tmred.fragment.DownLoadFragment;
import cn.bradalin.tmred.fragment.StoryFragment;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout albumLayout;
    private LinearLayout exclusiveLayout;
    private LinearLayout downloadLayout;
    private TextView allNavText;
    private TextView exclusiveNavText;
    private TextView downloadNavText;
    private ImageView allNavIcon;
    private ImageView exclusiveNavIcon;
    private ImageView downloadNavIcon;
    private ViewPager viewPager;
    /**
     * Created once in onCreate. Their order in the pager list fixes pages 0, 1 and 2, the same
     * indexes that updateNavState and onClick use.
     */
    StoryFragment allStoryFragment;
    StoryFragment exclusiveStoryFragment;
    DownLoadFragment downloadFragment;
    private StoryFragmentPagerAdapter pagerAdapter;
    MusicService.MusicBinder musicBinder;
    /**
     * Written only by StoryReceiver from broadcast extras. The stop-last-music branch compares it
     * with the play list's last index to detect the end of the list.
     */
    private int currentMusicIndex;
    private int trackDuration;
    private int playbackProgress;
    private StoryReceiver receiver;
    private ServiceConnection serviceConnection = new StoryServiceConnection(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        bindMusicService();
        createFragments();
        initViews();
        setupTitleAndPager();
        registerMusicReceiver();

    }

    /**
     * bindService returns before the connection exists. BIND_AUTO_CREATE starts the service if it
     * is not running, and the binder arrives later through serviceConnection.
     */
    private void bindMusicService() {
       Intent intent = new Intent(this, MusicService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestStoryData();
        if (musicBinder != null) {
            // Skipped on a resume that comes before the service has connected.
            musicBinder.reportState();
            updateTitleRightState();
        }
    }

    /**
     * Requires musicBinder to be non-null. When playback has not started, both title controls are
     * hidden. When started and playing, the animated GIF runs and the circle icon shows. When
     * started but paused, the GIF is stopped and hidden and the player selector icon shows.
     */
    final void updateTitleRightState() {
        if (musicBinder.isStarted()) {
            if (musicBinder.isPlaying()) {
                getTitleRightGv().playGif(R.drawable.btn_broadcast_g);
                setTitleRightGvVisibility(View.VISIBLE);
                setTitleRightIv(R.drawable.ic_playcircle, this);
                setTitleRightIvVisibility(View.VISIBLE);
            } else {
                getTitleRightGv().stopGif();
                setTitleRightIvVisibility(View.VISIBLE);
                setTitleRightGvVisibility(View.GONE);
                setTitleRightIv(R.drawable.selector_story_player, this);
            }
        } else {
            getTitleRightGv().stopGif();
            setTitleRightGvVisibility(View.GONE);
            setTitleRightIvVisibility(View.GONE);

        }
    }

    private void registerMusicReceiver() {
        receiver = new StoryReceiver();
        IntentFilter filter = new IntentFilter();
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // the same manager arrive. onDestroy unregisters the receiver.
        filter.addAction("cn.bradalin.tmred.music.UPDATE_PROGRESS");
        filter.addAction("cn.bradalin.tmred.music.UPDATE_DURATION");
        filter.addAction("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.pause.broadcast");
        filter.addAction("cn.bradalin.tmred.music.play.broadcast");
        filter.addAction("cn.bradalin.tmred.music.STOP_LAST_MUSIC");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    private void createFragments() {
        Bundle allBundle = new Bundle();
        // Each fragment gets its own "Type" value in its argument bundle; the two StoryFragment
        // pages differ only in this value.
        allBundle.putInt("Type", 257);
        allStoryFragment = StoryFragment.newInstance(allBundle);
        Bundle exclusiveBundle = new Bundle();
        exclusiveBundle.putInt("Type", 258);
        exclusiveStoryFragment = StoryFragment.newInstance(exclusiveBundle);
        Bundle downloadBundle = new Bundle();
        downloadBundle.putInt("Type", 259);
        downloadFragment = DownLoadFragment.newInstance(downloadBundle);
        // bindService has not called back at this point in onCreate, so the binder is passed here
        // only if a connection has already set it.
        if (musicBinder != null) {
            downloadFragment.setMusicBinder(musicBinder);
        }
        List<Fragment> list = new ArrayList<Fragment>();
        list.add(allStoryFragment);
        list.add(exclusiveStoryFragment);
        list.add(downloadFragment);
        pagerAdapter = new StoryFragmentPagerAdapter(getSupportFragmentManager(), list);

    }

    private void initViews() {
        albumLayout = findViewById(R.id.layout_all_album);
        exclusiveLayout = findViewById(R.id.layout_exlusive);
        // The exclusive tab is shown only when MemberDeviceUtils reports a supported device; its
        // page stays in the pager either way.
        if (MemberDeviceUtils.hasSupportedDevice()) {
            exclusiveLayout.setVisibility(View.VISIBLE);
        } else {
            exclusiveLayout.setVisibility(View.GONE);
        }
        downloadLayout = findViewById(R.id.layout_download);
        allNavIcon = findViewById(R.id.iv_nav_all);
        exclusiveNavIcon = findViewById(R.id.iv_nav_exlusive);
        downloadNavIcon = findViewById(R.id.iv_nav_download);
        allNavText = findViewById(R.id.tv_nav_all);
        exclusiveNavText = findViewById(R.id.tv_nav_exlusive);
        downloadNavText = findViewById(R.id.tv_nav_download);
        viewPager = findViewById(R.id.viewpager);
    }

    private void setupTitleAndPager() {
        setTitleTv("故事");
        setTitleLeftIv(R.drawable.btn_left,this);
        setTitleRightIv(R.drawable.selector_story_player,this);
        viewPager.setAdapter(pagerAdapter);
        // Called directly for page 0, because the page-change listener added below is not told
        // about the initial page.
        updateNavState(0);
        viewPager.addOnPageChangeListener(new StoryPageChangeListener(this));
        if (NetworkUtils.isWifiConnected()) {
            // The download thread starts only when Wi-Fi is connected at creation time.
            DownloadManager.getInstance().startThread();
        }
    }

    private void requestStoryData() {
        TrackApi.searchByTags(this, null, new StoryDataCallback(this));
    }

    /**
     * The selected tab's layout, icon and text are disabled, and the other two tabs are enabled.
     * An index outside 0 to 2 leaves every tab unchanged.
     */
    final void updateNavState(int currentIndex) {
        switch (currentIndex) {
            case 0:
                albumLayout.setEnabled(false);
                exclusiveLayout.setEnabled(true);
                downloadLayout.setEnabled(true);
                allNavIcon.setEnabled(false);
                exclusiveNavIcon.setEnabled(true);
                downloadNavIcon.setEnabled(true);
                allNavText.setEnabled(false);
                exclusiveNavText.setEnabled(true);
                downloadNavText.setEnabled(true);
                break;
            case 1:
                albumLayout.setEnabled(true);
                exclusiveLayout.setEnabled(false);
                downloadLayout.setEnabled(true);
                allNavIcon.setEnabled(true);
                exclusiveNavIcon.setEnabled(false);
                downloadNavIcon.setEnabled(true);
                allNavText.setEnabled(true);
                exclusiveNavText.setEnabled(false);
                downloadNavText.setEnabled(true);
                break;
            case 2:
                albumLayout.setEnabled(true);
                exclusiveLayout.setEnabled(true);
                downloadLayout.setEnabled(false);
                allNavIcon.setEnabled(true);
                exclusiveNavIcon.setEnabled(true);
                downloadNavIcon.setEnabled(false);
                allNavText.setEnabled(true);
                exclusiveNavText.setEnabled(true);
                downloadNavText.setEnabled(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_all_album:
                viewPager.setCurrentItem(0);
                break;
            case R.id.layout_exlusive:
                viewPager.setCurrentItem(1);
                break;
            case R.id.layout_download:
                viewPager.setCurrentItem(2);
                break;
            case R.id.activity_base_title_left_iv:
                finish();
                break;
            // Both the static icon and the animated GIF in the title open the player screen.
            case R.id.activity_base_title_right_iv:
            case R.id.activity_base_title_right_gv:
               openStoryDetail();
                break;
        }
    }

    private void openStoryDetail() {
        Intent intent = new Intent(this, StoryDetailActivity.class);
        intent.putExtra("Play", 0);
        // Nothing is opened until the service has connected and musicBinder is set.
        if (musicBinder == null) {
            return;
        }
        // getPlayList is cast to Serializable for the extra, so it must return a serializable list
        // or this line throws ClassCastException.
        intent.putExtra("TrackList", (Serializable) musicBinder.getPlayList());
        intent.putExtra("AlbumBean", musicBinder.getAlbum());
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_MUSIC", musicBinder.getCurrentIndex());
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_POSITION", musicBinder.getProgress());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unbinding happens only if the binder was delivered. The receiver is always unregistered,
        // since onCreate always registers it.
        super.onDestroy();
        getTitleRightGv().stopGif();
        if (musicBinder != null) {
            unbindService(serviceConnection);
            musicBinder = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    class StoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.bradalin.tmred.music.UPDATE_PROGRESS".equals(action)) {
                // The stored playbackProgress is the default, so a broadcast without the extra
                // keeps the current value. Values of 0 or below are ignored, so only the
                // stop-last-music branch resets progress to 0.
                int progress = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_PROGRESS", playbackProgress);
                if (progress > 0) {
                    playbackProgress = progress;
                }
            } else if ("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC".equals(action)) {
                currentMusicIndex = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC", 0);
            } else if ("cn.bradalin.tmred.music.UPDATE_DURATION".equals(action)) {
                trackDuration = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_DURATION", 0);
                // The duration arrives in milliseconds and is logged in whole seconds; for
                // example, 185000 becomes 185.
                LogUtils.info("StoryActivity", "Receive duration : " + trackDuration / 1000);
            } else if ("cn.bradalin.tmred.music.STOP_LAST_MUSIC".equals(action)) {
                // Acts only when the current index is the last in the play list, such as index 4
                // of a five-track list. The title controls are redrawn before pause is called, and
                // then the stored progress is cleared.
                if (musicBinder != null && musicBinder.getPlayList() != null && currentMusicIndex == musicBinder.getPlayList().size() - 1) {
                    LogUtils.debug("StoryActivity", "ACTION_STOP_LAST_MUSIC");
                    updateTitleRightState();
                    musicBinder.pause();
                    playbackProgress = 0;
                }
            } else if ("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action) || "cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action) || "cn.bradalin.tmred.music.pause.broadcast".equals(action) || "cn.bradalin.tmred.music.play.broadcast".equals(action)) {
                // Stop, pause and play broadcasts only redraw the title controls, which reads
                // musicBinder.
                updateTitleRightState();
            }
        }
    }
}
