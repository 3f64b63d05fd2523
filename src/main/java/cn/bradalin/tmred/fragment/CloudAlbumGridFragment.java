/*
 * Shows cloud album items in a grid with pull-to-refresh and a load-more footer. newInstance packs
 * the item list, a has-more flag and a multi-select flag into the arguments. onCreate unpacks them
 * into mediaList and builds the adapter, and onCreateView binds the grid to that adapter and wires
 * up the refresh frame. The host activity must implement AlbumCallback, because onAttach casts it.
 * Callers replace the items with setMediaList or updateMediaList and report the end of a load-more
 * through onLoadMoreComplete, which updates the footer text.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.CloudAlbumActivity;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.DensityUtils;
import cn.bradalin.tmred.utils.FormatUtils;
import cn.bradalin.tmred.utils.LogUtils;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CloudAlbumGridFragment extends Fragment {
    static final String TAG = CloudAlbumGridFragment.class.getSimpleName();

    /**
     * Contract the host activity implements. It is set in onAttach and cleared in onDetach, so
     * anything reading callback after detach finds null.
     */
    public interface AlbumCallback{
        public void onMediaSelected(CloudAlbumActivity.AlbumLoadListener loadListener);
        public void onItemClick(int position);
        public void onSelectChanged(int position, boolean isSelected);
    }
    public AlbumCallback callback;

    /**
     * The adapter's only backing list. It is cleared and refilled in place, never replaced, so the
     * adapter always reads the current contents.
     */
    List<GalleryItem> mediaList = new ArrayList<>();
    /**
     * Decides whether load-more is enabled when setupRefresh runs, and is updated by the later
     * list and load-more calls.
     */
    boolean hasMore = false;
    Handler handler = new Handler();

    PtrClassicFrameLayout refreshLayout;
    private GridViewWithHeaderAndFooter gridView;
    private TextView tipsText;
    private LoadMoreHelper loadMoreHelper;

    private ImageLoader imageLoader;
    /**
     * Shared by every cell: memory and disk caching, the default photo for empty, loading and
     * failed URIs, exact scaling, and RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's
     * 4.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_photo)
            .showImageOnLoading(R.drawable.default_photo)
            .showImageOnFail(R.drawable.default_photo)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    private boolean multiSelect;
    public CloudAlbumAdapter adapter;

    public static CloudAlbumGridFragment newInstance(List<GalleryItem> list, boolean hasMoreMedia, boolean isMultiSelect){
        CloudAlbumGridFragment fragment = new CloudAlbumGridFragment();
        Bundle args = new Bundle();
        // The list must be Serializable at runtime, an ArrayList for example; otherwise this cast
        // throws ClassCastException.
        args.putSerializable(CloudAlbumActivity.EXTRA_MEDIA_LIST, (Serializable) list);
        args.putBoolean("hasMore", hasMoreMedia);
        // The key "isMutiSelect" must be spelled exactly as readArguments reads it.
        args.putBoolean("isMutiSelect", isMultiSelect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host does not implement AlbumCallback.
        callback = (AlbumCallback) activity;
        LogUtils.print(TAG, "onAttach called");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        LogUtils.print(TAG, "onCreate called");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the XML root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_grid_cloud_album, null);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.test_grid_view_frame);
        tipsText = (TextView) view.findViewById(R.id.tv_gridAlbumTips);
        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gridView_cloudAlbum);
        // adapter already exists here because readArguments built it in onCreate, which runs
        // before onCreateView.
        gridView.setAdapter(adapter);
        setupRefresh();
        LogUtils.print(TAG, "onCreateView called");
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.print(TAG, "onResume called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void readArguments(){
        Bundle args = getArguments();
        // Unchecked cast. A null list leaves mediaList unchanged, so the grid starts empty.
        List<GalleryItem> media = (List<GalleryItem>) args.get(CloudAlbumActivity.EXTRA_MEDIA_LIST);
        hasMore = args.getBoolean("hasMore");
        if(media != null){
            mediaList.clear();
            mediaList.addAll(media);
        }
        multiSelect = args.getBoolean("isMutiSelect", false);
        imageLoader = ImageLoader.getInstance();
        // The adapter uses this activity to inflate its cells.
        adapter = new CloudAlbumAdapter(getActivity());
    }

    public void setupRefresh(){
        // The refresh task is posted through the frame to run 150 ms later, and gets this
        // fragment.
        refreshLayout.postDelayed(new CloudAlbumRefreshTask(CloudAlbumGridFragment.this), 150);
        refreshLayout.setPtrHandler(new CloudAlbumPullHandler(CloudAlbumGridFragment.this));
        refreshLayout.setOnLoadMoreListener(new CloudAlbumLoadMoreListener(CloudAlbumGridFragment.this));
        loadMoreHelper = new LoadMoreHelper();
        // refreshFooterText has nothing to update until the frame obtains a footer from
        // madeLoadMoreView.
        refreshLayout.setFooterView(loadMoreHelper);
        // Load-more starts enabled only when the arguments said more items exist.
        refreshLayout.setLoadMoreEnabled(hasMore);
    }

    /** A load-more request ended: the footer offers more, or shows the counts when there is none. */
    public void onLoadMoreComplete(boolean moreMedia){
        hasMore = moreMedia;
        // refreshLayout is null before onCreateView. hasMore is still recorded, so setupRefresh
        // applies it later.
        if(refreshLayout != null) refreshLayout.setLoadMoreEnabled(moreMedia);
        refreshFooter();
    }

    public void setMultiSelect(boolean multiSelect){
        this.multiSelect = multiSelect;
        // getView reads multiSelect on every bind, so a notify is enough to show or hide every
        // selection icon.
        adapter.notifyDataSetChanged();
    }

    public void setMediaList(List<GalleryItem> items){
        mediaList.clear();
        mediaList.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void refreshFooter(){
        if(loadMoreHelper != null) loadMoreHelper.refreshFooterText();
    }

    /**
     * Counts mediaType 0 as photos and 1 as videos; other types are not counted. For 5 photos and
     * 2 videos the text is "5张照片", then five spaces, then "2个视频". With no videos only the photo
     * part appears.
     */
    public String buildCountText(){
        int count = 0;
        int video = 0;
        for (GalleryItem item : mediaList) {
            if (item.mediaType == 0) {
                count++;
            }
            if (item.mediaType == 1) {
                video++;
            }
        }
        String countText = count + "张照片";
        if(video > 0) countText += "     " + video + "个视频";
        return countText;
    }

    /**
     * Unlike setMediaList, a null list keeps the current items and only updates hasMore; the
     * frame's load-more switch is not touched here.
     */
    public void updateMediaList(List<GalleryItem> items, boolean moreMedia){
        hasMore = moreMedia;
        if(items != null){
            mediaList.clear();
            mediaList.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * tipsText is bound in onCreateView, so this needs the view to exist.
     */
    public void setTipsVisible(boolean visible){
        if(visible) {
            tipsText.setVisibility(View.VISIBLE);
        } else {
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over mediaList. The position doubles as the item id, and each cell sends its taps to
     * listener objects built from the adapter and the cell's position, plus the item for the
     * selection icon.
     */
    public class CloudAlbumAdapter extends BaseAdapter{
        public Activity context;

        public class ViewHolder{
            ImageView thumbnail;
            ImageView selectedIcon;
            RelativeLayout videoMask;
            TextView durationText;
        }

        /** The fragment the cells report to. */
        final CloudAlbumGridFragment fragment = CloudAlbumGridFragment.this;

        public CloudAlbumAdapter(Activity context){
            this.context = context;
        }

        @Override
        public int getCount() {
            return mediaList.size();
        }

        @Override
        public Object getItem(int position) {
            return mediaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewHolder holder;
            // A recycled cell keeps its ViewHolder in its tag, so the findViewById lookups run
            // only when the cell is first inflated.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_image_grid,null);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.isselected);
                holder.videoMask = (RelativeLayout) convertView.findViewById(R.id.rl_video_bg);
                holder.durationText = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // INVISIBLE rather than GONE keeps the icon's space, so the cell layout is the same in
            // both modes.
            if(multiSelect){
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }else{
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            }
            // When item is null, the cell shows no video mask.
            GalleryItem item = mediaList.get(position);
            if(item != null) {
                if (item.selected) {
                    holder.selectedIcon.setImageResource(R.drawable.btn_radio_selected);
                } else {
                    holder.selectedIcon.setImageResource(R.drawable.btn_radio_unselected);
                }
                // The icon, image and mask are set again on every bind, because a recycled cell
                // still shows the previous item's state.
                imageLoader.displayImage(item.uri, holder.thumbnail, displayOptions);

            }
            // A new listener is built on every bind so that a tap reports this item and position,
            // not those from the cell's earlier use; item may be null here.
            holder.selectedIcon.setOnClickListener(new GalleryItemClickListener(CloudAlbumAdapter.this, item, position));
            if(item != null && item.mediaType == 1){
                holder.videoMask.setVisibility(View.VISIBLE);
                holder.videoMask.setBackgroundResource(R.drawable.mask_video);
                ViewGroup.LayoutParams params = holder.videoMask.getLayoutParams();
                // The mask height is reset to dip2px(22F) every time a video cell is bound.
                params.height = DensityUtils.dip2px(22F);
                holder.videoMask.setLayoutParams(params);
                // duration is multiplied by 1000 before formatting, so a stored 75 reaches
                // formatDuration as 75000.
                holder.durationText.setText(FormatUtils.formatDuration(item.duration * 1000));
            } else {
                holder.videoMask.setVisibility(View.INVISIBLE);
            }

            holder.thumbnail.setOnClickListener(new GridItemClickListener(CloudAlbumAdapter.this, position));
            return convertView;
        }
    }

    /**
     * Footer factory for the load-more frame. It keeps the last footer it made so that
     * refreshFooterText can rewrite the count after the list changes.
     */
    public class LoadMoreHelper implements com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory {
        private LoadMoreFooter footer;
        @Override
        public com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory.ILoadMoreView madeLoadMoreView() {
            footer = new LoadMoreFooter();
            return footer;
        }

        public void refreshFooterText(){
            if(footer != null){
                // Only state 3, which showNomore sets, displays the counts; the idle and loading
                // texts are left untouched.
                if(footer.state == 3){
                    String countText = buildCountText();
                    footer.countText.setText(countText);
                }
            }
        }

        private class LoadMoreFooter implements com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory.ILoadMoreView {
            protected int state;
            protected View footerView;
            protected TextView countText;
            protected ProgressBar progressBar;
            protected View.OnClickListener clickListener;

            // inflate the footer and start in the idle state
            @Override
            public void init(com.chanven.lib.cptr.loadmore.ILoadMoreViewFactory.FootViewAdder adder, View.OnClickListener clickListener) {
                footerView = adder.addFootView(R.layout.footer_cloud_album);
                countText = (TextView) footerView.findViewById(R.id.loadmore_default_footer_tv);
                progressBar = (ProgressBar) footerView.findViewById(R.id.loadmore_default_footer_progressbar);
                this.clickListener = clickListener;
                // Starts in state 0 with the frame's click listener attached, so tapping the
                // footer asks the frame to load more.
                showNormal();
            }

            // idle: tap to load more
            @Override
            public void showNormal() {
                state = 0;
                countText.setText("点击加载更多");
                progressBar.setVisibility(View.GONE);
                footerView.setOnClickListener(clickListener);
            }

            // loading
            @Override
            public void showLoading() {
                state = 1;
                countText.setText("获取照片中...");
                progressBar.setVisibility(View.VISIBLE);
                // Removing the click listener while loading stops repeated taps from starting
                // another load.
                footerView.setOnClickListener(null);
            }

            // nothing more to load: show the photo and video counts
            @Override
            public void showNomore() {
                // 3 is the state value that refreshFooterText checks before rewriting the counts.
                state = 3;
                String countText = buildCountText();
                this.countText.setText(countText);
                progressBar.setVisibility(View.GONE);
                footerView.setOnClickListener(null);
            }
        }
    }

}
