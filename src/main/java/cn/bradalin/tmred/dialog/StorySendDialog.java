/*
 * Sends a story to a family member's device. show() looks at the bound members. With exactly one
 * member, that member's device type and online state decide between opening
 * SendToTimoDialogActivity with a state code and sending at once. With any other count it lists
 * the members in a dialog, and only online rows can be tapped. sendStory checks the network, shows
 * a one-time warning for devices that are not modern, and ends in sendStoryNow, which uploads the
 * track.
 */
package cn.bradalin.tmred.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.SendToTimoDialogActivity;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.TrackApi;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StorySendDialog {

	private static ImageLoader imageLoader = ImageLoader.getInstance();
	private static PreferenceStore preferences = PreferenceStore.getInstance();

	/**
	 * The LinearLayout argument is not read; the member list is built from MemberDeviceUtils.
	 */
	@SuppressLint("InflateParams")
	public static void show(final Context context, final TrackBean bean,
			LinearLayout linearLayout) {
		List<UserInfo.Member> members = MemberDeviceUtils.getBoundRole1Members();
		// Exactly one member skips the list. T1 and M2 owners get state 6 or 9, an offline device
		// gets 7, and an online device (state 1) is sent to at once.
		if (members.size() == 1) {
			final UserInfo.Member member = members.get(0);
			if (MemberDeviceUtils.isT1DeviceOwnedBy(member.user_id)) {
				Intent intent = new Intent(context,
						SendToTimoDialogActivity.class);
				intent.putExtra("state", 6);
				context.startActivity(intent);
			} else if (MemberDeviceUtils.isM2DeviceOwnedBy(member.user_id)) {
				Intent intent = new Intent(context,
						SendToTimoDialogActivity.class);
				intent.putExtra("state", 9);
				context.startActivity(intent);
			} else {
				int onlineState = MemberDeviceUtils
						.getDeviceOnlineState(member.user_id);
				if (onlineState == 1) {
					sendStory(context, bean, member.user_id);
				} else {
					Intent intent = new Intent(context,
							SendToTimoDialogActivity.class);
					intent.putExtra("state", 7);
					context.startActivity(intent);
				}
			}
		} else {
			// An empty member list also ends up here and shows a dialog with no rows.
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			if (dialog != null) {
				// show() is called before window.setContentView so the custom view is not replaced
				// by the dialog's default layout when it first shows.
				dialog.show();
				Window window = dialog.getWindow();
				View view = LayoutInflater.from(context).inflate(
						R.layout.dialog_story_send, null);
				LinearLayout babyLayout = view
						.findViewById(R.id.babylistlayout);
				for (UserInfo.Member member : members) {
					View item = LayoutInflater.from(context).inflate(
							R.layout.item_story_send, null);
					TextView name = item.findViewById(R.id.tv_name);
					TextView status = item
							.findViewById(R.id.tv_status);
					imageLoader.displayImage(
							MemberDeviceUtils.getMemberAvatar(member.user_id),
							(ImageView) item.findViewById(R.id.iv_icon));
					name.setText(member.name);
					if (MemberDeviceUtils.isT1DeviceOwnedBy(member.user_id)) {
						name.setTextColor(context.getResources().getColor(
								R.color._999999));
						status.setVisibility(View.VISIBLE);
						status.setText("(手表T1系列，暂不支持该功能)");
						// Rows for T1 and M2 owners cut names longer than 3 characters to 3 plus
						// "...", for example "Annabel" becomes "Ann...".
						if (member.name.length() > 3) {
							name.setText(member.name.substring(0, 3) + "...");
						}
						item.setClickable(false);
					} else if (MemberDeviceUtils.isM2DeviceOwnedBy(member.user_id)) {
						name.setTextColor(context.getResources().getColor(
								R.color._999999));
						status.setVisibility(View.VISIBLE);
						status.setText("(手表M2系列，暂不支持该功能)");
						if (member.name.length() > 3) {
							name.setText(member.name.substring(0, 3) + "...");
						}
						item.setClickable(false);
					} else {
						name.setTextColor(context.getResources().getColor(
								R.color.all_three));
						int onlineState = MemberDeviceUtils
								.getDeviceOnlineState(member.user_id);
						// Only a member whose device is online gets a click listener, and tapping
						// that row sends the story and closes the dialog.
						if (onlineState == 1) {
							status.setVisibility(View.GONE);
							item.setClickable(true);
							item.setOnClickListener(new StorySendItemClickListener(context, bean, member, dialog));
						} else {
							name.setTextColor(context.getResources().getColor(
									R.color._999999));
							status.setVisibility(View.VISIBLE);
							status.setText("(未联网，无法发送)");
							// Offline rows allow up to 5 characters before "...", for example
							// "Annabelle" becomes "Annab...".
							if (member.name.length() > 5) {
								name.setText(member.name.substring(0, 5) + "...");
							}
							item.setClickable(false);
						}
					}
					babyLayout.addView(item);
				}
				window.setContentView(view);
			}
		}

	}

	/**
	 * Without a network it only shows a toast. The first send, when the preference is 0, sets it
	 * to 1; an owner without a modern device then sees a confirm dialog, and every other case
	 * uploads straight away. So the warning appears at most once even if the user cancels it.
	 */
	static void sendStory(Context context, TrackBean bean, String userId) {
		if (NetworkUtils.isNetworkAvailable()) {
			if (preferences.getSendStoryToTimo() == 0) {
				StorySendCallback sendCallback = new StorySendCallback(context, bean, userId);
				// The flag is set even when no dialog follows; a modern device uploads straight
				// away.
				preferences.setSendStoryToTimo(1);
				if (!MemberDeviceUtils.hasModernDeviceOwnedBy(userId)) {
					String content = "T2、E1、Basic同时只能存放一个故事，发送新故事到手表后会替换掉旧故事";
					int leftBtnResId = R.string.cancelbtn;
					int rightBtnResId = R.string.surebtn;
					DialogUtils.showHandleDialogResIds(context, content,
							leftBtnResId, rightBtnResId, sendCallback);
				} else {
					sendStoryNow(context, bean, userId);
				}
			} else {
				sendStoryNow(context, bean, userId);
			}
		} else {
			UiHelper.showToastRes(R.string.netfail);
		}
	}

	/**
	 * Uploads the track to a one-element user array and reports the outcome through a
	 * SendStoryResultHandler tied to the context.
	 */
	static void sendStoryNow(Context context, TrackBean bean, String userId) {
		SendStoryResultHandler resultHandler = new SendStoryResultHandler(
				context);
		TrackApi.uploadTrack(context, new String[] { userId }, bean,
				resultHandler);
	}
}
