/*
 * Static entry points for the app's HTTP calls. Most methods build AppRequestParams, usually
 * carrying the session token from PreferenceStore, and send them to an ApiUrls endpoint with a
 * handler from this package that receives the JSON reply. The user, device and bind calls send
 * nothing while the token is blank. loadKeyStore stands apart: it builds a KeyStore from a
 * certificate bundled in the app assets.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;
import android.os.Build;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.tcp.TCPService;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.List;

public class ServerApi {

    static final String TAG = ServerApi.class.getSimpleName();

    /**
     * Shared by every request here except uploadLocation, which creates its own client.
     */
    private static AppHttpClient client = new AppHttpClient();
    static PreferenceStore session = PreferenceStore.getInstance();
    /**
     * Captured once at class load and used by the methods that take no Context, such as
     * fetchShowControl and fetchDefaultData.
     */
    private static Context context = AppContextLike.getContext();

	/**
	 * 更新用户信息
	 */
	public static void syncUserInfo(final Context context) {
		final String token = session.getToken();
		// The request goes out only if Utils.isBlank is false for the stored token; otherwise
		// there is neither a request nor a callback.
		if (!Utils.isBlank(token)) {
			AppRequestParams params = new AppRequestParams();
			params.put("token", session.getToken());
			client.request(ApiUrls.userInfoUrl,
					params, new UserInfoHandler(context, ApiUrls.userInfoUrl,
							false, context));
		}
	}

	/**
	 * 拉取设备信息
	 */
	public static void syncDeviceInfo(final Context context) {
		final String token = session.getToken();
		if (!Utils.isBlank(token)) {
			AppRequestParams params = new AppRequestParams();
			params.put("token", token);
			client.request(ApiUrls.timoStatusUrl,
					params, new DeviceInfoHandler(context,
							ApiUrls.timoStatusUrl, false, context));
		}
	}

	/**
	 * 绑定成员
	 */
	public static void bindMember(final Context context, final boolean bind,
			final String userId) {
		final String token = session.getToken();
		if (!Utils.isBlank(token)) {
			AppRequestParams params = new AppRequestParams();
			params.put("token", token);
			// Requests the user-info endpoint, after which BindMemberHandler broadcasts the bind
			// or unbind for userId.
			client.request(ApiUrls.userInfoUrl,
					params, new BindMemberHandler(context,
							ApiUrls.userInfoUrl, false, context, bind, userId));
		}
	}

	public static void uploadLocation(TCPService context, String source) {
		// Stored position of the current user, sent through Utils.encodeText as the data field.
		String data = session.getSelfPosition(session.getUserId());
		// Uploads only when both a family id and a token are stored.
		if (!Utils.isBlank(PreferenceStore.getInstance()
				.getFamilyId())
				&& !Utils.isBlank(PreferenceStore.getInstance()
						.getToken())) {
			AppRequestParams params = new AppRequestParams();
			params.put("family_id",
					PreferenceStore.getInstance().getString2("familyid"));
			params.put("source", (source));
			params.put("data", (Utils.encodeText(data)));
			params.put("token",
					(PreferenceStore.getInstance().getString2("token")));
			new AppHttpClient().request(ApiUrls.geoSyncAppUrl, params, new LocationSyncHandler(context, ApiUrls.geoSyncAppUrl, false, context));
		}
	}
	
	public static void checkVersion(Context context) {
		AppRequestParams params = new AppRequestParams();
		// No token is sent: the app version, fixed partner and platform values and the OS release
		// go to the config endpoint.
		params.put("app_version", (Utils.getVersionNameWithSuffix(context)));
		params.put("partner_id", ("0"));
		params.put("platform", ("android"));
		params.put("system_version", (Build.VERSION.RELEASE));
		client.request(ApiUrls.configUrl, params, new ConfigHandler(context, ApiUrls.configUrl, false));
	}
	
	public static void fetchShowControl(final ResultCallback callback){
		AppRequestParams params = new AppRequestParams();
		params.put("token", PreferenceStore.getInstance().getToken());
		client.request(ApiUrls.showControlUrl, params, new DataCallbackAdapter(context, ApiUrls.showControlUrl, false, callback));
	}
	
	/**
	 * Asks the selected watch to ring; the callback hears whether the service took the command.
	 */
	public static void queryVibrateState(final ResultCallback callback) {
		AppRequestParams params = new AppRequestParams();
		params.put("token", PreferenceStore.getInstance().getToken());
		// The target is whatever DeviceStateUpdater.currentUserId holds at call time.
		params.put("user_id", DeviceStateUpdater.currentUserId);
		client.request(ApiUrls.commandBeepUrl, params, new DataCallbackAdapter(context, ApiUrls.commandBeepUrl, false, callback));
	}

	/**
	 * 时间同步
	 */
	public static void fetchDefaultData() {
		AppRequestParams params = new AppRequestParams();
		// Sent with empty params, so no token is needed.
		client.request(ApiUrls.timeSyncUrl,
				params, new TimeSyncCallback(context,
						ApiUrls.timeSyncUrl, false));
	}
	
	/**
	 * 获取配置信息
	 */
	public static void fetchConfig(final Context context) {
		// The Gson instance is handed to LoadImgCallback for reading the reply.
		Gson gson = new Gson();
		AppRequestParams params = new AppRequestParams();
		params.put("token", session.getToken());
		client
				.request(ApiUrls.socialLoadingGetUrl,
						params, new LoadImgCallback(context,
								ApiUrls.socialLoadingGetUrl, false, gson));
	}
	/**
	 * 读取证书文件
	 */
	public static KeyStore loadKeyStore(){
		// Null comes back only if the store itself cannot be created or initialised. A certificate
		// that fails to load is printed and skipped, leaving the store with fewer entries.
		KeyStore keyStore = null;
		try {
			InputStream certificateInputStream = null;
			List<String> certificateInputNameList = Arrays.asList("ip.cer");
			keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from a null stream initialises an empty store, which must happen before
			// entries can be set.
			keyStore.load(null, null);
			int index = 0;
			for (String certificateInputName : certificateInputNameList) {
				try {
					certificateInputStream = AppContextLike.getContext().getAssets().open(certificateInputName);
					CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
					Certificate cert;
					cert = certificateFactory.generateCertificate(certificateInputStream);
					// Entries are named by their position in the list, so the single asset gets
					// alias "0".
					keyStore.setCertificateEntry(Integer.toString(index++), cert);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closing in finally releases the asset stream whether parsing succeeded or
					// threw.
					try {
						if (certificateInputStream != null) {
							certificateInputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
			keyStore = null;
		}
		
		return keyStore;
	}

}
