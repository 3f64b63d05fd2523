/*
 * Lists the current user's feed notifications (comments, likes and system notices) from the local
 * FeedDatabase, one page of pageSize rows, and prepends new ones that arrive by local broadcast
 * while the screen is open. onCreate must run initViews before loadComments, because loading
 * toggles the list's load-more state and the empty layout, and setupList only after loadComments,
 * because it attaches the adapter that loading creates. The activity's comments list is the
 * source, and CommentAdapter keeps its own copy that setItems refreshes. Row taps and back exits
 * mark notices read in the database and on the beans, and exiting also resets the unread counter.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.bean.social.FeedCommentItemBean;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.fragment.SocialFragment;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.FeedDataView;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FeedCommentListActivity extends BaseActivity implements android.view.View.OnClickListener {
    static final String TAG = FeedCommentListActivity.class.getSimpleName();
    RelativeLayout noDataLayout;
    private ImageLoader imageLoader;
    PreferenceStore prefs;
    FeedDatabase noticeDao;

    /**
     * Page size for the first database read, and the threshold below which load-more is turned
     * off.
     */
    static int pageSize = 20;

    /**
     * Holds the same bean objects as the adapter's copy, so read flags set here also show in the
     * adapter's rows.
     */
    List<FeedCommentItemBean> comments = new ArrayList<FeedCommentItemBean>();

    CommentAdapter adapter;
    PullLoadListView listView;
    private TextView emptyText;
    private MyReceiver receiver;
    DialogUtils.ConfirmCallback confirmListener;
    /**
     * Set just before the clear-all confirm dialog opens; the confirm callback built in initViews
     * handles the answer.
     */
    int pendingAction;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleRightTv(R.string.clearall, this);
        setTitleTv("通知");

        initViews();

        loadComments();
        setupList();
        
        registerNewsReceiver();        
    }

    /**
     * Reads rows 0 to pageSize-1 for the logged-in user and builds the adapter over them. When
     * fewer than pageSize rows come back, there is no next page, so load-more is stopped and
     * disabled. For example, 7 rows turn it off, but exactly 20 rows leave it on.
     */
    private void loadComments() {
        prefs = PreferenceStore.getInstance();
        imageLoader=ImageLoader.getInstance();
        noticeDao = FeedDatabase.getInstance();

        comments.clear();
        List<FeedCommentItemBean> temp = noticeDao.getCommentItems(prefs.getUserId(), 0, pageSize);
        if(temp!=null && temp.size()>0) {
            noDataLayout.setVisibility(View.GONE);
            comments.addAll(temp);
            if(temp.size()<pageSize) {
                listView.stopLoadMore();
                listView.setLoadMoreEnabled(false);
            }
            
        } else {
            noDataLayout.setVisibility(View.VISIBLE);                       
        }
        // The adapter copies the list, so later changes to comments reach the screen only through
        // setItems.
        adapter = new CommentAdapter(this, comments);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // needRefresh is set by markRead, which runs when a detail screen opens, so the read-state
        // backgrounds are redrawn on return.
        if(needRefresh) {
            adapter.notifyDataSetChanged();
            needRefresh = false;
        }
    }

    private void initViews() {
        confirmListener = new DeleteCommentConfirmListener(this);
        listView = findViewById(R.id.listview);
        // Starts enabled; loadComments turns it off again when the first page is short.
        listView.setLoadMoreEnabled(true);
        listView.setRefreshEnabled(false);
        listView.resetState();
        listView.setOnItemClickListener(new CommentItemClickListener(this));
        listView.setOnItemLongClickListener(new CommentItemLongClickListener(this));
        
        // Registered before the adapter exists, so image loading pauses during scroll and fling
        // from the first scroll on.
        initScrollListener();
        
        emptyText = findViewById(R.id.tv_nodata);
        emptyText.setText("还没有任何通知哟~");
        
        noDataLayout = findViewById(R.id.rl_nodata_bg);
    }
    
    private void initScrollListener() {
        //列表当滚动时不执行加载图片
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * Attaches the adapter and the load-more listener, and shows the title's right-side clear
     * controls only when at least one notice was loaded.
     */
    private void setupList() {
        // A transparent scroll cache keeps row backgrounds showing while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setAdapter(adapter);
        listView.setLoadListener(new CommentLoadMoreListener(this));
        
        if(comments==null || comments.size()==0) {
            setTitleRightIv(false);
            setTitleRightTvVisibility(View.GONE);                   
        } else {
            if(comments!=null && comments.size()>0) {
                setTitleRightIv(true);
                setTitleRightTvVisibility(View.VISIBLE);   
            }             
        }
    }
    
    /**
     * Receives new-notice broadcasts for the life of the screen. onDestroy unregisters the
     * receiver.
     */
    private void registerNewsReceiver() {

        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.evrovan.x1.tcp.action.timeline_news");

        //负责监听广播Receiver实例在LocalBroadcastManager中进行注册。
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);        
    }    
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_base_title_left_iv:
                exitPage();
                break;
            case R.id.activity_base_title_right_tv:
                // Stored before the dialog so the confirm callback sees it when the user answers.
                pendingAction = -100;
                DialogUtils.showHandleDialogNoTitle(this, "确定清空吗？",
                        "取消", "确定", confirmListener);
                break;
            default:
                break;
        }
    }  
        
    /**
     * Marks every unread notice in memory as read, both in the database and on the bean. Notices
     * not yet loaded are left as they are.
     */
    private void markAllRead() {
        if(comments!=null && comments.size()>0) {
            for(int i=0; i<comments.size(); i++) {
                if(comments.get(i).getIsread()==0) {                    
                    noticeDao.markCommentRead(comments.get(i));
                    comments.get(i).setIsread(1);  
                }
            }
        }
    }     

    private boolean needRefresh = false;
    /**
     * Marks the row read before starting the detail screen, so needRefresh is already set when
     * this screen resumes. The bean and the Input flag go as extras.
     */
    final void openDetail(int position, FeedCommentItemBean bean, boolean isInput) {
        markRead(position);
        
        Intent intent = new Intent(this, FeedItemDetailActivity.class);
        intent.putExtra("Input", isInput);
        intent.putExtra("Bean", bean);
        startActivity(intent);
    }
    
    final void markRead(int position) {
        // The size check keeps a position past the loaded rows from throwing. Already-read rows
        // are skipped, so they cause no database write and no refresh.
        if(comments!=null && comments.size()>position && comments.get(position).getIsread()==0) {
            noticeDao.markCommentRead(comments.get(position));
            comments.get(position).setIsread(1);            
            needRefresh = true;
        }   
    }
  
    /** 处理返回键 */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ){
            exitPage();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * Clears read state and the unread count before finishing: the stored count under the user id
     * plus "_Comment_News" and SocialFragment's static counter both go to 0.
     */
    private void exitPage() {
        markAllRead();
        
        prefs.saveInt(prefs.getUserId() + "_Comment_News", 0);
        SocialFragment.commentNum = 0;
        finish();   
    }
    
    /**
     * Row adapter over its own copy of the notices. Each row's listeners are built with the row
     * position and bean so they can act on that notice.
     */
    class CommentAdapter extends BaseAdapter {
        private android.view.LayoutInflater inflater;
        /** The screen, for the row listeners. */
        final FeedCommentListActivity activity = FeedCommentListActivity.this;
        private List<FeedCommentItemBean> adapterData = new ArrayList<FeedCommentItemBean>();

        public CommentAdapter(Context context, List<FeedCommentItemBean> data) {
            adapterData.addAll(data);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return adapterData.size();
        }

        @Override
        public Object getItem(int position) {
            return adapterData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell rows apart.
            return 0;
        }
        
        /**
         * Replaces the whole copy; callers still have to call notifyDataSetChanged themselves.
         */
        public void setItems(List<FeedCommentItemBean> commentList) {
            adapterData.clear();
            adapterData.addAll(commentList);
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView,
                ViewGroup parent) {
            FeedCommentItemBean bean = adapterData.get(position);

            LogUtils.debug(TAG, "[getView] notice_id===" + bean.getNotice_id());

            ViewHolder holder = null;
            // A recycled view without a ViewHolder tag is treated like a new one and inflated
            // again.
            if (convertView == null || (holder = (ViewHolder) convertView.getTag()) == null) {
                convertView = inflater.inflate(R.layout.activity_comment_item, parent, false);
                holder = new ViewHolder();
                holder.background = convertView.findViewById(R.id.rl_bg);
                holder.headIcon = convertView.findViewById(R.id.iv_head);
                holder.nameText = convertView.findViewById(R.id.tv_name);
                holder.likeIcon = convertView.findViewById(R.id.iv_like);
                // Hidden by default; only "like" rows show it later in getView.
                holder.likeIcon.setVisibility(View.GONE);
                
                holder.contentText = convertView.findViewById(R.id.tv_content);
                holder.dateText = convertView.findViewById(R.id.tv_date);
                holder.imageView = convertView.findViewById(R.id.iv_img);
                holder.videoPlayIcon = convertView.findViewById(R.id.iv_video_play);

                convertView.setTag(holder);
            }
            
            // Unread rows get a different background, and recycled rows are always reset to match
            // the current bean.
            if(bean.getIsread()==0) {
                holder.background.setBackgroundResource(R.drawable.selector_comment_item_bg);    
            } else {
                holder.background.setBackgroundResource(R.drawable.selector_set);
            }

            // feed_type为3时，显示视频播放icon
            if(bean.getFeed_type()==3) {
                holder.videoPlayIcon.setVisibility(View.VISIBLE);    
            } else {
                holder.videoPlayIcon.setVisibility(View.GONE);                
            }
            
            // set the name text
            holder.nameText.setText(FeedDataView.joinNameWithRole(bean.sender.role_name, bean.sender.name));
            holder.nameText.setTextColor(Color.parseColor("#76303f"));
            
            holder.contentText.setText(bean.getContent());
            // Clears a listener left over from a recycled row, since only "comment" and "like"
            // rows set a new one; any other type stays not clickable.
            holder.contentText.setOnClickListener(null);
            holder.contentText.setClickable(false);
            holder.imageView.setVisibility(View.VISIBLE);
            if(bean.getNotice_type().equals("comment")) {
                holder.likeIcon.setVisibility(View.GONE);
                holder.contentText.setOnClickListener(new CommentLikeClickListener(this, position, bean));
            } else if(bean.getNotice_type().equals("like")) {
                holder.likeIcon.setVisibility(View.VISIBLE); 
                holder.contentText.setOnClickListener(new CommentUnlikeClickListener(this, position, bean));
            } else if(bean.getNotice_type().equals("system")){
                holder.likeIcon.setVisibility(View.GONE);  
                holder.imageView.setVisibility(View.GONE);  
                holder.videoPlayIcon.setVisibility(View.GONE);  
                holder.nameText.setText(bean.sender.name);
                holder.nameText.setTextColor(Color.parseColor("#333333"));
            }
            
            // set date text
            try {
                holder.dateText.setText(Utils.formatDayLabel(bean.getStamp()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // set imageview url
            String url = "";
            try {
                // The stored image URL is percent-encoded and is decoded as UTF-8 before loading.
                url = URLDecoder.decode(bean.getImgUrl(), "UTF-8");
                imageLoader.displayImage(url, holder.imageView);                
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
            holder.imageView.setOnClickListener(new CommentMediaClickListener(this, bean));
            
            // set head icon
            imageLoader.displayImage(bean.sender.get100Icon(), holder.headIcon);
            // Looks up the sender among the known members by user id; the head-icon listener gets
            // whatever that lookup returns.
            final UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(String.valueOf(bean.sender.user_id));
            holder.headIcon.setOnClickListener(new CommentMemberClickListener(this, member));
            return convertView;
        }

        class ViewHolder {
            public RelativeLayout background;
            public ImageView headIcon;
            public TextView nameText;
            public ImageView likeIcon;
            public TextView contentText;
            public TextView dateText;
            public ImageView imageView;
            public ImageView videoPlayIcon;
        }
    }    
    
    public class MyReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any notice except type "feed" is put at the top of the list, the clear controls are
            // shown again and the empty layout is hidden.
            if (intent.getAction().equals("com.evrovan.x1.tcp.action.timeline_news")) {
                FeedCommentItemBean bean = (FeedCommentItemBean) intent.getSerializableExtra("CommentItemBean");
                
                if (!bean.getNotice_type().equals("feed")) {
                    // enable the delete
                    setTitleRightIv(true);
                    setTitleRightTvVisibility(View.VISIBLE);                    
                    // Builds the new list with the incoming bean at index 0, followed by the
                    // existing notices in order.
                    List<FeedCommentItemBean> temp = new ArrayList<FeedCommentItemBean>();
                    
                    noDataLayout.setVisibility(View.GONE);
                    temp.add(bean);
                    temp.addAll(comments);
                    comments.clear();
                    comments.addAll(temp);
                    // update the bottom bar enable
                    if(temp.size()<pageSize) {
                        listView.stopLoadMore();
                        listView.setLoadMoreEnabled(false);                        
                    } else {
                        listView.setLoadMoreEnabled(true);                        
                    }
                    // Pushes the updated list into the adapter's copy before notifying it.
                    adapter.setItems(comments);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    } 
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }    
}
