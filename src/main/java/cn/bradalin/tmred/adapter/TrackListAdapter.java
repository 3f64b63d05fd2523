/*
 * Binds story tracks to rows showing push time, title, duration, size, cover, a play or stop icon
 * and a send button, and drives playback through a MusicBinder. Each bind attaches fresh
 * listeners: TrackPlayClickListener calls togglePlay with the row position, OpenAlbumClickListener
 * opens the album, and TrackSendClickListener handles sending. togglePlay starts, pauses or
 * resumes playback through the binder, and usually calls notifyDataSetChanged so getView redraws
 * icons from the player's state. setPlayer can swap the binder after construction; togglePlay
 * needs a non-null binder.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.fragment.StoryTabFragment;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrackListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TrackBean> tracks;
    private ImageLoader imageLoader;
    /**
     * May be null; getView then shows every row with the play icon.
     */
    private MusicService.MusicBinder player;
	/**
	 * Package-visible so the click listeners can start activities from it.
	 */
	Context context;

	/**
	 * Set by bindHeader, together with the two child views below.
	 */
	LinearLayout headerLayout;       // 头部视图
    private ImageView headerImage;   // 头部照片
    private TextView headerText;     // 文本描述

	private int mode;

    public TrackListAdapter(Context context, List<TrackBean> tracks,
			LayoutInflater inflater,
			MusicService.MusicBinder player){
    	this.context = context;
    	this.player = player;
    	this.tracks = tracks;
    	this.inflater = inflater;
    	imageLoader = ImageLoader.getInstance();
    }
    
	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		return tracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	// 绑定头部视图
	public void bindHeader(LinearLayout headerLayout){
		// The header must contain iv_img and tv_content, or the cached views are null.
		this.headerLayout = headerLayout;
		// 初始化headerLayout
        headerImage = this.headerLayout.findViewById(R.id.iv_img);
        headerText = this.headerLayout.findViewById(R.id.tv_content);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrackViewHolder handler = null;
		if (convertView == null) {
			// Inflated with a null root, so the row's XML layout params are dropped.
			convertView = inflater.inflate(R.layout.adapter_everyday_story, null);
			handler = new TrackViewHolder();
			handler.timeView = convertView.findViewById(R.id.tv_track_time);
			handler.albumView = convertView.findViewById(R.id.tv_track_album);
			handler.coverView = convertView.findViewById(R.id.iv_track_cover);
			handler.playView = convertView.findViewById(R.id.iv_play);
			handler.titleView = convertView.findViewById(R.id.tv_track_name);
			handler.lengthView = convertView.findViewById(R.id.tv_track_length);
			handler.sizeView = convertView.findViewById(R.id.tv_track_size);
			handler.sendView = convertView.findViewById(R.id.iv_send);

			convertView.setTag(handler);
		} else {
		    // 得到TrackViewHolder对象
			handler = (TrackViewHolder) convertView.getTag();
		}

		// 赋值数据
        TrackBean track = tracks.get(position);
        // 推送时间
		handler.timeView.setText(TimeUtils.formatDate(track.pat));
		handler.lengthView.setText(Utils.formatDuration(track.duration));
		// Titles over 26 characters are cut to their first 26 plus "..."; a 30-character title
		// shows as 29 characters.
		if (track.title.length() > 26) {
			// 只显示前26个字符
			String ChildStr = track.title.substring(0, 26) + "...";
			handler.titleView.setText(ChildStr);
		} else {
			// 显示全部数据
			handler.titleView.setText(track.title);
		}
		// 发送事件处理
		handler.sendView.setOnClickListener(new TrackSendClickListener(this, track));
		// 设置文件大小信息
		handler.sizeView.setText(Utils.formatSize(track.amr_size));

		// 设置播放状态
		if(player != null && player.isPlaying() 
				&& player.getCurrentTrackId() == track.id){
			// The stop icon appears only while the binder is playing this exact track id.
			handler.playView.setImageResource(R.drawable.btn_ic_stop_item);
		}else{
			handler.playView.setImageResource(R.drawable.btn_ic_play_item);
		}

		// 有权限时才显示发送按钮
		if (MemberDeviceUtils.hasSupportedDevice() && PreferenceStore.getInstance().getPermission(PreferenceStore.getInstance().getCurrentDeviceId()).equals("1")) {
			// Shown only when a supported device exists and the permission stored for the current
			// device is "1". getPermission must return non-null here, because equals is called on
			// it.
			handler.sendView.setVisibility(View.VISIBLE);
		    }else{
			handler.sendView.setVisibility(View.GONE);
		    }

        ImageView playIcon = handler.playView;
        // The position is captured at bind time, and each bind installs a new listener, so
        // recycled rows point at their current track.
        handler.playView.setOnClickListener(new TrackPlayClickListener(this, position, playIcon));

        // 专辑点击事件
        handler.albumView.setOnClickListener(new OpenAlbumClickListener(this, track));
        // 显示封面
		imageLoader.displayImage(track.cover_url_small, handler.coverView, StoryTabFragment.storyOptions);

		// The cover is loaded with the shared story display options.
		return convertView;
	}

	/**
	 * Caches a row's child views so recycled rows skip the lookups.
	 */
	static class TrackViewHolder {
        TextView timeView;      // 推送时间
        TextView albumView;     // 专辑视图
		ImageView playView;     // 音频播放图标
		TextView titleView;     // 标题
		TextView sizeView;      // 文件大小
		TextView lengthView;    // 时长
		ImageView sendView;    // 发送按钮
		ImageView coverView;    // 封面
	}

    /**
     * Four cases. If the binder is playing track A and B is tapped, it stops A, plays the one-item
     * list [B] and refreshes. If A is playing and A is tapped, it pauses A and swaps only that
     * icon. If nothing is playing, tapping a different track plays it and tapping the current one
     * resumes it; both refresh. The event is logged in every case.
     */
    final void togglePlay(int position, ImageView v) {
		TrackBean dailyInfo = tracks.get(position);
        // 正在播放
		if(player.isPlaying()){
			// 判断是否是同一首
			if(tracks.get(position).getId() != player
					.getCurrentTrackId()){
				// The current track is stopped before the new one-track list is handed to
				// playTrack.
				player.stop();
				// 播放
                List<TrackBean> playList = new ArrayList<>();
                playList.add(tracks.get(position));
				MusicUtils.playTrack(context, 0,0, player , playList, dailyInfo.album, false);
				notifyDataSetChanged();
		              
			}else{
				player.pause();
				// Updates the tapped icon in place instead of redrawing all rows.
				v.setImageResource(R.drawable.btn_ic_play_item);
			}
		}else{
			if(tracks.get(position).getId() != player
					.getCurrentTrackId()){
                List<TrackBean> playList = new ArrayList<>();
                playList.add(tracks.get(position));
				MusicUtils.playTrack(context, 0,0, player , playList, dailyInfo.album, false);
			}else{
				player.resume();
			}
			// The refresh lets getView show the stop icon on the row that is now playing.
			notifyDataSetChanged();
		}
		// dailyInfo.album must be non-null; its id tags the event.
		ReportUtils.onEvent("story", "storyalbumplay-" + dailyInfo.album.id);
    }

	/**
	 * 设置MusicBinder
	 */
	public void setPlayer(MusicService.MusicBinder player) {
		// The next bind and togglePlay use this binder.
		this.player = player;
	}

	public void setMode(int mode){
		this.mode = mode;
	}
	
}
