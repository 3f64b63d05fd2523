/*
 * Builds the popup and bottom dialogs used for actions on a feed item, plus the image card used
 * for sharing. Each show method creates an AlertDialog and shows it only while the activity is not
 * finishing. It then inflates a layout into the dialog's window and gives each row a listener
 * holding the dialog and the caller's callback. The WeChat session row of the share dialog leads
 * through WechatSessionShareListener into showFeedShare. showFeedShare builds a card from the
 * FeedItemBean and the bitmap inside progressInfoLay and posts FeedShareTask after 300 ms. The
 * callback interfaces are single no-argument hooks supplied by the caller.
 */
package cn.bradalin.tmred.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.views.FeedDataView;
import cn.bradalin.tmred.views.SelectableRoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class FeedActionDialogs {

	/**
	 * Runs when the retry row of the retry dialog is tapped, before that dialog is dismissed.
	 */
	public interface RetryCallback {
		void invoke();
	}

	public static void showRetryDialog(Activity activity, RetryCallback retryCallback,
			DeleteCallback deleteCallback) {
		AlertDialog dialog;
		dialog = new AlertDialog.Builder(activity).create();
		if (!activity.isFinishing() && dialog != null) {
			// show comes before setContentView because AlertDialog installs its own layout when
			// first shown, which would replace a view set earlier.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_feed_retry,
					null));
			window.findViewById(R.id.retry_layout).setOnClickListener(
					new RetryClickListener(retryCallback, dialog));
			window.findViewById(R.id.del_layout).setOnClickListener(
					new DismissConfirmListener(deleteCallback, dialog));
			window.findViewById(R.id.cancel_layout).setOnClickListener(
					new PopupCancelListener(dialog));
		}
	}

	public interface ActionCallback {
		void invoke();
	}

	/**
	 * Supplied by the caller to perform the deletion; the dialogs only pass it on to row listeners
	 * or to the confirm dialog's callback.
	 */
	public interface DeleteCallback {
		void invoke();
	}

	public static void showPopDialog(Activity activity, DeleteCallback deleteCallback) {
		AlertDialog dialog;
		dialog = new AlertDialog.Builder(activity).create();
		if (!activity.isFinishing() && dialog != null) {
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_feed_pop,
					null));
			// The pop dialog hides its share row and wires only the delete and cancel rows.
			window.findViewById(R.id.share_layout).setVisibility(View.GONE);
			window.findViewById(R.id.del_layout).setOnClickListener(
					new ActionCancelListener(deleteCallback, dialog));
			window.findViewById(R.id.cancel_layout).setOnClickListener(
					new NoticeCancelListener(dialog));
		}
	}

	public static void showShareDialog(Activity activity, String source, Bitmap bitmap,
			ViewGroup progressInfoLay, IWXAPI wXApi, FeedItemBean feedItem,
			DeleteCallback deleteCallback) {
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		if (!activity.isFinishing() && dialog != null) {
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			// Full width, content height and bottom gravity together make the share dialog a sheet
			// along the bottom of the screen.
			dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			dialogWindow.setContentView(R.layout.sharechoicepopup);

			dialogWindow.setGravity(Gravity.BOTTOM);

			RelativeLayout wxToPyq = dialogWindow.findViewById(R.id.wxpyqlayout);
			wxToPyq.setOnClickListener(new WeChatTimelineShareListener(source, wXApi, activity,
					bitmap, progressInfoLay, feedItem, dialog));

			RelativeLayout wxToSession = dialogWindow.findViewById(R.id.wxhylayout);
			wxToSession.setOnClickListener(new WechatSessionShareListener(source, wXApi, activity,
					bitmap, progressInfoLay, feedItem, dialog));

			RelativeLayout wbToStatus = dialogWindow
					.findViewById(R.id.sinabloglayout);
			wbToStatus.setOnClickListener(new WeiboTimelineShareListener(source, activity, bitmap,
					progressInfoLay, wXApi, feedItem, dialog));

			RelativeLayout cancel = dialogWindow.findViewById(R.id.cancellayout);
			cancel.setOnClickListener(new DialogCancelListener(dialog));

			RelativeLayout del = dialogWindow.findViewById(R.id.dellayout);
			// The delete row is hidden but still gets a listener, so making it visible is enough
			// to enable it.
			del.setVisibility(View.GONE);
			del.setOnClickListener(new ConfirmShareListener(activity, deleteCallback, dialog));
		}
	}

	/**
	 * Asks for confirmation with cancel and confirm buttons; deleteCallback is wrapped in
	 * ForwardingConfirmCallback, which is what the dialog calls back.
	 */
	public static void showDeleteConfirm(Activity activity, DeleteCallback deleteCallback) {
		DialogUtils.showHandleDialogNoTitle(activity, "确定删除吗？", "取消", "确定",
				new ForwardingConfirmCallback(deleteCallback));
	}

	public interface ItemCallback {
		void invoke();
	}

	public interface ShareCallback {
		void invoke();
	}

	public interface ConfirmCallback {
		void invoke();
	}

	/**
	 * shareType is passed straight through to FeedShareTask; WechatSessionShareListener passes 0.
	 */
	static void showFeedShare(Activity activity, Bitmap bitmap, ViewGroup progressInfoLay,
			int shareType, IWXAPI wXApi, FeedItemBean feedItem) {
		// Without a connection nothing is inflated, and only the network failure toast is shown.
		if (NetworkUtils.isNetworkConnected()) {
			// feed type 3 is shared with the video layout
			if (feedItem.getFeed_type() != 3) {
				ScrollView shareView = (ScrollView) LayoutInflater.from(activity).inflate(
						R.layout.view_feed_share, null);
				SelectableRoundedImageView headIcon = shareView
						.findViewById(R.id.feed_head_icon);
				TextView headTopTv = shareView.findViewById(R.id.feed_head_top_tv);
				TextView headBottomTv = shareView.findViewById(R.id.feed_head_bottom_tv);
				TextView contentTv = shareView.findViewById(R.id.feed_text);
				ImageView bmImage = shareView.findViewById(R.id.feed_image);

				// The header shows the joined role and name, the creation time in Chinese
				// month-day format, and the get100Icon image loaded asynchronously by ImageLoader.
				headTopTv.setText(FeedDataView.joinNameWithRole(feedItem.user.role_name,
						feedItem.user.name));
				headBottomTv.setText(TimeUtils.formatChineseMonthDayTime(feedItem.create_time));
				ImageLoader.getInstance().displayImage(feedItem.user.get100Icon(), headIcon);

				// A null or empty description leaves the layout's own text unchanged.
				if (!TextUtils.isEmpty(feedItem.getDesc())) {
					contentTv.setText(feedItem.getDesc());
				}

				bmImage.setImageBitmap(bitmap);

				// The card is added into progressInfoLay so it is measured and drawn as part of
				// the page.
				progressInfoLay.addView(shareView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				shareView.requestLayout();
				// new Handler() binds to the calling thread's looper, so this must run on a looper
				// thread, normally the UI thread. The 300 ms delay gives the requested layout pass
				// time to finish before FeedShareTask uses the card.
				new Handler().postDelayed(new FeedShareTask(activity, shareView, shareType,
						feedItem, wXApi, progressInfoLay), 300);
			} else {
				showVideoShare(activity, bitmap, progressInfoLay, shareType, wXApi, feedItem);
			}
		} else {
			Toast.makeText(activity, R.string.netfail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Video variant of the share card. The supplied bitmap goes into feed_add_lay, and
	 * FeedShareTask runs after the same 300 ms delay.
	 */
	private static void showVideoShare(Activity activity, Bitmap bitmap,
			ViewGroup progressInfoLay, int shareType, IWXAPI wXApi, FeedItemBean feedItem) {
		// Checks the network again, so a direct call behaves the same as one from showFeedShare.
		if (NetworkUtils.isNetworkConnected()) {
			ScrollView shareView = (ScrollView) LayoutInflater.from(activity).inflate(
					R.layout.feed_video_share, null);
			SelectableRoundedImageView headIcon = shareView
					.findViewById(R.id.feed_head_icon);
			TextView headTopTv = shareView.findViewById(R.id.feed_head_top_tv);
			TextView headBottomTv = shareView.findViewById(R.id.feed_head_bottom_tv);
			TextView contentTv = shareView.findViewById(R.id.feed_text);
			ImageView bmImage = shareView.findViewById(R.id.feed_add_lay);

			headTopTv.setText(FeedDataView.joinNameWithRole(feedItem.user.role_name,
					feedItem.user.name));
			headBottomTv.setText(TimeUtils.formatChineseMonthDayTime(feedItem.create_time));
			ImageLoader.getInstance().displayImage(feedItem.user.get100Icon(), headIcon);

			if (!TextUtils.isEmpty(feedItem.getDesc())) {
				contentTv.setText(feedItem.getDesc());
			}

			bmImage.setImageBitmap(bitmap);

			progressInfoLay.addView(shareView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			shareView.requestLayout();

			// The same task and delay as the picture card, so FeedShareTask receives either layout
			// the same way.
			new Handler().postDelayed(new FeedShareTask(activity, shareView, shareType, feedItem,
					wXApi, progressInfoLay), 300);
		} else {
			Toast.makeText(activity, R.string.netfail, Toast.LENGTH_SHORT).show();
		}
	}

}
