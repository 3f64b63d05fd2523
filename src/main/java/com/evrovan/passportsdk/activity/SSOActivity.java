/*
 * Signs in with an account handed over by another app, with third-party and phone-registration
 * options as fallbacks, and reports every outcome through SSOManager's listener. onCreate takes
 * the client credentials from LoginManagerFactory.userEntity when present, binds the views, builds
 * the per-option listeners, and then parses the "userJson" extra into a tappable user card.
 * Tapping the card runs two requests: obtainToken returns a voucher "encryptedKey|ticket", whose
 * key is decrypted with clientSecret. obtainNewSgid then trades the user's sgid, that key and the
 * ticket for an encrypted new sgid, which is decrypted and saved. The back key and title icon
 * report a cancel failure.
 */
package com.evrovan.passportsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.passportsdk.AccountSyncManager;
import com.evrovan.passportsdk.IResponseUIListener;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.PassportConstant;
import com.evrovan.passportsdk.RegistManager;
import com.evrovan.passportsdk.SSOManager;
import com.evrovan.passportsdk.entity.ApiBase;
import com.evrovan.passportsdk.util.EnOrDecryped;
import com.evrovan.passportsdk.util.Logger;
import com.evrovan.passportsdk.util.PreferenceUtil;
import com.evrovan.passportsdk.util.ResourceUtil;
import com.evrovan.passportsdk.util.Utils4UI;
import com.evrovan.passportsdk.view.PassportDynasticUserView;

import org.json.JSONObject;

public class SSOActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "SSOActivity";
	
	private IResponseUIListener qqListener;
	private IResponseUIListener sogouListener;
	private IResponseUIListener wechatListener;
	private IResponseUIListener sinaListener;
	
	private IResponseUIListener registListener;
	
	private TextView qqLoginView;
	private TextView sogouLoginView;
	private TextView wechatLoginView;
	private TextView sinaLoginView;
	private TextView registView;
	
	private LinearLayout dynasticUserContainer;
	
	private ApiBase userInfo;
	
	/**
	 * Defaults that apply only when LoginManagerFactory.userEntity is null; otherwise onCreate
	 * replaces them before anything uses them.
	 */
	String clientId = "1100";
	String clientSecret = "";

	SSOManager ssoManager;
	
	/**
	 * isFinish decides whether a failure ends the flow. With false, only the loading indicator is
	 * hidden so the user can retry or pick another option. With true, SSOManager's listener also
	 * gets the error and the screen closes.
	 */
	private void handleError(int ERR_CODE, String ERR_MESSAGE, boolean isFinish) {
		hideLoading();
		if(isFinish) {
			ssoManager.doListenerOnFail(ERR_CODE, ERR_MESSAGE);
			finish();
		}
	}
	
	public static void launch(Context context, String userJson) {
		Logger.d(TAG, "[startActivity]");
		Intent intent = new Intent(context, SSOActivity.class);
		// The new-task flag allows starting this screen from a non-Activity context such as a
		// service or application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("userJson", userJson);
		context.startActivity(intent);
	}
	
	/**
	 * secretKey is the key decrypted from the voucher in requestToken, and here it decrypts the
	 * returned "newsgid".
	 */
	private void obtainSgid(String userKey, final String secretKey, String ticket) {
		ssoManager.obtainNewSgid(userKey, secretKey, ticket, new IResponseUIListener() {

			@Override
			public void onSuccess(JSONObject result) {
				String sgid = result.optString("newsgid", "");
				try {
					String sgidDecrpted = EnOrDecryped.decryptSSO(sgid, secretKey);
					// The encrypted field is dropped and the result is copied with the decrypted
					// value under "sgid", so callers and storage see only the plain sgid.
					result.remove("newsgid");
					JSONObject userInfoRet = new JSONObject(result.toString());
					userInfoRet.put("sgid", sgidDecrpted);

					// Preferences and account sync are updated only for a non-empty sgid, but
					// success is reported to the listener either way.
					if (!TextUtils.isEmpty(sgidDecrpted)) {
						PreferenceUtil.setSgid(SSOActivity.this, sgidDecrpted);
						PreferenceUtil.setUserinfo(SSOActivity.this, userInfoRet.toString());
						AccountSyncManager.getInstance(SSOActivity.this).saveUserInfo(userInfoRet, false);
					}

					hideLoading();
					
					ssoManager.doListenerOnSucc(userInfoRet);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					// Any decryption or JSON error goes to this listener's own onFail, which is
					// non-finishing, so loading hides and the card stays tappable.
					onFail(PassportConstant.ERR_CODE_RESULT_FORMAT, "");
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				handleError(errCode, errMsg, false);
			}
		});
	}
	
	private void initComponents(String userInfoStr) {
		ssoManager = SSOManager.getInstance(this, clientId, clientSecret);
		super.setTitleText(getResources().getString(ResourceUtil.getStringId(this, "passport_string_title_sso")));
		
		ApiBase tmpUserInfo = AccountSyncManager.parseUserInfo(userInfoStr);
		
		// A null parse result or an empty sgid ends the flow at once with
		// ERR_CODE_USERINFO_NO_CONTENT, and no card is added.
		if (tmpUserInfo == null || TextUtils.isEmpty(tmpUserInfo.getSgid())) {
			handleError(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "无用户信息", true);
		} else {
			Logger.d(TAG, "[initComponents] [get userinfo from other app] userId="+tmpUserInfo.getUserId());
			userInfo = tmpUserInfo;
			
			// An integer resource read as a dp amount and converted to pixels for both side
			// margins of the card.
			int rootPaddingDimenId =
					this.getResources().getInteger(ResourceUtil.getDiyId(this, "passport_dimen_sso_dynasticuser_padding_left", "integer"));
			((FrameLayout.LayoutParams)dynasticUserContainer.getLayoutParams()).gravity = Gravity.CENTER;
			
			PassportDynasticUserView dynasticUserView = new PassportDynasticUserView(this, tmpUserInfo);
			// The tag "SSOActivity" is how onClick tells a tap on the card image apart from the
			// other clickable views.
			dynasticUserView.getFrontIv().setTag("SSOActivity");
			dynasticUserView.getFrontIv().setOnClickListener(SSOActivity.this);
			
			LinearLayout.LayoutParams layoutPParams =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutPParams.leftMargin =
					Utils4UI.dip2px(SSOActivity.this, rootPaddingDimenId);
			layoutPParams.rightMargin = Utils4UI.dip2px(SSOActivity.this, rootPaddingDimenId);
			dynasticUserContainer.addView(dynasticUserView, layoutPParams);
		}
	}
	
	/**
	 * userKey is the handed-over user's current sgid, later passed on to obtainSgid.
	 */
	private void requestToken(final String userKey) {
		ssoManager.obtainToken(new IResponseUIListener() {

			@Override
			public void onSuccess(JSONObject result) {
				String voucher = result.optString("voucher", "");

				if (TextUtils.isEmpty(voucher)) {
					handleError(PassportConstant.ERR_CODE_RESULT_FORMAT, "", false);
				} else {
					// The voucher is split on a literal "|": for "k1|t1", values[0] = "k1" is the
					// encrypted key and values[1] = "t1" is the ticket. Fewer than two parts
					// counts as a format error.
					String[] values = voucher.split("\\|");
					if (values == null || values.length < 2) {
						handleError(PassportConstant.ERR_CODE_RESULT_FORMAT, "", false);
					} else {
						try {
							String secretKey = EnOrDecryped.decryptSSO(values[0], clientSecret);
							obtainSgid(userKey, secretKey, values[1]);
						} catch (Exception e) {
							handleError(PassportConstant.ERR_CODE_RESULT_FORMAT, "", false);
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFail(int errCode, String errMsg) {
				// A failed token request ends the whole flow, unlike the format errors above,
				// which keep the screen open.
				handleError(errCode, errMsg, true);
			}
		});
	}
	
	private void findViews() {
		dynasticUserContainer = super.findViewById(ResourceUtil.getId(this, "passport_activity_sso_dynastic_user"));
		qqLoginView = super.findViewById(ResourceUtil.getId(this, "passport_activity_sso_login_ll1_qq"));
		sogouLoginView = super.findViewById(ResourceUtil.getId(this, "passport_activity_sso_login_ll1_sogou"));
		wechatLoginView = super.findViewById(ResourceUtil.getId(this, "passport_activity_sso_login_ll1_wx"));
		sinaLoginView = super.findViewById(ResourceUtil.getId(this, "passport_activity_sso_login_ll2_sina"));
		registView = super.findViewById(ResourceUtil.getId(this, "passport_activity_sso_regist"));
	}
	
	private void setListeners() {
		sogouLoginView.setOnClickListener(this);
		qqLoginView.setOnClickListener(this);
		wechatLoginView.setOnClickListener(this);
		sinaLoginView.setOnClickListener(this);
		registView.setOnClickListener(this);
		
		super.setTitleLeftIcon(ResourceUtil.getDrawableId(this, "passport_btn_back"), this);
		
		// Each option's listener passes a successful login to SSOManager's listener and closes the
		// screen. Failures do nothing, so the user stays here and can choose again.
		sogouListener = new IResponseUIListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				// Uses the same clientId and clientSecret that onCreate settled on, so the
				// listener that gets notified belongs to the same manager configuration.
				SSOManager loginManager = SSOManager.getInstance(SSOActivity.this, clientId, clientSecret);
				loginManager.doListenerOnSucc(result);
				finish();
			}
			
			@Override
			public void onFail(int errCode, String errMsg) {
				
			}
		};
		
		qqListener = new IResponseUIListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				SSOManager loginManager = SSOManager.getInstance(SSOActivity.this, clientId, clientSecret);
				loginManager.doListenerOnSucc(result);
				finish();
			}
			
			@Override
			public void onFail(int errCode, String errMsg) {
				
			}
		};
		
		sinaListener = new IResponseUIListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				SSOManager loginManager = SSOManager.getInstance(SSOActivity.this, clientId, clientSecret);
				loginManager.doListenerOnSucc(result);
				finish();
			}
			
			@Override
			public void onFail(int errCode, String errMsg) {
				
			}
		};
		wechatListener = new IResponseUIListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				SSOManager loginManager = SSOManager.getInstance(SSOActivity.this, clientId, clientSecret);
				loginManager.doListenerOnSucc(result);
				finish();
			}
			
			@Override
			public void onFail(int errCode, String errMsg) {
				
			}
		};
		
		registListener = new IResponseUIListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				SSOManager loginManager = SSOManager.getInstance(SSOActivity.this, clientId, clientSecret);
				loginManager.doListenerOnSucc(result);
				finish();
			}
			
			@Override
			public void onFail(int errCode, String errMsg) {
				
			}
		};
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request code 5000 is forwarded to LoginManagerFactory, and a success is handled
		// like the provider listeners. Other codes are ignored.
		case 5000:
			LoginManagerFactory.onActivityResultData(requestCode, resultCode,
					data, new IResponseUIListener() {

						@Override
						public void onSuccess(JSONObject result) {
							SSOManager loginManager = SSOManager
									.getInstance(SSOActivity.this, clientId,
											clientSecret);
							loginManager.doListenerOnSucc(result);
							finish();
						}

						@Override
						public void onFail(int errCode, String errMsg) {

						}
					});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Sends the back key through the title icon's click path, which reports
		// ERR_CODE_LOGIN_CANCEL and finishes with RESULT_CANCELED.
		super.getTitleLeftView().performClick();
	}

	@Override
	public void onClick(View v) {
		final int currentId = v.getId();
		// Login managers are built from the shared static LoginManagerFactory.userEntity, the same
		// object onCreate reads credentials from.
		LoginManagerFactory loginFactory = LoginManagerFactory.getInstance(this);
		if(ResourceUtil.getId(this, "passport_activity_sso_login_ll1_qq") == currentId) {
			loginFactory.createLoginManager(SSOActivity.this,
					LoginManagerFactory.userEntity, LoginManagerFactory.ProviderType.QQ)
					.login(this, null, qqListener, true);
		} else if(ResourceUtil.getId(this, "passport_activity_sso_login_ll1_sogou") == currentId) {
			loginFactory.createLoginManager(SSOActivity.this,
					LoginManagerFactory.userEntity, LoginManagerFactory.ProviderType.SOGOU)
					.login(this, null, sogouListener, true);
		} else if(ResourceUtil.getId(this, "passport_activity_sso_login_ll1_wx") == currentId) {
			loginFactory.createLoginManager(SSOActivity.this,
					LoginManagerFactory.userEntity, LoginManagerFactory.ProviderType.WECHAT)
					.login(this, null, wechatListener, true);
		} else if(ResourceUtil.getId(this, "passport_activity_sso_login_ll2_sina") == currentId) {
			loginFactory.createLoginManager(SSOActivity.this,
					LoginManagerFactory.userEntity, LoginManagerFactory.ProviderType.WEIBO)
					.login(this, null, sinaListener, true);
		} else if(ResourceUtil.getId(this, "passport_activity_sso_regist") == currentId) {
			RegistManager registManager = RegistManager.getInstance(this, clientId, clientSecret);
			registManager.registOnUI(RegistManager.AccountType.PHONE, this, registListener);
		} else if(ResourceUtil.getId(this, "passport_activity_base_title_left_iv") == currentId) {
			SSOManager.getInstance(this, clientId, clientSecret).doListenerOnFail(PassportConstant.ERR_CODE_LOGIN_CANCEL, "login cancel");
			setResult(RESULT_CANCELED);
			finish();
		} else {
			// A click that matches no known id is handled only if it carries the card tag. The
			// loop walks up the view parents until it reaches a PassportDynasticUserView; if none
			// is found the loop ends at null and the tap is ignored.
			if("SSOActivity".equals((String)v.getTag())) {
				Object targetObject = v.getParent();
				while(targetObject != null) {
					if(targetObject instanceof PassportDynasticUserView) {
						break;
					}
					targetObject = ((ViewParent)targetObject).getParent();
				}
				if(targetObject != null) {
					// The indicator shown here is hidden by handleError or by obtainSgid's success
					// path.
					showLoading();
					if(userInfo != null && !TextUtils.isEmpty(userInfo.getSgid())) {
						requestToken(userInfo.getSgid());
					} else {
						handleError(PassportConstant.ERR_CODE_USERINFO_NO_CONTENT, "", false);
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(ResourceUtil.getLayoutId(this, "passport_activity_sso"));
		// Credentials must be set before initComponents, because SSOManager.getInstance there
		// receives them.
		if(LoginManagerFactory.userEntity != null) {
			clientId = LoginManagerFactory.userEntity.getClientId();
			clientSecret = LoginManagerFactory.userEntity.getClientSecret();
		}
		// findViews runs first because setListeners and initComponents dereference the view
		// fields, and initComponents adds the card to dynasticUserContainer.
		findViews();
		setListeners();
		initComponents(getIntent().getStringExtra("userJson"));
	}

}
