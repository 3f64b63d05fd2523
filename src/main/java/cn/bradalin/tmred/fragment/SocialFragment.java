/*
 * Shows the home timeline of family feeds in a pull-to-refresh list and keeps it in step with
 * local edits and server pushes. On creation it reads the cached timeline, replays likes, comments
 * and deletions still held in FeedDatabase, puts locally stored feeds in front, inserts a
 * new-photo guide row, and then asks FeedApi for the newest page. The list's pull callbacks ask
 * for newer or older pages by timestamp. Each like, comment or delete is written to FeedDatabase,
 * queued as a FeedTaskScheduler task and mirrored in feedList before the adapter is notified.
 * MyReceiver later overwrites those optimistic values with server results or pushed changes.
 * Static flags such as pendingFeedRefresh and scrollToTopPending let a push or another screen
 * request a refresh that onResume carries out.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FeedCommentListActivity;
import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.activity.PhotoChooseActivity;
import cn.bradalin.tmred.activity.PublishActivity;
import cn.bradalin.tmred.adapter.FeedAdapter;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.bean.social.FeedCommentItemBean;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.cut.VideoTranscoder;
import cn.bradalin.tmred.dataManager.FeedApi;
import cn.bradalin.tmred.dataManager.TimelineCacheManager;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.dialog.FeedActionDialogs;
import cn.bradalin.tmred.dialog.FeedAddDialogs;
import cn.bradalin.tmred.dialog.FeedPopupWindow;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.utils.FeedTaskScheduler;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.NewPhotoChecker;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.FeedDataView;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页动态fragment
 */
public class SocialFragment extends BaseFragment implements View.OnClickListener, FeedDataView.FeedActionListener, PullLoadListView.PullLoadListener {

    static final String TAG = SocialFragment.class.getSimpleName();

    /**
     * Request codes matched in onActivityResult. onFindPicClick starts the photo chooser with the
     * literal code 18, which has no case there, so that result is ignored by this fragment.
     */
    private static final int REQ_CODE_CAMERA_SENDIMG = 17;
    private static final int REQ_CODE_CROP_SENDIMG = 19;
    private static final int REQ_CODE_SELECT_SENDIMG = 20;
    private static final int REQ_CODE_CROP_SENDIMG2 = 21;
    private static final int REQ_CODE_CAMERA_SEND_VIDEOCLIP = 22;

    /**
     * Custom list that draws the pull-to-refresh and load-more indicators and reports them through
     * onRefresh and onLoadMore.
     */
    PullLoadListView listView;

    /**
     * Unread comment count, read from preferences in initData. It is static, so its value outlives
     * this fragment instance. setupList shows it as a badge capped at "99+", and updateRedPoint
     * passes it to the red-point listener.
     */
    public static int commentNum = 0;

    public static FeedItemBean selectedFeed;
    private MyReceiver receiver;
    /**
     * Footer inflated in bindViews. Its image is hidden by updateEmptyState when the list is empty
     * and no more pages exist.
     */
    private View endView;
    /**
     * Header shown only while feedList is empty; clicking it opens the add-feed dialog.
     */
    private View emptyView;
    /**
     * Header holding the banner image, photo count and invite button, all filled by refreshBanner.
     */
    private View bannerView;

    PreferenceStore userPrefs;
    /**
     * Adapter built over feedList by reference. Every change to feedList needs
     * notifyDataSetChanged, either directly or through updateEmptyState, before the list redraws.
     */
    FeedAdapter feedAdapter;
    /**
     * Rows in display order. Pinned feeds come first, then an optional photo-guide row with
     * view_type 1, then ordinary feeds. Both addPhotoGuide and handleRefreshIntent rely on this
     * order when choosing an insert index.
     */
    ArrayList<FeedItemBean> feedList;

    /** list position of the item being replied to */
    int targetPosition = -1;

    /** flag passed with the clicked comment */
    int targetFlag;

    /** true while the reply input is open */
    private boolean panelOpen = false;

    /**
     * Pixel sizes read from dimension resources in initData. They are static, so any other reader
     * sees the values of the fragment that was created most recently.
     */
    static int changeHeight;
    static int publishHeight;

    // views
    private LinearLayout feedEmptyLayout;

    /**
     * Footer image that updateEmptyState hides when the list is empty and noMoreFeeds is set.
     */
    ImageView feedEndImage;

    /**
     * Upload button; onResume attaches a HomeLayoutListener to it while the guide has not yet been
     * shown.
     */
    ImageView uploadButton;

    private ImageView bannerImage;

    private TextView feedStartText;

    /**
     * Banner texts: the uploaded-photo count, the invite button and the member count, all set in
     * refreshBanner.
     */
    private TextView photosText;
    TextView inviteText;
    private TextView inviteNumText;

    // utils
    private ImageLoader imageLoader;

    /**
     * Used by sendComment to close the soft keyboard once a comment is sent.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Popup returned by onMoreClick, kept so the fragment holds a reference to the one currently
     * shown.
     */
    private FeedPopupWindow shareDialog;

    /**
     * New photos used to build the current guide row. onResume compares a fresh NewPhotoChecker
     * result against this list with equals, and rebuilds the row only when they differ.
     */
    private List<GalleryItem> photoGuideItems;

    // state

    private Handler handler = null;

    /**
     * Set by a "feed" push and saved per user, so the red point survives a restart. updateRedPoint
     * ORs it with photoGuideShown.
     */
    boolean hasNewFeed = false;
    /**
     * When true, updateEmptyState turns off pull-to-load-more, because no older pages remain.
     */
    boolean noMoreFeeds = false;

    /**
     * Stops the first onResume from refreshing, since setupList has just started a network load.
     */
    private boolean firstResume = true;

    /**
     * Set when a "feed" push arrives. The next onResume refreshes only if the list is scrolled to
     * its top row.
     */
    public static boolean pendingFeedRefresh = false;
    /**
     * Makes the next onResume scroll to the top and refresh, whatever the scroll position; it is
     * cleared once used.
     */
    public static boolean scrollToTopPending = false;

    /**
     * Posted to handler by MyReceiver for comment, like and other timeline pushes.
     */
    Runnable refreshRunnable = new TimelineNewsRunnable(this);

    /**
     * initData must run before registerReceiver21, because MyReceiver posts to handler and reads
     * userPrefs and feedList, which initData creates. The task scheduler is started here so that
     * tasks queued by likes, comments and deletes get processed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        initData();
        initWxApi();
        registerReceiver21();

        FeedTaskScheduler.getInstance().start();
    }

    /**
     * Inflates and binds the layout only once per fragment instance and reuses the cached view
     * afterwards. Before returning, the view is detached from any previous parent, because a View
     * can have only one parent and the container would throw when adding a view that is still
     * attached.
     */
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreateView");
        if (view == null) {
            view = inflater.inflate(R.layout.activity_home_news, null);
            bindViews(inflater, view);

            setupList(view);
        }

        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Runs in onCreate, before any view exists, so it touches only helpers, prefs and data.
     * feedList is created here, before setupList hands it to the adapter.
     */
    private void initData() {

        ActivityStack.getInstance().push(mActivity);

        handler = new Handler();

        userPrefs = PreferenceStore.getInstance();

        // Makes sure the video directory exists before videos are saved into it or looked up
        // there; onResume repeats this.
        FileUtils.createDir(AppConfig.videoDir);

        imageLoader = ImageLoader.getInstance();

        inputMethodManager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        feedList = new ArrayList<FeedItemBean>();

        // Both sizes are static, so setting them here overwrites any values left by an earlier
        // instance.
        changeHeight = getResources().getDimensionPixelSize(R.dimen.change_height);
        publishHeight = getResources().getDimensionPixelSize(R.dimen.home_publish_height);

        // init new comment and feed info
        commentNum = userPrefs.getInt2(userPrefs.getUserId() + "_Comment_News");
        // The keys are prefixed with the user id, so each account keeps its own unread count and
        // new-feed flag. The "feed" push branch of MyReceiver writes the same key.
        hasNewFeed = userPrefs.getBoolean2(userPrefs.getUserId() + "_NewFeed");

    }

    /**
     * Creates the IWXAPI client from the application context and registers the app id with it;
     * onDestroy detaches it.
     */
    private void initWxApi() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), "YOUR_WX_APP_ID");
        // 将应用的APP_ID注册到微信
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    IWXAPI wxApi;
    View layoutUp;
    RelativeLayout layoutBg;
    TextView commentNumText;
    ImageView commentNewBg;

    FrameLayout shotLayout;

    /**
     * Finds views in the main layout and inflates the empty, end and banner pieces that setupList
     * later attaches to the list. It must run before setupList, which uses every field set here.
     */
    @SuppressLint("InflateParams")
    public void bindViews(LayoutInflater inflater, View view) {
        layoutUp = view.findViewById(R.id.layout_up);

        commentNumText = view.findViewById(R.id.tv_comment_nums);

        commentNewBg = view.findViewById(R.id.iv_comment_new_bg);

        shotLayout = view.findViewById(R.id.shot_lay);
        listView = view.findViewById(R.id.lv_list);
        layoutBg = view.findViewById(R.id.layout_bg);

        // empty view
        emptyView = inflater.inflate(R.layout.feed_empty_view, null);
        feedEmptyLayout = emptyView.findViewById(R.id.feed_empty);
        feedStartText = emptyView.findViewById(R.id.feed_start_text);
        feedEmptyLayout.setOnClickListener(this);
        feedStartText.setOnClickListener(this);

        // end view
        endView = inflater.inflate(R.layout.feed_end_view, null);
        feedEndImage = endView.findViewById(R.id.feed_end_text);

        // banner view
        bannerView = inflater.inflate(R.layout.feed_banner_view, null);
        bannerImage = bannerView.findViewById(R.id.feed_banner_image);
        bannerImage.setOnClickListener(this);
        photosText = bannerView.findViewById(R.id.tv_photos);
        inviteText = bannerView.findViewById(R.id.tv_invite);
        inviteNumText = bannerView.findViewById(R.id.tv_invite_num);

        uploadButton = view.findViewById(R.id.iv_upload);

        // Layout changes of the background layout are handled by SocialLayoutListener, which holds
        // this fragment.
        layoutBg.getViewTreeObserver().addOnGlobalLayoutListener(new SocialLayoutListener(this));
    }

    /**
     * Builds the list in this order: footer, pull settings, banner header, badge, empty header,
     * adapter, cached data, then a network refresh. bannerView is added before emptyView, so the
     * banner sits above the empty-state view. Both headers count toward getHeaderViewsCount, which
     * onCommentClick uses to turn an adapter position into a list row.
     */
    private void setupList(View view) {

        // set footer views
        listView.addFooterView(endView);
        listView.reset();
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(true);
        listView.addHeaderView(bannerView);

        listView.setArrowResource(R.drawable.arrow_down2);

        Drawable drawable = getResources().getDrawable(R.drawable.pulldown_refresh_loading);
        listView.setLoadingDrawable(drawable);
        listView.setLoadingTextColor("#333333");
        listView.setAdapter(null);

        listView.setPullLoadListener(this);

        // init comment & message
        if (commentNum > 0) {
            String value = "" + commentNum;
            if (commentNum > 99) {
                value = "99+";
            }
            commentNewBg.setVisibility(View.VISIBLE);
            commentNumText.setVisibility(View.VISIBLE);

            commentNumText.setText(value);
        } else {
            commentNewBg.setVisibility(View.INVISIBLE);
            commentNumText.setVisibility(View.INVISIBLE);
        }

        listView.addHeaderView(emptyView);

        // use custom list adapter
        feedAdapter = new FeedAdapter(getActivity(), feedList, this);
        listView.setAdapter(feedAdapter);

        // Cached data is shown first so the list is filled at once; FeedListLoadCallback then
        // handles the server page.
        loadLocalFeeds();

        // load news from server
        loadFeeds(System.currentTimeMillis(), 1); // 1 = refresh
    }

    /**
     * Hides the badge once the count drops to zero, refreshes the red point, and decides whether
     * to refresh. A pushed-feed refresh happens only on a later resume with the first row visible,
     * so the user's scroll position is left alone. scrollToTopPending forces a jump to the top and
     * a refresh instead.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (commentNum == 0) {
            commentNewBg.setVisibility(View.GONE);
            commentNumText.setVisibility(View.GONE);
        }

        updateRedPoint();
        if (!firstResume && pendingFeedRefresh
                && listView.getFirstVisiblePosition() == 0) {
            // refresh the feeds
            onRefresh();
        } else if (scrollToTopPending) {
            listView.setSelection(0);
            onRefresh();
            scrollToTopPending = false;
        }

        // Rebuilds the guide row only when the set of new photos changed. A null result leaves the
        // current row as it is. removePhotoGuide does not notify the adapter, so the notify here
        // is needed.
        List<GalleryItem> items = NewPhotoChecker.getNewPhotos();
        if (items != null && !items.equals(photoGuideItems)) {
            removePhotoGuide();

            addPhotoGuide();
            feedAdapter.notifyDataSetChanged();
        }

        // Cleared after the refresh check, so only the first resume skips the pushed-feed refresh.
        firstResume = false;
        FileUtils.createDir(AppConfig.videoDir);

        // Attaches the guide layout listener on every resume until the preference says the guide
        // has been shown.
        if (!userPrefs.isShowGuide2()) {
            uploadButton.getViewTreeObserver().addOnGlobalLayoutListener(new HomeLayoutListener(this));
        }
        LogUtils.d(TAG, "[onResume]");
    }

    /**
     * register receiver and action filter
     */
    private void registerReceiver21() {
        // Registers seven actions with LocalBroadcastManager, so only broadcasts sent inside this
        // app reach MyReceiver, and they arrive on the main thread. onDestroy unregisters the
        // receiver.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.tcp.action.timeline_news");
        filter.addAction("com.evrovan.x1.feed.action.success");
        filter.addAction("com.evrovan.x1.feed.action.fail");
        filter.addAction("com.evrovan.x1.feed.like.action.success");
        filter.addAction("com.evrovan.x1.feed.comment.action.success");
        filter.addAction("com.evrovan.x1.feed.comment.delete.action.success");
        filter.addAction("com.evrovan.x1.feed.delete.action.success");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                receiver, filter);
    }

    /**
     * load cached timeline feeds
     */
    private void loadLocalFeeds() {
        // Order matters. The timeline is loaded and pending actions are applied to it while it is
        // still a separate list. loadCachedFeeds then puts the database feeds at the front of the
        // still-empty feedList, and the timeline is appended after them. So locally stored feeds
        // appear above the cached server feeds.
        try {
            ArrayList<FeedItemBean> list = TimelineCacheManager.loadTimeline();

            // apply pending actions
            applyPendingActions(list);
            // load cached feeds
            loadCachedFeeds();
            // refresh banner
            refreshBanner();

            feedList.addAll(list);

            // Runs after feedList is filled, because addPhotoGuide returns at once on an empty
            // list.
            addPhotoGuide();

            updateEmptyState();

        } catch (Exception e) {
            e.printStackTrace();
            TimelineCacheManager.clearTimeline();
        }
    }

    /**
     * refresh banner image, photo count and invite button
     */
    final void refreshBanner() {
        // 1. image
        List<FeedItemBean.Imgs> list = TimelineCacheManager.loadBanner();
        // The banner image comes from the first cached banner entry, using its large photo URL;
        // with no cached banner the default drawable is used.
        if (list != null && list.size() > 0) {
            bannerImage.setVisibility(View.VISIBLE);
            String url = FeedDataView.PhotoUrlPicker.pickLargeUrl(list.get(0).photos);
            // Caches in memory and on disk without scaling. RGB_565 uses 2 bytes per pixel instead
            // of 4, halving the memory a large banner takes.
            DisplayImageOptions mImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            imageLoader.displayImage(url, bannerImage, mImgOptions);
        } else {
            bannerImage.setImageResource(R.drawable.photo_family03);
        }

        // 2. photos & invite num
        if (userPrefs.getUploadPhotos() > 0) {
            photosText.setText(getString(R.string.photo_num, userPrefs.getUploadPhotos()));
        } else {
            photosText.setText(R.string.photo_0);
        }

        // Goes through the role-2 members. A role name ending in "妈妈" marks the mother as present,
        // and a role name equal to "爸爸" marks the father as present. The count shown is the size
        // of this whole list.
        ArrayList<UserInfo.Member> memberList = MemberDeviceUtils.getRole2Members();
        inviteNumText.setText(getString(R.string.invite_num, memberList.size()));

        // check which parents are already members
        boolean isAllEixst = false, mIsParentExit = false, it = false;
        for (UserInfo.Member mem : memberList) {
            if (mem.role_name.endsWith("妈妈")) {
                mIsParentExit = true;
            }
            if (mem.role_name.equals("爸爸")) {
                it = true;
            }
        }
        if (mIsParentExit && it) {
            isAllEixst = true;
        }

        // Chooses the invite button. With both parents present it shows a generic invite with an
        // icon, tag "其他" and an empty type. With only "爸爸" present it invites "妈妈". Every other
        // case, including mother only or nobody, invites "爸爸". For example, members ["外婆", "爸爸"]
        // give the mother invite with type "妈妈".
        String type = "";
        if (isAllEixst) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.ic_invite);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            inviteText.setCompoundDrawables(drawable, null, null, null);
            inviteText.setText(R.string.invite);
            inviteText.setTag("其他");
        } else {
            if (it) {
                inviteText.setCompoundDrawables(null, null, null, null);
                inviteText.setText(getString(R.string.invite_mother));
                type = "妈妈";
                inviteText.setTag("妈妈");
            } else {
                inviteText.setCompoundDrawables(null, null, null, null);
                inviteText.setText(getString(R.string.invite_father));
                type = "爸爸";
                inviteText.setTag("爸爸");
            }
        }
        // The listener gets the chosen type; in the both-parents case the type is the empty
        // string.
        inviteText.setOnClickListener(new InviteMemberClickListener(this, type));
    }

    /**
     * Feeds stored in FeedDatabase for this user are put at index 0 in one call, so they keep
     * their stored order ahead of existing rows. A null result changes nothing.
     */
    final void loadCachedFeeds() {
        LinkedList<FeedItemBean> cachedFeeds = FeedDatabase.getInstance().getFeeds(userPrefs.getUserId());

        if (cachedFeeds != null) {
            feedList.addAll(0, cachedFeeds);
        }
    }

    /**
     * apply pending actions to feeds
     */
    void applyPendingActions(List<FeedItemBean> list) {
        // Changes list in place, replaying actions stored in the database that the server cache
        // may not show yet. Deleted feeds are dropped first, so the later lookups through
        // findFeedById cannot hit a feed the user already deleted.
        List<FeedItemBean.Likes> localLikes = FeedDatabase.getInstance().getLikes(userPrefs.getUserId());
        LinkedList<FeedItemBean.Comments> localComments = FeedDatabase.getInstance().getComments(userPrefs.getUserId());
        LinkedList<FeedItemBean.Comments> deletedComments = FeedDatabase.getInstance().getCommentDels(userPrefs.getUserId());
        // deleted feeds
        LinkedList<FeedItemBean> deletedFeeds = FeedDatabase.getInstance().getDeletedFeeds(userPrefs.getUserId());
        // Removes every cached feed whose id matches a feed marked deleted.
        if (deletedFeeds != null && deletedFeeds.size() != 0) {
            Iterator<FeedItemBean> it = list.iterator();
            while (it.hasNext()) {
                FeedItemBean bean = it.next();
                for (FeedItemBean feedItemBean : deletedFeeds) {
                    if (feedItemBean.id == bean.id) {
                        it.remove();
                    }
                }
            }
        }

        // Each stored like toggles the feed's state. If the liker's user_id is already in likes,
        // the stored like is read as an unlike: the count drops, liked becomes false and the entry
        // is removed. Otherwise the like is added. For example, like_count 3 with user 42 listed
        // becomes 2 after replaying a like from user 42.
        if (localLikes != null) {
            for (FeedItemBean.Likes like : localLikes) {
                FeedItemBean bean = findFeedById(list, like.feed_id);
                if (bean != null) {
                    int found = -1;
                    // Scans the whole list, so when a user appears twice the last matching index
                    // is the one removed.
                    for (int i = 0; i < bean.likes.size(); ++i) {
                        if (bean.likes.get(i).user_id == like.user_id) {
                            found = i;
                        }
                    }
                    if (found >= 0) {
                        bean.like_count--;
                        bean.liked = false;
                        bean.likes.remove(found);
                    } else {
                        bean.like_count++;
                        bean.liked = true;
                        bean.likes.add(like);
                    }
                }
            }
        }

        // Comments written locally and not yet confirmed are appended to their feed; comments for
        // feeds not in the list are skipped.
        if (localComments != null) {
            for (FeedItemBean.Comments comment : localComments) {
                FeedItemBean bean = findFeedById(list, comment.feedId);
                if (bean != null) {
                    bean.comments.add(comment);
                }
            }
        }

        // Comments queued for deletion are removed by id, so they stay hidden until the server
        // confirms.
        if (deletedComments != null) {
            for (FeedItemBean.Comments comment : deletedComments) {
                FeedItemBean bean = findFeedById(list, comment.feedId);
                if (bean != null) {
                    Iterator<FeedItemBean.Comments> it = bean.comments.iterator();
                    while (it.hasNext()) {
                        FeedItemBean.Comments comments = it.next();
                        if (comments.id == comment.id)
                            it.remove();
                    }
                }
            }
        }
    }

    /**
     * Returns early on an empty feedList, so the guide is never the only row. With no new photos
     * it returns after clearing photoGuideShown and adds nothing. Otherwise the row goes after the
     * leading pinned feeds, a pinned feed being feed_type 2 whose first image config has top == 1.
     * For example, [pinned, pinned, normal] puts the guide at index 2. The adapter is not notified
     * here.
     */
    public void addPhotoGuide() {

        if (feedList.size() == 0) {
            return;
        }

        FeedItemBean bean = new FeedItemBean();
        bean.view_type = 1; // photo guide item
        photoGuideItems = NewPhotoChecker.getNewPhotos();
        bean.items = photoGuideItems;
        if (bean.items == null || bean.items.size() <= 0) {
            photoGuideShown = false;
            return;
        }

        photoGuideShown = true;

        // skip feeds pinned to the top
        int index = 0;
        for (FeedItemBean item : feedList) {
            if (item.feed_type == 2) {
                if (item.imgList != null && item.imgList.size() > 0) {
                    if (item.imgList.get(0).config != null &&
                            item.imgList.get(0).config.top == 1) {
                        ++index;
                        continue;
                    }
                }
            }
            break;
        }

        // Reports the show event with the photo count appended, for example
        // "feedfindedphotoguide-3" for three photos.
        ReportUtils.reportShow("feedhome", "feedfindedphotoguide-" + bean.items.size());
        feedList.add(index, bean);
    }

    /**
     * Removes only the first view_type 1 row and clears the guide state. The adapter is not
     * notified here, so callers such as resetPhotoGuide and onResume do it. The red point is
     * refreshed because photoGuideShown changed.
     */
    private void removePhotoGuide() {

        Iterator<FeedItemBean> itr = feedList.iterator();
        while (itr.hasNext()) {
            if (itr.next().view_type == 1) {
                itr.remove();
                break;
            }
        }
        photoGuideItems = null;
        photoGuideShown = false;
        updateRedPoint();

    }

    public void resetPhotoGuide() {
        removePhotoGuide();
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * find feed by id
     */
    private FeedItemBean findFeedById(List<FeedItemBean> list, long feedId) {
        // Linear search that returns the first feed with that id, or null when none matches.
        for (FeedItemBean bean : list) {
            if (bean.id == feedId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * load feeds
     *
     * @param pullTo    1 refresh  2 loadmore
     */
    private void loadFeeds(long timestamp, final int pullTo) {

        // pullTo 1 loads the newest page from timestamp, and 2 loads older feeds before timestamp.
        // FeedListLoadCallback gets this fragment and pullTo, so it can tell a refresh from a
        // load-more.
        FeedApi.loadFeeds(getActivity(), timestamp, pullTo, 2, new FeedListLoadCallback(this, pullTo));
    }

    /**
     * Sets the empty view, the end image and load-more from the size of feedList and noMoreFeeds.
     * It always ends by notifying the adapter, so callers use it in place of a separate notify. An
     * empty list always turns load-more off, whatever noMoreFeeds says.
     */
    final void updateEmptyState() {
        if (feedList.size() > 0) {
            feedEmptyLayout.setVisibility(View.GONE);
            if (noMoreFeeds) {
                listView.setPullLoadEnabled(false); // not load more
            } else {
                listView.setPullLoadEnabled(true);
            }
        } else {
            feedEmptyLayout.setVisibility(View.VISIBLE);
            if (noMoreFeeds) {
                feedEndImage.setVisibility(View.GONE);
            }
            listView.setPullLoadEnabled(false);
        }
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        LogUtils.d(TAG, "onRefresh");
        // Without a network the refresh spinner is stopped here, because no callback will arrive
        // to stop it.
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            listView.stopRefresh();
        } else {
            loadFeeds(System.currentTimeMillis(), 1);
        }
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            listView.stopLoadMore();
        } else {
            // The create_time of the last row is the cursor for the next older page. An empty
            // list, or a last row with a create_time of zero or less, sends no request.
            if (feedList.size() > 0) {
                FeedItemBean bean = feedList.get(feedList.size() - 1);
                if (bean != null) {
                    long create_time = bean.create_time;
                    if (create_time > 0) {
                        loadFeeds(create_time, 2);
                    }
                }
            }
        }
    }

    @Override
    public void onCommentClick(int position, int flag, final FeedItemBean bean, FeedItemBean.Comments comments) {
        // Own comments are compared by user id as text with the stored user id; they open a delete
        // dialog instead of a reply.
        if (comments != null && String.valueOf(comments.user.user_id).equals(userPrefs.getUserId())) {
            FeedActionDialogs.showPopDialog(getActivity(), new FeedCommentDeleteCallback(this, bean, comments));
        } else {
            ((HomeActivity) getActivity()).startReply(bean, comments);
            if (panelOpen) {
                restoreHomeBar();
            } else {
                hideHomeBar();
                if (comments == null) {
                    // Replying to the feed itself targets the row from the feed's endPosition, and
                    // replying to a comment targets the clicked position. For example, with 3
                    // headers, position 5 gives row 8, and endPosition 5 gives row 7.
                    targetPosition = listView.getHeaderViewsCount() - 1 + bean.endPosition;
                    targetFlag = flag;
                } else {
                    targetPosition = listView.getHeaderViewsCount() + position;
                    targetFlag = flag;
                }
            }
        }
    }

    /**
     * delete comment
     */
    void deleteComment(final FeedItemBean bean, final FeedItemBean.Comments comments) {
        // A comment still marked isLocal was never sent, so deleting its database row is enough
        // and no server task is queued.
        if (comments.isLocal) {
            // remove local comment
            FeedDatabase.getInstance().deleteComment(comments.id);
        } else {
            // A server comment is recorded as deleted, so applyPendingActions keeps hiding it
            // after a restart, and a delete task is queued for the server.
            FeedDatabase.getInstance().insertCommentDel(comments.id, bean.id, Long.parseLong(userPrefs.getUserId()));
            FeedTaskScheduler.DeleteCommentTask task = new FeedTaskScheduler.DeleteCommentTask();
            task.commentId = comments.id;
            task.feedId = bean.id;
            FeedTaskScheduler.getInstance().enqueue(task);
        }

        // The comment is removed from the in-memory feed at once, whichever branch ran.
        bean.comments.remove(comments);
        feedAdapter.notifyDataSetChanged();
    }

    private void sendComment(String comment, final FeedItemBean bean, final FeedItemBean.User toUer) {
        // Empty text does nothing. Text over 1000 characters shows a toast and keeps the input
        // open, because the return comes before restoreHomeBar.
        if (!TextUtils.isEmpty(comment)) {
            if (comment.length() > 1000) {
                Toast.makeText(getActivity(), R.string.text_too_long, Toast.LENGTH_SHORT).show();
                return;
            }
            restoreHomeBar();
            inputMethodManager.hideSoftInputFromWindow(listView.getWindowToken(), 0);
            // The placeholder id is the current time in milliseconds. The same id goes into the
            // AddCommentTask, and a later comment-success broadcast replaces the whole comment
            // list anyway.
            final FeedItemBean.Comments mComment = new FeedItemBean.Comments();
            mComment.id = System.currentTimeMillis();
            mComment.isLocal = true;
            mComment.feedId = bean.id;

            // The sender comes from the member list of the stored user id. Its user_id must parse
            // as a long.
            UserInfo.Member currentMember = MemberDeviceUtils.findMemberByUserId(PreferenceStore.getInstance().getUserId());
            mComment.user.user_id = Long.parseLong(currentMember.user_id);
            mComment.user.head = currentMember.photo;
            mComment.user.role_name = currentMember.role_name;
            mComment.user.name = currentMember.name;

            // -1 in replyToUserId means a reply to the feed rather than to a comment's author.
            long toUid = -1;
            if (toUer != null) {
                mComment.reply_to.user_id = toUer.user_id;
                mComment.reply_to.name = toUer.name;
                mComment.reply_to.head = toUer.head;
                mComment.reply_to.role_name = toUer.role_name;

                toUid = toUer.user_id;
            }
            mComment.isLocal = true;
            mComment.comment = comment;
            mComment.create_time = System.currentTimeMillis();
            mComment.send_status = 2;
            mComment.upload_num = 0;

            // save locally
            FeedDatabase.getInstance().insertComment(mComment);

            // queue task
            FeedTaskScheduler.AddCommentTask task = new FeedTaskScheduler.AddCommentTask();
            task.feedId = bean.id;
            task.replyToUserId = toUid;
            task.userId = mComment.user.user_id;
            task.content = mComment.comment;
            task.commentId = mComment.id;
            FeedTaskScheduler.getInstance().enqueue(task);

            // update view
            bean.comments.add(mComment);
            feedAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onCautionClick(final FeedItemBean bean) {
        // Offers resend or delete for the feed; each callback holds this fragment and the feed.
        FeedActionDialogs.showRetryDialog(getActivity(), new FeedResendCallback(this, bean), new FeedDeleteOuterCallback(this, bean));
    }

    @Override
    public void onMoreClick(final FeedItemBean bean, View v, final Bitmap shareImage) {

        // The popup gets the feed id, whether the current user owns the feed (user ids compared as
        // text), its liked and local flags, and the anchor view. Each of the five callbacks holds
        // this fragment and the feed.
        shareDialog = FeedPopupWindow.showFeedPopup(getActivity(), bean.id, String.valueOf(bean.user.user_id)
                        .equals(userPrefs.getUserId()), bean.isLiked(), bean.isLocal, v,
                new FeedShareImageCallback(this, shareImage, bean),
                new FeedDeleteConfirmCallback(this, bean),
                new FeedCommentCallback(this, bean),
                new FeedHideCallback(this, bean),
                new FeedRemoveCallback(this, bean)
        );

    }

    /**
     * set the feed's type back to "feed"
     */
    public void loadFeedById(long feedId) {
        // FeedReportResultCallback receives the server's answer and holds this fragment.
        FeedApi.changeFeedType(feedId, "feed", new FeedReportResultCallback(this));
    }

    /**
     * delete feed
     */
    final void deleteFeed(final FeedItemBean bean) {

        // Looks for a video to delete. It uses the first image's video_local when that is set and
        // the file exists, or else videoDir + id + ".mp4" when that file exists, or no file at
        // all. For example, feed 123 without video_local checks videoDir + "123.mp4". The feed
        // must have at least one image.
        String videoName = "";
        if (Utils.isBlank(bean.getImgList().get(0).video_local) || !new File(bean.getImgList().get(0).video_local).exists()) {
            videoName = AppConfig.videoDir + bean.getId() + ".mp4";
            if (!new File(videoName).exists()) {
                videoName = "";
            }
        } else {
            videoName = bean.getImgList().get(0).video_local;
        }


        // A local feed was never uploaded, so its row is deleted and no server task is queued.
        // updateEmptyState also shows the empty view if this was the last feed.
        if (bean.isLocal) {
            FeedDatabase.getInstance().deleteFeed(bean.id);
            feedList.remove(bean);
            updateEmptyState();
            if (!Utils.isBlank(videoName))
                FileUtils.deleteFile(videoName);
        } else {
            // 1. local database
            FeedDatabase.getInstance().markFeedDeleted(bean.id, Long.parseLong(userPrefs.getUserId()));

            // 2. ui list
            feedList.remove(bean);
            feedAdapter.notifyDataSetChanged();

            // 3. task queue
            FeedTaskScheduler.DeleteFeedTask task = new FeedTaskScheduler.DeleteFeedTask();
            task.feedId = bean.id;
            FeedTaskScheduler.getInstance().enqueue(task);
            if (!Utils.isBlank(videoName))
                FileUtils.deleteFile(videoName);
        }
    }

    /**
     * Restore activity UI after exiting edit mode.
     */
    final void restoreHomeBar() {
        // panelOpen must change together with the activity's input mode, because onCommentClick
        // reads it to decide whether a click closes or opens the panel.
        panelOpen = false;
        ((HomeActivity) getActivity()).exitInputMode();
    }

    /**
     * Update activity UI to enter edit mode.
     */
    final void hideHomeBar() {
        // Requires the host to be a HomeActivity; the cast fails for any other activity.
        panelOpen = true;
        ((HomeActivity) getActivity()).enterInputMode();
    }

    /**
     * 点赞
     */
    public void toggleLike(final FeedItemBean bean) {
        // Records the like locally and queues a LikeTask, then updates the UI optimistically.
        // like_id is the current time in milliseconds. The same record, replayed by
        // applyPendingActions, toggles by whether the user is present, so a second tap is stored
        // as another record that cancels the first.
        FeedItemBean.Likes like = new FeedItemBean.Likes();
        UserInfo.Member currentMember = MemberDeviceUtils.findMemberByUserId(PreferenceStore.getInstance().getUserId());
        like.user_id = Long.parseLong(currentMember.user_id);
        like.head = currentMember.photo;
        like.feed_id = bean.id;
        like.like_id = System.currentTimeMillis();
        like.send_status = 2;
        like.isLocal = true;

        // save locally
        FeedDatabase.getInstance().insertLike(like);

        // queue task
        FeedTaskScheduler.LikeTask task = new FeedTaskScheduler.LikeTask();
        task.feedId = bean.id;
        task.userId = like.user_id;
        task.likeId = like.like_id;
        FeedTaskScheduler.getInstance().enqueue(task);

        // update view
        bean.liked = !bean.liked;
        // update like list
        int found = -1;
        for (int i = 0; i < bean.likes.size(); ++i) {
            if (bean.likes.get(i).user_id == like.user_id) {
                found = i;
            }
        }

        if (found == -1) {
            // add like
            bean.likes.add(0, like);
            bean.like_count++;
        } else {
            // remove like
            bean.likes.remove(found);
            bean.like_count--;
        }
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBlankClick() {
        // The camera time is stored before the dialog opens. onActivityResult later names the
        // photo file tangmaoDir + cameraTime + ".jpg", so both must read the same value. Mode 1
        // matches the home entry in onClick.
        userPrefs.setCameraTime(System.currentTimeMillis());
        FeedAddDialogs.showFeedAddDialog(getActivity(), this, userPrefs.getCameraTime(), null, 1);
    }

    /**
     * True while a guide row with photos is in feedList; updateRedPoint ORs it with hasNewFeed.
     */
    private boolean photoGuideShown = false;

    @Override
    public void onFindPicClick(FeedItemBean bean) {
        // The guide row is removed directly, but photoGuideItems keeps its old list, so the next
        // onResume compares fresh photos against it.
        NewPhotoChecker.updateStoredCount();

        feedList.remove(bean);
        feedAdapter.notifyDataSetChanged();
        startActivityForResult(new Intent(getActivity(), PhotoChooseActivity.class), 18);

        photoGuideShown = false;
        updateRedPoint();
    }

    @Override
    public void onFindPicClose(FeedItemBean bean) {
        // Same as onFindPicClick but without opening the chooser.
        NewPhotoChecker.updateStoredCount();

        feedList.remove(bean);
        feedAdapter.notifyDataSetChanged();
        photoGuideShown = false;
        updateRedPoint();
    }

    final void updateRedPoint() {
        // redPointListener may be null, in which case nothing is reported. The red point shows
        // when there is a pushed feed or a visible photo guide, together with the unread comment
        // count.
        if (redPointListener != null) {
            redPointListener.onRedPointChanged("social", hasNewFeed || photoGuideShown, commentNum);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the five declared request codes. Every branch does its work only on
        // RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);

        String path = "";
        switch (requestCode) {
            case REQ_CODE_CAMERA_SENDIMG:
                // 拍照
                if (resultCode == Activity.RESULT_OK) {
                    if (CropImageHelper.isSdCardReady()) {
                        // Rebuilds the photo path from the camera time saved when the add dialog
                        // was opened, then has the media scanner index it and opens
                        // PublishActivity with mode 1 and this one photo.
                        path = AppConfig.tangmaoDir + userPrefs.getCameraTime() + ".jpg";

                        File CameraFile = new File(path);
                        LogUtils.d(TAG,"[onActivityResult] path===" + path);
                        Uri uri = Uri.fromFile(CameraFile);
                        if (uri != null) {
                            ImageUtils.notifyMediaScanner(getActivity(), uri);
                            final ArrayList<String> selPhotos = new ArrayList<String>();
                            selPhotos.add(path);
                            PublishActivity.start(getActivity(), selPhotos, 1);

                        }
                    } else {
                        Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                    // Runs whether or not the SD card was ready.
                    NewPhotoChecker.updateStoredCount();
                }
                break;
            case REQ_CODE_CROP_SENDIMG:
                // 裁剪
                if (resultCode == Activity.RESULT_OK) {
                    if (CropImageHelper.isSdCardReady()) {
                        // Starts cropping the photo taken with the same camera-time file name.
                        path = AppConfig.tangmaoDir + userPrefs.getCameraTime() + ".jpg";
                        CropImageHelper.startCrop(this, Uri.fromFile(new File(path)));
                    } else {
                        Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case REQ_CODE_SELECT_SENDIMG:
                // 本地相册

                if (resultCode == Activity.RESULT_OK) {
                    Uri getimageuri = data.getData();

                    // When the URI has no file path, either because the scheme is not "file" and
                    // the DATA query returns blank, its content is copied to a timestamped .png in
                    // the take-photo directory.
                    if (Utils.isBlank(getPathFromUri(getimageuri))) {
                        // no file path for this uri, copy its content to a local file
                        String fileName = FileUtils.getTakePhotoDir(getActivity()) + "/" + System.currentTimeMillis() + ".png";
                        saveUriToFile(getimageuri, fileName);
                    }

                    CropImageHelper.startCrop(this, getimageuri);
                }
                break;
            case REQ_CODE_CROP_SENDIMG2:
                // 裁剪后
                if (resultCode == Activity.RESULT_OK) {
                    if (CropImageHelper.isSdCardReady()) {
                        if (data != null) {
                            // The crop result URI comes from the "data" extra, and its path is
                            // shown in the banner and uploaded by showLocalImage.
                            Uri uri = data.getParcelableExtra("data");
                            showLocalImage(uri.getPath());
                        }
                    } else {
                        Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case REQ_CODE_CAMERA_SEND_VIDEOCLIP:

                // 视频
                if (resultCode == Activity.RESULT_OK) {
                    if (CropImageHelper.isSdCardReady()) {
                        if (data != null) {
                            Uri uri = data.getData();
                            path = getPathFromUri(uri);
                            LogUtils.d(TAG, "getimagepath==" + uri.getPath());

                            // Reads the video's size through available(). If that fails the size
                            // stays 0 and the video is published as it is.
                            File compressFile = new File(path);
                            int compressSize = 0;
                            try {
                                FileInputStream fis = new FileInputStream(compressFile);
                                compressSize = fis.available();
                                LogUtils.d(TAG, "oriagena file size==" + compressSize);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Output name for a compressed copy, for example videoDir +
                            // "1700000000000_compress.mp4".
                            String outVideo = AppConfig.videoDir + System.currentTimeMillis() + "_compress.mp4";
                            if (uri != null) {
                                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                                // Files larger than 10 * 1024 * 1024 = 10485760 bytes are
                                // transcoded, and VideoCompressCallback gets the source path.
                                // Smaller files go straight to PublishActivity with mode 3.
                                if (compressSize > 10 * 1024 * 1024) {
                                    VideoTranscoder.transcode(getContext(), path, outVideo, new VideoCompressCallback(this,
                                            path));
                                } else {

                                    final ArrayList<String> selPhotos = new ArrayList<String>();
                                    selPhotos.add(path);
                                    PublishActivity.start(getActivity(), selPhotos, 3);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Creates the target file if it is missing and copies the URI's content in 1024-byte chunks. A
     * null stream leaves an empty file. I/O errors are only logged, and both streams are closed in
     * finally.
     */
    private void saveUriToFile(Uri uri, String fileName) {

        InputStream in = null;
        FileOutputStream out = null;
        File file = new File(fileName);
        try {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            in = openUriStream(uri);

            out = new FileOutputStream(file);
            byte[] b = new byte[1024];

            if (in != null) {
                int len;
                while ((len = in.read(b)) != -1) {
                    out.write(b, 0, len);
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return;
    }

    /**
     * "file" URIs are opened as plain files and all others through the ContentResolver. A
     * FileNotFoundException is swallowed and null is returned, which saveUriToFile treats as
     * nothing to copy.
     */
    private InputStream openUriStream(Uri uri) throws IOException {
        InputStream mInputStream = null;
        try {
            if (uri.getScheme().equals("file"))
                mInputStream = new FileInputStream(uri.getPath());
            else
                mInputStream = getActivity().getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
        }

        return mInputStream;
    }

    private void showLocalImage(String path) {
        if (!TextUtils.isEmpty(path)) {

            bannerImage.setVisibility(View.VISIBLE);
            if (path.startsWith("/")) {
                DisplayImageOptions mPhotoOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                        .cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                imageLoader.displayImage("file://" + path, bannerImage, mPhotoOptions);
            } else {
                imageLoader.displayImage(path, bannerImage);
            }

            // inJustDecodeBounds makes decodeFile read only the width and height without
            // allocating pixels. If decoding fails both come back as -1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            FeedItemBean.Imgs info = new FeedItemBean.Imgs();
            info.send_status = 0;
            info.upload_num = 0;
            info.localPath = path;

            // update meta
            BitmapFactory.decodeFile(info.localPath, options);
            info.width = options.outWidth;
            info.height = options.outHeight;

            // The image metadata is queued as an upload task; send_status and upload_num start at
            // 0.
            FeedTaskScheduler.UploadImageTask task = new FeedTaskScheduler.UploadImageTask();
            task.image = info;
            FeedTaskScheduler.getInstance().enqueue(task);
        }
    }

    private String getPathFromUri(Uri uri) {
        // Returns the path of "file" URIs directly. Other URIs are looked up in the DATA column.
        if (uri.getScheme().equals("file"))
            return uri.getPath();
        else
            return queryDataPath(uri);
    }

    /**
     * Returns "" when the query gives no cursor or no rows, and always closes the cursor it got.
     */
    private String queryDataPath(Uri uri) {
        String imgPath = "";

        Cursor cur = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null,
                null, null);
        if (cur != null && cur.moveToFirst()) {
            imgPath = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        }
        if (cur != null) {
            cur.close();
        }
        return imgPath;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        /**
         * 评论框发送按钮
         */
            case R.id.btn_send:

                // The send button carries a FeedTag with the typed text, the feed, and the comment
                // being answered. Answering a comment addresses its author; a null comment answers
                // the feed.
                FeedTag tag = (FeedTag) view.getTag();
                FeedItemBean bean = tag.bean;
                FeedItemBean.Comments commentItem = tag.comments;
                String comment = tag.text;

                if (commentItem != null) {
                    // 回复评论
                    sendComment(comment, bean, commentItem.user);
                } else {
                    // 回复整个feed
                    sendComment(comment, bean, null);
                }

                break;
            case R.id.iv_comment:
                // comment
                ReportUtils.reportClick("feedhome", "feedmessage");
                startActivity(new Intent(getActivity(), FeedCommentListActivity.class));
                break;
            // Same as onBlankClick: a new camera time and the add dialog in home mode 1.
            case R.id.iv_upload:
            case R.id.feed_empty:
            case R.id.feed_start_text:
                // 发表图片
                ReportUtils.reportClick("feedhome", "feedpublic");
                userPrefs.setCameraTime(System.currentTimeMillis());
                FeedAddDialogs.showFeedAddDialog(getActivity(), this, userPrefs.getCameraTime(), null, 1);// 首页
                break;
            // The banner opens the same dialog in mode 3, whose crop result is handled by
            // showLocalImage.
            case R.id.feed_banner_image:
                userPrefs.setCameraTime(System.currentTimeMillis());
                FeedAddDialogs.showFeedAddDialog(getActivity(), this, userPrefs.getCameraTime(), null, 3);// banner
                break;
            default:
                break;
        }

    }

    public void handleRefreshIntent(Intent intent) {

        // Acts only when the intent has the "refresh" flag and a "feed" extra.
        FeedItemBean bean = (FeedItemBean) intent.getSerializableExtra("feed");
        boolean refresh = intent.getBooleanExtra("refresh", false);

        if (refresh && bean != null) {
            // insert after pinned feeds and the photo guide
            int index = 0;
            // Skips the leading pinned feeds and the photo-guide row, and stops at the first
            // ordinary row. For example, [pinned, guide, normal] inserts at index 2, so the new
            // feed stays below them.
            for (FeedItemBean itr : feedList) {
                if (itr.feed_type == 2) {
                    if (itr.imgList != null && itr.imgList.size() > 0) {
                        if (itr.imgList.get(0).config != null &&
                                itr.imgList.get(0).config.top == 1) {
                            ++index;
                            continue;
                        }
                    }
                }
                if (itr.view_type == 1) {
                    ++index;
                    continue;
                }
                break;
            }

            // updateEmptyState notifies the adapter before the list scrolls to the new row.
            feedList.add(index, bean);
            updateEmptyState();
            listView.setSelection(index);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

        // Unregisters from the same LocalBroadcastManager used at registration.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        if (layoutBg != null) {
            // Clears the background drawable's callback and removes the drawable, so it no longer
            // refers back to the layout.
            Drawable background = layoutBg.getBackground();
            if (background != null) {
                background.setCallback(null);
            }
            layoutBg.setBackgroundDrawable(null);
        }
        wxApi.detach();

        // super.onDestroy runs last, after the fragment's own cleanup.
        super.onDestroy();
    }

    /**
     * 各种广播信息获取
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Inner class that reads and changes the fragment's fields directly.
            // LocalBroadcastManager delivers on the main thread, so these changes to feedList run
            // on the UI thread like the rest of the fragment.
            String action = intent.getAction();

            if (action.equals("com.evrovan.x1.tcp.action.timeline_news")) {
                // realtime comment & like
                FeedCommentItemBean bean = (FeedCommentItemBean) intent.getSerializableExtra("CommentItemBean");

                if (bean.getNotice_type().equals("comment")) {
                    // comment
                    handler.post(refreshRunnable);

                    // Builds a comment from the push, covering both the sender and the user
                    // replied to.
                    long feedId = bean.feed_id;// 待评论的feedId

                    FeedItemBean.Comments comments = new FeedItemBean.Comments();
                    comments.id = bean.comment_id;
                    comments.create_time = bean.getStamp();
                    comments.comment = bean.getDesc();
                    comments.user.user_id = bean.sender.user_id;
                    comments.user.head = bean.sender.head;
                    comments.user.name = bean.sender.name;
                    comments.user.role_name = bean.sender.role_name;

                    comments.reply_to.head = bean.replyer.head;
                    comments.reply_to.name = bean.replyer.name;
                    comments.reply_to.user_id = bean.replyer.user_id;
                    comments.reply_to.role_name = bean.replyer.role_name;

                    // 将comment插入该feed的comment列表,查重
                    for (FeedItemBean mFeedItemBean : feedList) {
                        if (mFeedItemBean.id == feedId) {
                            boolean found = false;
                            for (FeedItemBean.Comments itr : mFeedItemBean.comments) {
                                if (itr.id == comments.id) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                mFeedItemBean.comments.add(comments);
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                } else if (bean.getNotice_type().equals("like")) {
                    // like
                    handler.post(refreshRunnable);

                    long feedId = bean.feed_id;// 待评论的feedId
                    FeedItemBean.Likes mLikes = new FeedItemBean.Likes();
                    mLikes.head = bean.sender.head;
                    mLikes.user_id = bean.sender.user_id;

                    // 将like插入该feed的likes列表,查重
                    for (FeedItemBean mFeedItemBean : feedList) {
                        if (mFeedItemBean.id == feedId) {
                            boolean found = false;
                            for (FeedItemBean.Likes itr : mFeedItemBean.likes) {
                                if (itr.user_id == mLikes.user_id) {
                                    found = true;
                                }
                            }
                            if (!found) {
                                mFeedItemBean.likes.add(mLikes);
                                mFeedItemBean.like_count++;
                                feedAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (bean.getNotice_type().equals("feed")) {
                    // Saves the flag under the same key initData reads, so the red point is still
                    // shown after a restart. pendingFeedRefresh makes the next resume at the top
                    // of the list refresh.
                    hasNewFeed = true;
                    userPrefs.saveBoolean(userPrefs.getUserId() + "_NewFeed", true);
                    updateRedPoint();
                    pendingFeedRefresh = true;

                } else {
                    handler.post(refreshRunnable);
                }

            } else if (action.equals("com.evrovan.x1.feed.action.success")) {

                // new feed successfully published
                long localId = intent.getLongExtra("local_feed_id", -1);

                long feedId = intent.getLongExtra("feed_id", -1);
                long create_time = intent.getLongExtra("create_time", -1);
                String share_url = intent.getStringExtra("share_url");
                String share_content = intent.getStringExtra("share_content");
                ArrayList<FeedItemBean.Imgs> imgsList = (ArrayList<FeedItemBean.Imgs>) intent.getSerializableExtra("feed_image");
                // All three values default to -1, so a missing extra skips the update. The
                // matching local placeholder takes the server id and create_time and becomes
                // non-local, so a later delete queues a server task. Its images are replaced by
                // the server's list.
                if (localId >= 0 && feedId >= 0 && create_time >= 0) {
                    // update ui
                    for (FeedItemBean bean : feedList) {
                        if (bean.id == localId) {
                            bean.id = feedId;
                            bean.create_time = create_time;
                            bean.share_content = share_content;
                            bean.share_url = share_url;
                            bean.isLocal = false;

                            // 服务器返回新的图片列表
                            bean.imgList.clear();
                            bean.imgList.addAll(imgsList);

                            updateEmptyState();
                            break;
                        }
                    }

                }
            } else if (action.equals("com.evrovan.x1.feed.action.fail")) {
                long localId = intent.getLongExtra("local_feed_id", -1);

                // new feed failed
                for (FeedItemBean bean : feedList) {
                    if (bean.id == localId) {
                        // The matching local feed gets send_status 0; updateEmptyState then
                        // redraws the list.
                        bean.send_status = 0;
                        updateEmptyState();
                        break;
                    }
                }

            } else if (action.equals("com.evrovan.x1.feed.like.action.success")) {
                // Server values replace the optimistic ones from toggleLike: liked, like_count and
                // the whole likes list for each feed with that id.
                long feedId = intent.getLongExtra("feed_id", -1);
                int like_count = intent.getIntExtra("like_count", 0);
                boolean liked = intent.getBooleanExtra("liked", false);
                ArrayList<FeedItemBean.Likes> mArrayList = (ArrayList<FeedItemBean.Likes>) intent.getSerializableExtra("likes");

                // inform that the like has be processed | reset like
                for (FeedItemBean bean : feedList) {
                    if (bean.id == feedId) {
                        bean.liked = liked;
                        bean.like_count = like_count;
                        bean.likes.clear();
                        bean.likes.addAll(mArrayList);
                        feedAdapter.notifyDataSetChanged();
                    }
                }

            } else if (action.equals("com.evrovan.x1.feed.comment.action.success")) {
                long feedId = intent.getLongExtra("feed_id", -1);
                @SuppressWarnings("unchecked")
                List<FeedItemBean.Comments> mArrayList = (List<FeedItemBean.Comments>) intent
                        .getSerializableExtra("comments");
                // inform that the comment has be processed | reset comment
                for (FeedItemBean bean : feedList) {
                    if (bean.id == feedId) {
                        // Replaces the comment list wholesale. This drops local placeholders whose
                        // ids were timestamps and keeps the server's copies.
                        bean.comments.clear();
                        bean.comments.addAll(mArrayList);
                        feedAdapter.notifyDataSetChanged();
                    }
                }

            } else if (action.equals("com.evrovan.x1.feed.comment.delete.action.success")) {
                long feedId = intent.getLongExtra("feed_id", -1);
                long commentId = intent.getLongExtra("comment_id", -1);

                // delete comment successfully
                for (FeedItemBean bean : feedList) {
                    // Removes only the first comment with that id, then stops searching that feed.
                    if (bean.id == feedId) {
                        Iterator<FeedItemBean.Comments> it = bean.comments.iterator();
                        while (it.hasNext()) {
                            FeedItemBean.Comments comments = it.next();
                            if (comments.id == commentId) {
                                it.remove();
                                feedAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            } else if (action.equals("com.evrovan.x1.feed.delete.action.success")) {
                long feedId = intent.getLongExtra("feed_id", -1);
                // Removes only the first feed with that id.
                Iterator<FeedItemBean> itr = feedList.iterator();
                while (itr.hasNext()) {
                    if (itr.next().id == feedId) {
                        itr.remove();
                        feedAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (action.equals("com.evrovan.x1.feed.action.banner.success")) {

                // Shows the large photo of the banner image from the extra, using the loader's
                // default options.
                FeedItemBean.Imgs imgs = (FeedItemBean.Imgs) intent.getSerializableExtra("banner_image");

                String path = FeedDataView.PhotoUrlPicker.pickLargeUrl(imgs.photos);
                imageLoader.displayImage(path, bannerImage);

            }
        }

    }

    /**
     * tag read from the comment send button
     */
    public static class FeedTag {
        /**
         * Read by onClick for the send button: text is the typed comment, bean the feed, and
         * comments the comment answered, or null for the feed itself.
         */
        public String text;
        public FeedItemBean bean;
        public FeedItemBean.Comments comments;
    }

}
