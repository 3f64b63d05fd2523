/*
 * Sends family-invitation requests: creating an invite with a permission, joining by invite code
 * or by QR code, and submitting role details for a bind application. Each method collects its
 * parameters along with the session token. It then hands them to HttpGetSender or
 * ContextHttpManager together with a handler that reports to the caller's ResultCallback.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

public class FamilyInviteManager extends SharedDependencies {

	/**
	 * 发送家庭邀请，permission 为受邀成员的权限
	 */
	public static void setFamilyPermission(Context context,
			String permission,
			final ResultCallback onSuccessListener) {

		PreferenceStore account = PreferenceStore.getInstance();
		AppRequestParams params = new AppRequestParams();
		// The invite is made for the family id stored in PreferenceStore, not one passed in by the
		// caller.
		params.put("family_id", account.getFamilyId());
		params.put("permission", permission);
		params.put("token",account.getToken());

		HttpGetSender.get(ApiUrls.inviteSendUrl, params, new InviteInfoCallback(context,ApiUrls.inviteSendUrl,true,onSuccessListener));
	}

	public static void joinByInviteCode(String inviteCode,
			String namestring,
			String selectedfile,
			final ResultCallback callback) {

		PreferenceStore account = PreferenceStore.getInstance();
		AppRequestParams  params = new AppRequestParams();
		params.put("invite_code", inviteCode);
		params.put("role_name", namestring);
		params.put("portrait_id", selectedfile);
		params.put("token", account.getToken());
		params.put("app_version",Utils.getCurrentVersionCode()+"");
		// Both join methods send the app version code and a millisecond stamp; the QR-code variant
		// sends no portrait_id.
		params.put("stamp", String.valueOf(System.currentTimeMillis()));
		ContextHttpManager.post(context,
				ApiUrls.inviteCodeJoinUrl,
				params,
				new JoinResultCallback(context,ApiUrls.inviteCodeJoinUrl,true,callback));
	}

	public static void joinByQrCode(String inviteQrcode,
			String namestring,
			final ResultCallback callback) {

		PreferenceStore account = PreferenceStore.getInstance();
		AppRequestParams params = new AppRequestParams();
		params.put("invite_qrcode", inviteQrcode);
		params.put("role_name", namestring);
		params.put("token", account.getToken());
		params.put("app_version",Utils.getCurrentVersionCode()+"");
		params.put("stamp", String.valueOf(System.currentTimeMillis()));

		ContextHttpManager.post(context,ApiUrls.inviteQrcodeJoinUrl,
				params, new QrCodeResultCallback(context,ApiUrls.inviteQrcodeJoinUrl,true,callback));
	}

	/**
	 * 提交修改角色信息
	 */
	public static void submitRoleInfo(int tag,
			String namestring,
			String portraitid,
			String invite_code,
			String bindCode,
			ResultCallback callback) {

		AppRequestParams params = new AppRequestParams();
		params.put("app_version", Utils.getVersionCode(context)+"");
		// tag 4 sends invite_code and ignores bindCode. Any other tag, e.g. 3, sends bindCode as
		// code and ignores invite_code.
		if(tag == 4) {
			params.put("invite_code", invite_code);
		}else {
			params.put("code", bindCode);
		}
		params.put("role_name", namestring);
		params.put("stamp", String.valueOf(System.currentTimeMillis()));
		params.put("token", AccountManager.getToken());
		params.put("portrait_id",portraitid);

		// On failure NetFailToastCallback only shows the network-failure toast and does not notify
		// the callback.
		ContextHttpManager.post(context,ApiUrls.timoBindApplyUrl,
				params,
				new NetFailToastCallback(context, ApiUrls.timoBindApplyUrl, false, callback));
	}

}
