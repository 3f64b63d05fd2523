/*
 * Binds a feedback conversation to a list: each FeedBackBean becomes a left-hand row if it is an
 * incoming message, or a right-hand row if it is the user's own. Rows show text with clickable
 * addresses, an image, or a rich "tuwen" card, and each carries a send-state indicator. getView
 * picks the layout, fills a ViewHolder, and then calls bindTime and bindContent; bindContent hands
 * off to bindSendState and bindResendButtons. Failed sends are retried through resendImage or
 * resendText. The owning FeedBackActivity pushes upload progress back in through
 * updateUploadProgress.
 */
package cn.bradalin.tmred.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.FeedBackActivity;
import cn.bradalin.tmred.activity.ParentsInfoActivity;
import cn.bradalin.tmred.activity.ShowBigImgActivity;
import cn.bradalin.tmred.activity.StrangerProfileActivity;
import cn.bradalin.tmred.activity.WebActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.utils.DensityUtils;
import cn.bradalin.tmred.utils.FileUploader;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.widget.LinkSpan;
import cn.bradalin.tmred.widget.waterfall.PullLoadListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackAdapter extends BaseAdapter{

	private String logTag = getClass().getName();
	Context context;
	/**
	 * The caller's list is kept by reference, so changes the activity makes appear after
	 * notifyDataSetChanged, which also recomputes the time-stamp flags.
	 */
	private List<FeedBackBean> feedBackList ;
	private LayoutInflater inflater;

	private FeedBackActivity activity;
	private PullLoadListView listView;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Screen width minus 30dp, used as the fixed width of tuwen card images.
	 */
	private int imageMaxWidth;
	/**
	 * Shared by chat images and tuwen images; the same placeholder drawable shows while loading,
	 * for an empty URI and on failure.
	 */
	private DisplayImageOptions displayOptions;
	/**
	 * Used for every image load here, including avatars, which load without displayOptions.
	 */
	private ImageLoadingListener imageLoadingListener = new FadeInImageListener();
	
	
	/**
	 * The context must be an Activity, because the constructor casts it to read the display
	 * metrics; anything else throws ClassCastException.
	 */
	public FeedBackAdapter(Context context,List<FeedBackBean> feedBackList,PullLoadListView listView,FeedBackActivity activity){
        this.context = context;
        this.feedBackList = feedBackList;
        updateShowTime(this.feedBackList);
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.feedback_img_big)
		.showImageOnLoading(R.drawable.feedback_img_big)
		.showImageOnFail(R.drawable.feedback_img_big)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
        
        this.activity = activity;
        final DisplayMetrics meteics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(meteics);
        // For example, if dpToPx(30) gives 90 on a 1080-pixel-wide screen, imageMaxWidth is 990.
        imageMaxWidth = meteics.widthPixels-DensityUtils.dpToPx(30.0F);
	}
	
	@Override
	public int getCount() {
		return feedBackList.size();
	}

	@Override
	public Object getItem(int position) {
		return feedBackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Incoming messages are type 0 and outgoing ones type 1, matching the two layouts in getView,
	 * so a recycled convertView always has the right layout; getViewTypeCount must stay at 2 to
	 * match.
	 */
	@Override
	public int getItemViewType(int position) {
		FeedBackBean feedBackBean = feedBackList.get(position);
		return feedBackBean.getIsComMeg()?0:1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Gaps are measured from the last message that showed a time, not from the previous message.
	 * With stamps 0, 200000, 400000 and 700000 ms, only the third gets a time: the first has a gap
	 * of 0, and the fourth is exactly 300000 from the third, which is not more than the limit. The
	 * first item therefore never has showTime set, and an empty list is skipped.
	 */
	private void updateShowTime(List<FeedBackBean> FeedBackBeans){
		if(FeedBackBeans.size()>0){
			long lastTime = FeedBackBeans.get(0).getServicestamp();
			for (FeedBackBean FeedBackBean : FeedBackBeans) {
				long sendTime = FeedBackBean.getServicestamp();
				long deta = Math.abs(sendTime - lastTime);
				
				// 与上一条显示时间的消息相隔超过5分钟才显示时间
				if(deta > 300000L){
					FeedBackBean.setShowTime(true);
					lastTime = sendTime;
				}else{
					FeedBackBean.setShowTime(false);
				}
			}
		}
	}
	
	/**
	 * Time flags are recomputed before the list is told to redraw, so rows added by the caller get
	 * correct flags.
	 */
	@Override
	public void notifyDataSetChanged() {
		updateShowTime(feedBackList);
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FeedBackBean bean = feedBackList.get(position);
		
		ViewHolder viewHolder;
		boolean isComMsg = bean.getIsComMeg();
		View rowView = convertView;
		LogUtils.debug(logTag, "stamp==============" + bean.getServicestamp()+", date============="+Utils.formatRelativeDate(bean.getServicestamp()));
		// Only fresh rows are inflated; a recycled convertView already holds the matching layout
		// and its ViewHolder, thanks to the view-type split.
		if (convertView == null) {
			if(isComMsg){
				rowView = inflater.inflate(R.layout.feedbackleft, parent, false);
			}else{
				rowView = inflater.inflate(R.layout.feedbackright, parent, false);
			}
			
			viewHolder = new ViewHolder();
			viewHolder.sendTimeText = rowView.findViewById(R.id.tv_sendtime);
			viewHolder.dialogLayout = rowView.findViewById(R.id.rl_dialog);
			viewHolder.publicLayout = rowView.findViewById(R.id.rl_public);
			viewHolder.tuwenTitleText = rowView.findViewById(R.id.tv_tuwen_title);
			viewHolder.tuwenTimeText = rowView.findViewById(R.id.tv_tuwen_time);
			viewHolder.tuwenContentText = rowView.findViewById(R.id.tv_tuwen_content);
			viewHolder.tuwenImageView = rowView.findViewById(R.id.iv_tuwen_img);
			viewHolder.avatarView = rowView.findViewById(R.id.iv_userhead);
			viewHolder.chatContentText = rowView.findViewById(R.id.tv_chatcontent);
			viewHolder.errorView = rowView.findViewById(R.id.tv_error);
			viewHolder.picView =rowView.findViewById(R.id.iv_pic);
			viewHolder.errorIconView = rowView.findViewById(R.id.iv_error);
			viewHolder.imageLayout = rowView.findViewById(R.id.img_layout);
			viewHolder.loadingBar = rowView.findViewById(R.id.bar_loading);
			viewHolder.errorImageView = rowView.findViewById(R.id.iv_error);
			viewHolder.percentText = rowView.findViewById(R.id.tv_percent);
			viewHolder.tuwenClickView = rowView.findViewById(R.id.iv_tuwen_click);
			
			viewHolder.isComMsg = isComMsg;
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			rowView.setTag(viewHolder);
		}

		if(isComMsg){
			viewHolder.avatarView.setImageResource(R.drawable.feedbackteemo);
			// A new listener is set on every bind, so a recycled row never keeps the click
			// behaviour of its previous bean.
			viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The incoming side opens a profile built from fixed names, with
					// AppConfig.limitN as the type, instead of a looked-up member.
					ChatContactBean.Member member = new ChatContactBean.Member();
					
					member.role_name = "小助手";
	        		member.name = "小助手";
	        		Intent intent = new Intent();
					intent.putExtra("Member",member);
					intent.putExtra("Type",AppConfig.limitN);
					intent.setClass(context, StrangerProfileActivity.class);
					context.startActivity(intent);
				}
			});
		}else{
			imageLoader.displayImage(bean.getIcon(), viewHolder.avatarView, imageLoadingListener);
			viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The member is looked up once for the check and again for the extra; if the
					// current user id has no member, the click does nothing.
					if(null != MemberDeviceUtils.findMemberByUserId(PreferenceStore.getInstance().getUserId())){
						Intent intent = new Intent();
						intent.putExtra("member",MemberDeviceUtils.findMemberByUserId(PreferenceStore.getInstance().getUserId()));
						intent.setClass(context, ParentsInfoActivity.class);
						context.startActivity(intent);
					}
					
				}
			});
		}
		
		bindTime(bean,viewHolder,position);
		
		bindContent(bean, viewHolder, position);
		
		return rowView;
	}
	
	/**
	 * Chooses the row's visible parts by content type: "image", "text" and "tuwen" each show a
	 * different set of layouts. Any other or null type leaves the row's views as they were last
	 * bound.
	 */
	private void bindContent(FeedBackBean bean,ViewHolder viewHolder,int position){
		LogUtils.debug(logTag, "content_type======="+bean.getContent_type());
		ProgressBar loadingBar = viewHolder.loadingBar;
		ImageView errorImage = viewHolder.errorImageView;
		ImageView errorText = viewHolder.errorView;
		
		if(bean.getContent_type() != null && bean.getContent_type().equals("image")){//图片
			viewHolder.loadingBar.setVisibility(View.VISIBLE);
			viewHolder.chatContentText.setVisibility(View.GONE);
			viewHolder.publicLayout.setVisibility(View.GONE);
			viewHolder.dialogLayout.setVisibility(View.VISIBLE);
			viewHolder.imageLayout.setVisibility(View.VISIBLE);
			viewHolder.picView.setMaxWidth(DensityUtils.dpToPx(AppConfig.picMaxWidthDp));
			viewHolder.picView.setMaxHeight(DensityUtils.dpToPx(AppConfig.picMaxHeightDp));
			viewHolder.picView.setMinimumWidth(DensityUtils.dpToPx(AppConfig.picMinWidthDp));
			viewHolder.picView.setMinimumHeight(DensityUtils.dpToPx(AppConfig.picMinHeightDp));
			String imgUrl = "";
			
			LogUtils.debug(logTag, "getContent==="+bean.getContent());
			// The small URL wins; otherwise the content is taken as a local file path and shown as
			// a file URI only if the file exists. If neither holds, no image is loaded and no
			// click listener is set.
			if(!Utils.isBlank(bean.getSmall_url())){
				imgUrl = bean.getSmall_url();
			}else if(!Utils.isBlank(bean.getContent()) && new File(bean.getContent()).exists()){
				imgUrl = "file://"+bean.getContent();
			}
			LogUtils.debug("adapter", "imgUrl==="+imgUrl);
			if(!Utils.isBlank(imgUrl)){
				imageLoader.displayImage(imgUrl, viewHolder.picView, displayOptions, imageLoadingListener);
				viewHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The full-size viewer opens only when a large URL exists; the small image
						// passed along falls back to the content path when there is no small URL.
						if(!Utils.isBlank(bean.getLarge_url())){
							Intent intent = new Intent(context,ShowBigImgActivity.class);
							String str = "";
							if(Utils.isBlank(bean.getSmall_url())){
								str = bean.getContent();
							}else{
								str = bean.getSmall_url();
							}
							intent.putExtra("small_imgurl", str);
							intent.putExtra("large_imgurl", bean.getLarge_url());
							context.startActivity(intent);
						}
						
					}
				});
			}
			
			// For images, the holder's errorImageView goes in the slot that bindResendButtons
			// wires to resendImage, and the other slot is null, so errorView is hidden.
			bindSendState(bean, viewHolder, loadingBar, position, errorImage, null);
			
		}else if(bean.getContent_type() != null && bean.getContent_type().equals("text")){//文字
			viewHolder.imageLayout.setVisibility(View.GONE);
			viewHolder.chatContentText.setVisibility(View.VISIBLE);
			viewHolder.publicLayout.setVisibility(View.GONE);
			viewHolder.dialogLayout.setVisibility(View.VISIBLE);
			linkify(bean.getContent(),viewHolder.chatContentText);
			viewHolder.chatContentText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			// A long click marks the view by setting its tag to an empty string before opening the
			// copy dialog. Returning true consumes the event.
			viewHolder.chatContentText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					v.setTag("");
					showCopyDialog(bean);
					return true;
				}
			});

			// Each touch-down clears the tag again. Returning false lets the event carry on to the
			// link movement method and to long-click detection.
			viewHolder.chatContentText.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						v.setTag(null);
					}
					return false;
				}
			});
			// For text, the first slot is null, so errorImageView is hidden; errorView fills the
			// second slot and is wired to resendText.
			bindSendState(bean, viewHolder, loadingBar, position, null, errorText);
			
			
		}else if(bean.getContent_type() != null && bean.getContent_type().equals("tuwen")){//图文
			// Tuwen cards hide the chat bubble and do not go through bindSendState, so they never
			// show progress or resend controls.
			viewHolder.publicLayout.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = viewHolder.tuwenImageView.getLayoutParams();
			layoutParams.width = imageMaxWidth;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			viewHolder.tuwenImageView.setLayoutParams(layoutParams);
			viewHolder.tuwenImageView.setMaxWidth(imageMaxWidth);
			// The height is capped at the width divided by 1.93; with a width of 990, that cap is
			// 512 after the int cast.
			viewHolder.tuwenImageView.setMaxHeight((int) (imageMaxWidth/1.93));
			
			LogUtils.debug(logTag, "viewHolder.rl_public.getw=========="+layoutParams.width+", getH====="+((int) (imageMaxWidth/1.93))+"\n"+bean.getLarge_url());
			viewHolder.dialogLayout.setVisibility(View.GONE);
			viewHolder.tuwenTitleText.setText(bean.getTuwen_title());
			viewHolder.tuwenTimeText.setText(TimeUtils.formatSmartDate(bean.getTuwen_time()));
			if(!Utils.isBlank(bean.getLarge_url())){
				imageLoader.displayImage(bean.getLarge_url(), viewHolder.tuwenImageView, displayOptions, imageLoadingListener);
			}
			viewHolder.tuwenContentText.setText(bean.getContent());
			viewHolder.tuwenClickView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ReportUtils.reportClick("feedback","feedbacktuwen");
					Intent intent = new Intent();
					intent.setClass(context, WebActivity.class);
					intent.putExtra("url", bean.getLink_url());
					context.startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * A send flag of 0 counts as in flight only while the bean's insert time is between zero and
	 * AppConfig.timeoutMillis old and the network is up; then progress shows at 0%. If it is
	 * older, dated in the future, or the network is down, the resend controls are shown instead.
	 * Flag 2 always shows them, and any other flag hides every indicator.
	 */
	private void bindSendState(final FeedBackBean bean,final ViewHolder holder,final ProgressBar bar,final int position,ImageView errorText,ImageView errorImage){
		
		if(bean.getSendflag() == 0){
			if(System.currentTimeMillis() - bean.getInsertstamp() < AppConfig.timeoutMillis && System.currentTimeMillis() - bean.getInsertstamp()>0){
				if(!NetworkUtils.isNetworkAvailable()){
					bindResendButtons(holder, errorText, bar, bean, position, errorImage);
				}else{
					holder.loadingBar.setVisibility(View.VISIBLE);
					holder.percentText.setVisibility(View.VISIBLE);
					holder.percentText.setText("0"+"%");
					holder.errorImageView.setVisibility(View.GONE);
				}
			}else{
				bindResendButtons(holder, errorText, bar, bean, position, errorImage);
			}
		}else if(bean.getSendflag() == 2){
			bindResendButtons(holder, errorText, bar, bean, position, errorImage);
		}else{
			holder.percentText.setVisibility(View.GONE);
			holder.loadingBar.setVisibility(View.GONE);
			holder.errorImageView.setVisibility(View.GONE);
			holder.errorView.setVisibility(View.GONE);
		}
	}
	/**
	 * Rows past the first show the formatted time when updateShowTime flagged them, or keep its
	 * space with INVISIBLE. The row at position 0 is left untouched.
	 */
	private void bindTime(FeedBackBean bean,ViewHolder holder,int position){
		LogUtils.debug(logTag, "showtime====="+position+", stamp========"+bean.getServicestamp()+", date======"+Utils.formatRelativeDate(bean.getServicestamp()));
		if(position > 0){
			if(bean.isShowTime()){
				holder.sendTimeText.setVisibility(View.VISIBLE);
				holder.sendTimeText.setText(Utils.formatRelativeDate(bean.getServicestamp()));
			}else{
				holder.sendTimeText.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Hides progress, then shows whichever resend control was passed in and wires it to the
	 * matching resend method, hiding the other one. Incoming messages then hide both controls,
	 * whatever was passed.
	 */
	private void bindResendButtons(final ViewHolder holder,final ImageView errorText,final ProgressBar bar,final FeedBackBean bean,final int position,ImageView errorImage){
		holder.loadingBar.setVisibility(View.GONE);
		holder.percentText.setVisibility(View.GONE);
		
		if(errorText != null){
			errorText.setVisibility(View.VISIBLE);
			errorText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					resendImage(holder.percentText, errorText, bar, bean, position);
				}
			});
		}else{
			holder.errorImageView.setVisibility(View.GONE);
		}
		
		if(errorImage != null){
			errorImage.setVisibility(View.VISIBLE);
			errorImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					resendText(errorImage, bean, position);
				}
			});
		}else{
			holder.errorView.setVisibility(View.GONE);
		}
		if(bean.getIsComMeg()){//非发送消息
			holder.errorImageView.setVisibility(View.GONE);
			holder.errorView.setVisibility(View.GONE);
		}
	}
	
	//将网址转变成可点击
	private void linkify(String content,TextView textView){
		// Matches an optional http, https or ftp scheme, then either a dotted name ending in 2–6
		// letters or a dotted four-number address, then optional port digits and path characters.
		// A bare domain without a scheme also becomes a link.
		String regex = "((http|ftp|https)://){0,1}(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\"
				+ ".[0-9]{1,3}))(:[0-9]{1,4})*([a-zA-Z0-9\\&%_\\./-~-]*)";
		Pattern p = Pattern.compile(regex);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString sp = new SpannableString(content);
		Matcher matcher = p.matcher(content);
		while (matcher.find()) {
			Object span = new LinkSpan(context, matcher.group());
			// Every match gets its own LinkSpan; the movement method set above is what makes those
			// spans respond to taps.
			sp.setSpan(span, matcher.start(), matcher.end(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		textView.setText(sp);
	}
	
	/**
	 * Null or whitespace-only content opens no dialog.
	 */
	private void showCopyDialog(FeedBackBean feedbackBean){
		if (feedbackBean.getContent() == null || feedbackBean.getContent().trim().equals(""))
			return;
		
		final AlertDialog dialog = new AlertDialog.Builder(context).create();  
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();  
		final Window window = dialog.getWindow();  
		
		window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
		window.setContentView(R.layout.feedbackpopup);
		window.setGravity(Gravity.CENTER);  
		
		RelativeLayout shareLayout = window.findViewById(R.id.sharelayout);
		
		final FeedBackBean bean = feedbackBean;
		shareLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The trimmed content is what gets copied, not the text as shown with spans.
				ClipData clip = ClipData.newPlainText("newPlainTextLabel", bean.getContent().trim());  
				clipboard.setPrimaryClip(clip);  
				
				dialog.dismiss();
				Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 重新发送失败图片
	 * @param textView 显示上传进度
	 * @param imageview 重新发送图标
	 * @param bar 上传进度条
	 * @param feedbackBean
	 * @param position
	 */
	final void resendImage(TextView textView,final ImageView imageview,final ProgressBar bar,
			FeedBackBean feedbackBean,int position){
		// Progress resets to 0% and the resend icon is hidden before any upload starts. Without a
		// network, only a toast is shown and the row stays unchanged.
		if (NetworkUtils.isNetworkAvailable()) {
			bar.setVisibility(View.VISIBLE);
			imageview.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("0" + "%");
			// With no small URL, the image is uploaded again from the path in large_url; otherwise
			// the feedback is sent again while its send flag is 0 or 2.
			if(Utils.isBlank(feedbackBean.getSmall_url())){
				
				 File file = new File(feedbackBean.getLarge_url());
				 if(file !=null){
					 activity.uploadImage(feedbackBean,feedbackBean.getLarge_url(),position);
				 }
			}else{
				 if(feedbackBean.getSendflag() == 0 || feedbackBean.getSendflag() == 2){
					 FileUploader.sendFeedback("image", feedbackBean);
				 }
			}
		} else {
			Toast.makeText(context,R.string.netfail, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 重新发送失败消息
	 * @param imageview
	 * @param feedbackBean
	 * @param position
	 */
	private void resendText(ImageView imageview,FeedBackBean feedbackBean,int position){
		// The resend icon is hidden right away. Any later state change has to come from a rebind
		// after sendFeedback updates the bean.
		if (NetworkUtils.isNetworkAvailable()) {
			imageview.setVisibility(View.GONE);
			FileUploader.sendFeedback("text", feedbackBean);
		} else{
			Toast.makeText(context,R.string.netfail, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * 更新上传进度显示，并且定位到列表的最后一条显示
	 * @param position
	 * @param text
	 * @param isFinish
	 */
	public void updateUploadProgress(int position,String text,boolean isFinish){
		// Rows are reached through the visible children, so a position above the first visible one
		// is ignored, and a row that is not on screen gives a null child and is skipped.
		int first = listView.getFirstVisiblePosition();
		if(position - first >= 0){
		// The child index is the offset from the first visible position plus one; with first
		// visible 3 and position 5, child 3 is updated.
		View view = listView.getChildAt(position - first + 1);
		if(view != null){
			ViewHolder holder = (ViewHolder) view.getTag();
			// percentText is found again from the row view before use; a finished upload hides
			// both the percent text and the bar after the final value is set.
			holder.percentText = view.findViewById(R.id.tv_percent);
			holder.percentText.setVisibility(View.VISIBLE);
			holder.loadingBar.setVisibility(View.VISIBLE);
			holder.errorImageView.setVisibility(View.GONE);
			holder.percentText.setText(text+"%");
			if(isFinish){
				holder.percentText.setVisibility(View.GONE);
				holder.loadingBar.setVisibility(View.GONE);
			}
		}
		// The list scrolls to its last item on every call that passes the position check, even
		// when no row view was found.
		listView.setSelection(getCount()-1);
		}
	}
	
	/**
	 * Holds the views of one row so recycling avoids repeated findViewById; both errorImageView
	 * and errorIconView come from the same view id.
	 */
	public static class ViewHolder {// listview 中item显示的View
		public ImageView avatarView;
		public ImageView picView;
		public TextView sendTimeText;
		public ImageView errorView;
		public TextView chatContentText;
		
		public ImageView errorIconView;
	 
		public RelativeLayout imageLayout;
		public ProgressBar loadingBar;
		public ImageView errorImageView;
		public TextView percentText;
		
		public ImageView tuwenClickView;
		public TextView tuwenTitleText;
		public TextView tuwenTimeText;
		public TextView tuwenContentText;
		public ImageView tuwenImageView;
		public RelativeLayout dialogLayout;
		public RelativeLayout publicLayout;
		
		/**
		 * Recorded when the row is inflated; getView uses the bean's own flag for binding, not
		 * this one.
		 */
		public boolean isComMsg = true;
	}
	
	/**
	 * Fades in an image only the first time its URI finishes loading, and tags the view with that
	 * URI.
	 */
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		/**
		 * Static, so loaded URIs are shared by every adapter instance and only grow. It is
		 * synchronized because load callbacks may come from more than one thread.
		 */
		final static List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			if (loadedImage != null) {
				view.setTag(imageUri);
				ImageView imageView = (ImageView) view;
				// The contains-then-add pair is not atomic, so two views loading the same URI at
				// once could both fade in.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView,500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
	
}
