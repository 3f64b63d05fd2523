/*
 * Shows a pull-to-refresh list of story tracks under two header views: a subscribe prompt and a
 * panel for a featured track that can be played or sent. onCreate binds MusicService, registers a
 * local receiver for playback events, builds the list and headers, then requests the first track
 * page and the schedules of members whose device has the story scheme turned on. The music binder,
 * currentTrack, page and mode are shared state read by updatePlayButton, updateTodayView,
 * buildPosition and the receiver. The manage icon and subscribe text open ScheduleSetActivity with
 * eligible members and their schedules, and result code 12 reloads the schedules.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.TrackListAdapter;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.ScheduleStoryBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.dataManager.RemoteApiManager;
import cn.bradalin.tmred.dataManager.TrackApi;
import cn.bradalin.tmred.dialog.StorySendDialog;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.DensityUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.GuideView;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, row-click and pull-load listener, so one instance handles the title
 * icons, header buttons, row taps, refresh and load-more.
 */
public class EverydayStoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullLoadListView.PullLoadListener {
    
    PullLoadListView listView;
    ArrayList<ScheduleStoryBean> scheduleBeans;
    TrackListAdapter adapter;
    List<TrackBean> tracks;
    private LayoutInflater inflater;
    private View subscribeLayout;
    private View todayLayout;
    private ImageView coverImage;
    private TextView todayNameText;
    private ImageView playButton;
    private TextView subscribeText;
    private TextView durationText;
    private TextView sizeText;
    private ImageView sendButton;
    
    private StoryReceiver receiver;
    /**
     * Last index sent with UPDATE_CURRENT_MUSIC, or 0 when that extra is missing.
     */
    private int currentMusicIndex;
    int pendingPosition;
    /**
     * Last positive progress from UPDATE_PROGRESS; zero or negative values are dropped, so it
     * keeps the previous figure.
     */
    private int progress;
    
    /**
     * Page number sent by loadStories; onRefresh resets it to 1, and updateTodayView hides the
     * featured panel only while it is 1 and no track is set.
     */
    int page = 1;
    private int pageSize = 20;
    private LinearLayout sendLayout;
    private GuideView guideView;
    /**
     * 1 after a refresh, 2 after load-more, or the guide type stored by showGuide; buildPosition
     * picks its vertical offset from it.
     */
    int mode = 1;
    private ImageLoader imageLoader;
    /**
     * Featured track for the today header; callers of updatePlayButton check it for null first, as
     * do the send handler and updateTodayView.
     */
    TrackBean currentTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews16 because the inflater it creates is used there, and
        // initViews16 before setupListView, which wires the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_everyday_story);
        bindMusicService();
        registerStoryReceiver();
        initData();
        initViews16();
        setupListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so while guide 31 has not been shown a new layout listener is
        // added to the manage icon each time.
        observeLayout(titleRightIcon);
    }

    private void observeLayout(View target) {
        if (!PreferenceStore.getInstance().isShowGuide31()) {
            target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLaidOutListener(this, target));
        }
    }


    MusicService.MusicBinder musicService;
    /**
     * The same instance goes to bindService and unbindService, so it must stay in this field for
     * unbinding to match.
     */
    private ServiceConnection serviceConnection = new MusicServiceConnection(this);

    private void bindMusicService() {
        Intent service = new Intent(this, MusicService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later
        // through the connection callback, not on return.
        bindService(service, serviceConnection, BIND_AUTO_CREATE);
    }

    private void initData() {
        imageLoader = ImageLoader.getInstance();
        tracks = new ArrayList<TrackBean>();
        inflater = LayoutInflater.from(this);
        adapter = new TrackListAdapter(this, tracks, inflater, musicService);
        scheduleBeans = new ArrayList<ScheduleStoryBean>();
    }

    private void registerStoryReceiver() {
        receiver = new StoryReceiver();
        IntentFilter filter = new IntentFilter();
        // Each listed action reaches StoryReceiver only through LocalBroadcastManager, so senders
        // must use the local manager in this process.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips taps on header rows; with two headers, position 2 maps to tracks index 0.
        if (position >= listView.getHeaderViewsCount()) {
            TrackBean newTrack = tracks.get(position - listView.getHeaderViewsCount());
            ArrayList<TrackBean> list=new ArrayList<TrackBean>();
            list.add(newTrack);
            openStoryDetail(position - listView.getHeaderViewsCount(),list , newTrack.album);
            // The report key ends with the tapped track's album id.
            ReportUtils.reportClick("story", "storycellplayalbum-" + newTrack.album.id);
        }
    }

    /**
     * Always hands the detail screen a one-track list with play flag 1, length 1, and both current
     * music and position 0.
     */
    private void openStoryDetail(int position, ArrayList<TrackBean> tracks, AlbumBean album) {
        Intent intent = new Intent(this, StoryDetailActivity.class);
        intent.putExtra("Play", 1);
        intent.putExtra("TrackList", tracks);
        intent.putExtra("AlbumBean", album);
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.MUSIC_LENGTH", 1);
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_MUSIC", 0);
        intent.putExtra("cn.bradalin.tmred.activity.StoryDetailActivity.CURRENT_POSITION", 0);
        startActivity(intent);
    }

    /**
     * Redraws the featured button only when a track is set, then the rows so the adapter reflects
     * the new playback state.
     */
    private void refreshPlayState() {
        if (currentTrack!=null) {
            updatePlayButton();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private ImageView titleRightIcon;
    /**
     * Headers are inflated with a null parent, which the lint warning flags, so their layout
     * params come from the list when added.
     */
    @SuppressLint("InflateParams")
    private void initViews16() {
        setTitleTv(R.string.everyday_story);
        setTitleRightIv(R.drawable.btn_manager_selector, this);
        titleRightIcon = findViewById(R.id.activity_base_title_right_iv);
        listView = findViewById(R.id.lv_list);
        View headerView = inflater.inflate(R.layout.header_subscribe_story, null);
        View todayStoryView = inflater.inflate(R.layout.header_today_story, null);
        // Headers must be added before setAdapter in setupListView; the subscribe header sits
        // above the today header.
        listView.addHeaderView(headerView);
        listView.addHeaderView(todayStoryView);
  
        listView.setArrowImage(R.drawable.arrow_down2);
        Drawable refresh = getResources().getDrawable(R.drawable.pulldown_refresh_loading);
      
        listView.setLoadingDrawable(refresh);
        listView.setHeaderTextColor("#333333");
        subscribeLayout = headerView.findViewById(R.id.subscribe_lay);
        todayLayout = todayStoryView.findViewById(R.id.today_lay);
        todayNameText = todayStoryView.findViewById(R.id.today_name_tv);
        coverImage = todayStoryView.findViewById(R.id.everyday_iv);
        playButton = todayStoryView.findViewById(R.id.today_play);
        durationText = todayStoryView.findViewById(R.id.today_time_tv);
        sizeText = todayStoryView.findViewById(R.id.today_size_tv);
        sendButton = todayStoryView.findViewById(R.id.today_send_iv);
        subscribeText = headerView.findViewById(R.id.tv_subscribe);
        sendLayout = findViewById(R.id.ll_send);
        // The send bar starts hidden; setupListView binds it to the adapter and the send dialog
        // receives it.
        sendLayout.setVisibility(View.GONE);
        guideView = findViewById(R.id.guideview);
    }

    private void setupListView() {
        // Wires the adapter and listeners, then computes the subscribe prompt from cached
        // schedules and fires both network requests.
        adapter.bindHeader(sendLayout);
        listView.setAdapter(adapter);
        listView.setRefreshEnabled(true);
        listView.setLoadMoreEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setPullLoadListener(this);
        subscribeText.setOnClickListener(this);
        updateSubscribeState();
        loadStories();
        loadSubscribedStories();

    }

    /**
     * Decides the subscribe prompt from locally stored schedules, keeping only members whose
     * device reports stoyscheme 1.
     */
    private void updateSubscribeState() {
        ArrayList<UserInfo.Member> members = MemberDeviceUtils.getMembers();//成员数组

        ArrayList<UserInfo.Member> tempMember = new ArrayList<UserInfo.Member>();//临时成员数组

        for (UserInfo.Member temp : members) {

            DeviceBean temps = MemberDeviceUtils.getDevice(temp.user_id);

            // Empty branch keeps eligible members; everything else, including members with no
            // device, is marked for removal.
            if (temps != null && temps.stoyscheme == 1) {

            } else {
                tempMember.add(temp);
            }
        }
        members.removeAll(tempMember);//移除未开启故事计划的成员
        // With no eligible member the prompt is hidden, since setSubscribeVisible(true) sets the
        // layout to GONE.
        boolean isMember = members.size() == 0 ? true : false;
        boolean showLayout = false;
        if (isMember) {
            setSubscribeVisible(true);
        } else {
            for (UserInfo.Member member : members) {
                List<ScheduleStoryBean> beans = PreferenceStore.getInstance().getScheduleStoryList(member.user_id);
                if(beans!=null){
                    for (ScheduleStoryBean bean : beans) {
                        // Only schedules of type 2 are collected, and they are appended to the
                        // shared scheduleBeans list later sent to ScheduleSetActivity.
                        if (bean.type == 2) {

                            scheduleBeans.add(bean);
                        }
                    }
                }
            }

            boolean isSubScibleStory = false;//是否关注了故事
            // Prompt stays visible only when type 2 schedules exist and none has state 1; no
            // schedules at all also hides it.
            if (scheduleBeans.size() == 0) {//如果没有数据
                showLayout = true;
            } else {//如果有数据
                for (ScheduleStoryBean scheduleBean : scheduleBeans) {//遍历数据
                    if (scheduleBean.state == 1) {//只要其中一个成员关注了，isSubScibleStory为true
                        isSubScibleStory = true;
                    }
                }
                showLayout = isSubScibleStory;
            }
            setSubscribeVisible(showLayout);
        }
    }

    /**
     * Shows the stop icon only when the service is playing and its current track id equals the
     * featured track's id; otherwise the play icon.
     */
    final void updatePlayButton() {
        boolean playing = musicService != null && musicService.isPlaying();
        if (playing && musicService.getCurrentTrackId() == currentTrack.id) {
            playButton.setImageResource(R.drawable.btn_ic_stop2);
        } else {
            playButton.setImageResource(R.drawable.btn_ic_play2);
        }
    }

    private void loadStories() {
        TrackLoadCallback callback = new TrackLoadCallback(this);
        // The callback gets this activity, and page and pageSize 20 pick the slice requested.
        TrackApi.getTrackPage(this, page, pageSize, callback);
    }

    /**
     * Not private, so other classes in the package can call it to redraw the featured panel and
     * the rows.
     */
    final void updateTodayView() {

        if (page == 1 && currentTrack==null) {
            todayLayout.setVisibility(View.GONE);
        }
        if (currentTrack!=null) {
            todayLayout.setVisibility(View.VISIBLE);
            durationText.setText(Utils.formatDuration(currentTrack.duration));
            sizeText.setText(Utils.formatSize(currentTrack.amr_size));
            // Titles over ten characters are cut: a fourteen-character title shows its first ten
            // followed by "...".
            if (currentTrack.title.length() > 10) {
                todayNameText.setText(currentTrack.title.substring(0, 10) + "...");
            } else {
                todayNameText.setText(currentTrack.title);
            }
            // RGB_565 uses two bytes per pixel, and both an empty URL and a failed load fall back
            // to the default daily story image.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.dailystory_default)
                    .showImageOnFail(R.drawable.dailystory_default)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            imageLoader.displayImage(currentTrack.sub_cover_img, coverImage, options);

            updatePlayButton();
        }
        // Runs even when no track is set, so list rows refresh after every call.
        adapter.notifyDataSetChanged();
    }

    /**
     * Repeats the stoyscheme filter, then asks the server for type 2 schedules of the remaining
     * members.
     */
    private void loadSubscribedStories() {
        ArrayList<UserInfo.Member> members = MemberDeviceUtils.getMembers();

        ArrayList<UserInfo.Member> tempMember = new ArrayList<UserInfo.Member>();

        for (UserInfo.Member temp : members) {

            DeviceBean temps = MemberDeviceUtils.getDevice(temp.user_id);

            if (temps != null && temps.stoyscheme == 1) {

            } else {
                tempMember.add(temp);
            }
        }
        members.removeAll(tempMember);

        // No eligible member hides the prompt without a request.
        if (members.size() == 0) {
            setSubscribeVisible(true);
        } else {
            StringBuilder builder = new StringBuilder();
            // Joins ids with commas, e.g. ids 12 and 34 give "12,34"; the trailing comma removal
            // is safe because this branch has at least one member.
            for (int i = 0; i < members.size(); i++) {
                builder.append(members.get(i).user_id);
                builder.append(",");
            }
            //删除最后一个','
            builder.deleteCharAt(builder.length() - 1);
            ScheduleLoadCallback callback = new ScheduleLoadCallback(this);
            RemoteApiManager.sendUserIdsRequest(builder.toString(), "[2]", callback);

        }

    }

    /**
     * Parameter true hides the subscribe layout and false shows it.
     */
    void setSubscribeVisible(boolean showSubscribeLayout) {
        if (showSubscribeLayout) {
            subscribeLayout.setVisibility(View.GONE);
        } else {
            subscribeLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when a binder was received, so a connection that never completed is not
        // unbound.
        if (musicService != null) {
            unbindService(serviceConnection);
            musicService = null;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

    }

    @Override
    public void onRefresh() {
        // Resets to the first page and mode 1, then reloads schedules as well as tracks.
        page = 1;
        mode = 1;
        loadSubscribedStories();
        loadStories();
    }

    @Override
    public void onLoadMore() {
        // Keeps the current page value; mode 2 marks the request as load-more.
        mode = 2;
        loadStories();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                finish();
                break;
            case R.id.activity_base_title_right_iv:
                ReportUtils.reportClick("eveningstory", "eveningstorymanage");
                openScheduleSetting();
                break;
            case R.id.tv_subscribe:
                ReportUtils.reportClick("eveningstory", "eveningstorysubscribe");
                openScheduleSetting();
                break;
            case R.id.today_play:
                togglePlay();
                break;
            case R.id.today_send_iv:
                // Sending needs a featured track; the dialog receives the send bar to show.
                if (currentTrack!=null) {
                    StorySendDialog.show(this,currentTrack,sendLayout);
                }
                break;
        }
    }

    /**
     * Passes only members whose device has stoyscheme 1 and a product version other than M2, M2C
     * or M2CODM.
     */
    private void openScheduleSetting() {
        Intent intent = new Intent(this, ScheduleSetActivity.class);

        ArrayList<UserInfo.Member> members = MemberDeviceUtils.getMembers();

        ArrayList<UserInfo.Member> tempMember = new ArrayList<UserInfo.Member>();

        for (UserInfo.Member temp : members) {

            DeviceBean temps = MemberDeviceUtils.getDevice(temp.user_id);

            if (temps != null && temps.stoyscheme == 1) {

                if (temps.getProduct_version() != AppConfig.DeviceModel.M2.getCode() &&
                        temps.getProduct_version() != AppConfig.DeviceModel.M2C.getCode() &&
                        temps.getProduct_version() != AppConfig.DeviceModel.M2CODM.getCode()) {


                } else {
                    tempMember.add(temp);
                }
            } else {
                tempMember.add(temp);
            }
        }

        members.removeAll(tempMember);
        intent.putExtra("members",members);
        // With no cached schedules, builds a default type 2 entry per passed member, state 0,
        // workday 1260 and weekend 1290, thirty more.
        if (scheduleBeans.size() == 0 ) {

            for (int i = 0; i < members.size(); i++) {
                //初始设置故事日程表
                ScheduleStoryBean loveCareBean = new ScheduleStoryBean();

                loveCareBean.type= 2;

                loveCareBean.workday_time=21 * 60;

                loveCareBean.weekend_time=21 * 60 + 30;

                // Integer.parseInt throws NumberFormatException if a member's user_id is not a
                // decimal integer.
                loveCareBean.user_id= Integer.parseInt(members.get(i).user_id);

                loveCareBean.state=0;

                scheduleBeans.add(loveCareBean);
            }

        }
        intent.putExtra("scheduleBeans",scheduleBeans);
        intent.putExtra("fromPage",1);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Only result code 12 from the schedule screen triggers a fresh schedule request.
                if (resultCode == 12) {
                  loadSubscribedStories();
                }

                break;
        }

    }


    private int duration;

    /**
     * Four cases: playing another track stops it and starts the featured one; playing the featured
     * one pauses; idle on another track starts the featured one; idle on the featured one resumes.
     */
    private void togglePlay() {
        if (musicService.isPlaying()) {
            if (currentTrack.getId() != musicService.getCurrentTrackId()) {
                musicService.stop();

                ArrayList<TrackBean> trackList=new ArrayList<TrackBean>();
                trackList.add(currentTrack);
                // Plays a one-track list from index 0 at position 0 with the featured track's
                // album.
                MusicUtils.playTrack(this, 0, 0, musicService, trackList, currentTrack.album, false);
            } else {
                musicService.pause();
                playButton.setImageResource(R.drawable.btn_video_play);
            }
        } else if(currentTrack.getId() != musicService.getCurrentTrackId()){
            ArrayList<TrackBean> trackList=new ArrayList<TrackBean>();
            trackList.add(currentTrack);
            MusicUtils.playTrack(this, 0, 0, musicService, trackList, currentTrack.album, false);
        }else{
            musicService.resume();
        }
    }

    /**
     * Marks the matching guide as shown so observeLayout stops adding listeners for type 31, then
     * stores the type in mode before positions are measured.
     */
    public void showGuide(int type, View... views) {

        if (type == 1) {
            PreferenceStore.getInstance().setShowGuide1(true);
        } else if (type == 2) {
            PreferenceStore.getInstance().setShowGuide2(true);
        }else if(type==3){
        PreferenceStore.getInstance().setShowGuide3(true);
        }else if(type==31){
            PreferenceStore.getInstance().setShowGuide31(true);
        }
        mode = type;
        // Positions must be built after mode is set, because buildPosition reads it for the
        // offset.
        guideView.show(type, buildPositions(views));
    }

    /**
     * 根据目标布局生成坐标数组，可多个
     */
    private JSONArray buildPositions(View... views) {
        // One JSON point per view, in argument order; no views gives an empty array.
        int length = views.length;
        JSONArray array = new JSONArray();
        for (int i = 0; i < length; i++) {
            JSONObject position = buildPosition(views[i]);
            array.put(position);
        }
        return array;
    }

    /**
     * 根据目标布局生成单个坐标
     */
    private JSONObject buildPosition(View view) {
        JSONObject position = new JSONObject();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        try {
            // x is the view centre in window coordinates; e.g. left 100 and width 200 give 200.
            position.put("x", location[0] + view.getWidth() / 2);
            // y is the centre lifted by dp2px(40) for mode 1 and dp2px(25) otherwise; top 300 and
            // height 100 give 350 minus that value.
            if (mode == 1) {
                position.put("y", location[1] + view.getHeight() / 2 - DensityUtils.dp2px(40.0F));
            } else if (mode == 2) {
                position.put("y", location[1] + view.getHeight() / 2 - DensityUtils.dp2px(25.0F));
            } else {
                position.put("y", location[1] + view.getHeight() / 2 - DensityUtils.dp2px(25.0F));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return position;
    }

    /**
     * Inner class so it can update the activity's fields and views directly from each broadcast.
     */
    class StoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.bradalin.tmred.music.UPDATE_PROGRESS".equals(action)) {
                // Defaults to the stored progress, so a missing extra changes nothing.
                int progress = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_PROGRESS", EverydayStoryActivity.this.progress);
                if (progress > 0) {
                    EverydayStoryActivity.this.progress = progress;
                    if (adapter != null) {
                        adapter.setMode(progress);
                    }
                }

            } else if ("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC".equals(action)) {
                // A new current track may change which row and featured button show as playing,
                // hence both redraws.
                currentMusicIndex = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC", 0);
                if (currentTrack!=null) {
                    updatePlayButton();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("cn.bradalin.tmred.music.UPDATE_DURATION".equals(action)) {
                // Stores the duration, then redraws the play state.
                duration = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_DURATION", 0);
                refreshPlayState();

            } else if ("cn.bradalin.tmred.music.pause.broadcast".equals(action)) {
                refreshPlayState();
            } else if ("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action)||"cn.bradalin.tmred.music.play.broadcast".equals(action)) {
                refreshPlayState();
            } else if ("cn.bradalin.tmred.story.download".equals(action)) {

                // A finished download changes row content, so only the list is redrawn.
                if (adapter!=null) {
                    adapter.notifyDataSetChanged();
                }

            } else if("cn.bradalin.tmred.music.STOP_LAST_MUSIC".equals(action)){
            }
        }
    }
}
