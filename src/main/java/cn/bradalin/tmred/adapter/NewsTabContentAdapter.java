/*
 * Backs a news ListView. Each row inflates one layout that holds five type-specific sub-layouts,
 * and getView shows exactly one of them based on the item's type and style. It then binds title,
 * source, time and images into that sub-layout. Video rows use either a plain layout or an inline
 * NiceVideoPlayer, chosen for all rows by the autoPlay flag, and inline rows also get a share
 * button wired to ShareClickListener. The fullscreenState field, written by setFullscreenState and
 * PlayModeListener, decides whether rebinding the playing player releases it. A WeChat API
 * instance is created and registered in the constructor.
 */
package cn.bradalin.tmred.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.news.NewsListDataBean;
import cn.bradalin.tmred.bean.news.NewsListDataBean.ImageInfo;
import cn.bradalin.tmred.bean.news.NewsListDataBean.NewsListInfo;
import cn.bradalin.tmred.manager.MyVideoPlayerController;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.videocall.utils.SimpleDraweeViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 通用新闻列表适配器
 */
public class NewsTabContentAdapter extends BaseAdapter {
    /**
     * Posts each task to the main looper; nothing in this adapter submits to it.
     */
    private static final Executor mainExecutor = new NewsTabMainThreadExecutor();
    /**
	 * 新闻列表数据
	 */
	private List<NewsListDataBean.NewsListInfo> newsList = new ArrayList<NewsListDataBean.NewsListInfo>();
	/**
	 * Recomputed for each row in getView; true only for a "video" row while autoPlay is set.
	 */
	private boolean videoInline;
	/**
	 * Fixed at construction; picks the inline player layout over the plain video layout.
	 */
	private boolean autoPlay;
    /**
     * Used to inflate rows, build video controllers, create share dialogs and create the WeChat
     * API.
     */
    Context context;

	/**
	 * The videoInline argument is stored as autoPlay; the videoInline field itself is set per row.
	 */
	public NewsTabContentAdapter(Context context, boolean videoInline) {
		this.context = context;
		this.autoPlay = videoInline;
		// Runs during construction, so wxApi is set before any row or dialog is built.
		initWxApi();
	}

	@Override
	public int getCount() {
		// updateNews is what changes the backing list, and it notifies afterwards so this count is
		// re-read.
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		// getView casts the returned entry back to NewsListInfo. An out-of-range position throws
		// IndexOutOfBoundsException from the list.
		return newsList.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder;
		// Only a fresh row looks up the five sub-layouts; recycled rows reuse the holder stored in
		// their tag.
		if (convertView == null) {
            // Inflating without a parent means the layout root's own layout params are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_tab_content, null);
			holder = new NewsViewHolder();
            holder.normalLayout = convertView.findViewById(R.id.type_normal);
            holder.multiImageLayout = convertView.findViewById(R.id.type_normal_multi_image);
            holder.imageLayout = convertView.findViewById(R.id.type_image);
            holder.videoLayout = convertView.findViewById(R.id.type_video);
            holder.videoPlayLayout = convertView.findViewById(R.id.type_video_play);
			convertView.setTag(holder);
		} else {
			// The cast holds because every inflated row gets a NewsViewHolder as its tag before it
			// is returned.
			holder = (NewsViewHolder) convertView.getTag();
		}

        // Recycled rows may still show the previous row's layout, so all five are hidden before
        // one is bound.
        holder.normalLayout.setVisibility(View.GONE);
        holder.multiImageLayout.setVisibility(View.GONE);
        holder.imageLayout.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
        holder.videoPlayLayout.setVisibility(View.GONE);

		NewsListInfo newsInfo = (NewsListInfo) getItem(position);
		// A null type leaves every layout hidden, giving an empty row.
		if (newsInfo.getType() != null) {
			// A String switch matches with equals, so it is exact and case-sensitive; for example,
			// "Video" falls through to default.
			switch (newsInfo.getType()) {
                // An empty type is rendered like "hot" and "top".
                case "":
                case "hot":
                case "top":
                    // The field outlives each getView call, so it is cleared on every non-video
                    // branch; a stale true would add a share button to the wrong row.
                    this.videoInline = false;
                    // Style "three" selects the multi-image layout; any other style or null
                    // selects the normal one.
                    if ("three".equals(newsInfo.getStyle())) {
                        bindTextItem(holder.multiImageLayout, holder, newsInfo, position);
                    } else {
                        bindTextItem(holder.normalLayout, holder, newsInfo, position);
                    }
				break;

				case "tuji":// 图集新闻
                    this.videoInline = false;
                    bindTextItem(holder.imageLayout, holder, newsInfo, position);
				break;

				case "video":
                    // autoPlay applies to every video row; for example, an adapter built with true
                    // binds all video rows to the inline player layout.
                    if (this.autoPlay) {
                        this.videoInline = true;
                        // The position tag lets code holding only the player layout find the row
                        // it belongs to.
                        holder.videoPlayLayout.setTag(Integer.valueOf(position));
                        bindTextItem(holder.videoPlayLayout, holder, newsInfo, position);
                    } else {
                        this.videoInline = false;
                        bindTextItem(holder.videoLayout, holder, newsInfo, position);
                    }
				break;

				// Unknown types keep all layouts hidden and get no share button.
				default:
                    this.videoInline = false;
				break;
			}
            // Only inline video rows get a share button; the tag carries the item so the listener
            // needs no position lookup.
            if (this.videoInline) {
                // shareButton was last set by bindTextItem from the video-play layout, so this is
                // that layout's share view.
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.shareButton.setTag(newsInfo);
                holder.shareButton.setOnClickListener(new ShareClickListener(this));
            }
		}
		return convertView;
	}

	/**
	 * Appends by default; isClear replaces the list. The list passed in is copied element by
	 * element, not kept.
	 */
	public void updateNews(List<NewsListDataBean.NewsListInfo> newsList, boolean isClear) {
		if (isClear) {
			this.newsList.clear();
		}
		// A null argument throws NullPointerException here.
		this.newsList.addAll(newsList);
		// Notifies once per call, whether items were appended or replaced, so the ListView
		// re-queries the count and the rows.
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list; changes to it show up only after notifyDataSetChanged.
	 */
	public List<NewsListDataBean.NewsListInfo> getNewsList() {
		return newsList;
	}

    /**
     * Re-reads the child views on every bind because each type layout has its own title, image and
     * share views under the same ids.
     */
    private void bindTextItem(View convertView, NewsViewHolder holder, NewsListInfo newsInfo, int position) {
        convertView.setVisibility(View.VISIBLE);
        holder.titleView = (TextView) convertView.findViewById(R.id.title);
        holder.sourceView =  (TextView) convertView.findViewById(R.id.from);
        holder.timeView = (TextView) convertView.findViewById(R.id.time);
        holder.imageContainer = convertView.findViewById(R.id.image);
        // setText is called on the title, from and time views without a null check, so every
        // layout passed in must contain them.
        holder.shareButton = convertView.findViewById(R.id.share);
        holder.titleView.setText(newsInfo.getTitle());
        holder.sourceView.setText(newsInfo.getSource());
        holder.timeView.setText(newsInfo.publishTime());
        // Images are bound after the text, into the image container just looked up for this
        // layout.
        bindImages(newsInfo, holder, position);
    }

    /**
     * What happens depends on the view class behind R.id.image: a single drawee, a video player,
     * or a group of drawees.
     */
    private void bindImages(NewsListInfo newsInfo, NewsViewHolder holder, int position) {
        List<ImageInfo> imageList = newsInfo.getImages();
        // Null and empty lists both hide the container, so the branches below can rely on at least
        // one image.
        if (imageList == null || imageList.isEmpty()) {
            holder.imageContainer.setVisibility(View.GONE);
        } else {
            holder.imageContainer.setVisibility(View.VISIBLE);
            if (holder.imageContainer instanceof SimpleDraweeView) {// 单张图片
                SimpleDraweeView image = (SimpleDraweeView) holder.imageContainer;
                // Only the first image is shown in the single-image layout.
                ImageInfo imgInfo = imageList.iterator().next();
                // A URL is used before a name; if both are empty the image is hidden.
                if (AppStringUtils.isNotEmpty(imgInfo.getUrl())) {// 优先使用url
                    SimpleDraweeViewUtils.show(image, imgInfo.getUrl());
                } else if (AppStringUtils.isNotEmpty(imgInfo.getName())) {
                    SimpleDraweeViewUtils.show(image, imgInfo.getName());
                } else {
                    holder.imageContainer.setVisibility(View.GONE);
                }
            } else if (holder.imageContainer instanceof NiceVideoPlayer) {
                NiceVideoPlayer player = (NiceVideoPlayer) holder.imageContainer;
                // The manager keeps one current player across all rows, so a reference comparison
                // tells whether this row's view is the one playing.
                NiceVideoPlayer playing = NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer();
                // A row being rebound onto the playing player releases it when fullscreenState is
                // 0; otherwise the bind stops here and leaves the player as it is.
                if (player == playing) {// 该播放器正在播放
                    if (this.fullscreenState == 0) {
                        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    } else {
                        return;
                    }
                }
                // Reads the list again through getImages; the non-empty check above guarantees
                // that a first element exists.
                ImageInfo imgInfo = newsInfo.getImages().iterator().next();
                String videoUrl = newsInfo.getVideo_url();
                String videoTitle = newsInfo.getTitle();
                String coverUrl = imgInfo.getUrl();
                // The cover falls back to the image name when the URL is empty.
                if (AppStringUtils.isEmpty(coverUrl)) {
                    coverUrl = imgInfo.getName();
                }
                String videoTime = newsInfo.getVideo_time();
                long videoSize = newsInfo.getVideo_size();
                int playerType = 111;
                player.setPlayerType(playerType);
                player.setUp(videoUrl, null);
                // A new controller is built on each bind, so the listeners and titles from the
                // row's previous item are replaced, not reused.
                MyVideoPlayerController controller = new MyVideoPlayerController(context);
                controller.setTitle(videoTitle);
                controller.setVideoTime(videoTime);
                controller.setVideoSize(videoSize);
                // The play-state listener keeps fullscreenState up to date for the release check
                // above.
                controller.setPlayStateListener(new PlayModeListener(this));
                controller.setVideoActionListener(new VideoStatsListener(this, newsInfo));
                // The cover goes into the controller's own image view before the controller is
                // attached to the player.
                loadCover(controller.getCoverImageView(), coverUrl);
                player.setController(controller);
            } else if (holder.imageContainer instanceof ViewGroup) {// 多张图片
                ViewGroup parentView = (ViewGroup) holder.imageContainer;
                // The count label sits in the group's parent, e.g. 5 images shows "5图".
                TextView imgCountView = (TextView) ((ViewGroup) parentView.getParent()).findViewById(R.id.image_count);
                if (imgCountView != null) {
                    imgCountView.setText(imageList.size() + "图");
                }
                // Fills only as many children as both sides allow. For example, 3 children and 5
                // images load 3 images, while 3 children and 2 images leave the third child
                // unchanged.
                int count = Math.min(parentView.getChildCount(), imageList.size());
                for (int i=0;i<count;i++) {
                    // Every child of the group is assumed to be a SimpleDraweeView.
                    SimpleDraweeView image = (SimpleDraweeView) parentView.getChildAt(i);
                    ImageInfo imgInfo = imageList.get(i);
                    if (AppStringUtils.isNotEmpty(imgInfo.getUrl())) {// 优先使用url
                        SimpleDraweeViewUtils.show(image, imgInfo.getUrl());
                    } else if (AppStringUtils.isNotEmpty(imgInfo.getName())) {
                        SimpleDraweeViewUtils.show(image, imgInfo.getName());
                    } else {
                        // An image with neither URL nor name hides the whole group, not just that
                        // child.
                        holder.imageContainer.setVisibility(View.GONE);
                    }
                }
            } else {
                // A container of any other view type is hidden.
                holder.imageContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 视频播放前展示图片
     */
    public void loadCover(ImageView v, String url) {
        // The default photo is set as background, so it shows behind the cover until the image
        // loads.
        v.setBackgroundResource(R.drawable.default_photo);
        // Memory and disk caching avoid refetching a cover when a row is rebound. The default
        // photo also covers empty URLs and failed loads. RGB_565 uses 2 bytes per pixel instead of
        // 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_photo).showImageOnFail(R.drawable.default_photo)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        LogUtils.d("NewsTabContentAdapter", "视频展示图片url=============" + url);

        // Universal Image Loader loads asynchronously, so the cover appears on the view later.
        ImageLoader.getInstance().displayImage(url, v, options);
    }

    /**
     * Written by setFullscreenState and by PlayModeListener (1 or 2); 0 is the initial value.
     */
    int fullscreenState;


	/**
	 * The five sub-layout fields are fixed for each inflated row. The text, image and share fields
	 * are overwritten by bindTextItem on every bind.
	 */
	class NewsViewHolder {

        public View normalLayout;
        public View multiImageLayout;
        public View imageLayout;
        public View videoLayout;
        public View videoPlayLayout;
        public TextView titleView;
        public TextView sourceView;
        public TextView timeView;
        public View imageContainer;
        public View shareButton;

	}

    /**
     * Lets outside code set the value that bindImages checks before it releases the current
     * player.
     */
    public void setFullscreenState(int fullscreenState) {
        this.fullscreenState = fullscreenState;
    }

    /** The list's scroll state (AbsListView.OnScrollListener.SCROLL_STATE_*). */
    int scrollState;

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    private void initWxApi() {
        // The same app id is used to create the API and to register it, and the instance is kept
        // in wxApi.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    IWXAPI wxApi;

    /**
     * The dialog is shown before its window is set up, since the window content is set after
     * show().
     */
    public void showShareDialog(final String id, final String documentTitle, final String description,
                                 final String url, final IWXAPI wxApi) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();

        Window window = dialog.getWindow();
        // Full width and wrap height with bottom gravity make the dialog sit as a bottom sheet.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.sharechoicepopup);
        window.setGravity(Gravity.BOTTOM);

        TextView tv_title = (TextView) window.findViewById(R.id.title);
        // The popup's title view is hidden for this share sheet.
        tv_title.setVisibility(View.GONE);
        // 初始化分享按钮
        RelativeLayout wxpyqlayout = (RelativeLayout) window.findViewById(R.id.wxpyqlayout);
        // Each share-target listener receives the dialog together with the same id, title,
        // description and url.
        wxpyqlayout.setOnClickListener(new WeChatTimelineClickListener(this, wxApi, documentTitle, description, url, id, dialog));
        // 微信好友
        RelativeLayout wxhylayout = (RelativeLayout) window.findViewById(R.id.wxhylayout);
        wxhylayout.setOnClickListener(new WeChatSessionClickListener(this, wxApi, documentTitle, description, url, id, dialog));
        // 新浪微博
        RelativeLayout sinabloglayout = (RelativeLayout) window.findViewById(R.id.sinabloglayout);
        sinabloglayout.setOnClickListener(new WeiboShareClickListener(this, url, documentTitle, description, dialog, id));
        // All three share targets are shown; the delete entry is hidden.
        wxpyqlayout.setVisibility(View.VISIBLE);
        wxhylayout.setVisibility(View.VISIBLE);
        sinabloglayout.setVisibility(View.VISIBLE);
        RelativeLayout relativelayoutcancel = (RelativeLayout) window.findViewById(R.id.cancellayout);
        // Cancel is handled by DialogCancelListener, which is given the dialog.
        relativelayoutcancel.setOnClickListener(new DialogCancelListener(this, dialog));
        ((RelativeLayout) window.findViewById(R.id.dellayout)).setVisibility(View.GONE);
    }



}
