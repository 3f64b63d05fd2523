/*
 * Binds a list of chat messages to ListView rows, picking an incoming or outgoing row layout from
 * getMsgType and then showing the voice, text, image, GIF, video, emotion or notice sub-layout
 * that matches the numeric chat type. getView reuses one ViewHolder per inflated row and attaches
 * listener objects that receive this adapter, so user actions call back into package-visible
 * methods such as toggleCheck, playVoiceItem, showSendMenu, openGallery and showResendDialog. One
 * MediaPlayer from MediaPlayerHelper, together with the playingAnimation, playingVoiceView and
 * playingPosition fields and each message's playing flag, tracks which voice row is animating, so
 * a rebound row can restart its animation. notifyDataSetChanged recomputes the time-header flags
 * and the image list that the gallery uses before the list redraws.
 */
package cn.bradalin.tmred.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BaseActivity;
import cn.bradalin.tmred.activity.ChatViewActivity;
import cn.bradalin.tmred.activity.GalleryViewActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.EmotionBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.chat.EmotionManager;
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.dataManager.FavorManager;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.utils.DensityUtils;
import cn.bradalin.tmred.utils.FormatUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.SelectableRoundedImageView;
import cn.bradalin.tmred.widget.BubbleImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrovan.upd.x1.media.MediaPlayerHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * Row adapter for one chat conversation; it reads the caller's message list in place and depends
 * on the hosting ChatViewActivity for title updates.
 */
public class ChatListAdapter extends BaseAdapter {
    /**
     * Shared Universal Image Loader singleton, used for avatars, non-GIF images and video covers;
     * GIFs and emotions go through Fresco instead.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private LayoutInflater mInflater;

    /**
     * The animation currently running on a voice icon; getView uses it being non-null as the sign
     * that some voice has played since the adapter was created.
     */
    AnimationDrawable playingAnimation;
    ImageView playingVoiceView;

    /**
     * Records whether the playing row is incoming, so stopPlaying can restore the matching static
     * icon (others vs mine).
     */
    boolean playingIsOthers = false;
    int playingPosition = -1;
    String playingUrl = "";
    /**
     * playVoiceItem reads this list by index; the constructor only reserves capacity equal to the
     * message count.
     */
    ArrayList<VoiceItem> voiceItems = new ArrayList<>();
    /**
     * Keyed by adapter position and filled in getView for incoming voice rows (chattype 1) only,
     * so positions that have not been bound yet are absent; countUnreadVoiceAfter walks it.
     */
    SparseArray<VoiceItem> voiceItemMap = new SparseArray<>();
    /**
     * Image-loader callback shared by every row: it fades in a URI only the first time it is shown
     * in the process and rotates the bitmap when ImageUtils reports a positive angle for that
     * path.
     */
    private static class ChatImageLoadingListener extends SimpleImageLoadingListener {
        /**
         * Static, so the fade-once rule spans all adapter instances; the list is synchronized
         * because loader callbacks and UI code can both reach it, and contains is a linear scan.
         */
        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // Tagging the view with the loaded URI lets bindAvatar and the image branches skip
                // displayImage when a recycled view already shows that URL.
                view.setTag(imageUri);
                ImageView imageView = (ImageView) view;
                boolean flag = !shownUrls.contains(imageUri);
                if (flag) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUrls.add(imageUri);
                }
                int angle = ImageUtils.getRotateDegree(Uri.parse(imageUri).getPath());
                if (angle > 0) {
                    // The rotated bitmap replaces the one the loader just set, so a 90-degree
                    // photo is shown upright even though the fade already started on the unrotated
                    // image.
                    Bitmap bitmap = ImageUtils.rotateBitmap(angle, loadedImage);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * A single listener instance serves every row, which works because it keeps no per-row state
     * apart from the static URL list.
     */
    private ImageLoadingListener imageLoadingListener = new ChatImageLoadingListener();

    // 被选中的消息
    private List<ChatMsgBean> selectedMessages = new ArrayList<>();

    final String logTag = ChatListAdapter.class.getSimpleName();

    MusicService.MusicBinder musicService;
    Context context;

    ChatViewActivity chatActivity;
    /**
     * The caller's list is held by reference; whoever changes it must call notifyDataSetChanged so
     * the time headers and the image list are recomputed.
     */
    List<ChatMsgBean> messages;
    String talkerId;
    boolean selectMode = false;
    private DatabaseOperator database;

    MediaPlayer mediaPlayer;
    /**
     * A 3dp length converted to pixels, used as the width unit that bindLength multiplies.
     */
    private int bubbleMargin;
    private TextView rightButton;
    private ListView listView;
    MessageActionListener listener;
    LinearLayout bottomBar;
    private Handler handler = new Handler();
    /**
     * Image messages (chattype 111) in list order, rebuilt by updateShowTime, which openGallery
     * uses to build the swipeable gallery.
     */
    private List<ChatMsgBean> imageMessages;
    /**
     * Callback for message actions, keyed by the message and an int saying where the action came
     * from.
     */
    public interface MessageActionListener {
        void onMessageAction(ChatMsgBean bean, int from);
    }

    /**
     * Runs updateShowTime before any getView call so the showTime flags and imageMessages exist
     * for the first draw; the MediaPlayer comes from MediaPlayerHelper rather than being created
     * here.
     */
    public ChatListAdapter(Context context, ChatViewActivity activity, List<ChatMsgBean> messages, TextView rightButton, ListView listView, MessageActionListener listener) {
        this.context = context;
        this.chatActivity = activity;
        this.messages = messages;
        updateShowTime(this.messages);
        this.mInflater = LayoutInflater.from(context);
        this.database = DatabaseOperator.getInstance();
        this.mediaPlayer = MediaPlayerHelper.getPlayer();
        this.bubbleMargin = Utils.dip2px(context, 3.0F);
        this.rightButton = rightButton;
        this.listView = listView;
        this.listener = listener;
        voiceItems.ensureCapacity(this.messages.size());
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int pos) {
        return messages.get(pos);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * true from getMsgType (an incoming message) maps to type 0 and the left layout, false maps to
     * type 1 and the right layout; with getViewTypeCount returning 2, the ListView only recycles a
     * row into a row of the same side.
     */
    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMsgType() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Does nothing unless the player is actually playing; otherwise it stops playback, puts back
     * the static icon for the side recorded in playingIsOthers, and clears every message's playing
     * flag so a later rebind does not restart an animation.
     */
    public void stopPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            if (playingVoiceView != null) {
                if (playingIsOthers) {
                    playingVoiceView.setImageResource(R.drawable.ic_voice_others);
                } else {
                    playingVoiceView.setImageResource(R.drawable.ic_voice_mine);
                }
            }
            if (playingAnimation != null) {
                playingAnimation.stop();
            }
            playingVoiceView = null;
            playingPosition = 0;
            for (ChatMsgBean item : messages) {
                item.setPlaying(false);
            }
        }
    }

    /**
     * Clears the playing flag on every message without touching the player or any views.
     */
    final void clearPlayingFlags() {
        for (ChatMsgBean item : messages) {
            item.setPlaying(false);
        }
    }

    public boolean isPlayingMedia() {
        return mediaPlayer.isPlaying();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Both entering and leaving select mode drop the current selection and uncheck every message;
     * the redraw lets bindCheckBox show or hide the check boxes.
     */
    public void setSelectMode(boolean flag) {
        this.selectMode = flag;
        selectedMessages.clear();
        for (ChatMsgBean bean : messages) {
            bean.setCheck(false);
        }
        this.notifyDataSetChanged();
    }

    public List<ChatMsgBean> getSelectedMessages() {
        return selectedMessages;
    }

    public void setBottomBar(LinearLayout bar) {
        bottomBar = bar;
    }

    public void setMusicService(MusicService.MusicBinder service) {
        musicService = service;
    }

    public void setTalkerId(String talkerId) {
        this.talkerId = talkerId;
    }

    /**
     * Binds one row in a fixed order: pick or inflate the layout, set the content sub-layout for
     * the chat type, then time, notice, bubble width, avatar, name, voice state, send status, and
     * finally a fresh listener for each clickable view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatMsgBean message = messages.get(position);
        final boolean isOther = message.getMsgType();
        ViewHolder holder = null;
        // A convertView with no tag is treated like no convertView, so a new layout is inflated
        // and given a holder.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            switch (getItemViewType(position)) {
                case 0:
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, parent, false);
                    break;

                case 1:
                    convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, parent, false);
                    break;
            }
            // Each lookup runs once per inflated view; both row layouts must define iv_userhead,
            // fenceimg and sosimg, because setOval is called on them without a null check.
            holder = new ViewHolder();
            // 共同的部分
            holder.timeText = convertView.findViewById(R.id.tv_sendtime);
            holder.chatLayout = convertView.findViewById(R.id.chatlayout);
            holder.checkBox = convertView.findViewById(R.id.checkbtn);
            holder.avatarView = convertView.findViewById(R.id.iv_userhead);
            holder.avatarView.setOval(true);
            holder.nameText = convertView.findViewById(R.id.tv_name);

            // 语音
            holder.voiceLayout = convertView.findViewById(R.id.layout_voice);
            holder.contentText = convertView.findViewById(R.id.tv_chatcontent);
            holder.voiceIcon = convertView.findViewById(R.id.voiceother);

            holder.statusIcon = convertView.findViewById(R.id.flag);
            holder.sendProgress = convertView.findViewById(R.id.bar1);

            // 文字
            holder.textLayout = convertView.findViewById(R.id.layout_text);
            holder.textView = convertView.findViewById(R.id.tv_text);

            // EMOTION
            holder.emotionLayout = convertView.findViewById(R.id.layout_emotion);
            holder.emotionImage = convertView.findViewById(R.id.iv_emotion);

            // 图片
            holder.imageLayout = convertView.findViewById(R.id.layout_image);
            holder.image = convertView.findViewById(R.id.iv_image);
            holder.gifImage = convertView.findViewById(R.id.iv_image_gif);
            holder.imageProgressLayout = convertView.findViewById(R.id.layout_image_progress);
            holder.uploadProgress = convertView.findViewById(R.id.pb_upload);
            holder.imagePercent = convertView.findViewById(R.id.tv_image_percent);
            holder.imageAlphaBg = convertView.findViewById(R.id.iv_alpha_bg);

            holder.videoLayout = convertView.findViewById(R.id.layout_video);
            holder.videoCover = convertView.findViewById(R.id.iv_video_cover);
            holder.videoPlayButton = convertView.findViewById(R.id.iv_video_playBtn);
            holder.videoSizeText = convertView.findViewById(R.id.tv_videoSize);
            holder.videoLengthText = convertView.findViewById(R.id.tv_videoLength);
            holder.videoAlphaBg = convertView.findViewById(R.id.iv_video_alpha_bg);


            // notice
            holder.noticeLayout = convertView.findViewById(R.id.noticelayout);
            holder.noticeText = convertView.findViewById(R.id.noticecontent);
            // fence
            holder.fenceLayout = convertView.findViewById(R.id.fencelayout);
            holder.fenceText = convertView.findViewById(R.id.fencecontent);
            holder.fenceImage = convertView.findViewById(R.id.fenceimg);
            holder.fenceImage.setOval(false);
            holder.sosLayout = convertView.findViewById(R.id.soslayout);
            holder.sosText = convertView.findViewById(R.id.soscontent);
            holder.sosImage = convertView.findViewById(R.id.sosimg);
            holder.sosImage.setOval(false);
            holder.pending = false;

            holder.friendLayout = convertView.findViewById(R.id.rl_friends);
            holder.babyIcon = convertView.findViewById(R.id.iv_baby);
            holder.friendIcon = convertView.findViewById(R.id.iv_friend);
            holder.friendText = convertView.findViewById(R.id.tv_friend_content);
            convertView.setTag(holder);
        }
        // Incoming rows never show upload progress; chatStyle 2 hides the sender name, and every
        // other style shows it.
        if (message.isComMeg()) {
            holder.uploadProgress.setVisibility(View.GONE);
            holder.imageAlphaBg.setVisibility(View.GONE);
            if (message.getChatStyle() == 2) {
                holder.nameText.setVisibility(View.GONE);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
            }
        }
        // 隐藏语音icon
        holder.voiceIcon.setVisibility(View.GONE);
        // 设置各种布局是否可见
        if (message.getChattype() == 1) //语音
        {
            holder.voiceLayout.setVisibility(View.VISIBLE);
            holder.textLayout.setVisibility(View.GONE);
            holder.emotionLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            // 显示语音的徽标
            holder.voiceIcon.setVisibility(View.VISIBLE);
        } else if (message.getChattype() == 11) //文字
        {
            holder.voiceLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.VISIBLE);
            holder.emotionLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            holder.textView.setText(message.getContent());
        } else if (message.getChattype() == 111111) { // 视频
            // Placeholder, failure and empty-URI images all use the same drawable; RGB_565 halves
            // bitmap memory because it drops alpha.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageForEmptyUri(R.drawable.feedback_img_big)
                    .showImageOnLoading(R.drawable.feedback_img_big).showImageOnFail(R.drawable.feedback_img_big)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            holder.voiceLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.GONE);
            holder.emotionLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.VISIBLE);
            // Limits the cover's size to the AppConfig video bounds, converted from dp to pixels.
            holder.videoCover.setMaxWidth(DensityUtils.dip2px(AppConfig.videoMaxWidth));
            holder.videoCover.setMaxHeight(DensityUtils.dip2px(AppConfig.videoMaxHeight));
            holder.videoCover.setMinimumWidth(DensityUtils.dip2px(AppConfig.videoMinWidth));
            holder.videoCover.setMinimumHeight(DensityUtils.dip2px(AppConfig.videoMinHeight));

            if (!message.isComMeg()) {
                String serverUrl;
                String localUrl = message.getUrl();
                if (!new File(localUrl).exists()) {
                    serverUrl = message.getLarge_url();
                } else {
                    serverUrl = "file://" + localUrl;
                }
                final ImageView ivPostcard = holder.videoCover;

                if (message.getChatsendflag() != 1) {
                }
                holder.videoCover.setVisibility(View.VISIBLE);
                final VideoCoverLoadingListener linstener = new VideoCoverLoadingListener(
                        this, ivPostcard, serverUrl);

                // Skips reloading when this view's tag already equals the URL, so rebinding a row
                // whose cover has loaded does not flicker.
                if (!serverUrl.equals(ivPostcard.getTag())) {
                    imageLoader.displayImage(serverUrl, holder.videoCover,
                            options, linstener);
                }
            } else {
                holder.videoCover.setVisibility(View.VISIBLE);
                imageLoader.displayImage(message.getVideoCoverUrl(), holder.videoCover, options,
                        imageLoadingListener);
                // Incoming video shows its size and duration; the cast applies to getVideoLength
                // before the multiply, so a length of 12 becomes 12000 milliseconds.
                holder.videoSizeText.setText(FormatUtils.formatFileSize(message.getVideoSize()));
                holder.videoLengthText.setText(FormatUtils.formatDuration((int) message.getVideoLength() * 1000));
                // The size label is shown only while the message is unread.
                if (message.isReadflag()) {
                    holder.videoSizeText.setVisibility(View.GONE);
                } else {
                    holder.videoSizeText.setVisibility(View.VISIBLE);
                }
            }
        } else if (message.getChattype() == 111) //图片
        {
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).showImageForEmptyUri(R.drawable.feedback_img_big)
                    .showImageOnLoading(R.drawable.feedback_img_big).showImageOnFail(R.drawable.feedback_img_big)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            holder.voiceLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.GONE);
            holder.emotionLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.videoLayout.setVisibility(View.GONE);
            holder.image.setMaxWidth(DensityUtils.dip2px(AppConfig.imageMaxWidth));
            holder.image.setMaxHeight(DensityUtils.dip2px(AppConfig.imageMaxHeight));
            holder.image.setMinimumWidth(DensityUtils.dip2px(AppConfig.imageMinWidth));
            holder.image.setMinimumHeight(DensityUtils.dip2px(AppConfig.imageMinHeight));
            // Outgoing images use the same choice as outgoing video: the local file if it exists,
            // otherwise large_url.
            if (!message.isComMeg()) {
                String serverUrl;
                String localUrl = message.getUrl();
                if (!new File(localUrl).exists()) {
                    serverUrl = message.getLarge_url();
                } else {
                    serverUrl = "file://" + localUrl;
                }
                final ImageView ivPostcard = holder.image;

                // Any send flag other than 1 shows the upload overlay with the stored percentage,
                // for example 40 shows "40%"; a flag of 1 hides both the overlay and its dimming
                // background.
                if (message.getChatsendflag() != 1) {
                    holder.imageProgressLayout.setVisibility(View.VISIBLE);
                    holder.imagePercent.setText(message.getImage_progress() + "%");
                } else {
                    holder.imageProgressLayout.setVisibility(View.GONE);
                    holder.imageAlphaBg.setVisibility(View.GONE);
                }
                // GIFs go to the Fresco view so they can animate, while other formats use the
                // bubble ImageView through Universal Image Loader; the view not used is hidden so
                // a recycled row never shows both.
                if (serverUrl.endsWith(".gif")) {
                    holder.gifImage.setVisibility(View.VISIBLE);
                    holder.gifImage.setMaxWidth(DensityUtils.dip2px(AppConfig.imageMaxWidth));
                    holder.gifImage.setMaxHeight(DensityUtils.dip2px(AppConfig.imageMaxHeight));
                    holder.gifImage.setMinimumWidth(DensityUtils.dip2px(AppConfig.imageMinWidth));
                    holder.gifImage.setMinimumHeight(DensityUtils.dip2px(AppConfig.imageMinHeight));
                    holder.image.setVisibility(View.GONE);
                    // The layout params are changed in place, starting from the message's stored
                    // pixel size and scaled down to fit AppConfig's big-image bounds while keeping
                    // the aspect ratio.
                    ViewGroup.LayoutParams lp = holder.gifImage.getLayoutParams();
                    lp.width = (int) message.getWidth();
                    lp.height = (int) message.getHeight();

                    float zoom;
                    // A portrait GIF is capped by height and a square or landscape one by width;
                    // for example, if bigImgHeight were 400, a 600x1200 GIF would get zoom 1/3 and
                    // become 200x400.
                    if (lp.width < lp.height) {
                        if (lp.height > AppConfig.bigImgHeight) {
                            zoom = (float) AppConfig.bigImgHeight / lp.height;
                            lp.height = AppConfig.bigImgHeight;
                            lp.width = (int) (zoom * lp.width);
                        }
                    } else {
                        if (lp.width > AppConfig.bigImgWidth) {
                            zoom = (float) AppConfig.bigImgWidth / lp.width;
                            lp.width = AppConfig.bigImgWidth;
                            lp.height = (int) (zoom * lp.height);
                        }
                    }
                    ImageUtils.setFrescoImage(holder.gifImage, serverUrl);
                } else {
                    holder.gifImage.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);

                    final BubbleImageLoadingListener linstener = new BubbleImageLoadingListener(
                            this, ivPostcard, serverUrl);

                    if (!serverUrl.equals(ivPostcard.getTag())) {
                        imageLoader.displayImage(serverUrl, holder.image,
                                options, linstener);
                    }
                }

            } else {
                // Incoming images always load from large_url, with the same GIF split and size
                // capping as outgoing ones.
                if (message.getLarge_url().endsWith(".gif")) {
                    holder.gifImage.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = holder.gifImage.getLayoutParams();
                    lp.width = (int) message.getWidth();
                    lp.height = (int) message.getHeight();

                    float zoom;
                    if (lp.width < lp.height) {
                        if (lp.height > AppConfig.bigImgHeight) {
                            zoom = (float) AppConfig.bigImgHeight / lp.height;
                            lp.height = AppConfig.bigImgHeight;
                            lp.width = (int) (zoom * lp.width);
                        }
                    } else {
                        if (lp.width > AppConfig.bigImgWidth) {
                            zoom = (float) AppConfig.bigImgWidth / lp.width;
                            lp.width = AppConfig.bigImgWidth;
                            lp.height = (int) (zoom * lp.height);
                        }
                    }
                    ImageUtils.setFrescoImage(holder.gifImage, message.getLarge_url());
                } else {
                    holder.gifImage.setVisibility(View.GONE);
                    holder.image.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(message.getLarge_url(), holder.image, options,
                                            imageLoadingListener);
                }

            }
        } else if (message.getChattype() == 1111) //EMOTION
        {
            holder.voiceLayout.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.GONE);
            holder.emotionLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);
            holder.videoLayout.setVisibility(View.GONE);
            holder.imageProgressLayout.setVisibility(View.GONE);
            // A direct emotion_url is used when present; otherwise the emotion is looked up by id
            // in EmotionManager, and an id it does not know is fetched through ChatHttpManager
            // with a callback that holds this row's view.
            if (!Utils.isEmpty(message.getEmotion_url())) {
                // Aspect ratio 1 makes the Fresco view square, so the emotion keeps a fixed shape
                // before and after it loads.
                holder.emotionImage.setAspectRatio(1);
                ImageUtils.setFrescoImage(holder.emotionImage, message.getEmotion_url());
            } else {
                EmotionBean em = EmotionManager.getInstance().getEmotionInfo(message.getEmotion_id());
                if (em == null) {
                    SimpleDraweeView imageView = holder.emotionImage;
                    EmotionLoadCallback callback = new EmotionLoadCallback(
                            this, imageView);
                    ChatHttpManager.loadChatById(context, message.getEmotion_id(), callback);
                } else {
                    holder.emotionImage.setAspectRatio(1);
                    ImageUtils.setFrescoImage(holder.emotionImage, em.url);
                }
            }
        }

        // Both lookups use the sender's user id; bindAvatar and bindName prefer the member record
        // and fall back to the contact record.
        final UserInfo.Member babyBean = MemberDeviceUtils.getMember(message.getUserid());

        final ChatContactBean.Member contactBean = SessionManager.getInstance().getContactMember(context, message.getUserid(), talkerId);

        // 控制checkbox是否可见
        bindCheckBox(holder, message);

        // 显示发送时间
        bindTime(position, holder, message);

        // bind notice
        try {
            // bindNotice runs after the content branches because a notice row hides the whole chat
            // layout; a JSONException is printed and the row is still returned.
            bindNotice(holder, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 语音气泡的宽度
        bindLength(holder, message);

        //头像
        bindAvatar(holder, message, babyBean, contactBean);

        // 显示昵称
        if (message.isComMeg()) {
            bindName(holder, babyBean, contactBean);
        }

        // 语音部分
        final boolean[] on = {false};
        final ImageView voiceIcon = holder.voiceIcon;
        final ImageView flagIcon = holder.statusIcon;

        final ProgressBar progressBar = holder.sendProgress;
        // Only once some voice has played: the playing message's rebound icon is switched to the
        // animated drawable and restarted, and every other row gets the static icon; before any
        // playback the icon is left as inflated.
        if (playingAnimation != null) {
            if (message.isPlaying()) {
                playingAnimation.stop();
                if (isOther) {
                    voiceIcon.setImageResource(R.drawable.voiceother);
                } else {
                    voiceIcon.setImageResource(R.drawable.voicemine);
                }
                // The cast requires voiceother and voicemine to be animation drawables;
                // playingAnimation is repointed to the drawable on this recycled view, so a later
                // stop affects what is on screen.
                playingAnimation = (AnimationDrawable) voiceIcon.getDrawable();
                playingAnimation.start();
            } else {
                if (isOther) {
                    voiceIcon.setImageResource(R.drawable.ic_voice_others);
                } else {
                    voiceIcon.setImageResource(R.drawable.ic_voice_mine);
                }
            }
        }
        // Incoming voice rows register their message and icon views by position for
        // countUnreadVoiceAfter; an unread incoming message shows the status icon as its unread
        // marker.
        if (isOther) {
            if (message.getChattype() == 1) {
                VoiceItem item = new VoiceItem();
                item.message = message;
                item.flagView = flagIcon;
                item.voiceView = holder.voiceIcon;
                voiceItemMap.put(position, item);
            }
            holder.sendProgress.setVisibility(View.GONE);
            if (!message.isReadflag()) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else // 已读
            {
                holder.statusIcon.setVisibility(View.GONE);
            }
        } else {
            // An outgoing message not yet flagged 1 counts as still sending for 120000 ms (2
            // minutes) after insertstamp: one inserted 90 s ago shows the spinner, while one
            // inserted 150 s ago, or with a timestamp in the future, shows the status icon and
            // becomes clickable for resend.
            if (message.getChatsendflag() != 1) {
                if (System.currentTimeMillis() -
                        message.getInsertstamp() < 120000L && System.currentTimeMillis() -
                        message.getInsertstamp() > 0) {
                    // Images (111) and type 11111 show no row spinner; images show their own
                    // percentage overlay instead.
                    if (message.getChattype() == 111
                            || message.getChattype() == 11111) {
                        holder.sendProgress.setVisibility(View.GONE);
                    } else {
                        holder.sendProgress.setVisibility(View.VISIBLE);
                    }
                    holder.statusIcon.setVisibility(View.GONE);
                } else {
                    holder.imageProgressLayout.setVisibility(View.GONE);
                    holder.imageAlphaBg.setVisibility(View.GONE);
                    holder.sendProgress.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setOnClickListener(new ResendClickListener(
                            this, progressBar, flagIcon, message, position));
                }
            } else {
                holder.statusIcon.setVisibility(View.GONE);
                holder.sendProgress.setVisibility(View.GONE);
            }
        }

        // The check image is redrawn from the message's flag every time, because the recycled view
        // may show another message's state.
        final ImageView cb = holder.checkBox;
        if (message.isCheck()) {
            cb.setImageResource(R.drawable.check_yes);
        } else {
            cb.setImageResource(R.drawable.check_no);
        }

        // checkbox的listener
        ImageView checkBox = holder.checkBox;
        // Every listener below receives the adapter, and each is newly created on every bind, so
        // it holds this row's current message and position rather than those of the message the
        // view was first inflated for.
        checkBox.setOnClickListener(new MediaClickListener(this, position, cb, message));

        // 整条消息的点击
        holder.chatLayout.setOnClickListener(new ImageClickListener(this, message, position, cb));

        // 语音的listener
        holder.contentText.setOnClickListener(new VoicePlayClickListener(
                this, message, isOther, flagIcon, position, on, voiceIcon));

        // 图片的点击
        holder.image.setOnClickListener(new ItemClickListener(this, position, message));
        holder.gifImage.setOnClickListener(new ItemActionClickListener(this, position, message));
        // 语音长按
        holder.contentText.setOnLongClickListener(new VoiceMessageLongClickListener(
                this, position, message, cb, flagIcon));
        // 文字长按
        holder.textView.setOnLongClickListener(new TextMessageLongClickListener(
                this, position, message, cb, flagIcon));
        // 图片长按
        holder.image.setOnLongClickListener(new ChatPictureLongClickListener(this, position, message, cb, flagIcon));
        holder.emotionImage.setOnLongClickListener(new ChatEmotionLongClickListener(this, position, message, cb, flagIcon));
        holder.videoCover.setOnClickListener(new ChatVideoClickListener(this, position));
        holder.videoCover.setOnLongClickListener(new ChatVideoLongClickListener(this, position, message, cb, flagIcon));
        return convertView;
    }

    /**
     * Counts incoming voice rows after position from until the first one already marked read,
     * skipping positions with no entry in voiceItemMap; for example from=3 with unread voice at 5
     * and 7 and a read one at 9 gives 2, and a from at or past the last position gives 0.
     */
    public int countUnreadVoiceAfter(int from) {
        int count = 0;
        if (from + 1 < messages.size()) {
            for (int i = from + 1; i < messages.size(); i++) {
                if (voiceItemMap.get(i) != null) {
                    if (voiceItemMap.get(i).message.isReadflag()) {
                        return count;
                    }
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Plays the bundled voice_end_new clip on the shared player and then sets
     * AutoPlayCompletionListener to run when it finishes; argument, state and I/O exceptions are
     * printed and swallowed, leaving the player in whatever state it reached.
     */
    final void playVoiceMessage(ChatMsgBean bean, ImageView voiceIcon, final int pos,
                                final boolean isOther, final boolean[] on) {
        mediaPlayer.reset();
        AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.voice_end_new);
        try {
            // The descriptor can be closed right after setDataSource because the player keeps its
            // own reference to the clip.
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new AutoPlayCompletionListener(
                    this, bean, isOther, voiceIcon, on, pos));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 记录checkbox的选中状态变化
    void toggleCheck(int position, ImageView checkBox, ChatMsgBean bean) {
        bean.setCheck(!bean.isCheck());
        if (bean.isCheck()) {
            checkBox.setImageResource(R.drawable.check_yes);
            selectedMessages.add(bean);
            if (selectedMessages.size() > 10) {
                showLimitDialog();
                bean.setCheck(false);
                checkBox.setImageResource(R.drawable.check_no);
                selectedMessages.remove(bean);
            }
        } else {
            checkBox.setImageResource(R.drawable.check_no);
            selectedMessages.remove(bean);
        }
        // The title shows the current count (for example "3") and the right button is enabled only
        // while at least one message is selected.
        if (selectedMessages.size() > 0) {
            updateTopBar("", "" + selectedMessages.size() + "", true);
        } else {
            updateTopBar("", "", false);
        }
    }

    /**
     * Updates the text color and enabled state of the right button and sets the activity title in
     * one step.
     */
    private void updateTopBar(String color, String title, boolean enable) {
        rightButton.setTextColor(Color.parseColor(color));
        chatActivity.setTitleTv(title);
        rightButton.setEnabled(enable);
    }

    /**
     * Changes only unread messages, then saves the read state through DatabaseOperator with the
     * same -1, true arguments that playVoiceItem uses.
     */
    final void markRead(ChatMsgBean chat) {
        if (!chat.isReadflag()) {
            chat.setReadflag(true);
            database.updateChatSendFlag(chat, -1, true);
        }
    }

    /**
     * show() runs before getWindow so the dialog's window exists; its content is then replaced
     * with the knowdialog layout, and the message states the same 10-item limit that toggleCheck
     * enforces.
     */
    @SuppressLint("InflateParams")
    public void showLimitDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        View view = LayoutInflater.from(context).inflate(
                R.layout.knowdialog, null);
        TextView tv = view.findViewById(R.id.content);
        tv.setText("最多只能选择10条语音");
        window.setContentView(view);
        TextView button = window.findViewById(R.id.btn_know);
        button.setText("");
        button.setOnClickListener(new DialogCancelClickListener(this, alertDialog));
    }

    /**
     * Links one incoming voice message to the unread marker and voice icon of the row that last
     * bound it.
     */
    class VoiceItem {
        ChatMsgBean message;
        ImageView flagView, voiceView;
    }

    /**
     * pos indexes voiceItems, not the adapter position. Playback happens only for an incoming,
     * unread message: it is marked read and saved, any earlier animation and icon are reset, the
     * row's icon is switched to the animated drawable, and the message content is played as the
     * data source.
     */
    public void playVoiceItem(int pos, final boolean isOther, int to) {
        if (voiceItems.size() > 0) {
            final ChatMsgBean message = voiceItems.get(pos).message;
            final ImageView voiceIcon = voiceItems.get(pos).voiceView;
            final ImageView flagIcon = voiceItems.get(pos).flagView;
            // Stored into playingIsOthers so stopPlaying can restore the correct static icon
            // later.
            final boolean onRow = message.getMsgType();
            try {
                if (isOther && message.getContent().contains("") && !message.isReadflag()) {
                    message.setReadflag(true);
                    flagIcon.setVisibility(View.GONE);
                    database.updateChatSendFlag(message, -1, true);
                    try {
                        // 停止上一次的动画
                        if (playingAnimation != null) {
                            playingAnimation.stop();
                            clearPlayingFlags();
                        }
                        // 恢复上一次播放的图标
                        if (playingVoiceView != null) {
                            playingVoiceView.setImageResource(R.drawable.ic_voice_others);
                        }
                        // 将flag隐藏掉
                        flagIcon.setVisibility(View.GONE);
                        if (MediaPlayerHelper.playFlag) {
                            MediaPlayerHelper.playFlag = false;
                        }
                        // 动画正在进行
                        if (playingAnimation != null && playingAnimation.isRunning()) {
                            playingAnimation.stop();
                            clearPlayingFlags();
                        }
                        // A redraw is requested while every playing flag is clear; because getView
                        // reads isPlaying, setting this message's flag below lets the rebound row
                        // restart its animation.
                        notifyDataSetChanged();
                        voiceIcon.setImageResource(R.drawable.voiceother);
                        playingAnimation = (AnimationDrawable) voiceIcon.getDrawable();
                        playingVoiceView = voiceIcon;
                        playingIsOthers = onRow;
                        playingPosition = pos;
                        // 如果媒体正在播放, 先停止播放
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        playingAnimation.start();
                        message.setPlaying(true);

                        // 开始播放语音
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(message.getContent());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        playingUrl = message.getContent();
                        // Passes the running animation to MediaPlayerHelper so code outside this
                        // adapter can reach it.
                        MediaPlayerHelper.setAnimation(playingAnimation);
                        mediaPlayer.setOnCompletionListener(new VoicePlayCompletionListener(
                                this, message, voiceIcon, pos));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays voice_end_new on the shared player the same way playVoiceMessage does, but finishes
     * with VoiceCompletionListener for the given message, icon and position.
     */
    void playEndSound(ChatMsgBean message, ImageView voiceIcon, int pos) {
        mediaPlayer.reset();
        AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.voice_end_new);
        try {
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(
                    this, message, voiceIcon, pos));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the message to FavorManager.addFavor with a null second argument and a BlankCallback
     * bound to this adapter.
     */
    public void resendMessage(final ChatMsgBean chat) {
        FavorManager.addFavor(chat, null, new BlankCallback(this));
    }

    /**
     * The first message's server time is the starting anchor; a message gets a time header when it
     * is more than 300000 ms (5 minutes) from the last message that got one. Stamps at 0, 2, 6, 8
     * and 12 minutes put headers on 6 and 12. abs makes the test work in either sort order.
     */
    private void updateShowTime(List<ChatMsgBean> messages) {
        if (messages.size() > 0) {
            long lastDate = messages.get(0).getServicestamp();
            // 收集图片消息
            if (imageMessages == null) {
                imageMessages = new ArrayList<>();
            } else {
                imageMessages.clear();
            }
            for (ChatMsgBean chat : messages) {
                long thisDate = chat.getServicestamp();
                if (Math.abs(thisDate - lastDate) > 5 * 60 * 1000) {
                    chat.setShowTime(true);
                    lastDate = thisDate;
                } else {
                    chat.setShowTime(false);
                }
                // Rebuilding the image list in the same pass keeps the gallery in step with the
                // current message order.
                if (chat.getChattype() == 111) {
                    imageMessages.add(chat);
                }
            }
        }
    }

    /**
     * Every redraw first recomputes the header flags and image list, so rows bound afterwards read
     * current values.
     */
    @Override
    public void notifyDataSetChanged() {
        updateShowTime(messages);
        super.notifyDataSetChanged();
    }

    /**
     * Position 0 always shows its time no matter what its flag says (the first message's flag is
     * always false because its gap to itself is 0); INVISIBLE keeps the header's space so row
     * heights stay steady.
     */
    private void bindTime(int position, ViewHolder holder, ChatMsgBean message) {
        if (position > 0) {
            if (message.isShowTime()) {
                bindTimeText(holder, message);
            } else {
                holder.timeText.setVisibility(View.INVISIBLE);
            }

        } else {
            bindTimeText(holder, message);
        }
    }

    private void bindTimeText(ViewHolder holder, ChatMsgBean message) {
        holder.timeText.setVisibility(View.VISIBLE);
        holder.timeText.setText(Utils.formatChatTime(message.getServicestamp()));
    }

    /**
     * Type 3 messages, except those whose notice_type is "friend_del", and type 11111 messages are
     * drawn as a centred notice that replaces the chat bubble; everything else, friend_del
     * included, shows the normal chat layout.
     */
    private void bindNotice(ViewHolder holder, ChatMsgBean chat) throws JSONException {
        if ((3 == chat.getChattype() &&
                ((chat.getNotice_type() != null && !chat.getNotice_type().equals("friend_del")) || (chat.getNotice_type() == null))) ||
                chat.getChattype() == 11111) {
            holder.noticeLayout.setVisibility(View.VISIBLE);
            holder.chatLayout.setVisibility(View.GONE);
            holder.noticeText.setVisibility(View.VISIBLE);
            holder.fenceLayout.setVisibility(View.GONE);
            holder.sosLayout.setVisibility(View.GONE);
            holder.friendLayout.setVisibility(View.GONE);
            holder.noticeText.setText(chat.getContent());
        } else {
            holder.noticeLayout.setVisibility(View.GONE);
            holder.chatLayout.setVisibility(View.VISIBLE);
            holder.fenceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The bubble width in pixels is 25 units plus one unit per second of length, with the extra
     * capped at 61 units for lengths over 60; with a 6 px unit, length 10 gives 210 px and length
     * 90 gives 516 px. Lengths of 0 or 1 get only the base 25 units.
     */
    private void bindLength(ViewHolder holder, ChatMsgBean message) {
        holder.contentText.setText(message.getLength() + "");
        int textWidth = 25 * bubbleMargin;
        if (message.getLength() > 1) {
            int length = message.getLength();
            if (message.getLength() > 60) {
                textWidth += 61 * bubbleMargin;
            } else {
                textWidth += length * bubbleMargin;
            }
        }
        // If the width reaches the screen width minus 50dp, it is set to the screen width minus
        // 100dp so the bubble leaves room for the avatar.
        if (textWidth >= BaseActivity.screenWidth - DensityUtils.dip2px(50.0F)) {
            textWidth = BaseActivity.screenWidth - DensityUtils.dip2px(50.0F) * 2;
        }
        holder.contentText.setWidth(textWidth);
    }

    /**
     * Uses the member photo when a member matches, with a different default icon when role_type is
     * 1, otherwise the contact photo; when neither matches the URI stays empty and the loader
     * shows the default icon.
     */
    private void bindAvatar(ViewHolder holder, ChatMsgBean message, UserInfo.Member babyBean, ChatContactBean.Member contactBean) {
        String uri = "";
        ImageView img = holder.avatarView;

        int defaultIcon = R.drawable.default_header_icon;
        if (babyBean != null) {
            uri = MemberDeviceUtils.getMemberPhotoUrl(message.getUserid());
            if (babyBean.role_type == 1) {
                defaultIcon = R.drawable.defalutavatar;
            }
        } else if (contactBean != null) {
            if (contactBean != null) {
                uri = MemberDeviceUtils.getPhotoUrl(contactBean.photo);
            }
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(defaultIcon)
                .showImageOnLoading(defaultIcon)
                .showImageOnFail(defaultIcon)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The tag is cleared before loading so a failed load cannot leave a stale match;
        // ChatImageLoadingListener sets it to the URI on success, so rebinding the same sender
        // later skips the reload.
        if (img.getTag() == null || !uri.equals(img.getTag())) {
            img.setTag(null);
            imageLoader.displayImage(uri, img, options, imageLoadingListener);
        }
        img.setOnClickListener(new MemberClickListener(this, babyBean, contactBean));
    }

    /**
     * In select mode only voice messages with a non-empty local URL can be checked; other rows use
     * INVISIBLE so all bubbles stay aligned, and outside select mode the box is GONE.
     */
    private void bindCheckBox(ViewHolder holder, ChatMsgBean message) {
        if (selectMode) {
            if (!Utils.isEmpty(message.getUrl()) && message.getChattype() == 1) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation before resending; ResendConfirmCallback receives the row's progress
     * bar and status icon so the row can be updated from there.
     */
    void showResendDialog(ProgressBar progressBar, ImageView flagIcon, ChatMsgBean bean, int position) {
        DialogUtils.showHandleDialogNoTitle(context, "是否重发该条消息", "", "",
                new ResendConfirmCallback(
                        this, bean, progressBar, flagIcon, position));
    }

    /**
     * A non-empty role_name is shown in place of the plain name for both members and contacts.
     */
    private void bindName(ViewHolder holder, UserInfo.Member babyBean, ChatContactBean.Member contactBean) {
        if (babyBean != null) {
            holder.nameText.setText(Utils.isEmpty(babyBean.role_name) ? babyBean.name
                    : babyBean.role_name);
        } else if (contactBean != null) {
            holder.nameText.setText(Utils.isEmpty(contactBean.role_name) ? contactBean.name
                    : contactBean.role_name);
        }
    }

    /**
     * The menu opens unless the send flag is 0 and the given view is non-null and GONE. The option
     * array starts empty, becomes {0,1,1,1,1} for flag 1 or 3, is emptied again by each listed
     * type other than voice, and flag 0 or 2 always ends empty. A voice message with flag 3
     * therefore keeps the five entries, and a text message gets none.
     */
    void showSendMenu(int pos, ChatMsgBean chat, ImageView image, ImageView imageView) {
        if (chat.getChatsendflag() != 0 || imageView == null || imageView.getVisibility() != View.GONE) {
            MessageMenuCallback callback = new MessageMenuCallback(
                    this, chat, pos, image);
            byte[] configuration = new byte[]{};
            if (chat.getChatsendflag() == 1 || chat.getChatsendflag() == 3) {
                byte[] config = new byte[]{0, 1, 1, 1, 1};
                configuration = config;
            }
            if (chat.getChattype() == 1) // 语音
            {
                if (chat.getChatsendflag() != 3 && chat.getChatsendflag() != 1) {
                    byte[] config = new byte[]{};
                    configuration = config;
                } else {
                    byte[] config = new byte[]{0, 1, 1, 1, 1};
                    configuration = config;
                }
            } else if (chat.getChattype() == 11) {
                byte[] config = new byte[]{};
                configuration = config;
            } else if (chat.getChattype() == 111) {
                byte[] config = new byte[]{};
                configuration = config;
            } else if (chat.getChattype() == 1111) {
                byte[] config = new byte[]{};
                configuration = config;
            } else if (chat.getChattype() == 111111) {
                byte[] config = new byte[]{};
                configuration = config;
            }

            if (chat.getChatsendflag() == 0 || chat.getChatsendflag() == 2) {
                byte[] config = new byte[]{};
                configuration = config;
            }

            DialogUtils.showCollectionPopup(context, callback, configuration);
        }
    }

    /**
     * Builds one GalleryItem per image message, using a local path when the URL field is set and
     * the file exists and otherwise a server URL, then opens GalleryViewActivity at the index of
     * the tapped message.
     */
    void openGallery(int pos, ChatMsgBean chat) {
        Intent intent;
        intent = new Intent();
        ArrayList<GalleryItem> galleryItems = new ArrayList<>();
        if (imageMessages != null && imageMessages.size() > 0) {
            int index = 0;

            for (int i = 0; i < imageMessages.size(); i++) {
                GalleryItem galleryItem = new GalleryItem();
                String str;
                if (Utils.isEmpty(imageMessages.get(i).getUrl())) {
                    str = imageMessages.get(i).getLarge_url();

                    if (!Utils.isEmpty(imageMessages.get(i).getSmall_url())) {
                        str = imageMessages.get(i).getSmall_url();

                        if (str.contains("") || str.contains("")) {
                            str = imageMessages.get(i).getLarge_url();
                        } else {
                            str = imageMessages.get(i).getSmall_url();
                        }
                    } else {
                        str = imageMessages.get(i).getLarge_url();
                    }
                } else {
                    if (new File(imageMessages.get(i).getUrl()).exists()) {
                        str = imageMessages.get(i).getUrl();
                    } else {
                        str = imageMessages.get(i).getLarge_url();

                        if (!Utils.isEmpty(imageMessages.get(i).getSmall_url())) {
                            str = imageMessages.get(i).getSmall_url();

                            if (str.contains("") || str.contains("")) {
                                str = imageMessages.get(i).getLarge_url();
                            } else {
                                str = imageMessages.get(i).getSmall_url();
                            }
                        } else {
                            str = imageMessages.get(i).getLarge_url();
                        }
                    }
                }
                galleryItem.path = str;
                galleryItem.width = (int) imageMessages.get(i).getWidth();
                galleryItem.height = (int) imageMessages.get(i).getHeight();
                // Matched by id, so the start index stays 0 if the tapped message is not in
                // imageMessages.
                if (chat.getId().equals(imageMessages.get(i).getId())) {
                    index = i;
                }
                galleryItems.add(galleryItem);
            }
            intent.setClass(context, GalleryViewActivity.class);
            // 来源
            intent.putExtra("ImageFrom", 3);
            intent.putExtra("CurrentPosition", index);
            intent.putExtra("Paths", galleryItems);
            intent.putExtra("ShowPoint", false);
            ((Activity) context).startActivityForResult(intent, 4100);
            ReportUtils.reportClick("talking", "talkbigphoto");
        }
    }

    /**
     * index is an adapter position; positions outside the visible range return at once, and
     * otherwise the child at index - first + 1 is used, so with first 5 and index 7 it reads child
     * 3.
     */
    public void updateUploadProgress(int index, String percent) {
        int first_index = listView.getFirstVisiblePosition();
        int last_index = listView.getLastVisiblePosition();
        if (index - first_index < 0 || index > last_index) {
            return;
        }
        // 这个view在可见范围内
        View view = listView.getChildAt(index - first_index + 1);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            // A view without a holder gets a temporary one holding only the two progress views, so
            // the percentage can still be written.
            if (holder == null) {
                holder = new ViewHolder();
                holder.imageProgressLayout = view.findViewById(R.id.layout_image_progress);
                holder.imagePercent = view.findViewById(R.id.tv_percent);
            }
            try {
                holder.imageProgressLayout.setVisibility(View.VISIBLE);
                holder.imagePercent.setText(percent);
            } catch (Exception e) {
                LogUtils.d(logTag, "exception");
            }
        }
    }

    /**
     * Holds each row's child views once per inflated layout and is stored as the row's tag, so
     * getView and updateUploadProgress can reach them without repeated findViewById calls.
     */
    public static final class ViewHolder {
        public boolean pending = false;

        public LinearLayout noticeLayout, imageProgressLayout;
        public RelativeLayout chatLayout, textLayout, emotionLayout, imageLayout, videoLayout, voiceLayout, sosLayout, fenceLayout, friendLayout;
        public SimpleDraweeView emotionImage, gifImage;
        public BubbleImageView image, videoCover;
        public SelectableRoundedImageView avatarView, videoAlphaBg, fenceImage, sosImage;

        public TextView timeText, nameText, contentText, imagePercent, noticeText, fenceText, sosText, friendText, textView, videoSizeText, videoLengthText;
        public ImageView checkBox, voiceIcon, statusIcon, imageAlphaBg, videoPlayButton, babyIcon, friendIcon;
        public ProgressBar uploadProgress, sendProgress;
    }

}
