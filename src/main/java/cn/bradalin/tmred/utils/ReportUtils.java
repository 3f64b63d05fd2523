/*
 * Static reporting helpers. reportEvent builds a request with page, operation, tag, user and
 * device details and posts it to the ping URL through a shared AppHttpClient, which logs the reply
 * through LoggingCallback. The many report* wrappers only pick the operation string.
 * reportNetworkLog and uploadLogFile need the enabled flag and a stored token. They encode a
 * one-entry JSON message with NativeCodec and send it through the shared error handler, whose
 * callbacks record the outcome. logDebug writes to the local log.
 */
package cn.bradalin.tmred.utils;

import android.content.Context;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动统计工具类
 */
public class ReportUtils {
	
	/**
	 * Shared with the callback classes so every report-related log line has the same tag.
	 */
	static final String TAG = ReportUtils.class.getSimpleName();
	public enum Protocol{
		HTTP, TCP, HTTPS
	}
	/**
	 * Checked by reportEvent, reportNetworkLog and uploadLogFile. When false, all three return
	 * without sending.
	 */
	private static boolean enabled = true;
	
	/**
	 * A single client instance is reused for every event post.
	 */
	private static AppHttpClient client = new AppHttpClient();

	private static HttpErrorHandler errorHandler = new DefaultErrorHandler();
	
	public static void reportEvent(String page, String op, String tag) {
		if (!enabled) {
			return;
		}
		AppRequestParams params = new AppRequestParams();
		params.put("page", page);
		params.put("op", op);
		params.put("tag", tag);
		params.put("user_id", PreferenceStore.getInstance().getUserId());
		String systemModel = android.os.Build.MODEL;
		// Spaces are removed from the device model, so "AB 12" becomes "AB12". A blank model is
		// passed through unchanged.
		systemModel = !Utils.isBlank(systemModel) ? systemModel
				.replaceAll(" ", "") : systemModel;
		params.put("platform", systemModel);
		params.put("device", "android");
		params.put("app_version", String.valueOf(Utils.getCurrentVersionCode()));
		params.put("os_version", android.os.Build.VERSION.RELEASE);
		params.put("channel_id", "0");
		params.put("app_build", Utils.getVersionName());
		params.put("battery", AppConfig.density + "");
		params.put("app_package_id", "101");
		params.put("app_package_name", "cn.bradalin.tmred");
		String manufacturer = android.os.Build.MANUFACTURER;
		// The manufacturer and ROM version are added only when they are present, so the request
		// may lack these keys.
		if (!Utils.isBlank(manufacturer)) {
			params.put("manufacturer", manufacturer);
		}
		String romVersion = PhoneUtils.RomType.detectRomVersion();
		if (AppStringUtils.isNotEmpty(romVersion)) {
			params.put("rom_version", romVersion);
		}
		params.put("uuid", Utils.getDeviceUdid());
		postParams(params);
	}
	
	/**
	 * Sends the parameters asynchronously through the shared client. The callback keeps the
	 * parameters so they can be logged with the reply.
	 */
	public static void postParams(AppRequestParams params) {
		client.request(ApiUrls.pingUrl, params, new LoggingCallback(params));
	}
	
	/**
	 * Page start maps to the "in" operation, page end to "out", and page exit to "close" with tag
	 * "exit", all through reportEvent.
	 */
	public static void reportPageStart(String page) {
		reportIn(page);
	}

	public static void reportPageEnd(String page) {
		reportOut(page);
	}

	/** The user leaves the page by its back or close control. */
	public static void reportPageExit(String page) {
		reportClose(page, "exit");
	}

	public static void reportIn(String page) {
		reportEvent(page, "in", "none");
	}
	
	public static void reportInWithTag(String page, String tag) {
		reportEvent(page, "in", tag);
	}

	public static void reportOut(String page) {
		reportEvent(page, "out", "none");
	}

	public static void reportOutWithTag(String page, String tag) {
		reportEvent(page, "out", tag);
	}
	
	/**
	 * Sends nothing, whatever the arguments.
	 */
	public static void reportEmpty(String page) {
		// Empty function..
	}
	
	public static void reportClick(String page, String tag) {
		reportEvent(page, "click", tag);
	}
	
	public static void reportClose(String page, String tag) {
		reportEvent(page, "close", tag);
	}
	
	public static void reportDrag(String page, String tag) {
		reportEvent(page, "drag", tag);
	}
	
	public static void reportAuto(String page, String tag) {
		reportEvent(page, "auto", tag);
	}
	
	public static void reportShow(String page, String tag) {
		reportEvent(page, "show", tag);
	}
	
	public static void reportInstall(String page, String tag) {
		reportEvent(page, "install", tag);
	}

	
	
	/**
	 * Wraps the message in newlines with an unpadded time of day, for example "\n9:5:7 , msg\n",
	 * before writing it to the local log.
	 */
	public static void logDebug(String message){
		String time = TimeUtils.getCurrentTimeOfDay();
		StringBuilder log = new StringBuilder();
		log.append(  "\n").append(time).append(" , ").append(message).append(  "\n");
		Utils.writeLogIfSpace(log.toString());
	}

	
	
	/**
	 * 上报网络日志，仅在已登录（有token）时上报
	 */
	public static void reportNetworkLog(Protocol protocol, String uri) {
		// Nothing is sent unless reporting is enabled and a token is stored.
		if (!enabled || Utils.isBlank(PreferenceStore.getInstance().getToken())) {
			return;
		}
		AppRequestParams params = new AppRequestParams();
		params.put("app_build", Utils.getVersionName());
		params.put("app_version", String.valueOf(Utils.getCurrentVersionCode()));
		JSONObject json = new JSONObject();
		try {
			// The message is a one-entry JSON object keyed by the protocol name, for example
			// {"HTTPS": uri}.
			json.put(String.valueOf(protocol), uri);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is passed through NativeCodec.encodeText before it is sent.
		params.put("message", NativeCodec.encodeText(json.toString()));
		params.put("os_version", android.os.Build.VERSION.RELEASE);
		params.put("platform", "android");
		params.put("stamp", String.valueOf(System.currentTimeMillis()));
		params.put("token",PreferenceStore.getInstance().getToken());
		params.put("app_package_id", "101");
		params.put("app_package_name", "cn.bradalin.tmred");
		Context context=AppContextLike.getContext();
		errorHandler.requestWithContext(context, ApiUrls.logInfoUrl, params, new LogPostCallback());
	}
	
	/**
	 * 上传日志文件，上传成功后删除该文件
	 * @param protocol
	 * @param uri
	 * @param file
	 */
	public static void uploadLogFile(Protocol protocol, String uri, File file) {
		// Builds the same parameters as reportNetworkLog but posts to the large-log URL.
		// LogUploadCallback deletes the file only after a 200 reply.
		if (!enabled || Utils.isBlank(PreferenceStore.getInstance().getToken())) {
			return;
		}
		AppRequestParams params = new AppRequestParams();
		params.put("app_build", Utils.getVersionName());
		params.put("app_version", String.valueOf(Utils.getCurrentVersionCode()));
		JSONObject json = new JSONObject();
		try {
			json.put(String.valueOf(protocol), uri);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("message", NativeCodec.encodeText(json.toString()));
		params.put("os_version", android.os.Build.VERSION.RELEASE);
		params.put("platform", "android");
		params.put("stamp", String.valueOf(System.currentTimeMillis()));
		params.put("token",PreferenceStore.getInstance().getToken());
		params.put("app_package_id", "101");
		params.put("app_package_name", "cn.bradalin.tmred");
		Context context=AppContextLike.getContext();
		errorHandler.requestWithContext(context, ApiUrls.logInfoLargeUrl, params, new LogUploadCallback(file));
	}

	/**
	 * Reported as a click event with the given tag.
	 */
	public static void onEvent(String page, String tag) {
		reportClick(page, tag);
	}
}
