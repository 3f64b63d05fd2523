/*
 * Supplies the building blocks of one feed entry: a header with author and time, a tagged image
 * grid, the like-triangle marker, the like avatars, each comment, a found-photos prompt, and a
 * divider line. Each view inflates its layout once in a constructor and is then filled by bind.
 * Views meant for reuse reset through clear before the next bind. Clicks either go to the
 * FeedActionListener passed to the constructor or start an activity through the static helpers
 * openMemberInfo and openBigImage. The static helpers also pick and decode photo URLs, load images
 * with the shared displayOptions, and build clickable name text for comments.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.ParentsInfoActivity;
import cn.bradalin.tmred.activity.ShowBigImgActivity;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ShareUtil;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for inflating special views for feed.
 */
public class FeedDataView {
    /**
     * Callbacks a feed screen implements to handle taps that need more than one view: comment and
     * more-menu taps, the caution icon on an unsent local item, blank taps, and the open and close
     * actions of the found-photos prompt. Only the views built with the two-argument constructors
     * receive a listener; the XML constructors leave it null.
     */
    public interface FeedActionListener {
        void onCommentClick(int adapterPosition, int itemHeight, FeedItemBean item, FeedItemBean.Comments comment);
        void onMoreClick(FeedItemBean item, View view, Bitmap imgDrawingCache);
        void onCautionClick(FeedItemBean item);
        void onBlankClick();

        void onFindPicClick(FeedItemBean item);
        void onFindPicClose(FeedItemBean item);
    }

    /**
     * Chooses which stored size of a photo to show, so that every caller falls back the same way
     * when a size is missing.
     */
    public static class PhotoUrlPicker {
        /**
         * Tries large, then small, then tiny, and returns the first non-empty one after
         * URL-decoding it. It returns null when all three are empty, so callers must check before
         * using the result.
         */
        public static String pickLargeUrl(FeedItemBean.Photos photos) {
            String retUrl = null;
            if (!TextUtils.isEmpty(photos.large)) {
                retUrl = photos.large;
            } else if(!TextUtils.isEmpty(photos.small)) {
                retUrl = photos.small;
            } else if (!TextUtils.isEmpty(photos.tiny)) {
                retUrl = photos.tiny;
            }
            if (!TextUtils.isEmpty(retUrl)) {
                try {
                    // Decoding turns percent escapes back into characters, so "%2F" becomes "/".
                    // UTF-8 is a charset every Java platform must support, so the catch below is
                    // not expected to run.
                    retUrl = URLDecoder.decode(retUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return retUrl;
        }

        /**
         * Same as pickLargeUrl but prefers small, then large, then tiny. bindImage uses it for
         * grids of three or more images, where each tile is drawn small.
         */
        public static String pickSmallUrl(FeedItemBean.Photos photos) {
            String retUrl = null;
            if (!TextUtils.isEmpty(photos.small)) {
                retUrl = photos.small;
            } else if (!TextUtils.isEmpty(photos.large)) {
                retUrl = photos.large;
            } else if (!TextUtils.isEmpty(photos.tiny)) {
                retUrl = photos.tiny;
            }
            if (!TextUtils.isEmpty(retUrl)) {
                try {
                    retUrl = URLDecoder.decode(retUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return retUrl;
        }
    }

    /**
     * A plain separator row. It inflates feed_line_view and holds no data, so binding it does
     * nothing.
     */
    public static class LineView extends RelativeLayout {
        public LineView(Context context) {
            super(context);

            initViews(context);
        }

        public LineView(Context context, AttributeSet attrs) {
            super(context, attrs);

            initViews(context);
        }

        public LineView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            initViews(context);
        }

        private void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.feed_line_view, this);
        }

        public void setPosition(int position) {

        }

        public void clear() {
        }
    }

    /**
     * Header of a feed entry: avatar, name with role, a time label, and a caution icon for a local
     * post whose send status is 0. Taps on the avatar, name or header row open that member's info
     * page.
     */
    public static class HeadView extends RelativeLayout implements View.OnClickListener {
        SelectableRoundedImageView avatar;
        private ImageView cautionIcon;
        private TextView topText, bottomText;
        private LinearLayout topLayout;
        private  View emptyView;
        private View divider;
        private FeedActionListener listener;

        public HeadView(Context context, FeedActionListener listener) {
            super(context);

            initViews(context);

            this.listener =listener;
        }

        public HeadView(Context context, AttributeSet attrs) {
            super(context, attrs);

            initViews(context);
        }

        public HeadView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            initViews(context);
        }

        /**
         * Looks up the child views once after inflating, so bind can reuse them each time the view
         * is recycled.
         */
        private void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.feed_head_view, this);

            avatar = findViewById(R.id.feed_head_icon);
            topText = findViewById(R.id.feed_head_top_tv);
            bottomText = findViewById(R.id.feed_head_bottom_tv);
            topLayout = findViewById(R.id.top_head_lay);
            cautionIcon = findViewById(R.id.feed_caution);
            emptyView = findViewById(R.id.feed_head_empty);
            divider = findViewById(R.id.divider);
        }

        public void clear() {

        }

        /**
         * position is the entry's index in the list. Index 0 hides the top divider so the first
         * entry has no line above it.
         */
        public void bind(FeedItemBean item,int position) {
            if (position == 0){
                divider.setVisibility(View.GONE);
            }else{
                divider.setVisibility(View.VISIBLE);
            }

            FeedItemBean.User user = item.user;
            // A user_id of 0 is treated as having no author. The header content and caution icon
            // are hidden, and a placeholder view is shown instead.
            if (user.user_id == 0){
                cautionIcon.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }else {

                topLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The avatar, text, tags and click handlers are filled only for feed types 1, 2
                // and 3. For any other type the visible header keeps whatever a previous bind left
                // in it.
                if (item.getFeed_type() == 1
                        || item.getFeed_type() == 2
                        || item.getFeed_type() == 3) {

                    if (!TextUtils.isEmpty(user.get100Icon())) {
                        Object tag = avatar.getTag();
                        // The avatar tag holds the boxed user_id from the last bind. When the same
                        // user is bound again, the image load is skipped so a recycled row does
                        // not flicker.
                        if (tag == null || !tag.equals(user.user_id)) {
                            ImageLoader.getInstance().displayImage(user.get100Icon(), avatar, new HeadAvatarLoadingListener(this));
                        }

                    } else {
                        avatar.setImageResource(R.drawable.defalutavatar);
                    }
                    topText.setText(joinNameWithRole(user.role_name, user.name));
                    bottomText.setText(TimeUtils.formatChineseMonthDayTime(item.create_time));

                    try {
                        bottomText.setText(Utils.formatDayLabel(item.create_time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // send_status 0 on a local item marks the case where the caution icon is
                    // shown, and tapping it reports the item to the listener.
                    if (item.isLocal && item.send_status == 0) {
                        cautionIcon.setVisibility(View.VISIBLE);
                    } else {
                        cautionIcon.setVisibility(View.GONE);
                    }

                    // These tags are read back in onClick. The three user views carry the user id,
                    // and the caution icon carries the whole item.
                    avatar.setTag(user.user_id);
                    topText.setTag(user.user_id);
                    topLayout.setTag(user.user_id);
                    cautionIcon.setTag(item);
                    topText.setOnClickListener(this);
                    avatar.setOnClickListener(this);
                    topLayout.setOnClickListener(this);
                    cautionIcon.setOnClickListener(this);
                }
            }
        }

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.feed_head_top_tv:
                case R.id.feed_head_icon:
                case R.id.top_head_lay:
                    // Turns the tag set in bind into the id string that openMemberInfo looks up.
                    // It records a click report first, then opens the page.
                    String user_id = view.getTag().toString();
                    ReportUtils.reportClick("feedhome","feedavatar");
                    openMemberInfo(getContext(), user_id);
                    break;
                case R.id.feed_caution:
                    Object tag = view.getTag();
                    if (tag != null) {
                        listener.onCautionClick((FeedItemBean) tag);
                    }
                    break;
            }
        }
    }

    /**
     * Body of a feed entry: a grid of images, a description text, a more button, and a play icon
     * for video entries. Each image gets its URL and tap behaviour from bindImage.
     */
    public static class TagImageView extends RelativeLayout implements View.OnClickListener {
        private ImageGridLayout imageGrid;
        private ImageView moreButton;
        private TextView textView;
        private ImageView playIcon;
        private FeedItemBean feedItem;
        private FeedActionListener listener;

        public TagImageView(Context context, FeedActionListener listener) {
            super(context);

            initViews(context);

            this.listener = listener;

        }

        public TagImageView(Context context, AttributeSet attrs) {
            super(context, attrs);

            initViews(context);
        }

        public TagImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            initViews(context);
        }

        /**
         * Only the more button is wired here. The image tiles get their click listeners per bind
         * inside bindImage.
         */
        private void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.feed_tag_view, this);

            imageGrid = findViewById(R.id.feed_add_lay);
            textView = findViewById(R.id.feed_text);
            moreButton = findViewById(R.id.feed_more_btn);
            playIcon = findViewById(R.id.iv_video_play);
            moreButton.setOnClickListener(this);
        }

        /**
         * Drops the bound item so a tap on the more button after recycling does nothing instead of
         * reporting a stale item.
         */
        public void clear() {
            feedItem = null;
        }

        /**
         * The grid is resized to the image count first, and the loop below then takes child i for
         * image i. This relies on setImageCount leaving at least that many children.
         */
        public void bind(FeedItemBean item) {
            List<FeedItemBean.Imgs> images = item.getImgList();
            feedItem = item;

            imageGrid.setImageCount(images.size());
            // ratio is derived from the image count. No images gives 0.75; one image takes the
            // grid's ratio after setAspectRatio(width, height); two or more give 1 (square tiles).
            // A video entry (type 3) overrides this to 0.75.
            double ratio = 0.75;
            if (images.size() == 0){
                ratio = 0.75;
            }else if (images.size() == 1){
                imageGrid.setAspectRatio(images.get(0).width,images.get(0).height);
                ratio = imageGrid.getAspectRatio();
            }else{
                ratio = 1;
            }
            if(item.feed_type == 3) {
                playIcon.setVisibility(View.VISIBLE);
                ratio = 0.75;
            } else {
                playIcon.setVisibility(View.GONE);
            }

            for (int i = 0; i < images.size(); ++i) {
                FeedItemBean.Imgs imgs = images.get(i);
                ImageView imageView = (ImageView) imageGrid.getChildAt(i);
                bindImage(imageView, imgs, feedItem.isLocal, ratio, i, feedItem, listener);
            }
            // Type 2 entries hide the more button and, further down, the description, so only the
            // images remain.
            if (item.feed_type == 2){
                moreButton.setVisibility(View.GONE);
            }else {
                moreButton.setVisibility(View.VISIBLE);
            }

            textView.setVisibility(View.VISIBLE);
            // An empty description shows a default hint for types 1 and 3 in lighter gray
            // (#999999). Other types keep whatever text was there before, but still switch to the
            // gray color.
            if (TextUtils.isEmpty(item.getDesc())) {
                if (item.feed_type == 1) {
                    textView.setText(R.string.feed_default_empty);
                }
                else if(item.feed_type == 3) {
                    textView.setText(R.string.feed_default_video_empty);
                }

                textView.setTextColor(Color.parseColor("#999999"));
            } else {
                textView.setText(item.getDesc());
                textView.setTextColor(Color.parseColor("#333333"));
            }
            if (item.feed_type == 2){
                textView.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.feed_more_btn:
                    if (feedItem != null) {
                        // Passes the grid's drawing cache along with the item so the listener can
                        // work with the rendered images, for example when sharing.
                        listener.onMoreClick(feedItem, view, imageGrid.getDrawingCache());
                    }
                    break;

                case R.id.feed_image:
                    Object tag = view.getTag();
                    if (tag != null) {
                        FeedItemBean.Photos photos = (FeedItemBean.Photos) tag;
                        openBigImage(getContext(), "feedhome", photos);
                    }
                    break;
            }
        }
    }

    /**
     * A small triangle that joins the post body to the like and comment area below it. bind
     * decides from the like count and the comment list whether it shows.
     */
    public static class LikeTopView extends RelativeLayout {
        private ImageView triangleImage;

        public LikeTopView(Context context) {
            super(context);

            initViews(context);
        }

        public LikeTopView(Context context, AttributeSet attrs) {
            super(context, attrs);

            initViews(context);
        }

        public LikeTopView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            initViews(context);
        }

        private void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.feed_like_top_view, this);

            triangleImage = findViewById(R.id.triangle_review);
        }

        public void clear() {
        }

        public void bind(FeedItemBean item) {
            if (item.like_count != 0 || item.comments == null || item.comments.size() != 0) {//有赞或者评论才显示三角
                triangleImage.setVisibility(VISIBLE);
            } else  {//无赞或评论不显示三角
                triangleImage.setVisibility(GONE);
            }
        }
    }

    /**
     * One comment row: avatar, a clickable "author reply target:" label, and the comment text. The
     * first comment of a post is styled to attach to the like area above it.
     */
    public static class CommentView extends RelativeLayout implements View.OnClickListener {
        private TextView topText, contentText;
        private View contentLayout;
        private ImageView leftLine;
        private ImageView commentLine;
        private ImageView topIcon;
        CircleImageView avatar;

        private FeedActionListener listener;
        private FeedItemBean feedItem;
        private int position;

        public CommentView(Context context, FeedActionListener listener) {
            super(context);

            initViews(context);
            this.listener = listener;
        }

        public CommentView(Context context, AttributeSet attrs) {
            super(context, attrs);

            initViews(context);
        }

        public CommentView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            initViews(context);
        }

        private void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.feed_comment_view, this);

            contentText = findViewById(R.id.feed_comment_tv);
            avatar = findViewById(R.id.feed_comment_icon);
            topText = findViewById(R.id.feed_comment_top_tv);
            leftLine = findViewById(R.id.feed_comment_left_line);
            commentLine = findViewById(R.id.comment_line);
            contentLayout = findViewById(R.id.feed_comment_lay);
            topIcon = findViewById(R.id.feed_comment_iv);
        }

        /**
         * Removes the comment tag and click handler from the content area so a recycled row cannot
         * report a comment it no longer shows.
         */
        public void clear() {
            feedItem = null;
            contentLayout.setTag(null);
            contentLayout.setOnClickListener(null);
        }

        /**
         * Builds the label as the author name, then " 回复 " and the reply target when one exists,
         * then ": ". Each name is its own clickable UserNameSpan, so tapping a name opens that
         * member rather than the comment. For example, author "A" replying to "B" gives "A 回复 B:
         * ".
         */
        public void bind(int position, FeedItemBean feedItem, FeedItemBean.Comments comment) {
            final SpannableStringBuilder spannable = new SpannableStringBuilder();
            if (comment.user != null && !TextUtils.isEmpty(comment.user.name)) {
                final UserNameSpan userSpan = new UserNameSpan(comment.user.user_id, comment.user.name);
                appendSpan(spannable, joinNameWithRole(comment.user.role_name, comment.user.name), userSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (comment.reply_to != null && !TextUtils.isEmpty(comment.reply_to.name)) {
                spannable.append(" 回复 ");

                final UserNameSpan userSpan = new UserNameSpan(comment.reply_to.user_id, comment.reply_to.name);
                appendSpan(spannable, joinNameWithRole(comment.reply_to.role_name, comment.reply_to.name), userSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannable.append(": ");


            this.feedItem = feedItem;

            topText.setText(spannable);
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            // Without it the name spans would show but not respond.
            topText.setMovementMethod(LinkMovementMethod.getInstance());

            contentText.setText(comment.comment);
            // position is kept only so onCommentClick can report which list row was tapped,
            // together with this row's current height.
            this.position = position;


            // Like the name span above, a missing comment.user is tolerated and shows the default avatar.
            if (comment.user == null || TextUtils.isEmpty(comment.user.get100Icon())) {
                avatar.setImageResource(R.drawable.defalutavatar);
            } else {
                Object tag = avatar.getTag();
                if (tag == null || !tag.toString().equals(comment.user.user_id)) {
                    ImageLoader.getInstance().displayImage(comment.user.get100Icon(), avatar, new CommentAvatarLoadingListener(this));
                }
            }

            // The comment itself is the tag on the content area, and the author id is the tag on
            // the avatar. onClick reads them back, and a null author id makes the avatar tap do
            // nothing.
            contentLayout.setTag(comment);
            contentLayout.setOnClickListener(this);
            avatar.setTag(comment.user == null ? null : comment.user.user_id);
            avatar.setOnClickListener(this);

            ArrayList<FeedItemBean.Comments> comments = feedItem.getComments();
            // The first comment is found by object identity with the list's first element, not by
            // equal content. It shows the top icon. When the post has no likes, the left line and
            // separator are hidden and the like-style background is used, because no like row sits
            // above it.
            if (comments != null && comments.size() > 0 && comments.get(0) == comment) {//是第一条评论
                leftLine.setVisibility(View.VISIBLE);
                topIcon.setVisibility(View.VISIBLE);
                if (feedItem.like_count == 0) {//无赞
                    leftLine.setVisibility(View.GONE);//无赞时去掉左边竖线
                    commentLine.setVisibility(View.GONE);
                    contentLayout.setBackgroundResource(R.drawable.selector_like_bg);
                } else {//有赞
                    leftLine.setVisibility(View.VISIBLE);//有赞时加上左边竖线
                    commentLine.setVisibility(View.VISIBLE);
                    contentLayout.setBackgroundResource(R.drawable.selector_comment_bg);
                }
            } else {
                // Later comments hide the icon and left line with INVISIBLE rather than GONE, so
                // they keep their space and the text lines up with the first comment.
                commentLine.setVisibility(View.VISIBLE);
                leftLine.setVisibility(View.INVISIBLE);
                topIcon.setVisibility(View.INVISIBLE);
                contentLayout.setBackgroundResource(R.drawable.selector_comment_bg);
            }
        }

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.feed_comment_lay:
                    final FeedItemBean.Comments comment = (FeedItemBean.Comments)view.getTag();
                    listener.onCommentClick(position, getHeight(), feedItem, comment);
                    break;

                case R.id.feed_comment_icon:
                    Object tag = view.getTag();
                    if (tag != null) {
                        openMemberInfo(getContext(), tag.toString());
                    }
                    break;
            }
        }
    }

    /**
     * A wrapping row of liker avatars. Each avatar opens its member page through the shared
     * AvatarClickListener.
     */
    public static class LikeView extends RelativeLayout {
        private AutoWrapLinearlayout likeContainer;
        private View likeLayout;
        private Context context;

        /**
         * One listener instance serves every avatar, and it reads which user was tapped from the
         * tapped view's tag.
         */
        private View.OnClickListener clickListener = new AvatarClickListener(this);

        public LikeView(Context context, FeedActionListener listener) {
            super(context);

            initViews(context);
        }

        public LikeView(Context context, AttributeSet attrs) {
            super(context, attrs);

            initViews(context);
        }

        public LikeView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            initViews(context);
        }

        private void initViews(Context context) {
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.feed_like_view, this);

            likeContainer = findViewById(R.id.feed_like_user);
            likeLayout = findViewById(R.id.feed_like_lay);
        }

        /**
         * bind only adds avatars and never removes any. clear must run before a reused view is
         * bound again, or the old avatars stay in front of the new ones.
         */
        public void clear() {
            likeContainer.removeAllViews();
        }

        /**
         * Creates one CircleImageView per like and shows the row only when there is at least one
         * like. Size and margins come from dimension resources in pixels. All avatars share one
         * LayoutParams object, so they come out the same size.
         */
        public void bind(int position, FeedItemBean item) {
            if (item.likes != null && item.likes.size() > 0) {
                likeLayout.setVisibility(View.VISIBLE);
                final int likeSize = context.getResources().getDimensionPixelSize(R.dimen.feed_like_size);
                final LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(likeSize, likeSize);
                likeParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_like_padding);
                likeParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_like_padding);
                likeParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_like_padding);

                for (FeedItemBean.Likes like : item.likes) {
                    final CircleImageView circleImageView = new CircleImageView(context);
                    likeContainer.addView(circleImageView, likeParams);

                    circleImageView.setTag(like.user_id);
                    circleImageView.setOnClickListener(clickListener);

                    if (TextUtils.isEmpty(like.get100Icon())) {
                        circleImageView.setImageResource(R.drawable.defalutavatar);
                    } else {
                        ImageLoader.getInstance().displayImage(like.get100Icon(), circleImageView, new LikeAvatarLoadingListener(this, circleImageView));
                    }
                }
            } else {
                likeLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Opens the full-screen image page with two URLs. The large preview comes from pickLargeUrl,
     * and the full URL is the decoded original, or the decoded large when there is no original. If
     * both are empty the full URL stays the empty string.
     */
    public static void openBigImage(Context context,String tag, FeedItemBean.Photos photos) {
        Intent intent = new Intent(context, ShowBigImgActivity.class);
        String url="";
        try {
            if (!TextUtils.isEmpty(photos.original)){
                url = URLDecoder.decode(photos.original, "UTF-8");
            }else if (!TextUtils.isEmpty(photos.large)){
                url = URLDecoder.decode(photos.large, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        intent.putExtra("small_imgurl", PhotoUrlPicker.pickLargeUrl(photos));
        intent.putExtra("large_imgurl", url);
        context.startActivity(intent);
    }

    /**
     * A prompt listing up to three photos from the device gallery, with upload and close actions
     * that are forwarded to the listener along with the bound item.
     */
    public static class FindPicView extends RelativeLayout implements View.OnClickListener {
        private ImageView firstImage, secondImage, thirdImage;
        private ImageView closeButton;
        private TextView uploadText;
        private LinearLayout picLayout;
        private FeedActionListener listener;
        private FeedItemBean feedItem;

        public FindPicView(Context context, FeedActionListener listener) {
            super(context);

            initViews(context);

            this.listener = listener;
        }

        public FindPicView(Context context, AttributeSet attrs) {
            super(context, attrs);

            initViews(context);
        }

        public FindPicView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            initViews(context);
        }

        private void initViews(Context context) {
            LayoutInflater.from(context).inflate(R.layout.feed_find_pic_view, this);

            firstImage = findViewById(R.id.find_img_1);
            secondImage = findViewById(R.id.find_img_2);
            thirdImage = findViewById(R.id.find_img_3);
            uploadText = findViewById(R.id.find_img_upload);
            closeButton = findViewById(R.id.find_img_close);
            picLayout = findViewById(R.id.find_pic_lay);
        }

        public void bind(FeedItemBean item) {
            feedItem = item;
            // With an empty or null item list, the three image views keep their previous
            // visibility and images. Only the click handlers below are set.
            if (item.items != null && item.items.size() > 0) {
                final int count = item.items.size();
                if (count > 0) {
                    firstImage.setVisibility(View.VISIBLE);

                    final GalleryItem firstBean = item.items.get(0);
                    loadImage(firstBean.path, firstImage);
                } else {
                    firstImage.setVisibility(View.GONE);
                }

                if (count > 1) {
                    secondImage.setVisibility(View.VISIBLE);
                    final GalleryItem secondBean = item.items.get(1);
                    loadImage(secondBean.path, secondImage);
                } else {
                    secondImage.setVisibility(View.GONE);
                }

                // The third thumbnail needs the layout to be wider than 480 pixels. Before the
                // first layout pass getWidth returns 0, so in that case only two thumbnails show.
                if (count > 2 && picLayout.getWidth() > 480) {
                    thirdImage.setVisibility(View.VISIBLE);
                    final GalleryItem thirdBean = item.items.get(2);
                    loadImage(thirdBean.path, thirdImage);
                } else {
                    thirdImage.setVisibility(View.GONE);
                }
            }

            uploadText.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            picLayout.setOnClickListener(this);
        }

        private void loadImage(String url, final ImageView imageView) {
            Object tag = imageView.getTag();
            if (tag == null || !tag.toString().equals(url)) {
                imageView.setTag(url);
                ImageLoader.getInstance().displayImage("file://" + url, imageView, new FindPicLoadingListener(this, url));
            }
        }

        /**
         * Clears the item reference, so a later tap passes null to the listener until the next
         * bind.
         */
        public void clear() {
            feedItem = null;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.find_pic_lay:
                case R.id.find_img_upload:
                    ReportUtils.reportClick("feedhome","feedfindedphotoclick");
                    listener.onFindPicClick(feedItem);
                    break;

                case R.id.find_img_close:
                    ReportUtils.reportClick("feedhome","feedfindedphotoclose");
                    listener.onFindPicClose(feedItem);
                    break;
            }
        }
    }

    /**
     * Shared by the image grid to fill one tile. A local item with a local path loads from disk. A
     * grid of three or more images uses the small size, and fewer use the large size. The tile's
     * click action depends on the feed type: type 2 forwards the image through the listener, type
     * 1 opens the gallery at this index, and type 3 plays the video.
     */
    public static void bindImage(ImageView imageView, FeedItemBean.Imgs imgs, boolean isLocal, double ratio, int index, FeedItemBean feedItem, FeedActionListener listener) {
        String wantedUrl;

        if (isLocal && !TextUtils.isEmpty(imgs.localPath)) {
            wantedUrl = "file://" + imgs.localPath;
        } else if (feedItem.getImgList() != null && feedItem.getImgList().size() >= 3) {
            wantedUrl = PhotoUrlPicker.pickSmallUrl(imgs.photos);
        } else {
            wantedUrl = PhotoUrlPicker.pickLargeUrl(imgs.photos);
        }
        LogUtils.d("FeedDataView","url==="+wantedUrl);

        //存储分享时的图片url
        if (index ==0) {
            ShareUtil.getInstance().putImageUrl(feedItem.getId(), wantedUrl);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!TextUtils.isEmpty(wantedUrl)) {
            Object tag = imageView.getTag();
            // The tag is set to the URL before the load starts, so a later bind with the same URL
            // skips the reload. An empty URL shows the default photo directly instead of calling
            // the loader.
            if (tag == null || !tag.toString().equals(wantedUrl)) {
                imageView.setTag(wantedUrl);
                ImageLoader.getInstance().displayImage(wantedUrl, imageView, displayOptions, new ImageLayerLoadingListener(imageView));
            }
        } else {
            imageView.setImageResource(R.drawable.default_photo);
        }
        if (feedItem.feed_type == 2) {
            imageView.setOnClickListener(new FeedImageClickListener(imgs, listener));
        } else if (feedItem.feed_type == 1) {
            imageView.setOnClickListener(new FeedGalleryClickListener(feedItem, index));
        } else if(feedItem.feed_type == 3) {
            imageView.setOnClickListener(new FeedVideoClickListener(feedItem));
        }
    }

    /**
     * Appends the role in parentheses only when it is non-empty. For example, name "A" with role
     * "B" gives "A(B)", and with no role gives "A".
     */
    public static String joinNameWithRole(String role, String name) {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(role)) {
            sb.append(name).append("(").append(role).append(")");
        } else {
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Records the length before appending so the span covers exactly the new text. Appending "cd"
     * to "ab" sets the span on offsets 2 to 4. It returns the same builder so calls can be
     * chained.
     */
    public static SpannableStringBuilder appendSpan(SpannableStringBuilder builder,
                                                    CharSequence text, Object what, int flags) {
        final int start = builder.length();
        builder.append(text);
        builder.setSpan(what, start, builder.length(), flags);
        return builder;
    }

    /**
     * A clickable user name inside comment text that opens that member's info page. Its one
     * onClick method serves both ClickableSpan and View.OnClickListener, since they share the same
     * signature.
     */
    public static class UserNameSpan extends ClickableSpan implements View.OnClickListener {

        private long userId;

        private UserNameSpan(long userId, String userName) {
            super();
            this.userId = userId;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // An opaque ARGB color with no underline, so names look like colored text rather than
            // web links.
            textPaint.setColor(0xFF76303F);
            textPaint.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            openMemberInfo(v.getContext(), String.valueOf(userId));
        }

    }

    /**
     * Shared by all grid images. Results are cached in memory and on disk, and default_photo is
     * shown while loading, on failure and for an empty URI. RGB_565 uses 2 bytes per pixel instead
     * of 4 for ARGB_8888, which halves bitmap memory but drops transparency.
     */
    public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_photo)
            .showImageOnLoading(R.drawable.default_photo).showImageOnFail(R.drawable.default_photo)
            .imageScaleType(ImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Does nothing when the id matches no known member. Otherwise it passes the member object in a
     * bundle. When the id is not the signed-in user's, it also adds RoleType 1 so the same
     * activity can tell another member's page from the user's own.
     */
    static void openMemberInfo(Context context, String user_id) {
        final UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(user_id);
        if (member != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("member", member);
            intent.putExtras(bundle);

            if (PreferenceStore.getInstance().getUserId().equals(user_id)) {
                intent.setClass(context, ParentsInfoActivity.class);
            } else {
                intent.putExtra("RoleType", 1);
                intent.setClass(context, ParentsInfoActivity.class);
            }

            context.startActivity(intent);
        }
    }
}
