/*
 * Relays device push broadcasts to the HomeMoreFuncitonFragment given at construction, together
 * with a CallWatchManager and the Member being shown. Each action string is tested in its own if,
 * so only the matching branch acts. Branches for JSON-bearing actions parse the DATA extra, act
 * only when an expected key is present and print parse failures. Volume and brightness changes
 * reload device info over HTTP, then redraw the fragment through HomeRefreshCallback whether the
 * reload succeeds or fails.
 */
package cn.bradalin.tmred.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.SMSBoxBean;
import cn.bradalin.tmred.bean.UserInfo.Member;
import cn.bradalin.tmred.dataManager.CallWatchManager;
import cn.bradalin.tmred.dataManager.OtherFunctionHttpManager;
import cn.bradalin.tmred.fragment.HomeMoreFuncitonFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HomeMoreFuncitonFragment的BroadcastReceiver<br>
 */
public class HomeMoreFuncitonReceiver extends BroadcastReceiver {

	private CallWatchManager dataService;

	private Member member;

	HomeMoreFuncitonFragment fragment;

	/**
	 * These references are held for the receiver's lifetime; member supplies the user_id used both
	 * for unbinding and for matching SMS box updates.
	 */
	public HomeMoreFuncitonReceiver(HomeMoreFuncitonFragment fragment, CallWatchManager dataService,
			Member member) {
		super();
		this.fragment = fragment;
		this.dataService = dataService;
		this.member = member;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Monitor events carry no payload here and go straight to the CallWatchManager.
		if (action.equals("com.evrovan.x1.tcp.action.monitor")) {
			dataService.onMonitorEvent();
		}
		if (action.equals("com.evrovan.x1.tcp.action.SHUTDOWN")) {
			String result = intent.getStringExtra("DATA");
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				if (jsonObj.has("user_id")) {
					fragment.showShutdownState();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (action.equals("com.evrovan.x1.tcp.action.GROUP")) {
			ChatMsgBean bean = new ChatMsgBean();
			bean = (ChatMsgBean) intent.getSerializableExtra("groupnotice");
			// Comparing from the literal keeps a null notice type from throwing; only a userUnbind
			// notice unbinds this member.
			if ("userUnbind".equals(bean.getNotice_type())) {
				OtherFunctionHttpManager.unbindMemberAndFinish(fragment.getActivity(), member.user_id);
			}
		}
		// Any UNBIND payload containing user_id unbinds the current member, regardless of which
		// user_id it names.
		if (action.equals("com.evrovan.x1.tcp.action.UNBIND")) {
			String result = intent.getStringExtra("DATA");
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				if (jsonObj.has("user_id")) {
					OtherFunctionHttpManager.unbindMemberAndFinish(fragment.getActivity(), member.user_id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (action.equals("com.evrovan.x1.tcp.action.VOLUME")) {
			String result = intent.getStringExtra("DATA");
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				if (jsonObj.has("volume"))
					refreshData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (action.equals("com.evrovan.x1.tcp.action.BRIGHT")) {
			String result = intent.getStringExtra("DATA");
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				if (jsonObj.has("bright"))
					refreshData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (action.equals("com.evrovan.x1.tcp.action.timoconfig")) {
			fragment.loadDeviceInfo();
		}
		if (action.equals("com.evrovan.x1.smsbox.info")) {
			SMSBoxBean smsBean = (SMSBoxBean) intent.getSerializableExtra("SMSBoxInfo");
			// The view refreshes only when the SMS box bean's baby_id equals the current member's
			// user_id; a null member or user_id skips it.
			if (member != null && member.user_id != null && member.user_id.equals(smsBean.baby_id)) {
				fragment.refreshView();
			}
		}
	}

	private void refreshData() {
		// Passing this receiver lets the callback reach the fragment field once the reload
		// finishes.
		OtherFunctionHttpManager.loadDeviceInfo(new HomeRefreshCallback(this));
	}
}
