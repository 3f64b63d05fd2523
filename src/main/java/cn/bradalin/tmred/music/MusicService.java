/*
 * Runs story playback in the background: the bound MusicBinder lets screens set the shared static
 * track list and album, start, pause, stop, skip and seek, and read back the state. Each start
 * goes through playWithNetworkCheck, which picks a cached file, Wi-Fi or a confirmation dialog,
 * and then posts a delayed request to progressHandler; play or prepareAt reset the single
 * MediaPlayer and prepare it asynchronously. Progress, duration and the current index go out as
 * local broadcasts. An ongoing foreground notification mirrors the play/pause state and sends
 * FLAG-coded broadcasts back to PlaybackControlReceiver. Audio focus changes and connectivity
 * changes can pause playback on their own, and the flags paused, stoppedByUser and autoStopped
 * record why playback stopped.
 */
package cn.bradalin.tmred.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.CommonDialogActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.cache.DownloadTask;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 故事播放service.
 */
public class MusicService extends Service {
    static final String TAG = MusicService.class.getSimpleName();

    // 播放控制接收者
    private PlaybackControlReceiver controlReceiver;
    /** 播放器对象. */
    MediaPlayer mediaPlayer;

    /** 通知管理. */
    private NotificationManager notificationManager;

    /** 当前播放章节索引. */
    int currentIndex;

    // 播放进度 单位毫秒
    int progress;

    /** 播放列表. */
    static List<TrackBean> musicList = new ArrayList<TrackBean>();

    /** 播放故事的专辑. */
    private static AlbumBean album = new AlbumBean();

    /** 播放的时候章节的初始进度. */
    int currentPosition;

    /** 当前是否正在播放. */
    boolean isPlaying = false;

    /** 是否播放过. */
    private boolean isStarted = false;

    /** activity与service通信器. */
    private Binder binder = new MusicBinder();

    /** 播放模式. */
    int playMode = 1;

    /** 通知的id，这里我们只使用了一个通知. */
    private int notificationId = 1;

    /** Story 自定义通知，包装的播放器视图. */
    private RemoteViews notificationViews;

    /** story播放初始化监听器. */
    private MediaPlayer.OnPreparedListener preparedListener = new MusicPreparedListener(this);

    // 故事播放故事的使用的广播
    private static final String PLAY_STORY_BROADCAST = "cn.bradalin.tmred.music.play.broadcast";

    /**
     * Each action string is used both as a notification button intent and as a filter action in
     * registerReceivers; PLAY pairs with FLAG 4, PAUSE with FLAG 1, NEXT with FLAG 2 and PRE with
     * FLAG 3.
     */
    private static final String PAUSE_STORY_BROADCAST = "cn.bradalin.tmred.music.pause.broadcast";

    private static final String NEXT_STORY_BROADCAST = "cn.bradalin.tmred.music.next.broadcast";

    private static final String PRE_STORY_BROADCAST = "cn.bradalin.tmred.music.pre.broadcast";

    // wifi连接上
    public static boolean wifiConnected = false;

    // audiofocus管理
    private AudioManager audioManager;

    // audiofcous监听
    private AudioFocusListener audioFocusListener;

    // 网络状态变化广播接收者
    private NetworkChangeReceiver networkReceiver;

    // 是否正在缓冲
    public boolean isBuffering = false;

    /**
     * 用户触发停止播放标志.
     */
    public boolean stoppedByUser = false;

    /** 已经暂停. */
    public boolean paused = false;

    // audiofocus改变导致的停止
    public boolean autoStopped = false;

    /** 上报处理Handler. */
    Handler progressHandler = new MusicHandler(this);

    /** 进度广播. */
    final void reportProgress() {
        // Progress is only reported while playing; once isPlaying turns false no new delayed
        // message is posted, so the one-second repeat ends by itself.
        if (mediaPlayer != null && isPlaying) {
            if ((musicList != null) && (musicList.size() > currentIndex)) {
                // 进度单位毫秒
                int currentPosition = mediaPlayer.getCurrentPosition();
                // The position in milliseconds is also stored on the track, so the list that
                // screens read through getPlayList holds the latest progress.
                musicList.get(currentIndex).setPlayProgress(currentPosition);
                Intent intent = new Intent();
                // 进度
                intent.setAction("cn.bradalin.tmred.music.UPDATE_PROGRESS");
                intent.putExtra("cn.bradalin.tmred.music.UPDATE_PROGRESS", currentPosition);
                // progress is kept in step with the player so that resume, audio focus regain and
                // seekTo can restart from it after the player is paused or reset.
                progress = currentPosition;
                LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(intent);
                // Posts message 1 again after 1000 ms; play, prepareAt and resume each send
                // message 1 at once to start this cycle.
                progressHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /** 上报duration. */
    final void reportDuration() {
        // The reported duration is in milliseconds and is only meaningful after the asynchronous
        // prepare has finished.
        if (mediaPlayer != null) {
            // 总时长 单位毫秒
            int duration = mediaPlayer.getDuration();
            Intent intent = new Intent();
            intent.setAction("cn.bradalin.tmred.music.UPDATE_DURATION");
            intent.putExtra("cn.bradalin.tmred.music.UPDATE_DURATION", duration);
            LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(intent);
        }
    }

    /** 上报当前播放音乐状态. */
    final void reportCurrentMusic() {
        // 当前播放音乐状态
        Intent intent = new Intent();
        intent.setAction("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC");
        // Only the index is sent; receivers look the track up in the shared list themselves.
        intent.putExtra("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC", currentIndex);
        LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(intent);
    }

    /**
     * 注册广播监听器.
     */
    private void registerReceivers() {
        // 播放控制
        controlReceiver = new PlaybackControlReceiver();
        // 注册故事播放广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(PLAY_STORY_BROADCAST);
        filter.addAction(PAUSE_STORY_BROADCAST);
        filter.addAction(NEXT_STORY_BROADCAST);
        filter.addAction(PRE_STORY_BROADCAST);
        LocalBroadcastManager.getInstance(MusicService.this).registerReceiver(controlReceiver,
                filter);
        // This is the registration that receives taps on the notification buttons.
        registerReceiver(controlReceiver, filter);
        // 网络连接变化
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A separate global receiver watches connectivity so that playback can pause when the
        // device leaves Wi-Fi.
        registerReceiver(networkReceiver, filter1);
    }

    // 通知中显示的封面
    private Bitmap coverBitmap;

    /**
     * Builds a new RemoteViews and notification on every call and posts it with startForeground
     * under one fixed id, so each call replaces the previous notification. action, flag and dra
     * set the play/pause button: callers pass PAUSE_STORY_BROADCAST, 1 and the stop icon while
     * playing, and PLAY_STORY_BROADCAST, 4 and the play icon when paused or stopped. The subtitle
     * comes from the static album, so setPlayList must have run before this.
     */
    @SuppressWarnings("deprecation")
    private void showNotification(TrackBean currentMusic, String action, int flag, int dra) {
        String title = currentMusic.getTitle();
        String subTitle = album.getTitle();

        // Tapping the notification body opens HomeActivity, and CLEAR_TOP drops any activities
        // above an existing instance.
        Intent intent = new Intent(this.getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationViews = new RemoteViews(this.getPackageName(), R.layout.story_notification);
        Notification notification = null;
        // From Android O the notification is built with the "tmred" channel id; older versions use
        // the plain constructor and the public fields set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(getApplicationContext(), "tmred").build();
        } else {
            notification = new Notification();
        }
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = title;
        notification.contentIntent = pendingIntent;
        notification.contentView = notificationViews;
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the service is in
        // the foreground.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        if (coverBitmap != null) {
            notificationViews.setImageViewBitmap(R.id.iv_notifi_image, coverBitmap);
        } else {
            notificationViews.setImageViewResource(R.id.iv_notifi_image, R.drawable.ic_launcher);
        }

        notificationViews.setTextViewText(R.id.tv_notifi_title, title);
        notificationViews.setTextViewText(R.id.tv_notifi_text, subTitle);

        if (coverBitmap != null) {
            notificationViews.setImageViewBitmap(R.id.iv_notifi_image, coverBitmap);
        } else {
            notificationViews.setImageViewResource(R.id.iv_notifi_image, R.drawable.ic_launcher);
        }

        // The play/pause button broadcasts the given action with its FLAG, and
        // PlaybackControlReceiver switches on that FLAG value.
        Intent pauseOrStop = new Intent(action);
        pauseOrStop.putExtra("FLAG", flag);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(this, 0, pauseOrStop, 0);
        notificationViews.setOnClickPendingIntent(R.id.iv_notifi_pause, pendingIntent2);
        notificationViews.setImageViewResource(R.id.iv_notifi_pause, dra);

        // 下一首
        Intent nextIntent = new Intent(NEXT_STORY_BROADCAST);
        // FLAG 2 makes PlaybackControlReceiver call playNext.
        nextIntent.putExtra("FLAG", 2);
        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(this, 0, nextIntent, 0);
        notificationViews.setOnClickPendingIntent(R.id.iv_notifi_next, pendingNextIntent);

        // 上一首
        Intent preIntent = new Intent(PRE_STORY_BROADCAST);
        // FLAG 3 makes PlaybackControlReceiver call playPrevious.
        preIntent.putExtra("FLAG", 3);
        PendingIntent pendingPreIntent = PendingIntent.getBroadcast(this, 0, preIntent, 0);
        notificationViews.setOnClickPendingIntent(R.id.iv_notifi_previous, pendingPreIntent);
        // Going to the foreground with this notification keeps the service running while audio
        // plays with no screen bound.
        startForeground(notificationId, notification);
    }

    /**
     * stopForeground(true) takes the service out of the foreground and removes its notification,
     * and the cancel call also clears the id through NotificationManager.
     */
    private void stopNotification() {
        stopForeground(true);
        notificationManager.cancel(notificationId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Every client gets the same MusicBinder instance, and all of its methods act on this
        // service's state.
        return binder;
    }

    /**
     * 初始化播放器对象.
     */
    private void initPlayer() {
        // 创建播放器对象,并设置播放类型为音乐
        mediaPlayer = new MediaPlayer();
        // STREAM_MUSIC matches the stream used in requestFocus, so audio focus and volume keys
        // apply to this player.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 设置准备完成与播放完成时的监听器
        mediaPlayer.setOnPreparedListener(preparedListener);
        // The prepared and completion listeners get the service itself, so they can use its fields
        // and methods once preparing or a track has finished.
        mediaPlayer.setOnCompletionListener(new MusicCompletionListener(this));
    }

    /** 播放之前要进行的初始化操作. */
    @Override
    public void onCreate() {
        // 初始化播放器
        initPlayer();
        // The player is created before super.onCreate and before the receivers are registered, so
        // it already exists when the first broadcast arrives.
        super.onCreate();
        // 初始化manager
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // audiofoucs初始化
        audioManager = (AudioManager) getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        audioFocusListener = new AudioFocusListener();
        // 注册接收者
        registerReceivers();
    }

    /**
     * Every change of the current index also sends message 2 to progressHandler.
     */
    private void setCurrentIndex(int index) {
        this.currentIndex = index;
        progressHandler.sendEmptyMessage(2);
    }

    /**
     * 发起播放请求.
     * @param index 当前索引
     * @param position 位置
     */
    private void postPlayRequest(int index, int position) {
        // A pending request is dropped first, so several taps within 500 ms leave only the last
        // index and position to be handled.
        if (progressHandler.hasMessages(4)) {
            progressHandler.removeMessages(4);
        }
        Message msg = new Message();
        msg.what = 4;
        msg.arg1 = index;
        msg.arg2 = position;
        // The index goes in arg1 and the start position in milliseconds in arg2 for
        // progressHandler to read after the delay.
        progressHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * 开始播放.
     * @param index 当前索引.
     * @param position 进度.
     */
    final void play(int index, int position) {
        // Starts the track at index from position milliseconds: it resets the player, prepares it
        // asynchronously and updates the notification. The start position is kept in
        // currentPosition and progress; the prepared listener receives the ready player. When the
        // URL is blank, which getPlayUrl returns for an index past the end of the list, only a
        // toast is shown and the index stays unchanged.
        LogUtils.d(TAG, "[play] currentmsui===" + index);
        currentPosition = position;
        progress = currentPosition;
        // 设置当前播放歌曲
        if (!Utils.isBlank(getPlayUrl(index))) {
            // 标志重置
            stoppedByUser = false;
            // A new start clears all three stop reasons, so a later focus gain or resume is not
            // confused by an earlier pause.
            paused = false;
            autoStopped = false;
            // 请求audiofocus
            requestFocus();
            // STOP_CURRENT_MUSIC is sent before the player is reset so that screens drop their
            // playing state for the previous track first.
            try {
                Intent intent = new Intent();
                // 停掉之前正在播放的stroy
                intent.setAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                // isPlaying becomes true before preparing has finished, so the progress loop
                // started below runs during buffering too.
                isStarted = true;
                isPlaying = true;
                // 开始缓冲
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getPlayUrl(index));
                mediaPlayer.setOnPreparedListener(preparedListener);
                // reset must come before setDataSource, because MediaPlayer only accepts a new
                // data source in the idle state.
                mediaPlayer.prepareAsync();
                progressHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                LogUtils.d(TAG, "[Play] Start fail*************************");
                e.printStackTrace();
            }
            LogUtils.d(TAG, "[Play] Start Preparing at " + index);
            // The index is updated even when setting the data source threw, since this call sits
            // after the try block.
            setCurrentIndex(index);
        } else {
            Toast.makeText(MusicService.this, R.string.netfail, Toast.LENGTH_SHORT)
                    .show();
        }

        // 弹出通知
        if ((musicList != null) && (index < musicList.size())) {
            // Whenever the index is inside the list the notification is posted with the pause
            // button, even if the URL was blank.
            showNotification(musicList.get(index), PAUSE_STORY_BROADCAST,
                    1, R.drawable.btn_ic_stop2);
        }
    }

    /**
     * 请求audio focus.
     * @return 是否获取了audio focus
     */
    private boolean requestFocus() {
        // Asks for permanent focus on the music stream; the callbacks go to audioFocusListener,
        // which may pause or restart playback.
        int requestCode = audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (requestCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 弹出dialog.
     */
    private void showNonWifiDialog(int index, int position) {
        // Opens CommonDialogActivity from the service, which needs FLAG_ACTIVITY_NEW_TASK because
        // a service has no task of its own.
        LogUtils.d(TAG, "[popDialog] + currentMusic" + index);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, CommonDialogActivity.class);
        // 传入一些text内容
        intent.putExtra("oktext", "确定");
        intent.putExtra("canceltext", "取消");
        intent.putExtra("content", "非wifi环境，播放故事会消耗手机流量，确定要播放吗？");
        // 传入下次要播放的章节index
        intent.putExtra("currentMusic", index);
        intent.putExtra("currentPosition", position);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * 获取播放地址，看是否有本地缓存，有则返回本地.
     * @param currentMusic 当前章节索引
     * @return 播放地址
     */
    private String getPlayUrl(int currentMusic) {
        // Returns the local file path when the download task for the track has status 261, and the
        // track's 64 URL otherwise; for example, a track with no task gets getPlay_url_64. An
        // index past the end of the list gives "".
        String path = "";
        if ((musicList != null) && (musicList.size() > currentMusic)) {
            // Tasks are looked up by the track id, not by the list index.
            DownloadTask task = DownloadManager.getInstance().getTaskById(
                    musicList.get(currentMusic).getId());
            // 状态261时使用本地文件
            path = (task != null && task.status == 261)
                    ? task.path : musicList.get(currentMusic).getPlay_url_64();
        }
        return path;
    }

    /**
     * 获取本地缓存地址.
     * @param currentMusic 当前章节
     * @return 本地文件地址
     */
    private String getLocalPath(int currentMusic) {
        // Same lookup as getPlayUrl without the network fallback: only a task with status 261
        // gives a path, and everything else gives "".
        if ((musicList != null) && (musicList.size() > currentMusic)) {
            DownloadTask task = DownloadManager.getInstance().getTaskById(
                    musicList.get(currentMusic).getId());
            if (task != null && task.status == 261) {
                return task.path;
            }
        }
        return "";
    }

    /**
     * 手动停止播放.
     */
    private void stop() {
        // Unlike pause, stop leaves paused false, so a later resume prepares the track again
        // through playWithNetworkCheck instead of calling start.
        ReportUtils.reportClick("story", "storyplayend");
        LogUtils.d(TAG, "[stop] currentMusic===" + currentIndex);
        // stop leaves the player in the stopped state, from which it must be prepared again before
        // start can work.
        mediaPlayer.stop();
        isPlaying = false;
        paused = false;
        // stoppedByUser keeps a later audio focus gain from restarting playback.
        stoppedByUser = true;
        Intent intent = new Intent();
        intent.setAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // 更新通知
        if ((musicList != null) && (currentIndex < musicList.size())) {
            // The notification switches to the play button with FLAG 4, so tapping it calls
            // resume.
            showNotification(musicList.get(currentIndex), PLAY_STORY_BROADCAST,
                    4, R.drawable.btn_ic_play2);
        }
    }

    /**
     * 手动暂停播放.
     */
    private void pause() {
        // Pauses and keeps the prepared player; paused set to true lets resume call start instead
        // of preparing again.
        ReportUtils.reportClick("story", "storyplayend");
        LogUtils.d(TAG, "[pause] currentMusic===" + currentIndex);
        isPlaying = false;
        stoppedByUser = true;
        mediaPlayer.pause();
        // paused is set only after the player's pause call.
        paused = true;
        Intent intent = new Intent();
        intent.setAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // 更新通知
        if ((musicList != null) && (currentIndex < musicList.size())) {
            // Same notification change as stop: play icon, PLAY_STORY_BROADCAST and FLAG 4.
            showNotification(musicList.get(currentIndex), PLAY_STORY_BROADCAST,
                    4, R.drawable.btn_ic_play2);
        }
    }

    /**
     * 播放下一首/自动切换下一首.
     */
    final void playNext() {
        // playMode is only ever 0 or 1, since toggleMode cycles it modulo 2 and it starts at 1.
        // Both modes move to the next index when one exists; only mode 1 also signals the end of
        // the list.
        switch (playMode) {
            case 0:
                if (currentIndex + 1 < musicList.size()) {
                    playWithNetworkCheck(currentIndex + 1, 0);
                }
                break;
            case 1:
                LogUtils.d(TAG,
                        "[playNext] currentMusic" + currentIndex + "musicList.size()"
                                + musicList.size());
                // Example: with 5 tracks and currentIndex 3, index 4 is played from 0 ms; at
                // currentIndex 4 the else-branch fires.
                if (currentIndex + 1 < musicList.size()) {
                    playWithNetworkCheck(currentIndex + 1, 0);
                } else if (currentIndex == musicList.size() - 1) {
                    // 最后一首播放结束
                    Intent intent = new Intent();
                    // STOP_LAST_MUSIC tells screens that the last track in the list has finished
                    // or that next was asked for on it.
                    intent.setAction("cn.bradalin.tmred.music.STOP_LAST_MUSIC");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 播放上一首.
     */
    private void playPrevious() {
        // Both modes behave the same: step back one index from 0 ms, or do nothing on the first
        // track.
        switch (playMode) {
            case 0:
                if (currentIndex - 1 >= 0) {
                    playWithNetworkCheck(currentIndex - 1, 0);
                }
                break;
            case 1:
                if (currentIndex - 1 >= 0) {
                    playWithNetworkCheck(currentIndex - 1, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 播放前检查网络环境.
     * @param currentIndex 当前音乐
     * @param position 进度
     */
    public void playWithNetworkCheck(int currentIndex, int position) {
        // Chooses how to start index at position: a cached file or Wi-Fi posts the request
        // directly, mobile data posts it only when wifiConnected is true, and otherwise the
        // service pauses and asks the user with a dialog. With no network at all it only shows a
        // toast.
        if (!Utils.isBlank(getLocalPath(currentIndex))) {
            // 有缓存
            LogUtils.d(TAG, "[playMusicJudge] currentMusic===" + currentIndex);
            postPlayRequest(currentIndex, position);
        } else if (NetworkUtils.isWifi()) {
            // wifi环境
            LogUtils.d(TAG, "[playMusicJudge] isWifi===" + currentIndex);
            postPlayRequest(currentIndex, position);
        } else if (NetworkUtils.isNetworkAvailable()) {
            // wifiConnected is static and is set by NetworkChangeReceiver or through the binder,
            // so it can differ from what NetworkUtils.isWifi reports here.
            if (!wifiConnected) {
                LogUtils.d(TAG, "[playMusicJudge] popDialog");
                // 暂停并弹出非wifi提示
                pause();
                showNonWifiDialog(currentIndex, position);
            } else {
                LogUtils.d(TAG, "[playMusicJudge] 2g===" + currentIndex);
                postPlayRequest(currentIndex, position);
            }
        } else if (!NetworkUtils.isNetworkAvailable()) {
            // Reached only when no network is available and there is no local file, so nothing is
            // played.
            Toast.makeText(MusicService.this, R.string.netfail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * activity与service之间的通信器.
     */
    public class MusicBinder extends Binder {

        /**
         * true after pause or an audio focus stop, and false after play, stop or the non-paused
         * resume path.
         */
        public boolean isPaused() {
            return paused;
        }
        /**
         * @param index 章节索引
         * @param progress 进度
         * @param play 直接播放
         */
        public void playWithCheck(final int index, final int progress, final boolean play) {
                // With play false the decision is left to playWithNetworkCheck; with play true the
                // network type is checked here first.
                if (!play) {
                    playWithNetworkCheck(index, progress);
                } else {
                    // Any network type other than 2, or wifiConnected being true, goes on to the
                    // normal check; type 2 with wifiConnected false pauses and shows the dialog at
                    // once.
                    if (NetworkUtils.getNetworkType() != 2
                            || wifiConnected) {
                        playWithNetworkCheck(index, progress);
                    } else {
                        LogUtils.d(TAG, "[startPlay] popDialog");
                        // 暂停并弹出非wifi提示
                        MusicService.this.pause();
                        showNonWifiDialog(index, progress);
                    }
                }
        }


        /**
         * 停止故事.
         */
        public void stop() {
            // Setting stoppedByUser here and again inside the service methods keeps audio focus
            // regain from restarting playback.
            stoppedByUser = true;
            MusicService.this.stop();
        }

        /**
         * 暂停故事.
         */
        public void pause() {
            stoppedByUser = true;
            MusicService.this.pause();
        }

        /**
         * 播放下一首.
         */
        public void playNext() {
            MusicService.this.playNext();
        }

        /**
         * 播放上一首.
         */
        public void playPrevious() {
            MusicService.this.playPrevious();
        }

        /**
         * @return 当前歌曲索引.
         */
        public int getCurrentIndex() {
            return currentIndex;
        }

        /**
         * 配置播放组件.
         * @param musicList 播放列表
         * @param album 所属专辑
         */
        public void setPlayList(List<TrackBean> musicList, AlbumBean album) {
            // Both fields are static, so the list and album set here stay shared by all service
            // instances in the process. getPlayList hands out this same list object.
            MusicService.album = album;
            MusicService.musicList = musicList;
        }

        /**
         * 获取当前播放章节id.
         * @return 当前播放章节id
         */
        public long getCurrentTrackId() {
            // Returns 0L when the index is past the end of the list, for example when the list is
            // empty.
            if (musicList != null && musicList.size() > currentIndex) {
                return musicList.get(currentIndex).getId();
            }

            return 0L;
        }


        /**
         * @return isStarted
         */
        public boolean isStarted() {
            return isStarted;
        }

        /** 获取当前位置. */
        public int getProgress() {
            // progress是实时的进度
            return progress;
        }

        public List<TrackBean> getPlayList() {
            return musicList;
        }

        public AlbumBean getAlbum() {
            return album;
        }


        /**
         * Writes the static flag that playWithNetworkCheck and playWithCheck read before streaming
         * on mobile data.
         */
        public void setWifiConnected(boolean wifiConnected) {
            MusicService.wifiConnected = wifiConnected;
        }


        public boolean isWifiConnected() {
            return wifiConnected;
        }

        /**
         * 停止播放.
         */
        public void autoStop() {
            MusicService.this.autoStop();
        }

        /**
         * 删除当前播放.
         */
        public void deleteCurrent() {
            MusicService.this.deleteCurrent();
        }

        /**
         * 续播.
         */
        public void resume() {
            MusicService.this.resume();
        }

        /**
         * @return 是否是audiofocus决定的停止.
         */
        public boolean isAutoStopped() {
            return autoStopped;
        }

        public void toggleMode() {
            // Cycles the mode 1 → 0 → 1; both values are handled in playNext and playPrevious.
            playMode = (playMode + 1) % 2;
            LogUtils.d(TAG, "[NatureBinder] changeMode : " + playMode);
        }

        public int getPlayMode() {
            return playMode;
        }

        /**
         * @return 是否在播放.
         */
        public boolean isPlaying() {
            return isPlaying;
        }


        /**
         * 上报当前章节与时长.
         */
        public void reportState() {
            // Sends the current index first, then the duration, which is only sent when
            // mediaPlayer is not null.
            reportCurrentMusic();
            reportDuration();
        }

        /**
         * 改变进度.
         * @param progress 进度，单位秒
         */
        public void seekTo(int progress) {
            if (mediaPlayer != null) {
                // The argument is in seconds and the player uses milliseconds; for example 90
                // becomes 90000.
                currentPosition = progress * 1000;
                // A playing player seeks in place; otherwise the current track is prepared again
                // from the new position through prepareAt.
                if (isPlaying) {
                    mediaPlayer.seekTo(currentPosition);
                } else {
                    try {
                        prepareAt(currentIndex, currentPosition);
                        LogUtils.d(TAG, "changeProgress *** cm===" + currentIndex + ", cp=="
                                + currentPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * 准备某章故事.
     * @param index 播放章节
     * @param progress 章节初始进度
     */
    private void prepareAt(int index, int progress) {
        // Works like play but leaves the stop flags, audio focus and the STOP_CURRENT_MUSIC
        // broadcast untouched, and sets the index before the URL check, so the index changes even
        // when only the toast is shown.
        currentPosition = progress;
        this.progress = currentPosition;
        setCurrentIndex(index);
        if (!Utils.isBlank(getPlayUrl(index))) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getPlayUrl(index));
                // The source is prepared asynchronously, so a streamed URL does not block the
                // calling thread; the prepared listener handles the ready player.
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.prepareAsync();
                // Starts the progress loop; isStarted and isPlaying are set after it, and are
                // skipped if setting the data source throws.
                progressHandler.sendEmptyMessage(1);
                isStarted = true;
                isPlaying = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.d(TAG, "[Play] Start Preparing at " + index);
        } else {
            Toast.makeText(MusicService.this, R.string.netfail, Toast.LENGTH_SHORT).show();
        }

        // 弹出通知
        if ((musicList != null) && (index < musicList.size())) {
            showNotification(musicList.get(index), PAUSE_STORY_BROADCAST,
                    1, R.drawable.btn_ic_stop2);
        }
    }

    /**
     * 控制播放器状态的广播接收器.
     */
    private class PlaybackControlReceiver extends BroadcastReceiver {
        /**
         * Handles both the notification buttons, which come in as global broadcasts, and local
         * broadcasts; intents without FLAG get -1 and fall to default.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 根据传入的值，来判断是下一首、上一首、暂停还是续播
            int flag = intent.getIntExtra("FLAG", -1);
            switch (flag) {
                // 下一首
                case 2:
                    playNext();
                    break;
                // 暂停
                case 1:
                    // The notification is updated before pause runs, and pause updates it again
                    // with the same values.
                    showNotification(musicList.get(currentIndex), PLAY_STORY_BROADCAST,
                            4, R.drawable.btn_ic_play2);
                    Intent pauseIntent = new Intent();
                    pauseIntent.setAction(PAUSE_STORY_BROADCAST);
                    // This local broadcast has no FLAG, so this receiver's own local registration
                    // ignores it, while other local receivers get the pause action.
                    LocalBroadcastManager.getInstance(MusicService.this).sendBroadcast(pauseIntent);
                    pause();
                    break;
                // 续播
                case 4:
                    // Switches the button back to pause before resume, which either starts the
                    // paused player or prepares the track again.
                    showNotification(musicList.get(currentIndex), PAUSE_STORY_BROADCAST,
                            1, R.drawable.btn_ic_stop2);
                    resume();
                    break;
                // 上一首
                case 3:
                    playPrevious();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pauses on any focus loss while playing and, on regaining focus, replays the current track
     * from progress only when the pause came from focus loss and not from the user.
     */
    private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.d(TAG, "[OnAudioFocusChangeListener] focusChange=" + focusChange);
            // Pause and resume
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // Transient loss and full loss are handled the same way: both pause and set
                // autoStopped.
                if (isPlaying) {
                    autoStop();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // Resume playback
                if (!stoppedByUser && autoStopped) {
                    // play resets and prepares the track again from progress instead of calling
                    // start, and it clears autoStopped.
                    play(currentIndex, progress);
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (isPlaying) {
                    autoStop();
                }
            }
        }
    }

    /**
     * 自动暂停播放.
     */
    private void autoStop() {
        // Pauses because of lost audio focus; it marks autoStopped but not stoppedByUser, so a
        // later AUDIOFOCUS_GAIN can restart playback.
        ReportUtils.reportClick("story", "storyplayend");
        LogUtils.d(TAG, "[autoStop] currentMusic===" + currentIndex);
        if (mediaPlayer != null)
            mediaPlayer.pause();
        // paused is true, so a play button tap after this goes through resume's start-and-seek
        // path.
        paused = true;
        isPlaying = false;
        autoStopped = true;
        Intent intent = new Intent();
        intent.setAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if (musicList != null && musicList.size() > currentIndex) {
            showNotification(musicList.get(currentIndex), PLAY_STORY_BROADCAST,
                    4, R.drawable.btn_ic_play2);
        }

    }

    /**
     * 删除当前播放.
     */
    private void deleteCurrent() {
        // Stops without updating the notification and then removes it, and clears isStarted so
        // screens see that nothing has been started.
        ReportUtils.reportClick("story", "storyplayend");
        mediaPlayer.stop();
        isPlaying = false;
        // stoppedByUser is cleared, but autoStopped is left as it was.
        isStarted = false;
        stoppedByUser = false;

        Intent intent = new Intent();
        intent.setAction("cn.bradalin.tmred.music.DELETE_CURRENT_MUSIC");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        stopNotification();
    }

    /**
     * 续播.
     */
    private void resume() {
        // The paused player is started and moved to the saved progress; any other state, such as
        // after stop or before any play, prepares the track again from progress through
        // playWithNetworkCheck.
        if (paused) {
            try {
                LogUtils.d(TAG, "[autoStartPlay] currentMusic===" + currentIndex);
                isPlaying = true;
                isStarted = true;
                ReportUtils.reportClick("story", "storyplaystart");
                mediaPlayer.start();
                // Seeks to progress, the last reported position or the value set by play or
                // prepareAt, so a pause followed by resume continues near where it stopped.
                mediaPlayer.seekTo(progress);
                requestFocus();
                Intent intent = new Intent();
                intent.setAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                progressHandler.sendEmptyMessage(1);

                if ((musicList != null) && (currentIndex < musicList.size())) {
                    showNotification(musicList.get(currentIndex), PAUSE_STORY_BROADCAST,
                            1, R.drawable.btn_ic_stop2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For a stopped player this re-runs the network decision, so on mobile data the
            // confirmation dialog can appear again.
            playWithNetworkCheck(currentIndex, progress);
        }
    }

    /**
     * 网络状态变化接收者.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets the static wifiConnected from the active network; with no network or an
            // unavailable one the flag keeps its old value.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // Only the Wi-Fi type counts as Wi-Fi; every other available type clears the
                    // flag.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        wifiConnected = true;
                    } else {
                        wifiConnected = false;
                        // Pauses only a streamed track: a track with a status-261 local file keeps
                        // playing on mobile data.
                        if (isPlaying
                                && Utils.isBlank(getLocalPath(currentIndex))) {
                            LogUtils.d(TAG, "[onReceive] popDialog");
                            // 暂停并弹出非wifi提示
                            pause();
                            // The live player position is passed so that confirming the dialog
                            // continues from where playback was paused.
                            showNonWifiDialog(currentIndex, mediaPlayer
                                    .getCurrentPosition());
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases the player, gives up audio focus, unregisters both registrations of the control
     * receiver and the network receiver, and removes the notification; mediaPlayer is set to null
     * after release.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                    ReportUtils.reportClick("story", "storyplayend");
            }
            // stop and release come after the playing check, because isPlaying can't be read from
            // a released player.
            mediaPlayer.stop();
            mediaPlayer.release();// 清除资源
            mediaPlayer = null;
        }

        // 脱离audiofocus管理
        audioManager.abandonAudioFocus(audioFocusListener);
        // 销毁播放指令接收者
        if (controlReceiver != null) {
            // The control receiver was registered both locally and globally, so it is unregistered
            // from both.
            LocalBroadcastManager.getInstance(MusicService.this).unregisterReceiver(controlReceiver);
            unregisterReceiver(controlReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        // 通知也退出
        stopNotification();
    }
}
