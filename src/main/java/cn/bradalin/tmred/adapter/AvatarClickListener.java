/*
 * Opens BabyDataActivity for the member whose user id matches the clicked device's user_id,
 * passing that member as a serializable extra named "member".
 */
package cn.bradalin.tmred.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.activity.BabyDataActivity;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.ReportUtils;

class AvatarClickListener implements View.OnClickListener {

	AvatarClickListener(ViewPagerAdapter parent, final DeviceBean device) {
		this.parent = parent;
		this.device = device;
	}

	final ViewPagerAdapter parent;
	final DeviceBean device;

	@Override
	public void onClick(View v) {
		UserInfo.Member mem = MemberDeviceUtils.findMemberByUserId(device.getUser_id());
		// If no member matches, the click does nothing at all: nothing is reported and nothing is
		// opened.
		if (mem != null) {
			ReportUtils.reportClick("phone", "phoneavatarclick");
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			bd.putSerializable("member", mem);
			intent.putExtras(bd);
			intent.setClass(parent.context, BabyDataActivity.class);
			parent.context.startActivity(intent);
		}
	}

}
