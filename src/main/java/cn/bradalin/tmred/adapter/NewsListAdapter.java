/*
 * Shows news entries in a list whose row layout holds five alternative sub-layouts. getView hides
 * all of them and lets bindTextItem reveal the one chosen by the entry's type and style.
 * bindTextItem re-points the holder's text and image fields into that sub-layout before bindImages
 * fills them. The image view's runtime class decides between a single image, an image strip or an
 * inline video player. Video rows share the adapter-wide videoState, which NewsVideoStateListener
 * writes and bindImages reads. Cover images load through Fresco with callbacks delivered on the
 * main thread.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.news.NewsListDataBean;
import cn.bradalin.tmred.manager.MyVideoPlayerController;
import cn.bradalin.tmred.utils.AppStringUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class NewsListAdapter extends BaseAdapter {
    /**
     * The adapter owns this list; setItems copies entries into it rather than keeping the caller's
     * list.
     */
    private List<NewsListDataBean.NewsListInfo> items = new ArrayList<NewsListDataBean.NewsListInfo>();
    private Context context;
    /**
     * Decides whether video entries use the sub-layout with a play control or the plain video
     * sub-layout.
     */
    private boolean showPlayButton;

    public NewsListAdapter(Context context, boolean showPlayButton) {
        this.context = context;
        this.showPlayButton = showPlayButton;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may still show the sub-layout of the entry it held before, which is why
        // every sub-layout is hidden again before the current entry reveals one.
        NewsViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_tab_content, null);
            holder = new NewsViewHolder();
            holder.normalView = convertView.findViewById(R.id.type_normal);
            holder.multiImageView = convertView.findViewById(R.id.type_normal_multi_image);
            holder.singleImageView = convertView.findViewById(R.id.type_image);
            holder.videoView = convertView.findViewById(R.id.type_video);
            holder.videoPlayView = convertView.findViewById(R.id.type_video_play);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        // 布局先一概隐藏
        holder.normalView.setVisibility(View.GONE);
        holder.multiImageView.setVisibility(View.GONE);
        holder.singleImageView.setVisibility(View.GONE);
        holder.videoView.setVisibility(View.GONE);
        holder.videoPlayView.setVisibility(View.GONE);

        NewsListDataBean.NewsListInfo item = items.get(position);
        // A type not matched below leaves every sub-layout hidden, so the row shows nothing.
        switch (item.getType()) {
            case "tuji":
                bindTextItem(holder.singleImageView, holder, item);
                break;
            case "":
            case "hot":
            case "top":
                // Only style "three" selects the multi-image layout; any other style, null
                // included, uses the normal layout.
                if ("three".equals(item.getStyle())) {
                    bindTextItem(holder.multiImageView, holder, item);
                } else {
                    bindTextItem(holder.normalView, holder, item);
                }
                break;
            case "video":
                if (showPlayButton) {
                    bindTextItem(holder.videoPlayView, holder, item);
                } else {
                    bindTextItem(holder.videoView, holder, item);
                }
                break;
        }
        return convertView;
    }

    /**
     * A null or empty list is ignored and the current items stay; otherwise the contents are
     * replaced and the list redrawn.
     */
    public void setItems(List<NewsListDataBean.NewsListInfo> items) {
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal list, so changes made through it appear only after the next
     * notifyDataSetChanged.
     */
    public List<NewsListDataBean.NewsListInfo> getItems() {
        return this.items;
    }

    /**
     * The holder's title, source, time and image fields are looked up again inside the chosen
     * sub-layout on every bind, because each sub-layout has its own views with the same ids;
     * bindImages relies on imagesView set here.
     */
    private void bindTextItem(View view, NewsViewHolder holder, NewsListDataBean.NewsListInfo item) {
        view.setVisibility(View.VISIBLE);
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.sourceView = (TextView) view.findViewById(R.id.from);
        holder.timeView = (TextView) view.findViewById(R.id.time);
        holder.imagesView = view.findViewById(R.id.image);

        holder.titleView.setText(item.getTitle());
        holder.sourceView.setText(item.getSource());
        holder.timeView.setText(item.publishTime());

        bindImages(item, holder);
    }

    /**
     * With no images the image area is hidden. Otherwise the runtime class of the view with id
     * image picks the branch: a SimpleDraweeView shows the first image, a NiceVideoPlayer is set
     * up for playback, any other ViewGroup is treated as a strip of image views, and anything else
     * is hidden.
     */
    private void bindImages(NewsListDataBean.NewsListInfo item, NewsViewHolder holder) {
        List<NewsListDataBean.ImageInfo> images = item.getImages();
        if (images != null && !images.isEmpty()) {
            holder.imagesView.setVisibility(View.VISIBLE);

            if (holder.imagesView instanceof SimpleDraweeView) {
                SimpleDraweeView sdv = (SimpleDraweeView) holder.imagesView;
                NewsListDataBean.ImageInfo image = images.iterator().next();
                // The URL is preferred and the name is used only when the URL is empty; if both
                // are empty the image view is hidden.
                if (AppStringUtils.isNotEmpty(image.getUrl())) {
                    sdv.setImageURI(image.getUrl());
                } else if (AppStringUtils.isNotEmpty(image.getName())) {
                    sdv.setImageURI(image.getName());
                } else {
                    holder.imagesView.setVisibility(View.GONE);
                }

            } else if (holder.imagesView instanceof NiceVideoPlayer) {
                // This branch comes before the ViewGroup test, so a player view is set up as a
                // player even if it is a ViewGroup.
                final NiceVideoPlayer videoPlayer = (NiceVideoPlayer) holder.imagesView;
                // Only the player the manager currently holds is checked: a nonzero videoState
                // keeps it untouched, while zero releases it before it is set up again.
                if (videoPlayer == com.xiao.nicevideoplayer.NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                    if (videoState != 0) {
                        return; // 当前正在播放的位置为 position 的列表项时，不需要刷新列表项
                    } else {
                        com.xiao.nicevideoplayer.NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                    }
                }

                // The first image supplies the cover URL; the list is the same one already checked
                // as non-empty.
                NewsListDataBean.ImageInfo image = item.getImages().iterator().next();
                String videoUrl = item.getVideo_url();
                String title = item.getTitle();
                String coverImgUrl = image.getUrl();
                String duration = item.getVideo_time();

                videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK);
                videoPlayer.setUp(videoUrl, null);
                MyVideoPlayerController controller = new MyVideoPlayerController(context);
                controller.setTitle(title);
                controller.setLength(duration);
                controller.setPlayStateListener(new NewsVideoStateListener(this));
                // The cover loads into the controller's image view asynchronously and appears
                // after the pipeline delivers it.
                loadImage(controller.imageView(), coverImgUrl);

                videoPlayer.setController(controller);
                return;
            } else if (holder.imagesView instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) holder.imagesView;
                // The count label is searched in the strip's parent, so a layout without
                // image_count simply gets no count; for 3 images it shows 3 followed by the
                // suffix.
                TextView imagesCount = (TextView) ((ViewGroup) parentView.getParent()).findViewById(R.id.image_count);
                if (imagesCount != null) {
                    imagesCount.setText(images.size() + "图");
                }
                // Child views beyond the number of images are cleared.
                for (int i = 0; i < parentView.getChildCount(); i++) {
                    // Every child of the strip must be a SimpleDraweeView. With 3 children and 2
                    // images, children 0 and 1 get images and child 2 is cleared.
                    SimpleDraweeView sdv = (SimpleDraweeView) parentView.getChildAt(i);
                    if (i >= images.size()) {
                        sdv.setImageURI((Uri) null);
                        continue;
                    }
                    NewsListDataBean.ImageInfo image = images.get(i);
                    if (AppStringUtils.isNotEmpty(image.getUrl())) {
                        sdv.setImageURI(image.getUrl());
                    } else if (AppStringUtils.isNotEmpty(image.getName())) {
                        sdv.setImageURI(image.getName());
                    } else {
                        // An entry with neither URL nor name hides the whole strip, but the loop
                        // still goes on to bind the remaining children.
                        holder.imagesView.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.imagesView.setVisibility(View.GONE);
            }
        } else {
            holder.imagesView.setVisibility(View.GONE);
        }
    }

    class NewsViewHolder {
        public View normalView;
        public View multiImageView;
        public View singleImageView;
        public View videoView;
        public View videoPlayView;

        public TextView titleView;
        public TextView sourceView;
        public TextView timeView;
        public View imagesView;
    }

    /**
     * One value for the whole adapter: 0 until NewsVideoStateListener sets it to 1 or 2, and only
     * zero versus nonzero is tested in bindImages.
     */
    int videoState;

    /**
     * The default photo is set as the background first, so it stays visible until a bitmap arrives
     * or for good if the load fails.
     */
    public void loadImage(ImageView imageView, String imageUrl) {
        imageView.setBackgroundResource(R.drawable.default_photo);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().
                fetchDecodedImage(imageRequest, imageView.getContext().getApplicationContext());
        // Subscribing with the main-thread executor makes the callback able to update the view
        // directly.
        dataSource.subscribe(new ImageLoadSubscriber(this, imageView), mainExecutor);
    }

    /**
     * Shared by all adapters, since it only wraps a Handler on the main Looper.
     */
    private static final Executor mainExecutor = new MainThreadExecutor();
}
