/*
 * Lists shared voice messages plus a trailing footer row, and plays them through one shared
 * MediaPlayer. getView binds each message row, registers a PlayItem for its icons in
 * itemsByPosition and attaches a VoiceClickListener. That listener plays a local file through
 * playVoice, or downloads it through fetchVoice, whose callback then calls playVoice. When a
 * tapped clip ends, PlayRestCompletionListener queues the later rows in playList and playAt plays
 * them in turn. MediaPlayerHelper.canPlay, voiceAnimation and playingIcon hold the playing state
 * these paths share.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.ShareVoicePreviewActivity;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrovan.upd.x1.media.MediaPlayerHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ShareVoiceAdapter extends BaseAdapter {
	Context context;
	/**
	 * Static so the nested static avatar listener can look up a message by row index; each new
	 * adapter replaces it.
	 */
	static  List<ChatMsgBean> chatMessages;
	ShareVoicePreviewActivity activity;
	final String logTag=ShareVoiceAdapter.class.getSimpleName();
	private  ImageLoader imageLoader;
	private LayoutInflater inflater;
	private  MediaPlayer mediaPlayer;
	private int avatarPaddingPx;
	
	DatabaseOperator messageDao;
	private static AppHttpClient httpClient = new AppHttpClient();
	/**
	 * Maps an avatar URL to the last row position that requested it, so the loading listener can
	 * find the message behind a finished image.
	 */
	private static HashMap<String, Integer> avatarIndex = new HashMap<String, Integer>();
	private RelativeLayout footerLayout;
	private int playingPosition = -1;
	private String playingContent = "";
	/**
	 * Queue of rows for automatic playback; PlayRestCompletionListener fills it and playAt indexes
	 * into it.
	 */
	ArrayList<PlayItem>playList=new ArrayList<PlayItem>();
	private  ImageLoadingListener avatarLoadingListener=new VoiceAvatarLoadingListener();

	/**
	 * PlayItem for each message row, keyed by row position and replaced each time getView binds
	 * that position.
	 */
	SparseArray<PlayItem> itemsByPosition = new SparseArray<PlayItem>();
	int currentPosition = 0;
	private PreferenceStore settings;
	boolean isAutoPlaying = false;
	
	public ShareVoiceAdapter(Context context, ShareVoicePreviewActivity activity,List<ChatMsgBean> chatMessages) {
		super();
		this.settings=PreferenceStore.getInstance();
		this.imageLoader = ImageLoader.getInstance();
		this.context = context;
		this.chatMessages = chatMessages;
		this.activity=activity;
		inflater = LayoutInflater.from(context);
		mediaPlayer =MediaPlayerHelper.getInstance();
		avatarPaddingPx = Utils.dpToPx(this.context, 5.0F);
		playList.ensureCapacity(chatMessages.size());
		messageDao = DatabaseOperator
				.getInstance();
		// Clears AppConfig.cachedBitmap; the avatar listener sets it again when a role-1 member's
		// avatar loads.
		AppConfig.cachedBitmap=null;
	}

	// one extra row for the footer button
	@Override
	public int getCount() {
		return chatMessages.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return chatMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	AnimationDrawable voiceAnimation;
	/**
	 * Acts only while the shared player is playing: it stops the player, restores the playing
	 * icon, stops the animation and marks every message as not playing. When the player is idle it
	 * does nothing.
	 */
	public void stopPlaying() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			if (playingIcon != null) {
				playingIcon.setImageResource(R.drawable.ic_voice_others);
			}
			if (voiceAnimation != null) {
				voiceAnimation.stop();
			}
			playingIcon = null;
			playingPosition = 0;
			for (ChatMsgBean messageItem : chatMessages) {
				messageItem.setPlaying(false);
			}

		}
	}
	
	private void resetPlayingState(){
		for (ChatMsgBean messageItem : chatMessages) {
			messageItem.setPlaying(false);
		}
	}
	
	public boolean isPlaying(){
		return mediaPlayer.isPlaying();
	}
	
	public MediaPlayer getMediaPlayer(){
		return mediaPlayer;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		if(convertView==null||convertView.getTag()==null)
		{
			convertView=inflater.inflate(R.layout.sharepreviewitem, parent,false);
			mHolder=new ViewHolder();
			mHolder.itemLayout=convertView.findViewById(R.id.itemlayout);
			mHolder.voiceItem=convertView.findViewById(R.id.voiceitem);
			mHolder.downLine=convertView.findViewById(R.id.downline);
			mHolder.checkBtn=convertView.findViewById(R.id.checkbtn);
			mHolder.userHead=convertView.findViewById(R.id.iv_userhead);
			mHolder.userName=convertView.findViewById(R.id.tv_username);
			mHolder.chatContent=convertView.findViewById(R.id.tv_chatcontent);
			mHolder.voiceOther=convertView.findViewById(R.id.voiceother);
			mHolder.chatLayout=convertView.findViewById(R.id.chatlayout);
			mHolder.noticeLayout=convertView.findViewById(R.id.noticelayout);
			mHolder.noticeContent=convertView.findViewById(R.id.noticecontent);
			mHolder.progressBar=convertView.findViewById(R.id.bar1);
			mHolder.addOrDelBtn=convertView.findViewById(R.id.addordelbtn);
			mHolder.bgImg=convertView.findViewById(R.id.bgimg);
			mHolder.addOrDelText=convertView.findViewById(R.id.addordelt);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder)convertView.getTag();
		}
		// The position one past the last message is the footer; only its close button is shown,
		// and a tap on it finishes the activity.
		if(position==chatMessages.size())
		{
			footerLayout=mHolder.addOrDelBtn;
			mHolder.voiceItem.setVisibility(View.GONE);
			mHolder.addOrDelBtn.setVisibility(View.VISIBLE);
			mHolder.addOrDelBtn.setOnClickListener(new FinishClickListener(this));
		}else{
		mHolder.voiceItem.setVisibility(View.VISIBLE);
		mHolder.addOrDelBtn.setVisibility(View.GONE);
		final ChatMsgBean messageItem=chatMessages.get(position);
		final UserInfo.Member member=MemberDeviceUtils.findMemberByUserId(messageItem.getUserid());
		if(position==0)
		{mHolder.bgImg.setImageResource(R.drawable.ic_sharecell_up);}else{
			mHolder.bgImg.setImageResource(R.drawable.ic_sharecell);
		}
		// A sender with no known member is treated as role 1, which selects the role-1 placeholder
		// avatar in loadAvatar.
		if(member!=null){
			
			loadAvatar(mHolder, messageItem, position, member.role_type);
		}else{
			loadAvatar(mHolder, messageItem, position,1);
		}
		setLengthText(mHolder, messageItem);
		// A one-element array lets the click listener and playVoice flip this row's playing flag
		// in place; every bind creates a fresh flag.
		final boolean[] playingFlag={false};
		final ImageView voiceOther=mHolder.voiceOther;
		final ImageView checkBtn=mHolder.checkBtn;
		
		final ProgressBar progressBar=mHolder.progressBar;
		// Once any clip has played, rebinding a row resets its icon. A row whose message is still
		// playing takes over voiceAnimation from its new drawable, so the animation follows the
		// recycled view.
		if (voiceAnimation != null) {
			voiceOther.setImageResource(R.drawable.voiceother);
			if (messageItem.isPlaying()) {
				voiceAnimation.stop();
				voiceAnimation = (AnimationDrawable) voiceOther.getDrawable();
				voiceAnimation.start();

			} else {
				
				voiceOther.setImageResource(R.drawable.ic_voice_others);
			}

		}
		// Registers this row's message and icons so resetPlayIcons and the auto-play queue can
		// reach them by position.
		PlayItem item=new PlayItem();
		item.message=messageItem;
		item.voiceIcon=mHolder.voiceOther;
		item.checkIcon=mHolder.checkBtn;
		itemsByPosition.put(position, item);
		mHolder.chatContent.setOnClickListener(new VoiceClickListener(this, messageItem, playingFlag, voiceOther, position, progressBar, checkBtn));
		}
		return convertView;
	}
	
	/**
	 * Shows the progress bar in place of the voice icon and requests the clip by message id and
	 * token. VoiceDownloadCallback then saves the clip and calls playVoice. The method returns the
	 * current value of the cachedPath field.
	 */
	public  String fetchVoice(final ChatMsgBean messageItem, final boolean[] playingFlag,final ImageView voiceOther, final int position,final ProgressBar progressBar, final ImageView checkBtn) {
		AppRequestParams params = new AppRequestParams();
		params.put("id", messageItem.getId());
		params.put("token", settings.getToken());
		//开始loading
		progressBar.setVisibility(View.VISIBLE);
		voiceOther.setVisibility(View.INVISIBLE);
		httpClient.request(ApiUrls.favorVoiceUrl, params,
				new VoiceDownloadCallback(this, messageItem, playingFlag, voiceOther, position, progressBar, checkBtn));
		return cachedPath;
	}
	
	  /**
	   * Handles a tap on a row whose clip is stored locally. It resets all status icons and the
	   * auto-play cursor, stops any running animation and toggles the row's flag. The clip starts
	   * if the flag ends up true or MediaPlayerHelper.canPlay is set; otherwise a playing clip is
	   * stopped. Example: tapping row 2 while row 5 plays flips a false flag to true, so row 2
	   * starts. Tapping row 2 again while it plays flips the flag to false with playingPosition 2
	   * and canPlay false, so it stops.
	   */
	  public void playVoice(ChatMsgBean mItem,final boolean[] playingFlag, ImageView voiceOther, final int position,final ProgressBar progressBar, ImageView checkBtn) {
		try {
			final ChatMsgBean messageItem = mItem;
			resetPlayIcons();
			currentPosition=0;
			progressBar.setVisibility(View.INVISIBLE);
			voiceOther.setVisibility(View.VISIBLE);
			if (voiceAnimation != null) {
				voiceAnimation.stop();
				resetPlayingState();
			}
			if(playingIcon!=null){
				playingIcon.setImageResource(R.drawable.ic_voice_others);
			}
			playingFlag[0] = playingFlag[0] ? false : true;
			// A false flag is forced back to true when a different row was the last one started,
			// so tapping another row plays it rather than stopping.
			if (!playingFlag[0] && playingPosition != position && playingPosition != -1) {
				playingFlag[0] = true;
			}
			voiceOther.setImageResource(R.drawable.voiceother);
			voiceAnimation = (AnimationDrawable) voiceOther.getDrawable();
			if (messageItem.isPlaying()) {
				voiceAnimation.start();
				messageItem.setPlaying(true);

			} else {
				voiceAnimation.stop();
				resetPlayingState();
			}
			if (playingContent.equals(messageItem.getContent())) {
				playingContent = "";
				playingFlag[0] = false;
			}
			if (playingFlag[0] || MediaPlayerHelper.canPlay) {
				if(Utils.isVolumeLow()){
					activity.showVoiceVolume();
				}
				MediaPlayerHelper.canPlay = false;
				playingIcon = voiceOther;
				playingPosition = position;
				
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				try {
					// reset returns the shared player to its idle state, which setDataSource
					// requires.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(messageItem.getContent());
					mediaPlayer.prepare();
				} catch (IOException e) {
					voiceOther.setImageResource(R.drawable.ic_voice_others);
					playingFlag[0] = false;
					voiceAnimation.stop();
					resetPlayingState();
					playingIcon = null;
				}
				checkBtn.setImageResource(R.drawable.start);
				mediaPlayer.start();
				voiceAnimation.start();
				messageItem.setPlaying(true);
				MediaPlayerHelper.setVoiceAnimation(voiceAnimation);
				// When this clip ends, PlayRestCompletionListener queues and auto-plays the rows
				// after this position.
				mediaPlayer.setOnCompletionListener(new PlayRestCompletionListener(this, messageItem, voiceOther, checkBtn, playingFlag, position));
			} else {

				if (mediaPlayer.isPlaying()) {
					playAt(0, false);
					mediaPlayer.stop();
					voiceOther.setImageResource(R.drawable.ic_voice_others);
					playingFlag[0] = false;
					voiceAnimation.stop();
					resetPlayingState();
					playingIcon = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class PlayItem {
		ChatMsgBean message;
		ImageView voiceIcon;
		ImageView checkIcon;

	}

	/**
	 * Voice icon of the clip now playing, or null when idle; it is reset to the still icon before
	 * another clip starts.
	 */
	ImageView playingIcon;
	String cachedPath;

	/**
	 * Sets the status icon of registered rows back to the end image, looking each one up by keys 0
	 * to size-1.
	 */
	public void resetPlayIcons(){
		if(itemsByPosition.size()>0){
			for(int i=0;i<itemsByPosition.size();i++){
				PlayItem playItem=itemsByPosition.get(i);
				playItem.checkIcon.setImageResource(R.drawable.end);
			}
		}
	}
	
	/**
	 * Does nothing on an empty queue. With isAuto false it only records pos as currentPosition.
	 * With isAuto true it marks the entry's status icon as started, animates its voice icon and
	 * plays the message content, or its URL when the content is blank. Its completion listener
	 * then moves on to pos+1.
	 */
	public void playAt(int pos,boolean isAuto){
		if(playList.size()>0){
			currentPosition=pos;
			PlayItem playItem=playList.get(pos);
			final ChatMsgBean messageItem = playItem.message;
			final ImageView voiceOther=playItem.voiceIcon;
			final ImageView checkBtn=playItem.checkIcon;
			if(isAuto){
			try {
				checkBtn.setImageResource(R.drawable.start);
				if (voiceAnimation != null) {
					voiceAnimation.stop();
					resetPlayingState();
				}
				if(playingIcon!=null){
					playingIcon.setImageResource(R.drawable.ic_voice_others);
				}
				
				//互斥
				voiceOther.setImageResource(R.drawable.voiceother);
				voiceAnimation = (AnimationDrawable) voiceOther.getDrawable();
				MediaPlayerHelper.canPlay=false;
				playingIcon = voiceOther;
				playingPosition = pos;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(Utils.isBlank(messageItem.getContent())?messageItem.getUrl():messageItem.getContent());
						mediaPlayer.prepare();
					} catch (IOException e) {
						voiceOther.setImageResource(R.drawable.ic_voice_others);
						voiceAnimation.stop();
						resetPlayingState();
						playingIcon = null;
					}
					mediaPlayer.start();
					voiceAnimation.start();
					messageItem.setPlaying (true);
					MediaPlayerHelper.setVoiceAnimation(voiceAnimation);
					mediaPlayer.setOnCompletionListener(new PlayNextCompletionListener(this, messageItem, voiceOther, checkBtn, pos));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}
		}
	

	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
	}
	final static class ViewHolder {
		public LinearLayout itemLayout;
		public RelativeLayout voiceItem;
		public ImageView downLine;
		public ImageView checkBtn;
		public ImageView userHead;
		public TextView userName;
		public TextView chatContent;
		public ImageView voiceOther;
		public RelativeLayout chatLayout;
		public LinearLayout noticeLayout;
		public TextView noticeContent;
		public ProgressBar progressBar;
		public RelativeLayout addOrDelBtn;
		public ImageView bgImg;
		public TextView addOrDelText;
		
	}
	
	/**
	 * Labels the bubble with the length in seconds and sets its width: five units as a base, plus
	 * one unit per second when longer than 1 s, capped at 61 extra units beyond 60 s. With a 5 px
	 * unit: 10 s gives 25+50=75 px, 90 s gives 25+305=330 px, and 1 s stays 25 px.
	 */
	private void setLengthText(ViewHolder viewHolder, ChatMsgBean messageItem) {
		
		LogUtils.d(logTag, "length==="+messageItem.getLength());
		viewHolder.chatContent.setText(messageItem.getLength()+"s");
		int width = avatarPaddingPx * 5;
		if (messageItem.getLength() > 1) {
			int length = messageItem.getLength();
			if (messageItem.getLength() > 60) {
				width += avatarPaddingPx * 61;
			} else {
				width += length * avatarPaddingPx;
			}
		}
		viewHolder.chatContent.setWidth(width);
		
	}
	 /**
	  * Loads the sender's avatar, or a URL built from the message icon when the member has none;
	  * role 1 gets its own placeholder image. The load is skipped when the view's tag already
	  * holds this URL, which the listener sets only after a successful load.
	  */
	 private void loadAvatar(ViewHolder holder, ChatMsgBean msg, int position, int role) {

		    String avatarUrl = MemberDeviceUtils.getMemberAvatar(msg.getUserid());

		    ImageView imageView = holder.userHead;

		    int defaultImage = role == 1 ? R.drawable.defalutavatar : R.drawable.default_header_icon;

		    DisplayImageOptions options = new DisplayImageOptions.Builder()
		            .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(defaultImage).showImageOnLoading(defaultImage)
		            .showImageOnFail(defaultImage).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();


		    if (imageView.getTag() == null || !(avatarUrl.equals(imageView.getTag()))) {
		        imageView.setTag(null);
		        if (!Utils.isBlank(avatarUrl)) {
		            avatarIndex.put(avatarUrl, position);
		            imageLoader.displayImage(avatarUrl, holder.userHead, options, avatarLoadingListener);
		        } else {
		            String defaultAvatar = MemberDeviceUtils.getAvatarUrl(msg.getIcon());
		            avatarIndex.put(avatarUrl, position);
		            imageLoader.displayImage(defaultAvatar, holder.userHead, options, avatarLoadingListener);
		        }
		    }
		}
	 /**
	  * When a load completes for a role-1 member's message, it stores the image in
	  * AppConfig.cachedBitmap and writes the URL to the view tag for loadAvatar's skip check. The
	  * first display of each URL fades in over 500 ms.
	  */
	 private static class VoiceAvatarLoadingListener extends SimpleImageLoadingListener {

		    static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        if (loadedImage != null) {

		            if (avatarIndex.containsKey(imageUri) && MemberDeviceUtils.isRole1Member(chatMessages.get(avatarIndex.get(imageUri)).getUserid())) {
		                	AppConfig. cachedBitmap = loadedImage;
		            }
		            view.setTag(imageUri);
		            ImageView imageView = (ImageView) view;
		            boolean firstDisplay = !loadedUrls.contains(imageUri);
		            if (firstDisplay) {
		                FadeInBitmapDisplayer.animate(imageView, 500);
		                loadedUrls.add(imageUri);
		            }
		        }
		    }
		}	

}
