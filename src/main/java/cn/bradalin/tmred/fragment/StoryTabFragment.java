/*
 * Shows the story tab: a grid of albums with a daily-story header and a footer, under a title bar
 * whose right-hand icon follows the music player's state. onAttach keeps the activity as the
 * context, which onCreate then uses to bind MusicService, pick the current member and register a
 * local broadcast receiver. onCreateView inflates and wires the view only once, but reloads the
 * daily story and album list through TrackApi each time. Those callbacks and the service
 * connection are built with this fragment and can reach it through setAlbums, showDailyStory and
 * the package-visible dailyTrack and musicBinder fields. The receiver keeps progress, duration and
 * the current track index, and onDestroy unbinds the service, stops the binder and unregisters the
 * receiver.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.DownloadActivity;
import cn.bradalin.tmred.activity.EverydayStoryActivity;
import cn.bradalin.tmred.activity.StoryDetailActivity;
import cn.bradalin.tmred.adapter.AlbumAdapter;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.dataManager.TrackApi;
import cn.bradalin.tmred.manager.BabyManager;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ScreenUtils;
import cn.bradalin.tmred.views.GifView;
import cn.bradalin.tmred.views.GridViewWithHeaderAndFooter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StoryTabFragment extends BasePageFragment implements View.OnClickListener {
    /**
     * Null until something assigns it and set back to null in onDestroy; onResume,
     * updatePlayState, onDestroy and the receiver all check it before use.
     */
    MusicService.MusicBinder musicBinder;
    private ImageView titleRightImage;
    private GifView titleRightGif;
    /**
     * Written only by ActionReceiver: progress keeps its last positive value and is reset to 0
     * when the last track stops.
     */
    private int progress;
    private int duration;
    /**
     * Compared with the play list's last position to detect the end of the list.
     */
    private int currentMusicIndex;
    private ActionReceiver actionReceiver;
    private GridViewWithHeaderAndFooter gridView;
    private Context context;
    private AlbumAdapter albumAdapter;
    List<AlbumBean> albums;
    private BabyManager userManager;
    /**
     * Page 1 and size 20 are the values passed to getTrackPage; this class never changes them.
     */
    int pageIndex = 1;
    private int pageSize = 20;

    private TextView titleText;
    private ImageView statusBar;
    TrackBean dailyTrack;
    private TextView dailyTitleText;
    private ImageView dailyCoverImage;
    /**
     * Shared placeholder for empty, loading and failed story images, cached in memory and on disk;
     * RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    public static DisplayImageOptions storyOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.story_default)
            .showImageOnLoading(R.drawable.story_default)
            .showImageOnFail(R.drawable.story_default)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    private ImageLoader imageLoader;
    private LinearLayout storyLayout;
    private LinearLayout dailyStoryLayout;
    private LinearLayout topLayout;
    private LayoutInflater inflater;
    int trackIndex;
    ArrayList<TrackBean> tracks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for binding and unbinding the service, inflating the layout and the TrackApi calls.
        this.context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so context is already set for bindService; the receiver is
        // registered before any view exists, so updatePlayState must cope with null views.
        bindMusicService();
        initUser();
        registerReceivers();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The shared base title bar of the host activity is hidden because this fragment inflates
        // its own title views.
        activity.activity_base_title.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // The view is kept across onCreateView calls, so findViewById and listener wiring happen
        // only on the first call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_tab_story, null);
            initViews(view);
        }
        // Runs on every call, so the daily story and album list are fetched again each time the
        // view is recreated.
        setupContent();
        // A reused view may still be attached to its old parent; returning it without detaching it
        // would make adding it to the new container throw an IllegalStateException.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        return view;
    }


    private void bindMusicService() {
        Intent service = new Intent(context, MusicService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binding lasts until
        // onDestroy unbinds it.
        context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    private ServiceConnection serviceConnection = new MusicServiceConnection(this);

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, the binder is asked to report its state and then the title
        // icons are refreshed from it.
        if (musicBinder != null) {
            musicBinder.reportState();
            updatePlayState();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("StoryTabFragment", "onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("StoryTabFragment", "onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("StoryTabFragment", "onDestroyView()");
    }

    /**
     * Three outcomes: started and playing shows both the animated gif and the play-circle image;
     * started but not playing stops and hides the gif and shows the selector image, leaving that
     * image's visibility as it was; no binder or not started stops the gif and hides the image.
     * The null checks matter because broadcasts can arrive before initViews has run.
     */
    final void updatePlayState() {
        if (musicBinder != null && musicBinder.isStarted()) {
            if (musicBinder.isPlaying()) {
                if (titleRightGif != null) {
                    titleRightGif.setVisibility(View.VISIBLE);
                    titleRightGif.play(R.drawable.btn_broadcast_g);
                }
                if (titleRightImage != null) {
                    titleRightImage.setVisibility(View.VISIBLE);
                    titleRightImage.setImageResource(R.drawable.ic_playcircle);
                }
            } else {
                if (titleRightGif != null) {
                    titleRightGif.stop();
                    titleRightGif.setVisibility(View.GONE);
                }
                if (titleRightImage != null) {
                    titleRightImage.setImageResource(R.drawable.selector_story_player);
                }
            }
        } else {
            if (titleRightGif != null) {
                titleRightGif.stop();
            }
            if (titleRightImage != null) {
                titleRightImage.setVisibility(View.GONE);
            }
        }
    }

    private void registerReceivers() {
        actionReceiver = new ActionReceiver();
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("cn.bradalin.tmred.music.UPDATE_PROGRESS");
        actionFilter.addAction("cn.bradalin.tmred.music.UPDATE_DURATION");
        actionFilter.addAction("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC");
        actionFilter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        actionFilter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        actionFilter.addAction("cn.bradalin.tmred.music.pause.broadcast");
        actionFilter.addAction("cn.bradalin.tmred.music.play.broadcast");
        actionFilter.addAction("cn.bradalin.tmred.music.STOP_LAST_MUSIC");
        actionFilter.addAction("com.evrovan.x1.tcp.action.permission");
        // Local broadcasts are delivered only within this app's process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(actionReceiver, actionFilter);
    }

    private void initUser() {
        imageLoader = ImageLoader.getInstance();
        userManager = BabyManager.getInstance(getActivity());

        // the last member matching the current user id wins
        UserInfo.Member current = null;
        // With a null currentUserId nothing matches, and the current member is left unchanged.
        for (UserInfo.Member m : MemberDeviceUtils.getBoundRole1Members()) {
            if (DeviceStateUpdater.currentUserId != null &&
                    DeviceStateUpdater.currentUserId.equals(m.user_id)) {
                current = m;
            }
        }
        if (current != null)
            userManager.setCurrentMember(current);
    }



    private void initViews(View view) {
        statusBar = view.findViewById(R.id.status_bar);
        titleText = view.findViewById(R.id.activity_base_title_tv);
        titleRightImage = view.findViewById(R.id.activity_base_title_right_iv);
        titleRightGif = view.findViewById(R.id.activity_base_title_right_gv);
        view.findViewById(R.id.activity_base_title_left_iv).setOnClickListener(this);
        view.findViewById(R.id.activity_base_title_back_iv).setOnClickListener(this);
        titleRightImage.setOnClickListener(this);
        titleRightGif.setOnClickListener(this);
        gridView = view.findViewById(R.id.gv_story);
        // The header and footer are added before any adapter is set, and item clicks are handled
        // by a separate listener that is given this fragment.
        View footView = inflater.inflate(R.layout.footer_story_src, null);
        View topView = inflater.inflate(R.layout.header_everyday_story, null);
        dailyTitleText = topView.findViewById(R.id.everyday_tv);
        dailyCoverImage = topView.findViewById(R.id.everyday_iv);
        storyLayout = topView.findViewById(R.id.lay_story);
        dailyStoryLayout = topView.findViewById(R.id.every_story_lay);
        topLayout = topView.findViewById(R.id.every_layout_top);

        gridView.addFooterView(footView);
        gridView.addHeaderView(topView);
        gridView.setOnItemClickListener(new StoryTabAlbumClickListener(this));
        ScreenUtils.adjustStatusBar(getActivity(), statusBar);
    }

    /**
     * Drops members whose device is missing or has a stoyscheme other than 1, using the iterator's
     * remove so the list can shrink while it is walked. For example, with three active members
     * where only one device has stoyscheme 1, one member is left, and the result then also
     * requires a non-basic device and a resolved permission flag equal to "1".
     */
    private boolean isStoryEnabled() {
        ArrayList<UserInfo.Member> members = MemberDeviceUtils.getActiveMembers();
        Iterator<UserInfo.Member> iterator = members.iterator();
        while (iterator.hasNext()) {
            DeviceBean device = MemberDeviceUtils.findDeviceByUserId(iterator.next().user_id);
            if (device == null || device.stoyscheme != 1) {
                iterator.remove();
            }
        }

        return members.size() != 0
                && MemberDeviceUtils.hasNonBasicDevice()
                && PreferenceStore.getInstance()
                .resolveFlag(PreferenceStore.getInstance().getPermission())
                .equals("1");
    }

    /**
     * With no daily track the header is hidden. Otherwise the title and sub cover are shown, using
     * dailystory_default for an empty or failed URI; unlike storyOptions, no loading placeholder
     * is set.
     */
    public void showDailyStory() {
        if (dailyTrack != null) {
            dailyStoryLayout.setVisibility(View.VISIBLE);

            dailyTitleText.setText(dailyTrack.title);
            DisplayImageOptions dailyStoryOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.dailystory_default)
                    .showImageOnFail(R.drawable.dailystory_default)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            imageLoader.displayImage(dailyTrack.sub_cover_img, dailyCoverImage, dailyStoryOptions);
        } else {
            dailyStoryLayout.setVisibility(View.GONE);
        }
    }

    public void setAlbums(List<AlbumBean> albums) {
        // A null or empty list is ignored, so the grid keeps what it had. The first non-empty list
        // creates the adapter; later calls store the list and ask the existing adapter to redraw.
        if (albums != null && albums.size() > 0) {
            this.albums = albums;
            if (albumAdapter == null) {
                albumAdapter = new AlbumAdapter(this.mActivity, albums);
                gridView.setAdapter(albumAdapter);
            } else {
                albumAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setupContent() {
        // Resets the right icon to the player selector before playback state is known.
        titleRightImage.setImageResource(R.drawable.selector_story_player);
        if (NetworkUtils.isConnected()) {
            DownloadManager.getInstance().startThread();
        }
        storyLayout.setOnClickListener(this);
        // The header is made visible right away when the story feature is enabled; showDailyStory
        // hides it again if the load leaves dailyTrack null. The album list loads whether or not
        // the feature is enabled.
        if (isStoryEnabled()) {
            loadDailyStory();
            dailyStoryLayout.setVisibility(View.VISIBLE);
        } else {
            dailyStoryLayout.setVisibility(View.GONE);
        }
        loadStoryList();
    }

    private void loadDailyStory() {
        StoryTabTrackLoadCallback storyTrackCallback = new StoryTabTrackLoadCallback(this);
        TrackApi.getTrackPage(context, pageIndex, pageSize, storyTrackCallback);
    }

    private void loadStoryList() {
        StoryTabAlbumLoadCallback albumCallback = new StoryTabAlbumLoadCallback(this);
        // A null tag argument is passed for the album search.
        TrackApi.searchByTags(context, null, albumCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                ReportUtils.reportClick("story", "storyhomedownload");
                startActivity(new Intent(getActivity(), DownloadActivity.class));
                break;
            // The static right icon and the animated gif open the player and report the same click
            // name.
            case R.id.activity_base_title_right_iv:
                ReportUtils.reportClick("story", "storyhomeplay");
                openPlayer();
                break;
            case R.id.activity_base_title_right_gv:
                ReportUtils.reportClick("story", "storyhomeplay");
                openPlayer();
                break;
            case R.id.activity_base_title_back_iv:
                closeFragment();
                break;
            case R.id.lay_story:
                ReportUtils.reportClick("story", "storyeveningstory");
                startActivity(new Intent(getActivity(), EverydayStoryActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Requires a bound musicBinder. Passes the binder's play list, album, current index and
     * progress so the detail screen can continue from the same track and position; the cast
     * selects the Serializable overload of putExtra.
     */
    private void openPlayer() {
        Intent intent = new Intent(context, StoryDetailActivity.class);
        intent.putExtra("Play", 0);
        intent.putExtra("TrackList", (Serializable) musicBinder.getPlayList());
        intent.putExtra("AlbumBean", musicBinder.getAlbum());
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_MUSIC", musicBinder.getCurrentIndex());
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_POSITION", musicBinder.getProgress());
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the gif animation before the binding is released.
        if (titleRightGif != null)
            titleRightGif.stop();
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
        }
        if (musicBinder != null) {
            // The binder is stopped and set to null so any broadcast that still arrives skips the
            // player.
            musicBinder.stop();
            musicBinder = null;
        }
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(actionReceiver);
        }
    }


    /**
     * Turns player broadcasts into the shared progress, duration and index fields and into icon
     * refreshes.
     */
    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.bradalin.tmred.music.UPDATE_PROGRESS".equals(action)) {
                // The current progress is the default, so a missing extra leaves it unchanged, and
                // a value of 0 or less is ignored: with progress at 42000, an extra of 0 keeps
                // 42000.
                int p = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_PROGRESS", progress);
                if (p > 0)
                    progress = p;
            } else if ("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC".equals(action)) {
                currentMusicIndex = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC", 0);
            } else if ("cn.bradalin.tmred.music.UPDATE_DURATION".equals(action)) {
                duration = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_DURATION", 0);
                // Integer division in the log line: a duration of 83500 is logged as 83.
                LogUtils.log("StoryActivity", "Receive duration : " + duration / 1000);
            } else if ("cn.bradalin.tmred.music.STOP_LAST_MUSIC".equals(action)) {
                if (musicBinder != null && musicBinder.getPlayList() != null) {
                    // Only the last track in the list counts: with a play list of 5,
                    // currentMusicIndex must be 4. The icons are refreshed before pause is
                    // requested, so they show whatever isPlaying returns at that moment.
                    if (currentMusicIndex == musicBinder.getPlayList().size() - 1) {
                        LogUtils.d("StoryActivity", "ACTION_STOP_LAST_MUSIC");
                        updatePlayState();
                        musicBinder.pause();
                        progress = 0;
                    }
                }
            } else if ("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action)
                    || "cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action)
                    || "cn.bradalin.tmred.music.pause.broadcast".equals(action)
                    || "cn.bradalin.tmred.music.play.broadcast".equals(action)) {
                // Stop, pause and play broadcasts all just refresh the title icons from the
                // binder.
                updatePlayState();
            } else if (action.equals("com.evrovan.x1.tcp.action.permission")) {
                // permission changes need no update here
            }
        }
    }
}
