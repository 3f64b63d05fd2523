/*
 * Click handler for an online member row in the story-send list. It calls
 * StorySendDialog.sendStory for that member, which may show a warning dialog or upload directly,
 * and then dismisses the member list dialog.
 */
package cn.bradalin.tmred.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.bean.UserInfo;

final class StorySendItemClickListener implements android.view.View.OnClickListener {

	final Context context;
	final TrackBean bean;
	final UserInfo.Member member;
	final AlertDialog dialog;

	StorySendItemClickListener(Context context, TrackBean bean, UserInfo.Member member, AlertDialog dialog) {
		this.context = context;
		this.bean = bean;
		this.member = member;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		StorySendDialog.sendStory(context, bean, member.user_id);
		dialog.dismiss();
	}
}
