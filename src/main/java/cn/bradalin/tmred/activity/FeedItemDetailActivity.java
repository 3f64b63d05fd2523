/*
 * Shows one social feed post with its likes and comments in a single scrolling list, plus a bottom
 * input bar for sending comments and replies. The post body is inflated once and added as the list
 * header, and comment rows come from the shared comments list through CommentAdapter. Likes,
 * comments and deletions are applied optimistically: each is written to FeedDatabase, queued as a
 * FeedTaskScheduler task, and applied to feedBean and comments at once. Local broadcasts later
 * push server results or notices into the same two lists. Handlers that can run before a feed is
 * bound check feedBean for null.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.bean.social.FeedCommentItemBean;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.dataManager.FeedApi;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.dialog.FeedActionDialogs;
import cn.bradalin.tmred.dialog.FeedPopupWindow;
import cn.bradalin.tmred.fragment.SocialFragment;
import cn.bradalin.tmred.utils.FeedTaskScheduler;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.views.AutoWrapLinearlayout;
import cn.bradalin.tmred.views.CircleImageView;
import cn.bradalin.tmred.views.FeedDataView;
import cn.bradalin.tmred.views.ImageGridLayout;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity for a single feed's detail page. It acts as the click listener for the header views,
 * the send button and the title back icon.
 */
public class FeedItemDetailActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = FeedItemDetailActivity.class.getSimpleName();
  /**
   * Backing data for CommentAdapter. Most edits update both this list and feedBean.comments, but a
   * pushed comment notice in MyReceiver adds only here.
   */
  List<FeedItemBean.Comments> comments = new ArrayList<>();
  CommentAdapter commentAdapter;
  private PreferenceStore userManager;
  FeedCommentItemBean commentBean;
  PullLoadListView listView;
  RelativeLayout noDataLayout;
  TextView noDataText;
  RelativeLayout bottomLayout;
  private EditText inputEdit;
  Button sendButton;
  RelativeLayout rootLayout;
  FeedItemBean feedBean;
  FrameLayout shotLayout;
  ImageView backgroundImage;
  /**
   * Set to true just before a profile screen is started, and reset in onResume once this screen is
   * visible again.
   */
  boolean openingProfile=false;
  /**
   * Read from the "Input" intent extra in initData and cleared in onPause.
   */
  boolean inputMode=false;
  private FeedPopupWindow moreDialog;
  private ImageLoader imageLoader;
  private MyReceiver receiver ;
  private View detailView;
  private View feedLikeLayout;
  private ImageView avatarImage;
  private TextView nameText;
  private TextView timeText;
  private TextView contentText;
  private AutoWrapLinearlayout likeAvatarLayout;
  private ImageView triangleView;//框下面三角形图标，当点赞至少赞和评论至少一个，才出显示
  private ImageView videoPlayIcon;
  ImageGridLayout imageGrid;
  /**
   * Pixel size of R.dimen.change_height, loaded in initData. It is static, so it is shared by
   * every instance of this screen.
   */
  static int changeHeight;
  /** 微信api */
  IWXAPI wxApi;
  /**
   * True while the input bar is open for a comment. onReplyClick uses it to choose between opening
   * and closing the bar; clearInput resets it.
   */
  private boolean replying=false;
  Handler handler=new Handler();
  /**
   * Set on the first tap of the video play icon so that later taps return early.
   */
  boolean pending=false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment);
    initWeChat();
    initData();
    initViews20();
    initTitleAndList();
    registerReceiver4();
  }

  private void initWeChat() {
    // Creates the WeChat API handle with the app id string and registers that same id. onDestroy
    // detaches it.
    wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
    wxApi.registerApp("YOUR_WECHAT_APP_ID");
  }

  private void initData() {
    Intent intent=getIntent();
    if(intent!=null){
      inputMode=intent.getBooleanExtra("Input", false);
      // The "Bean" extra identifies the feed and its sender. The log line below dereferences
      // commentBean, so onCreate throws a NullPointerException if the extra is absent.
      commentBean=(FeedCommentItemBean) intent.getSerializableExtra("Bean");
    }
    LogUtils.d(TAG,"[initData] feedId====="+commentBean.getFeed_id());
    imageLoader=ImageLoader.getInstance();
    userManager=PreferenceStore.getInstance();
    commentAdapter=new CommentAdapter(this);
    // Cached for use by this class; it is refreshed on every onCreate.
    changeHeight=getResources().getDimensionPixelSize(R.dimen.change_height);
  }

  @SuppressLint("InflateParams")
  private void initViews20() {
    rootLayout=findViewById(R.id.rl_bg);
    // Inflated with no parent because it is handed to the list as a header view. This is also why
    // the InflateParams lint check is suppressed.
    detailView=LayoutInflater.from(this).inflate(R.layout.activity_feeditem_detail, null);
    avatarImage = detailView.findViewById(R.id.iv_head);
    imageGrid=detailView.findViewById(R.id.feed_add_lay);
    imageGrid.setOnClickListener(this);
    videoPlayIcon= detailView.findViewById(R.id.iv_video_play);
    videoPlayIcon.setVisibility(View.GONE);
    nameText= detailView.findViewById(R.id.tv_name);
    timeText= detailView.findViewById(R.id.tv_time);
    contentText= detailView.findViewById(R.id.tv_content);
    likeAvatarLayout=detailView.findViewById(R.id.awll_like);
    shotLayout= findViewById(R.id.shot_lay);
    // The drawing cache is turned on so that the one-shot layout listener below can take a bitmap
    // snapshot of shotLayout and blur it.
    shotLayout.setDrawingCacheEnabled(true);
    triangleView=detailView.findViewById(R.id.triangle_review);
    feedLikeLayout= detailView.findViewById(R.id.feed_like_lay);
    // Despite its name, this view is added as the list footer: a plain white spacer whose minimum
    // height is foot_height.
    View headerView=new View(this);
    headerView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.foot_height));
    headerView.setBackgroundColor(Color.WHITE);
    listView=findViewById(R.id.listview);
    listView.setBackgroundColor(Color.WHITE);
    // The list loads no further pages, because the whole feed and its comments arrive with the
    // detail request.
    listView.setPullRefreshEnable(false);
    listView.setPullLoadEnable(false);
    listView.resetState();
    // Header and footer are added here, before initTitleAndList calls setAdapter. Older ListView
    // versions reject headers that are added after an adapter is set.
    listView.addHeaderView(detailView);
    listView.addFooterView(headerView);
    initScrollListener();
    bottomLayout=findViewById(R.id.rl_bottom);
    bottomLayout.setVisibility(View.VISIBLE);
    sendButton= findViewById(R.id.btn_send);
    sendButton.setOnClickListener(this);
    inputEdit=findViewById(R.id.et_sendmessage);
    inputEdit.setFocusable(true);
    inputEdit.setFocusableInTouchMode(true);
    inputEdit.requestFocus();
    inputEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {
        // counts is reused to hold a colour. The final setTextColor(counts) overrides the earlier
        // text colour, so non-empty input ends up with green text on the selector background, and
        // empty input ends up with DKGRAY text on a transparent background.
        int counts=s.length();
        if(counts>0){
          sendButton.setBackgroundResource(R.drawable.btn_send_comment_selector);
          sendButton.setTextColor(Color.WHITE);
          counts=getResources().getColor(R.color.social_text_green);
        }else{
          sendButton.setBackgroundColor(Color.TRANSPARENT);
          sendButton.setTextColor(getResources().getColor(R.color.social_text_lightgray));
          counts=Color.DKGRAY;
        }
        sendButton.setTextColor(counts);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        
      }
    });
    noDataLayout=findViewById(R.id.rl_nodata_bg);
    noDataText=findViewById(R.id.tv_nodata);
    noDataLayout.setVisibility(View.VISIBLE);
    backgroundImage=findViewById(R.id.iv_bg);
    // Runs once, after the first layout pass. The listener removes itself first so it does not run
    // again on later layouts. It copies the drawing-cache snapshot of shotLayout, blurs it with
    // radius 10 through ImageUtils.rsBlur, and uses the result as the background image.
    rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (backgroundImage == null) return;
        // setBackground is only available from API 16, so older devices take the deprecated
        // setBackgroundDrawable path. The test here is against JELLY_BEAN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
          backgroundImage.setBackgroundDrawable(ImageUtils.rsBlur(FeedItemDetailActivity.this, Bitmap.createBitmap(shotLayout.getDrawingCache()), 10));
        } else {
          backgroundImage.setBackground(ImageUtils.rsBlur(FeedItemDetailActivity.this, Bitmap.createBitmap(shotLayout.getDrawingCache()), 10));
        }
      }
    });
    if(commentBean!=null){
      // Requests the post using the feed id and the sender's user id from the notification bean.
      openFeedDetail(commentBean.getFeed_id(),commentBean.sender.user_id);
    }
  }
  private void initScrollListener() {
    // Pause image loading while scrolling and flinging.
    listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,true));
  }
  private void initTitleAndList() {
    // The left title icon reports to this activity's onClick, where the
    // activity_base_title_left_iv case calls goBack.
    setTitleLeftIv(R.drawable.btn_left, this);
    setTitleTv("详细信息");
    rootLayout.setBackgroundColor(Color.WHITE);
    listView.setCacheColorHint(Color.TRANSPARENT);
    listView.setSelector(R.color.transparent);
    listView.setAdapter(commentAdapter);
  }
  /**
   * Listens on the local broadcast bus for five actions: timeline news, like success, comment
   * success, comment-delete success and feed-delete success. The receiver is unregistered in
   * onDestroy.
   */
  private void registerReceiver4(){
    receiver = new MyReceiver();
    IntentFilter iF = new IntentFilter();
    iF.addAction("com.evrovan.x1.tcp.action.timeline_news");
    iF.addAction("com.evrovan.x1.feed.like.action.success");
    iF.addAction("com.evrovan.x1.feed.comment.action.success");
    iF.addAction("com.evrovan.x1.feed.comment.delete.action.success");
    iF.addAction("com.evrovan.x1.feed.delete.action.success");
    LocalBroadcastManager.getInstance(this).registerReceiver(receiver, iF);
  }

  /**
   * Replays the current user's pending local records from FeedDatabase onto feedBean; it does
   * nothing until a feed is bound. Each stored like for this feed flips that user's membership in
   * the likes list. For example, with likes from users 5 and 9 and like_count 2, a stored like by
   * user 9 is found at index 1 and removed, leaving like_count 1 and liked false. Stored comments
   * are appended to both lists, and stored deletions remove every comment with a matching id from
   * both lists. The adapter is not notified here.
   */
  final void loadLocalChanges() {
    if (feedBean != null) {
      final List<FeedItemBean.Likes> likes = FeedDatabase.getInstance().getLikes(userManager.getUserId());
      final LinkedList<FeedItemBean.Comments> addList = FeedDatabase.getInstance().getComments(userManager.getUserId());
      final LinkedList<FeedItemBean.Comments> delList = FeedDatabase.getInstance().getCommentDels(userManager.getUserId());
      if (likes != null) {
        for (FeedItemBean.Likes like : likes) {
          if (feedBean.id == like.feed_id) {
            // If the same user appears more than once, index ends at the last match.
            int index = -1;
            for (int i = 0; i < feedBean.likes.size(); i++) {
              if (feedBean.likes.get(i).user_id == like.user_id) {
                index = i;
              }
            }
            if (index >= 0) {
              feedBean.like_count--;
              feedBean.liked = false;
              feedBean.likes.remove(index);
            } else {
              feedBean.like_count++;
              feedBean.liked = true;
              feedBean.likes.add(like);
            }
          }
        }
      }
      if (addList != null) {
        for (FeedItemBean.Comments add : addList) {
          if (feedBean.id == add.feedId) {
            feedBean.comments.add(add);
            comments.add(add);
          }
        }
      }
      if (delList != null) {
        for (FeedItemBean.Comments del : delList) {
          if (feedBean.id == del.feedId) {
            for (Iterator<FeedItemBean.Comments> iterator = feedBean.comments.iterator(); iterator.hasNext(); ) {
              FeedItemBean.Comments comment = iterator.next();
              if (comment.id == del.id) {
                iterator.remove();
              }
            }
            for (Iterator<FeedItemBean.Comments> iterator = comments.iterator(); iterator.hasNext(); ) {
              FeedItemBean.Comments comment = iterator.next();
              if (comment.id == del.id) {
                iterator.remove();
              }
            }
          }
        }
      }
    }
  }
  @Override
  public void onResume() {
    super.onResume();
    openingProfile=false;
  }
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    final int[] location = new int[2];//区域位置
    bottomLayout.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
    final int y = location[1];
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (ev.getRawY() < y) {
        clearInput();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        setCanTouch(true);
      }else{
        setCanTouch(false);
      }
    }
    return super.dispatchTouchEvent(ev);
  }
  private void openFeedDetail(final long feedId,final long userId) {
    // The result is delivered to a FeedLoadCallback that holds this activity.
    FeedApi.loadFeedDetail(feedId,userId,new FeedLoadCallback(this));
  }
  /**
   * Fills the header from feedBean. A single image sets the grid's aspect ratio from that image's
   * width and height and is bound at scale 1.2. Several images are bound at scale 1.0, each with
   * its index. A null image list leaves the grid as it was, while an empty list clears it. An
   * empty description shows the default string in grey (#999999); otherwise the description is
   * shown in dark grey (#333333).
   */
  final void bindFeed() {
    if (feedBean != null) {
      FeedItemBean.User user = feedBean.getUser();
      imageLoader.displayImage(user.get100Icon(), avatarImage);
      nameText.setText(FeedDataView.joinNameWithRole(user.role_name, user.name));
      timeText.setText(TimeUtils.formatChineseMonthDayTime(feedBean.getCreate_time()));
      List<FeedItemBean.Imgs> list = feedBean.getImgList();
      if (list != null && list.size() == 1) {
        FeedItemBean.Imgs bean = list.get(0);
        imageGrid.setAspectRatio(bean.width, bean.height);
        ImageView iv = new ImageView(this);
        FeedDataView.bindImage(iv, bean, feedBean.isLocal, 1.2, 0, feedBean, null);
        imageGrid.removeAllViews();
        imageGrid.addView(iv);
        // feed type 3 is a video feed
        if ( feedBean.getFeed_type() == 3) {
          videoPlayIcon.setVisibility(View.VISIBLE);
          videoPlayIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(pending){
                return;
              }
              pending=true;
              videoPlayIcon.setVisibility(View.GONE);
            }
          });
        }else{
          videoPlayIcon.setVisibility(View.GONE);
        }
      } else if (list != null) {
        imageGrid.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
          FeedItemBean.Imgs bean = list.get(i);
          ImageView iv = new ImageView(this);
          FeedDataView.bindImage(iv, bean, feedBean.isLocal, 1.0, i, feedBean, null);
          imageGrid.addView(iv);
        }
      }
      if(TextUtils.isEmpty(feedBean.getDesc())){
        contentText.setText(R.string.feed_default_empty);
        contentText.setTextColor(Color.parseColor("#999999"));
      }else{
        contentText.setText(feedBean.getDesc());
        contentText.setTextColor(Color.parseColor("#333333"));
      }
      refreshLikes();
    }
  }
  /**
   * The triangle is shown when the post has at least one like or one comment; the like row is
   * shown only when like_count is non-zero. The avatar row is rebuilt from feedBean.likes on every
   * call, with each avatar capped at feed_like_size pixels.
   */
  private void refreshLikes() {
    if(feedBean!=null){
      if( feedBean.like_count!=0 || (feedBean.comments!=null && feedBean.comments.size()!=0)){
        triangleView.setVisibility(View.VISIBLE);
      }else{
        triangleView.setVisibility(View.GONE);
      }
      //没有点攒就去掉下底部布局
      if(feedBean.like_count==0){
        feedLikeLayout.setVisibility(View.GONE);
      }else{
        feedLikeLayout.setVisibility(View.VISIBLE);
      }
      likeAvatarLayout.removeAllViews();//头像
      int size=getResources().getDimensionPixelSize(R.dimen.feed_like_size);
      if(feedBean.likes!=null){
        for(int k=0;k<feedBean.likes.size();k++){
          CircleImageView imageView=new CircleImageView(FeedItemDetailActivity.this);
          imageView.setMaxWidth(size);
          imageView.setMaxHeight(size);
          imageLoader.displayImage(feedBean.likes.get(k).get100Icon(), imageView);
          likeAvatarLayout.addView(imageView);
          // Each avatar click reads feedBean.likes at this index when the click happens, so it
          // uses the list as it is at that moment.
          final int clickUserIndex=k;
          imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ReportUtils.reportClick("feeddetail", "userlike");
              String userId=String.valueOf(feedBean.likes.get(clickUserIndex).user_id);
              openProfile(userId);
            }
          });
        }
      }
    }
  }
  @Override
  public void onClick(View v) {
    int clickId = v.getId();
    switch (clickId) {
      case R.id.iv_like:
        toggleLike();
        break;
      case R.id.rl_info:
        ReportUtils.reportClick("feeddetail", "feedavatar");
        // Uses feedBean directly, so this case assumes the post has been bound.
        String userId = String.valueOf(feedBean.user.user_id);
        openProfile(userId);
        break;
      case R.id.btn_send:
        LogUtils.d(TAG, "[onClick] btn_send");
        FeedItemBean.Comments reply = (FeedItemBean.Comments) v.getTag();
        String content = inputEdit.getText().toString().trim();
        if(reply!=null){
          sendComment(content, reply.user);
        }else{
          sendComment(content, null);
        }
        break;
      case R.id.feed_add_lay:
        Object tag = v.getTag();
        if (tag != null) {
          FeedDataView.openBigImage(this, "feeddetail", (FeedItemBean.Photos) tag);
        }
        break;
      case R.id.feed_more_btn:
        // The ownership flag compares the post author's id, as a string, with the stored current
        // user id. The remaining flags pass the like state and whether the feed is local.
        moreDialog = FeedPopupWindow
            .showFeedPopup(this, feedBean.id, String.valueOf(feedBean.user.user_id).equals(userManager.getUserId()), feedBean.isLiked(), feedBean.isLocal, v,
                new ShareFeedCallback(this), new DeleteConfirmCallback(this), new ReplyCancelCallback(this), new RefreshFeedCallback(this), new FeedDeleteDialogCallback(this));
        break;
      case R.id.iv_comment:
        onReplyClick((FeedItemBean.Comments) v.getTag(), -1, 0);
        break;

      case R.id.activity_base_title_left_iv:
        goBack();
        break;
      default:
        break;
    }
  }
  /**
   * 跳到档案页面
   */
  void openProfile(String userId) {
    UserInfo.Member m = MemberDeviceUtils.findMemberByUserId(userId);
    if (m != null) {
      Intent intent=new Intent();
      intent.putExtra("member",m);
      if (userManager.getUserId().equals(userId)) {
        intent.setClass(this, ParentsInfoActivity.class);
      } else {
        intent.putExtra("RoleType", 1);
        intent.setClass(this, ParentsInfoActivity.class);
      }
      openingProfile=true;
      startActivity(intent);
    }
  }
  void removeFeed(FeedItemBean feed) {
    // A local-only feed is simply deleted from the database. A server feed is marked deleted and a
    // delete task is queued. Either way SocialFragment.selectedFeed is set before finishing so the
    // list screen can drop the feed.
    if(feed.isLocal){
      FeedDatabase.getInstance().deleteFeed(feed.id);
      SocialFragment.selectedFeed=feed;
      this.finish();
    }else{
      // The stored user id is parsed as a long, so it must be numeric.
      FeedDatabase.getInstance().markFeedDeleted(feed.id,Long.parseLong(userManager.getUserId()));
      FeedTaskScheduler.DeleteFeedTask task=new FeedTaskScheduler.DeleteFeedTask();
      task.feedId=feed.id;
      FeedTaskScheduler.getInstance().enqueue(task);
      SocialFragment.selectedFeed=feed;
      this.finish();
    }
  }
  /**
   * Empties the input and leaves reply mode. The send button's tag is left unchanged, so the last
   * reply target stays set until onReplyClick sets the tag again.
   */
  final void clearInput() {
    this.inputEdit.setText("");
    replying=false;
  }
  /**
   * Gives focus to the input and enters reply mode. The keyboard itself is shown separately by
   * ShowKeyboardRunnable.
   */
  final void showInput() {
    this.inputEdit.setFocusable(true);
    this.inputEdit.setFocusableInTouchMode(true);
    this.inputEdit.requestFocus();
    replying=true;
  }
  /**
   * List position, including header views, of the comment row being replied to. That row's layout
   * listener reads it once and then sets it to -1. Every row position is at least the header
   * count, which is 1 or more, so the initial value 0 never matches a row.
   */
  int replyHeaderPosition;
  /**
   * Offset from the top of the list passed to setSelectionFromTop. Comment rows pass -1 here.
   */
  int replyIndex;
  /**
   * Tapping your own comment asks for confirmation before deleting it. Otherwise the tap toggles
   * the input bar: if a reply is already open it is closed and the keyboard is hidden. If not, the
   * input is focused, the keyboard is shown 100 ms later through the handler, the hint reads "回复
   * name" (or is empty when there is no target), the target comment is stored on the send button,
   * and a non-negative headerPosition records the row to scroll to.
   */
  final void onReplyClick(FeedItemBean.Comments comments, int headerPosition, int index) {
    if (comments != null && String.valueOf(comments.user.user_id).equals(userManager.getUserId())) {
      //点自己评论时，弹出删除评论对话框
      FeedActionDialogs.showDeleteConfirm(this, new CommentDeleteDialogCallback(this,comments));
    } else {
      if (replying) {
        clearInput();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
      } else {
        showInput();
        // Goes through the handler so that onDestroy can cancel it with
        // removeCallbacksAndMessages.
        handler.postDelayed(new ShowKeyboardRunnable(this), 100);
        if(comments!=null){
          inputEdit.setHint("回复 " + FeedDataView.joinNameWithRole(comments.user.role_name,comments.user.name));
        }else{
          inputEdit.setHint("");
        }
        sendButton.setTag(comments);
        if (headerPosition >= 0) {
          replyHeaderPosition = headerPosition + listView.getHeaderViewsCount();
          replyIndex = index;
        }
      }
    }
  }
  /**
   * A comment that exists only locally is deleted from the database directly. A server comment is
   * recorded as a pending deletion and a DeleteCommentTask is queued. In both cases the comment is
   * removed from feedBean.comments and from the adapter list, and the rows are refreshed.
   */
  void deleteComment(FeedItemBean.Comments comments) {
    if(comments.isLocal){
      FeedDatabase.getInstance().deleteComment(comments.id);
      feedBean.comments.remove(comments);
      this.comments.remove(comments);
      commentAdapter.notifyDataSetChanged();
    }else{
      FeedDatabase.getInstance().insertCommentDel(comments.id,feedBean.id,Long.parseLong(userManager.getUserId()));
      FeedTaskScheduler.DeleteCommentTask task=new FeedTaskScheduler.DeleteCommentTask();
      task.commentId=comments.id;
      task.feedId=feedBean.id;
      FeedTaskScheduler.getInstance().enqueue(task);
      feedBean.comments.remove(comments);
      this.comments.remove(comments);
      commentAdapter.notifyDataSetChanged();
    }
  }
  /**
   * Records a like row and queues a LikeTask on every tap, whether the tap likes or unlikes. The
   * like id is the current time in milliseconds and send_status is 2. The user is then added at
   * the front of the likes list, or removed if already present, with like_count adjusted to match.
   * For example, an empty list with count 0 becomes one like with count 1. The current user must
   * be found by MemberDeviceUtils, or the member lookup result is null and the next line throws.
   */
  final void toggleLike() {
    FeedItemBean.Likes like=new FeedItemBean.Likes();
    UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(PreferenceStore.getInstance().getUserId());
    like.user_id=Long.parseLong(member.user_id);
    like.head=member.photo;
    like.feed_id=feedBean.id;
    like.like_id=System.currentTimeMillis();
    like.send_status=2;
    like.isLocal=true;
    FeedDatabase.getInstance().insertLike(like);
    FeedTaskScheduler.LikeTask task=new FeedTaskScheduler.LikeTask();
    task.feedId=feedBean.id;
    task.userId=like.user_id;
    task.likeId=like.like_id;
    FeedTaskScheduler.getInstance().enqueue(task);
    // liked is flipped on its own and is not derived from the list change below.
    feedBean.liked=!feedBean.liked;
    int index=-1;
    for(int i=0;i<feedBean.likes.size();i++){
      if(feedBean.likes.get(i).user_id==like.user_id){
        index=i;
      }
    }
    if(index==-1){
      feedBean.likes.add(0,like);
      feedBean.like_count++;
    }else{
      feedBean.likes.remove(index);
      feedBean.like_count--;
    }
    refreshLikes();
  }
  /**
   * Builds one row per entry in comments. getItemId returns 0 for every row.
   */
  class CommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /** The screen, for the row listeners. */
    final FeedItemDetailActivity activity = FeedItemDetailActivity.this;
    public CommentAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
      return comments.size();
    }
    @Override
    public Object getItem(int position) {
      return comments.get(position);
    }
    @Override
    public long getItemId(int position) {
      return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final FeedItemBean.Comments comment=comments.get(position);
      ViewHolder holder = null;
      if (convertView != null && convertView.getTag() != null) {
        holder = (ViewHolder) convertView.getTag();
      } else {
        convertView = inflater.inflate(R.layout.feed_comment_view, parent, false);
        holder = new ViewHolder();
        holder.commentLayout = convertView.findViewById(R.id.feed_comment_lay);
        holder.contentText = convertView.findViewById(R.id.feed_comment_tv);
        holder.topText = convertView.findViewById(R.id.feed_comment_top_tv);
        holder.leftLine=convertView.findViewById(R.id.feed_comment_left_line);
        holder.bottomLine=convertView.findViewById(R.id.comment_line);
        holder.commentIcon=convertView.findViewById(R.id.feed_comment_iv);
        holder.avatarView= convertView.findViewById(R.id.feed_comment_icon);
        convertView.setTag(holder);
      }
      // Tapping anywhere on the row opens a reply to this comment and records this position as the
      // scroll anchor.
      View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onReplyClick(comment, position, -1);
        }
      };
      holder.commentLayout.setClickable(true);
      holder.commentLayout.setOnClickListener(clickListener);
      SpannableStringBuilder style = new SpannableStringBuilder();
      if (comment.user != null && !TextUtils.isEmpty(comment.user.name)) {
        ClickableUserSpan span = new ClickableUserSpan(clickListener, comment.user.user_id, comment.user.name, position);
        FeedDataView.appendSpan(style, FeedDataView.joinNameWithRole(comment.user.role_name,comment.user.name), span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      if (comment.reply_to != null && !TextUtils.isEmpty(comment.reply_to.name)) {
        style.append(" 回复 ");
        ClickableUserSpan span = new ClickableUserSpan(clickListener, comment.reply_to.user_id, comment.reply_to.name, position);
        FeedDataView.appendSpan(style, FeedDataView.joinNameWithRole(comment.reply_to.role_name,comment.reply_to.name), span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      style.append(": ");
      holder.topText.setText(style);
      holder.contentText.setText(comment.comment);
      // Row 0 carries the comment icon. The left line set here is adjusted again by the
      // position==0 block below.
      if(position==0){
        holder.commentIcon.setVisibility(View.VISIBLE);
        holder.leftLine.setVisibility(View.VISIBLE);
      }else{
        holder.commentIcon.setVisibility(View.INVISIBLE);
        holder.leftLine.setVisibility(View.INVISIBLE);
      }
      holder.topText.setMovementMethod(LinkMovementMethod.getInstance());
      imageLoader.displayImage(comment.user == null ? null : comment.user.get100Icon(),holder.avatarView);
      // Stores the author id as a boxed Long, or null when the comment has no user. The click
      // handler skips null and unboxes the value.
      holder.avatarView.setTag(comment.user == null ? null : comment.user.user_id);
      holder.avatarView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (v.getTag() == null) return;
          ReportUtils.reportClick("feeddetail","commentavatar");
          long uid=(long) v.getTag();
          String userId=String.valueOf(uid);
          openProfile(userId);
        }
      });
      // Final look of row 0: when the post has no likes, both lines are hidden and the like
      // background is used; otherwise both lines are shown with the comment background. Other rows
      // keep the bottom line and hide the left line.
      if(position==0){
        if(feedBean!=null && feedBean.like_count==0){
          holder.leftLine.setVisibility(View.GONE);
          holder.bottomLine.setVisibility(View.GONE);
          holder.commentLayout.setBackgroundResource(R.drawable.selector_like_bg);
        }else{
          holder.leftLine.setVisibility(View.VISIBLE);
          holder.bottomLine.setVisibility(View.VISIBLE);
          holder.commentLayout.setBackgroundResource(R.drawable.selector_comment_bg);
        }
      }else{
        holder.bottomLine.setVisibility(View.VISIBLE);
        holder.leftLine.setVisibility(View.INVISIBLE);
        holder.commentLayout.setBackgroundResource(R.drawable.selector_comment_bg);
      }
      // When the row being replied to lays out, the list scrolls so that row sits at replyIndex
      // plus its height, plus any change in top and bottom. For example, row position 3 with
      // height 120, replyIndex -1 and no change gives setSelectionFromTop(3, 119).
      // replyHeaderPosition is then reset so the scroll happens once.
      convertView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          if (replyHeaderPosition == ((position + listView.getHeaderViewsCount()) )) {
            int diff = bottom - oldBottom + top - oldTop;
            int h = v.getHeight();
            if (diff != 0) {
              listView.setSelectionFromTop(replyHeaderPosition, replyIndex + h + diff);
            } else if (h != 0) {
              listView.setSelectionFromTop(replyHeaderPosition, replyIndex + h);
            }
            replyHeaderPosition = -1;
          }
        }
      });
      return convertView;
    }
    
    class ViewHolder {
      public ImageView leftLine;
      public ImageView bottomLine;
      public ImageView commentIcon;
      public View commentLayout;
      public TextView topText;
      public TextView contentText;
      public ImageView avatarView;
    }
  }
  /**
   * The caller passes trimmed text, so whitespace-only input is ignored. Text longer than 1000
   * characters shows a toast instead of sending. Otherwise a local comment is built with a
   * millisecond id and the current member as author, stored, and queued as an AddCommentTask.
   * replyToUserId is -1 when there is no reply target. The comment is then appended to both lists.
   * Comments must already hold non-null user and reply_to objects, because their fields are
   * assigned directly.
   */
  private void sendComment(String content, FeedItemBean.User reply) {
    if(!TextUtils.isEmpty(content)){
      if(content.length()>1000){
        Toast.makeText(this,R.string.text_too_long, Toast.LENGTH_SHORT).show();
      }else{
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        FeedItemBean.Comments comment=new FeedItemBean.Comments();
        comment.id=System.currentTimeMillis();
        comment.isLocal=true;
        comment.feedId=feedBean.id;
        UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(PreferenceStore.getInstance().getUserId());
        comment.user.user_id=Long.parseLong(member.user_id);
        comment.user.head=member.photo;
        comment.user.role_name=member.role_name;
        comment.user.name=member.name;
        long replyUserId=-1;
        if(reply!=null){
          comment.reply_to.user_id=reply.user_id;
          comment.reply_to.name=reply.name;
          comment.reply_to.head=reply.head;
          comment.reply_to.role_name=reply.role_name;
          replyUserId=reply.user_id;
        }
        comment.isLocal=true;
        comment.comment=content;
        comment.create_time=System.currentTimeMillis();
        comment.send_status=2;
        comment.upload_num=0;
        FeedDatabase.getInstance().insertComment(comment);
        FeedTaskScheduler.AddCommentTask task=new FeedTaskScheduler.AddCommentTask();
        task.feedId=feedBean.id;
        task.replyToUserId=replyUserId;
        task.userId=comment.user.user_id;
        task.content=comment.comment;
        task.commentId=comment.id;
        FeedTaskScheduler.getInstance().enqueue(task);
        clearInput();
        feedBean.comments.add(comment);
        this.comments.add(comment);
        commentAdapter.notifyDataSetChanged();
        // The list is scrolled to the bottom only when there is more than one comment row.
        if(commentAdapter.getCount()>1){
          listView.post(new ScrollToBottomRunnable(this));
        }
      }
    }
  }
  /**
   * Asks FeedApi to change this feed's type to "feed"; the result goes to ReportResultCallback.
   */
  void loadFeed(long feedId) {
    FeedApi.changeFeedType(feedId, "feed", new ReportResultCallback(this));
  }
  /**
   * A name inside a comment's top line, drawn in a fixed colour without underline. Tapping it
   * opens that user's profile.
   */
  public class ClickableUserSpan extends ClickableSpan implements View.OnClickListener {
    private long userId;
    public ClickableUserSpan(View.OnClickListener listener, long userId, String userName, int index) {
      this.userId = userId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFF76303F);
        ds.setUnderlineText(false);
    }
      @Override
    public void onClick(View widget) {
      openProfile(String.valueOf(userId));
    }
  }
  @Override
  public void onPause() {
    super.onPause();
    inputMode=false;
  }
  @Override
  protected void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    handler.removeCallbacksAndMessages(null);
        wxApi.detach();
  }
  /**
   * When the screen was opened from a push (the "PUSH" extra), the per-user comment news counter
   * stored under userId + "_Comment_News" and SocialFragment.commentNum are reset to 0, and
   * HomeActivity is started on the social tab. In every case this screen then finishes.
   */
  public void goBack(){
    boolean realTimePush = getIntent().getBooleanExtra("PUSH",false);
    if (realTimePush) {
      userManager.saveInt(userManager.getUserId()+"_Comment_News",0);
      SocialFragment.commentNum=0;
      Intent intent=new Intent();
      intent.setClass(this,HomeActivity.class);
      intent.putExtra("TabType","social");
      startActivity(intent);
    }
    finish();
   }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if(keyCode == KeyEvent.KEYCODE_BACK){
      goBack();
    }
    return super.onKeyDown(keyCode, event);
  }
  /**
   * Applies the registered broadcasts to this screen's state. Timeline news carries a comment or
   * like notice; the success actions carry authoritative lists from the server that replace the
   * local ones. Every branch ignores broadcasts for a different feed id.
   */
  public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
           String action=intent.getAction();
      if(action.equals("com.evrovan.x1.tcp.action.timeline_news")){
        FeedCommentItemBean cBean=(FeedCommentItemBean) intent.getSerializableExtra("CommentItemBean");
        String type=cBean.getNotice_type();
        if(type.equals("comment")){
          // Builds a comment from the notice. It is added only when no comment with the same id is
          // present and the notice is for the bound feed. It is appended to the adapter list only,
          // not to feedBean.comments.
          FeedItemBean.Comments comment=new FeedItemBean.Comments();
          comment.id=cBean.comment_id;
          comment.create_time=cBean.getStamp();
          comment.comment=cBean.getDesc();
          //发送者
          comment.user.user_id=cBean.sender.user_id;
          comment.user.head=cBean.sender.head;
          comment.user.name=cBean.sender.name;
          comment.user.role_name=cBean.sender.role_name;
          //被回复者
          comment.reply_to.head=cBean.replyer.head;
          comment.reply_to.name=cBean.replyer.name;
          comment.reply_to.user_id=cBean.replyer.user_id;
          boolean hasData=false;
          for(FeedItemBean.Comments co:comments){
            if(co.id==comment.id){
              hasData=true;
              break;
            }
          }
          if(!hasData && feedBean != null && feedBean.id == cBean.getFeed_id()){
            comments.add(comment);
            commentAdapter.notifyDataSetChanged();
          }
        } else if(type.equals("like")) {
          //点赞 
          FeedItemBean.Likes like = new FeedItemBean.Likes();
          like.head = cBean.sender.head;
          like.user_id = cBean.sender.user_id;
          // 匹配当前Like列表，是否有同样的userId
          boolean dataMatch = false;
          // The duplicate check looks at the bound feed's likes whatever feed the notice is for.
          // refreshLikes runs whenever no match is found, even if the like was not added.
          if (feedBean != null && feedBean.likes != null && feedBean.likes.size() > 0) {
            for (FeedItemBean.Likes l : feedBean.likes) {
              if (l.user_id == like.user_id) {
                dataMatch = true;
                break;
              }
            }
          }
          if (!dataMatch) {
            if (feedBean != null && feedBean.likes != null && feedBean.id == cBean.getFeed_id()) {
              feedBean.likes.add(like);
              feedBean.like_count++;
            }
            refreshLikes();
          }
        }
      } else if (action.equals("com.evrovan.x1.feed.like.action.success")) {
        long feedId = intent.getLongExtra("feed_id", -1);
        int likeCount = intent.getIntExtra("like_count", 0);
        boolean hasLike = intent.getBooleanExtra("liked", false);
        // The "likes" extra must be present for a matching feed, because addAll is called on it.
        ArrayList<FeedItemBean.Likes> likes = (ArrayList<FeedItemBean.Likes>) intent.getSerializableExtra("likes");

        // The server's like state replaces the local state entirely, including any optimistic
        // changes made by toggleLike.
        if (feedBean != null && feedBean.id == feedId) {
          feedBean.liked = hasLike;
          feedBean.like_count = likeCount;
          feedBean.likes.clear();
          feedBean.likes.addAll(likes);
          refreshLikes();
        }
        LogUtils.log("com.evrovan.x1.feed.like.action.success");
      } else if (action.equals("com.evrovan.x1.feed.comment.action.success")) {
        long feedId = intent.getLongExtra("feed_id", -1);
        List<FeedItemBean.Comments> comments = (List<FeedItemBean.Comments>) intent.getSerializableExtra("comments");
        // Both comment lists are replaced with the server's list, so local-only entries that are
        // not in it disappear.
        if (feedBean != null && feedBean.id == feedId) {
          feedBean.comments.clear();
          feedBean.comments.addAll(comments);
          FeedItemDetailActivity.this.comments.clear();
          FeedItemDetailActivity.this.comments.addAll(comments);
          commentAdapter.notifyDataSetChanged();
        }
        LogUtils.log("com.evrovan.x1.feed.comment.action.success");
      } else if (action.equals("com.evrovan.x1.feed.comment.delete.action.success")) {
        long feedId = intent.getLongExtra("feed_id", -1);
        long commentId = intent.getLongExtra("comment_id", -1);
        // Removes only the first comment with the given id from each list. The adapter is
        // refreshed only when a row was actually removed from the adapter list.
        if (feedBean != null && feedBean.id == feedId) {
          for (Iterator<FeedItemBean.Comments> iterator = feedBean.comments.iterator(); iterator.hasNext(); ) {
            FeedItemBean.Comments comment = iterator.next();
            if (comment.id == commentId) {
              iterator.remove();
              break;
            }
          }
          for (Iterator<FeedItemBean.Comments> iterator = comments.iterator(); iterator.hasNext(); ) {
            FeedItemBean.Comments comment = iterator.next();
            if (comment.id == commentId) {
              iterator.remove();
              commentAdapter.notifyDataSetChanged();
              break;
            }
          }
        }
        LogUtils.log("com.evrovan.x1.feed.comment.delete.action.success");
      }
    }
  }
}
