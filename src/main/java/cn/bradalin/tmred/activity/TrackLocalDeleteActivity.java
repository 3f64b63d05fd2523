/*
 * Lists an album's downloaded tracks with checkboxes so the user can pick some or all of them and
 * confirm their deletion. The track list and the selection list are created once and handed by
 * reference to BatchDownloadAdapter, so select-all and the adapter's own rows work on the same
 * lists. updateSelectionState then brings the delete button and the select-all icon in line with
 * them. The activity also binds the music service and listens for local playback broadcasts,
 * redrawing the rows whenever playback state changes. onCreate must load the data before setting
 * up views, because setupViews builds the adapter from the album, the lists and the listener.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.BatchDownloadAdapter;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import java.util.ArrayList;
import java.util.List;

public class TrackLocalDeleteActivity extends BaseActivity implements View.OnClickListener{
	private PullLoadListView trackList; // 音频列表
	private TextView deleteButton;
    private ImageView selectAllIcon; // 全选按钮
    private LinearLayout selectAllLayout;
	
    /**
     * Read from the "AlbumBean" intent extra; every fetch of tracks is keyed on it.
     */
    AlbumBean album;
    List<TrackBean> tracks;
    /**
     * Shared with the adapter by reference; it is cleared and refilled in place, never replaced,
     * so the adapter always sees the current selection.
     */
    List<TrackBean> selectedTracks;
    BatchDownloadAdapter adapter;
	
	private int trackCount; // 数据总数
	
	MusicService.MusicBinder musicBinder;

	/**
	 * Index of the track the service last announced, used by the progress handler to detect the
	 * last track of the list.
	 */
	private int currentIndex;
	private int duration; // 当前播放的音频时长
	private int progress; // 当前播放进度
	
	private PlaybackReceiver playbackReceiver;
	
	private BatchDownloadAdapter.BatchSelectionListener adapterListener;
	
	/** 绑定音乐服务 **/
    private ServiceConnection serviceConnection = new TrackLocalDeleteServiceConnection(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_download);
		
		// Binding only starts here; the connection result is delivered later on the main thread,
		// never during onCreate.
		bindMusicService();
		
		initData();
		initViews();
		setupViews();
		
		registerReceivers();
	}
	
	private void initData() {
		album = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
		
		// First fetch; loadTracks fetches again and copies the result into this same list.
		tracks = DownloadManager.getInstance().getTracksOfAlbum(album);
		selectedTracks = new ArrayList<TrackBean>();
		
		// Handed to the adapter when loadTracks creates it.
		adapterListener = new TrackLocalDeleteRefreshListener(this);
	}
	
	private void initViews() {
		trackList = findViewById(R.id.lv_track);
		deleteButton = findViewById(R.id.download_tv);
		selectAllIcon = findViewById(R.id.all_select);
		selectAllLayout = findViewById(R.id.top_all_select_lay);
	}
	
	private void setupViews() {
		setTitleTv(R.string.batch_local_delete);
		// Both pull gestures are off because loadTracks loads the whole album in one call.
		trackList.setPullRefreshEnable(false);
		trackList.setPullLoadEnable(false);
		
		deleteButton.setOnClickListener(this);
		selectAllIcon.setOnClickListener(this);
		selectAllLayout.setOnClickListener(this);
		
		deleteButton.setText(R.string.delbtn);
		
		loadTracks();
	}
	
	/**
	 * Delete is clickable only with at least one selected track, and the select-all icon is
	 * checked only when the selection size equals the track count. With 3 tracks and 2 selected,
	 * delete is enabled and the icon is unchecked. With zero tracks both sizes are 0, so the icon
	 * shows checked while delete stays disabled.
	 */
	final void updateSelectionState() {
		if (selectedTracks.size() == 0) {
			deleteButton.setClickable(false);
			deleteButton.setTextColor(getResources().getColor(R.color.btn_green_disable_new));
		} else {
			deleteButton.setClickable(true);
			deleteButton.setTextColor(getResources().getColor(R.color.white));
		}

		if (selectedTracks.size() == tracks.size()) {
			selectAllIcon.setImageResource(R.drawable.check_yes);
		} else {
			selectAllIcon.setImageResource(R.drawable.check_no);
		}
	}
	
	/**
     * 绑定音乐服务
     */
    private void bindMusicService() {
    	bindService(new Intent(this, MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
	/**
	 * Registered through LocalBroadcastManager, so only broadcasts sent inside this app process
	 * reach the receiver; onDestroy unregisters it.
	 */
	private void registerReceivers() {
        playbackReceiver = new PlaybackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.bradalin.tmred.music.UPDATE_PROGRESS");
        filter.addAction("cn.bradalin.tmred.music.UPDATE_DURATION");
        filter.addAction("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.pause.broadcast");
        filter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.DELETE_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC");
        filter.addAction("cn.bradalin.tmred.story.download");
        LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, filter);
    }
    
    /**
     * Keeps the list rows in step with the music service: progress and current-track broadcasts
     * update the fields above, and every other listed action just redraws the rows.
     */
    class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.bradalin.tmred.music.UPDATE_PROGRESS".equals(action)) {
                // Defaulting to the stored progress means a broadcast without the extra looks like
                // an unchanged position.
                int songProgress = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_PROGRESS", progress);
                if(songProgress > 0){
                    // A positive position equal to the previous one, while the last track of the
                    // list is current, stops the service, redraws the rows and resets progress to
                    // 0. For example, 5000 received twice with currentIndex 4 of 5 tracks stops
                    // playback, while the same repeat on index 2 just stores 5000 again.
                    if(songProgress == progress && currentIndex == tracks.size()-1){
                        musicBinder.stop();
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                        progress = 0;
                    }else{
                        progress = songProgress;
                        if (adapter != null) {
                            adapter.setPlayPosition(progress);
                        }
                    }
                }
            } else if ("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC".equals(action)) {
                // Falls back to 0 when the extra is missing.
                currentIndex = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_CURRENT_MUSIC", 0);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("cn.bradalin.tmred.music.UPDATE_DURATION".equals(action)) {
                duration = intent.getIntExtra("cn.bradalin.tmred.music.UPDATE_DURATION", 0);
                // The duration is only stored and logged divided by 1000; nothing else in this
                // class reads it.
                LogUtils.v("TrackActivity", "Receive duration : " + duration/1000);
            } else if ("cn.bradalin.tmred.music.pause.broadcast".equals(action)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action) || "cn.bradalin.tmred.music.STOP_CURRENT_MUSIC".equals(action)) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("cn.bradalin.tmred.music.DELETE_CURRENT_MUSIC".equals(action)){
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("cn.bradalin.tmred.story.download".equals(action)){
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// 通知刷新
        if (adapter != null) {
            // Rows are redrawn on every return to the screen, and a bound service is asked to
            // report its current state.
            adapter.notifyDataSetChanged();
        }
        
        // 请求状态
        if (musicBinder!=null) {
            musicBinder.reportState();
        }
        LogUtils.d("TrackActivity", "onresume");
	}
	
	/** 获取数据 **/
    final void loadTracks() {
    	List<TrackBean> result;
    	result = DownloadManager.getInstance().getTracksOfAlbum(album);
    	
        if (tracks != null) {
            tracks.clear();
        } else {
            tracks = new ArrayList<TrackBean>();
        }

        if (result != null && result.size() > 0) {
            tracks.addAll(result);
        }

        if (tracks == null) {
            trackCount = 0;
        } else {
            trackCount = tracks.size();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            if (tracks != null) {
                // The adapter gets musicBinder as it stands now; during onCreate the service
                // connection has not been delivered yet.
                adapter = new BatchDownloadAdapter(this, album, tracks, selectedTracks, musicBinder, adapterListener);
                trackList.setAdapter(adapter);
            }
        }
        
        // Each load sets a fresh item click listener, replacing the previous one.
        trackList.setOnItemClickListener(new TrackLocalDeleteItemClickListener(this));

    }
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		if(musicBinder != null){
			unbindService(serviceConnection);
			// The reference is dropped after unbinding so later code does not use a released
			// binder.
			musicBinder = null;
		}
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
	}

	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_all_select_lay:
		case R.id.all_select:
			// 全选
			if(tracks != null){
				// Toggles the selection: a full selection is cleared, and anything less is
				// replaced by all tracks. So 2 of 3 selected becomes 3 of 3, and 3 of 3 becomes 0.
				if(selectedTracks.size() == tracks.size()){
					selectedTracks.clear();
					selectAllIcon.setImageResource(R.drawable.check_no);
				}else{
					selectedTracks.clear();
					if(tracks != null)
						selectedTracks.addAll(tracks);
					selectAllIcon.setImageResource(R.drawable.check_yes);
				}
				updateSelectionState();
				// The adapter reads selectedTracks directly, so a redraw is enough to show the new
				// checkboxes.
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.download_tv:
			// 删除
			if (selectedTracks.size() > 0){
				// Nothing happens with an empty selection; the user's answer in the dialog goes to
				// TrackLocalDeleteDialogListener.
				DialogUtils.showHandleDialogNoTitle(this, "确定要删除选中的内容吗？",
						"取消", "确定",
						new TrackLocalDeleteDialogListener(this));
			}
			break;
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		default:
			break;
		}
	}

}
