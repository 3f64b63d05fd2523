/*
 * Builds and shows the action popup for one feed item. It inflates the layout, shows either the
 * delete or the report entry depending on hasreport, and sets the like icon. While reviewing,
 * share, like and comment are greyed out and left without listeners; otherwise each gets a
 * listener holding this popup. Those listeners close the popup after running their callback, and
 * the like listener also changes likeImage directly. The popup is placed to the left of the anchor
 * view and returned to the caller.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bradalin.tmred.R;

public class FeedPopupWindow extends PopupWindow {

	private long timestamp;
	private ImageView shareImage;
	/**
	 * Package-private so FeedLikeClickListener can swap the icon after a click.
	 */
	ImageView likeImage;
	private ImageView commentImage;


	/**
	 * Created non-focusable; showFeedPopup turns focus on just before showing.
	 */
	public FeedPopupWindow(View viewgroup, int i, int j) {
		super(viewgroup, i, j, false);
	}


	private void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public static FeedPopupWindow showFeedPopup(Activity activity, long timestamp, boolean hasreport, boolean islike, boolean isreviewing,
							 View view, FeedActionDialogs.ItemCallback sharecallback, FeedActionDialogs.DeleteCallback deletecallback,
							 FeedActionDialogs.ConfirmCallback commentcallback, FeedActionDialogs.ShareCallback likecallback,
							 FeedActionDialogs.ActionCallback reportcallback){

		Resources res = activity.getResources();
		int popupHeight = res.getDimensionPixelSize(R.dimen.feed_popup_height);
		// For example, a per-item dimension of 60 px gives a 180 px wide popup.
		int popupWidth = res.getDimensionPixelSize(R.dimen.feed_popup_width) * 3;

		View viewgroup = LayoutInflater.from(activity).inflate(R.layout.popup_feed_view, null);

		final FeedPopupWindow popupWindow = new FeedPopupWindow(viewgroup, popupWidth, popupHeight);
		// A non-null background is what lets setOutsideTouchable close the popup on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.transparent)));
		popupWindow.setHeight(popupHeight);
		View deletetext = viewgroup.findViewById(R.id.feed_delete_text);
		View reporttext = viewgroup.findViewById(R.id.feed_report_text);
		// With hasreport true only the delete entry is shown; otherwise only the report entry is
		// shown.
		if (hasreport) {
			reporttext.setVisibility(View.GONE);
			deletetext.setVisibility(View.VISIBLE);
		} else {
			reporttext.setVisibility(View.VISIBLE);
			deletetext.setVisibility(View.GONE);
		}

		deletetext.setOnClickListener(new FeedDeleteClickListener(deletecallback, popupWindow));
		reporttext.setOnClickListener(new FeedReportClickListener(reportcallback, popupWindow));

		popupWindow.shareImage = viewgroup.findViewById(R.id.feed_share_img);
		popupWindow.likeImage = viewgroup.findViewById(R.id.feed_like_img);
		popupWindow.commentImage = viewgroup.findViewById(R.id.feed_comment_img);

		View feedShare = viewgroup.findViewById(R.id.feed_share);
		View feedLike = viewgroup.findViewById(R.id.feed_like);
		View feedComment = viewgroup.findViewById(R.id.feed_comment);

		TextView shareText = viewgroup.findViewById(R.id.feed_share_text);
		TextView likeText = viewgroup.findViewById(R.id.feed_like_text);
		TextView commentText = viewgroup.findViewById(R.id.feed_comment_text);

		if (islike) {
			popupWindow.likeImage.setImageResource(R.drawable.ic_praise_press);
		} else {
			popupWindow.likeImage.setImageResource(R.drawable.ic_praise);
		}


		int textColor;

		// The reviewing icons replace the like icon chosen above, and since no click listeners are
		// attached, the three entries do nothing.
		if (isreviewing) {
			popupWindow.shareImage.setImageResource(R.drawable.ic_share_unavailable);
			popupWindow.likeImage.setImageResource(R.drawable.ic_praise_unavailable);
			popupWindow.commentImage.setImageResource(R.drawable.ic_review_unavailable);

			feedShare.setClickable(false);
			feedLike.setClickable(false);
			feedComment.setClickable(false);

			textColor = activity.getResources().getColor(R.color._999999);
		} else {
			textColor = activity.getResources().getColor(R.color.milk_white);

			// The timestamp is stored only on the non-reviewing path.
			popupWindow.setTimestamp(timestamp);
			feedShare.setOnClickListener(new FeedShareClickListener(sharecallback, popupWindow));
			feedLike.setOnClickListener(new FeedLikeClickListener(likecallback, islike, popupWindow));
			feedComment.setOnClickListener(new FeedCommentClickListener(commentcallback, popupWindow));
		}

		shareText.setTextColor(textColor);
		likeText.setTextColor(textColor);
		commentText.setTextColor(textColor);

		// The popup's x is the anchor's left edge minus the popup width minus 20, and its y is the
		// anchor's top minus a quarter of the height; an anchor at (500, 800) with width 180 and
		// height 60 puts it at (300, 785).
		int[] location = new int[2];
		view.getLocationOnScreen(location);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// show the popup to the left of the anchor view
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - popupWindow.getWidth() - 20,
				location[1] - popupHeight / 4);
		popupWindow.update();

		return popupWindow;
	}
}
