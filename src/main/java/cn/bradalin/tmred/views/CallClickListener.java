/*
 * Handles a tap on a call button. It reports the click, gets a device number from the view's user
 * phone, and starts a direct dial to that number. If the launch fails, it logs the error instead
 * of crashing.
 */
package cn.bradalin.tmred.views;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * 打电话按钮的监听，拨打电话到指定设备
 */
class CallClickListener implements View.OnClickListener {
	
	final FlowView.PhoneCallOutRejectView view;
	
	final FlowBean bean;

	/**
	 * Instantiates a new call click listener.
	 */
	CallClickListener(FlowView.PhoneCallOutRejectView view, FlowBean bean) {
		this.view = view;
		this.bean = bean;
	}

	/**
	 * Called when a view has been clicked.
	 *
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// The report label joins the bean's type, id and stamp with hyphens, e.g. type 3, id 7,
		// stamp 9 gives "attachment-3-7-9".
		ReportUtils.reportClick("dynamic", "attachment-" + bean.type + "-" + bean.id + "-" + bean.stamp);

		String phoneNum = MemberDeviceUtils.getDevicePhone(view.userPhone);

		Intent mIntent = null;
		try {
			mIntent = new Intent(Intent.ACTION_CALL);
			mIntent.setData(Uri.parse("tel:" + phoneNum));

			// ACTION_CALL dials without a confirmation step; a refused launch, such as a
			// SecurityException, is caught and logged below.
			view.getContext().startActivity(mIntent);
		} catch (Exception e) {
			LogUtils.log("SampleApp", "Failed to invoke call", e);
		}
	}

}
