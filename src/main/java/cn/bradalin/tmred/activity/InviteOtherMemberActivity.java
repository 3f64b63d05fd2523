/*
 * Invites another member into the family. The SMS and share buttons disable themselves, ask
 * FamilyInviteManager for an invitation with ordinary-member permission, and pass
 * InviteMemberCallback a channel: 1 for SMS, 2 for the share button. The QR button opens
 * QrCodeActivity with the first bound member's code and device id. sendSmsInvite opens the phone's
 * SMS app with given text.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.InviteInfoBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.FamilyInviteManager;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Invites another member into the family: the server makes the invitation, which is then sent by
 * SMS or shared to WeChat; the family's QR code opens QrCodeActivity.
 */
public class InviteOtherMemberActivity extends BaseActivity implements View.OnClickListener {

	/** Permission the invited member gets: an ordinary member. */
	static final String MEMBER_PERMISSION = "0";

	InviteInfoBean inviteInfo;
	IWXAPI wxApi;

	private View smsButton;
	private View weixinButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inviteothermember);
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv(getString(R.string.invite_member_title));
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		smsButton = findViewById(R.id.invite_sms_btn);
		weixinButton = findViewById(R.id.invite_weixin_btn);
		smsButton.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		findViewById(R.id.invite_qrcode_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.invite_sms_btn || id == R.id.invite_weixin_btn) {
			// Both buttons are disabled before the request, so a second tap cannot start another
			// invitation. Only setInviteButtonsEnabled(true) turns them back on.
			setInviteButtonsEnabled(false);
			// The callback's second argument records which button was pressed: 1 for SMS, 2 for
			// the share button.
			FamilyInviteManager.setFamilyPermission(this, MEMBER_PERMISSION,
					new InviteMemberCallback(this, id == R.id.invite_sms_btn ? 1 : 2));
		} else if (id == R.id.invite_qrcode_btn) {
			// The code of the family's bound watch, which the invited parent scans to join.
			Intent qrCode = new Intent(this, QrCodeActivity.class);
			// members may be null. With no bound member the QR screen still opens, but without the
			// timocode and deviceid extras.
			if (AppConfig.allUserInfo.members != null) {
				for (UserInfo.Member member : AppConfig.allUserInfo.members) {
					// A bound member has binded equal to the string "1"; the first match wins.
					if ("1".equals(member.binded)) {
						qrCode.putExtra("timocode", member.timo_code);
						qrCode.putExtra("deviceid", member.timo_udid);
						break;
					}
				}
			}
			startActivity(qrCode);
		} else if (id == R.id.activity_base_title_left_iv) {
			finish();
		}
	}

	final void setInviteButtonsEnabled(boolean enabled) {
		smsButton.setEnabled(enabled);
		weixinButton.setEnabled(enabled);
	}

	final void sendSmsInvite(String content) {
		// "smsto:" with no number opens an SMS app with the recipient blank and the body taken
		// from sms_body.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}
}
