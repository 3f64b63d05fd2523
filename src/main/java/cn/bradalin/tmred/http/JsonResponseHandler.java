/*
 * Turns raw HTTP replies into app data. sendResponseMessage reads the whole body and, unless
 * AppConfig.subTypeCode is 1, replaces it with NativeCodec's decoding of the top-level "r" field
 * when that field exists. It can hand the result to a CacheWriter, then reports success or failure
 * by status code. The parse methods take the resulting JSONObject and build beans, and many also
 * write into the shared AppConfig.allUserInfo, PreferenceStore, DataStore and the position
 * database, so the order in which callers run them affects global state. Cache files are named by
 * Utils.hashString of a URL, so getCache finds a file only when requestUrl matches the URL it was
 * written under.
 */
package cn.bradalin.tmred.http;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.AlarmInfoBean;
import cn.bradalin.tmred.bean.AlarmRingInfoBean;
import cn.bradalin.tmred.bean.BindRequestBean;
import cn.bradalin.tmred.bean.BindStatusBean;
import cn.bradalin.tmred.bean.BindTimoConfirmBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.GameBean;
import cn.bradalin.tmred.bean.MemberBean;
import cn.bradalin.tmred.bean.PassportLoginBean;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NativeCodec;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.UpdateChecker;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回数据解析处理类
 */
public class JsonResponseHandler extends AsyncHttpHandler {

	private final String TAG = JsonResponseHandler.class.getSimpleName();

	/**
	 * Used for the private cache directory and passed to DataStore.saveConfig; parseConfigInfoData
	 * has no context parameter and relies on this field.
	 */
	private Context context;

	/**
	 * The key for getISFromCache. It is set by the constructor and replaced by setUrl, and reading
	 * the cache only works when it equals the URL the file was written under.
	 */
	String requestUrl;
	
	/**
	 * When true, every response with an entity also has its decoded body bytes handed to a
	 * CacheWriter.
	 */
	private boolean ifCache = false;
	/**
	 * Name passed to Context.getDir; the reading and the writing code both use it, so they resolve
	 * to the same private directory.
	 */
	private static final String CACHE_ROOT = "cachehttp";
	/**
	 * Both singletons are fetched once here and reused by the parse methods for persistence and
	 * preferences.
	 */
	private DatabaseOperator database;
	private PreferenceStore prefs;

	/**
	 * cache decides whether sendResponseMessage starts a CacheWriter. url is the cache key that
	 * getCache later reads back.
	 */
	public JsonResponseHandler(Context context, String url , boolean cache) {
		super();
		this.context = context;
		requestUrl = url;
		ifCache = cache;
		database = DatabaseOperator.getInstance();
		prefs = PreferenceStore.getInstance();
	}

	@Override
	void sendResponseMessage(HttpResponse response) {
		// Read before the body is touched, so the status code is available for logging and for the
		// final success or failure choice.
		StatusLine status = response.getStatusLine();
		String responseBody = null;
		try {
			HttpEntity entity = null;
			HttpEntity temp = response.getEntity();
			if (temp != null) {
				// Buffering reads the whole entity into memory, so it can be turned into a string
				// here and still be re-read later.
				entity = new BufferedHttpEntity(temp);
				// EntityUtils uses UTF-8 only when the entity declares no charset of its own.
				responseBody = EntityUtils.toString(entity, "UTF-8");
				// Logs the body as it came off the wire, before any decoding step, and only when
				// it is not blank.
				if(!Utils.isBlank(responseBody))
					Utils.writeLogIfSpace("response code==="+status.getStatusCode()+",response content 未解密前 ==="+responseBody.toString());
				// subTypeCode 1 or a blank body leaves responseBody exactly as received.
				if(AppConfig.subTypeCode == 1 || Utils.isBlank(responseBody)){
					//不解密
				}else{//解密
						JSONObject jsonObj;
						try {
							// A body that is not a JSON object throws JSONException here. The
							// exception is only printed, so the raw body goes on to caching and
							// dispatch unchanged.
							jsonObj = new JSONObject(responseBody);
							// Only the value of "r" is decoded, and it then becomes the entire
							// body. Sibling fields such as code are kept only if the decoded text
							// itself contains them. A body without "r" passes through untouched.
							if(jsonObj.has("r")){//只解密加密后的字段，不改变其他的数据（比如code值等）
								responseBody = NativeCodec.decodeText(jsonObj.getString("r"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

				}
				// Logs the post-decoding text to both log sinks so the two stages can be compared.
				if(!Utils.isBlank(responseBody)){
					Utils.writeLogIfSpace("response code==="+status.getStatusCode()+",response content 解密后 ==="+responseBody.toString());
					LogUtils.d(TAG, "response code==="+status.getStatusCode()+",response content 解密后 ==="+responseBody.toString());
				}
				//写本地缓存
				byte[] responseBanary = responseBody.getBytes("UTF-8");
				if(ifCache){
					final byte[] responseBytes = responseBanary;
					// The CacheWriter gets this handler together with the bytes;
					// writeContentToCache below is the method here that turns such bytes into a
					// file.
					new CacheWriter(this, responseBytes).start();
				}
			}

		} catch (IOException e) {
			// A read or encoding error ends handling with a null body, and the status-based
			// dispatch below is skipped entirely.
			sendFailureMessage(e, null);
			return;
		}

		// Any code of 300 or higher counts as failure, for example 404 gives an
		// HttpResponseException(404, reason) plus the decoded body. Below 300, such as 200 or 204,
		// counts as success, with a null body when there was no entity.
		if (status.getStatusCode() >= 300) {
			sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
		} else {
			sendSuccessMessage(status.getStatusCode(), responseBody);
		}
	}
	
	@Override
	public void setUrl(String url){
		requestUrl = url;
	}

	@Override
	public void onSuccess(JSONObject response) {
		Utils.writeLogIfSpace("http onSuccess:\t" + response.toString());
	}

	@Override
	public void onFailure(Throwable error, JSONObject errorResponse) {
		// Both two-argument failure variants funnel into the one-argument form and drop the error
		// body.
		this.onFailure(error);
	}

	@Override
	public void onFailure(Throwable error, JSONArray errorResponse) {
		this.onFailure(error);
	}

	@Override
	public void onFailure(Throwable error) {
		// Only the throwable's message is logged; the stack and the status details are not
		// recorded here.
		Utils.writeLogIfSpace("http onFailure:\t" + error.getMessage());
	}

	@Override
	public void onCache() {
		
		
	}

	/**
	 * 普通解析：
	 * 解析带有token、user_id、gender、avatarurl、uniqname、large_avatar、profile_completed、
	 * timo_binded、client_stamp、client_udid、client_device、server_stamp、client_mobile等字段的数据
	 * 
	 * @param response
	 * @return
	 */
	public HashMap<String, String> parseData(JSONObject response) {
		// Copies string fields from "data" into a flat map. Keys keep their JSON names except
		// user_id, which is stored as "userid". Without "data" the map is empty. A JSONException
		// partway returns whatever was collected before it.
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			if (response.has("data")) {
				JSONObject dataJSON = response.getJSONObject("data");
				if (dataJSON.has("token")) {
					String result = dataJSON.getString("token");
					map.put("token", result);
				}
				if (dataJSON.has("user_id")) {
					String result = dataJSON.getString("user_id");
					map.put("userid", result);
				}
				if (dataJSON.has("gender")) {
					String result = dataJSON.getString("gender");
					map.put("gender", result);
				}
				if (dataJSON.has("avatarurl")) {
					String result = dataJSON.getString("avatarurl");
					map.put("avatarurl", result);
				}
				if (dataJSON.has("uniqname")) {
					String result = dataJSON.getString("uniqname");
					map.put("uniqname", result);
					// Besides the map entry, the name is written straight into the global user
					// info.
					AppConfig.allUserInfo.userName = result;
				}
				if (dataJSON.has("large_avatar")) {
					String result = dataJSON.getString("large_avatar");
					map.put("large_avatar", result);
					// The large avatar URL also replaces the global userBigIcon.
					AppConfig.allUserInfo.userBigIcon = result;
				}
				if (dataJSON.has("profile_completed")) {
					String result = dataJSON.getString("profile_completed");
					map.put("profile_completed", result);
				}
				if (dataJSON.has("timo_binded")) {
					String result = dataJSON.getString("timo_binded");
					map.put("timo_binded", result);
				}
				if (dataJSON.has("client_stamp")) {
					String result = dataJSON.getString("client_stamp");
					map.put("client_stamp", result);
				}
				if (dataJSON.has("client_udid")) {
					String result = dataJSON.getString("client_udid");
					map.put("client_udid", result);
				}
				if (dataJSON.has("client_device")) {
					String result = dataJSON.getString("client_device");
					map.put("client_device", result);

				}
				if (dataJSON.has("server_stamp")) {
					String result = dataJSON.getString("server_stamp");
					map.put("server_stamp", result);
				}
				if (dataJSON.has("client_mobile")) {
					String result = dataJSON.getString("client_mobile");
					map.put("client_mobile", result);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 解析登陆成功后返回的数据
	 * 
	 * @param response
	 * @return
	 * @throws org.json.JSONException
	 */
	public PassportLoginBean parsePassportLoginData(JSONObject response, Context context) throws JSONException {

		// getInt("code") throws if code is missing or not numeric, and that error reaches the
		// caller. Any code other than 200 returns null instead of a bean.
		PassportLoginBean passportLoginBean = new PassportLoginBean();

		if (response.getInt("code") == 200) {
			try {
				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");
					if (dataJSON.has("token")) {//用户令牌
						String result = dataJSON.getString("token");
						passportLoginBean.setToken(result);

					}
					if (dataJSON.has("profile_completed")) {
						// profile_completed and timo_binded are read as ints. A non-numeric value
						// throws, is printed, and leaves later fields unset in a partly filled
						// bean.
						int result = dataJSON.getInt("profile_completed");
						passportLoginBean.setProfile_completed(result);

					}
					if (dataJSON.has("timo_binded")) {
						int result = dataJSON.getInt("timo_binded");
						passportLoginBean.setTimo_binded(result);

					}
					if (dataJSON.has("client_stamp")) {
						String result = dataJSON.getString("client_stamp");
						passportLoginBean.setClient_stamp(result);
					}
					if (dataJSON.has("client_udid")) {
						String result = dataJSON.getString("client_udid");
						passportLoginBean.setClient_udid(result);
					}
					if (dataJSON.has("client_device")) {
						String result = dataJSON.getString("client_device");
						passportLoginBean.setClient_device(result);

					}
					if (dataJSON.has("client_token")) {
						String result = dataJSON.getString("client_token");
						passportLoginBean.setClient_token(result);

					}
					if (dataJSON.has("client_sgid")) {
						String result = dataJSON.getString("client_sgid");
						passportLoginBean.setClient_sgid(result);

					}

					if (dataJSON.has("server_stamp")) {
						String result = dataJSON.getString("server_stamp");
						// The server_stamp field is stored through setService_stamp.
						passportLoginBean.setService_stamp(result);
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			passportLoginBean = null;
		}
		return passportLoginBean;

	}

	/**
	 * 解析userinfo接口返回数据
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	public UserInfo parseUserInfoData(JSONObject response, Context context) throws JSONException {
		// Returns null for a non-200 code. With code 200 but no "data" it returns this empty
		// UserInfo, and the globals are left untouched.
		UserInfo result = new UserInfo();
		if (response.getInt("code") == 200) {

			try {
				if (response.has("data")) {

					// "data" is taken as a JSON string and handed whole to Gson, so field names in
					// UserInfo must match the response keys.
					String dataJSON = response.getString("data");

					Gson gson = new Gson();
					/** 解析整个包 */
					result = gson.fromJson(dataJSON, UserInfo.class);

					// Copies flags, user id and phone into the global user info. Phone and user id
					// are also written to preferences so they survive restarts.
					AppConfig.allUserInfo.isprofile = result.profile_completed;
					AppConfig.allUserInfo.isBind = result.timo_binded;
					AppConfig.allUserInfo.need_bind = result.need_bind;
					// result.profile must be present in the reply; a null profile would fail on
					// this dereference, which neither catch clause handles.
					AppConfig.allUserInfo.userId = result.profile.user_id;
					AppConfig.allUserInfo.phone = result.phone;
					prefs.saveString("phone", AppConfig.allUserInfo.phone);
					prefs.saveString("userid", AppConfig.allUserInfo.userId);
					
					AppConfig.allUserInfo.permission = result.permission;
					prefs.setPermission(AppConfig.allUserInfo.permission);

					AppConfig.allUserInfo.userGender = result.profile.gender;
					AppConfig.allUserInfo.userName = result.profile.name;
					AppConfig.allUserInfo.photo = result.profile.photo;
					prefs.setPortraitId(result.profile.portrait_id);
					// photo is itself a JSON string keyed by size. Only "200x200" is used, for
					// both icons. A non-blank photo without that key leaves the previous icons in
					// place.
					if (!Utils.isBlank(result.profile.photo)) {
						JSONObject photoJson = new JSONObject(result.profile.photo);
						if (photoJson.has("200x200")) {
							AppConfig.allUserInfo.userBigIcon = photoJson.getString("200x200");
							AppConfig.allUserInfo.userIcon = photoJson.getString("200x200");
						}
					} else {
						AppConfig.allUserInfo.userBigIcon = "";
						AppConfig.allUserInfo.userIcon = "";
					}
					// Only the first family is used. When there are no families, the family id is
					// blanked and the member list emptied.
					if (result.families != null && result.families.size() > 0) {
						AppConfig.allUserInfo.familyId = result.families.get(0).id;
						prefs.saveString("familyid", AppConfig.allUserInfo.familyId);
						if (result.families.get(0).members != null && result.families.get(0).members.size() > 0) {
							// The member list is cleared and rebuilt from the reply, so members
							// missing from this response disappear from global state.
							AppConfig.allUserInfo.members.clear();
							for (int k = 0; k < result.families.get(0).members.size(); k++) {
								UserInfo.Member member = new UserInfo.Member();

								member.binded = result.families.get(0).members.get(k).binded;
								member.birthday = result.families.get(0).members.get(k).birthday;
								member.gender = result.families.get(0).members.get(k).gender;
								member.name = result.families.get(0).members.get(k).name;
								member.role_name = result.families.get(0).members.get(k).role_name;
								member.role_type = result.families.get(0).members.get(k).role_type;
								member.timo_code = result.families.get(0).members.get(k).timo_code;
								member.timo_udid = result.families.get(0).members.get(k).timo_udid;
								member.user_id = result.families.get(0).members.get(k).user_id;//成员ID
								member.icon = result.families.get(0).members.get(k).icon;

								member.photo = result.families.get(0).members.get(k).photo;
								member.phone = result.families.get(0).members.get(k).phone;
								member.product_version = result.families.get(0).members.get(k).product_version;
								// A six-digit product version keeps only its last three digits.
								// For example 100203 becomes "100203".substring(3) = "203", stored
								// as 203. Other lengths are kept as they are.
								if (String.valueOf(member.product_version).length() == 6) {
									member.product_version = Integer.parseInt(String.valueOf(member.product_version).substring(3));
								}
								member.permission = result.families.get(0).members.get(k).permission;//监护者权限

								// For the member who is the logged-in user, portrait data comes
								// from the profile and the role name is copied to the global user.
								// Phone is replaced by the account phone.
								if (member.user_id.equals(AppConfig.allUserInfo.userId)||AppConfig.allUserInfo.userId == member.user_id) {
									member.portrait_url = result.profile.portrait_url;
									member.portrait_id = result.profile.portrait_id;
									AppConfig.allUserInfo.roleName = member.role_name;
									member.phone = AppConfig.allUserInfo.phone;
								}
								member.phone_ext = result.families.get(0).members.get(k).phone_ext;
								AppConfig.allUserInfo.members.add(member);
							}
						} else {
							AppConfig.allUserInfo.members.clear();
						}
					} else {
						AppConfig.allUserInfo.familyId = "";
						AppConfig.allUserInfo.members.clear();
					}
					// Persists the whole global user info under the current token after every
					// successful parse.
					Utils.saveUserInfo(context, AppConfig.allUserInfo,prefs.getToken());

				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * 解析configs返回数据，有就覆盖
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	public ConfigInfoBean parseConfigInfoData(JSONObject response) throws JSONException {
		// Logs the full reply before any field is read, so a later parse failure still leaves the
		// input in the log.
		LogUtils.print(TAG, "parseConfigInfoData:" + response.toString());

		//先取出旧的配置
		ConfigInfoBean oldConfigInfoBean = DataStore.loadConfig();
		// The new bean starts empty and is not merged with the old one. Fields missing from this
		// reply stay at the bean's defaults rather than keeping old values.
		ConfigInfoBean configInfoBean = new ConfigInfoBean();
		if (response.getInt("code") == 200) {
			try {
				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");
					if (dataJSON.has("app_geo")) {
						int result = dataJSON.getInt("app_geo");
						configInfoBean.setAppGeo(result);
					}
					if (dataJSON.has("nat_interval")) {
						int result = dataJSON.getInt("nat_interval");
						configInfoBean.setNat_interval(result);
					}
					if (dataJSON.has("server")) {
						JSONObject serverJSON = dataJSON.getJSONObject("server");
						// The main config uses the key "tcps" for the socket server, unlike the
						// failover reply, which uses "tcp".
						if (serverJSON.has("tcps")) {
							JSONObject tcpsJSON = serverJSON.getJSONObject("tcps");
							if (tcpsJSON.has("ip")) {
								String tcps_ip = tcpsJSON.getString("ip");
								configInfoBean.setTcp_ip(tcps_ip);
							}
							if (tcpsJSON.has("port")) {
								String tcps_port = tcpsJSON.getString("port");
								configInfoBean.setTcp_port(tcps_port);
							}
						}
						if (serverJSON.has("http")) {
							JSONObject httpJSON = serverJSON.getJSONObject("http");
							if (httpJSON.has("ip")) {
								String http_ip = httpJSON.getString("ip");
								configInfoBean.setHttp_ip(http_ip);
							}
							if (httpJSON.has("port")) {
								String http_port = httpJSON.getString("port");
								configInfoBean.setHttp_port(http_port);
							}
						}
						if (serverJSON.has("https")) {
							JSONObject httpsJSON = serverJSON.getJSONObject("https");
							if (httpsJSON.has("ip")) {
								String https_ip = httpsJSON.getString("ip");
								configInfoBean.setHttps_ip(https_ip);
							}
							if (httpsJSON.has("port")) {
								String https_port = httpsJSON.getString("port");
								configInfoBean.setHttps_port(https_port);
							}
						}
						// The failover HTTPS address is stored in its own fields, separate from
						// the primary https pair.
						if (serverJSON.has("failover_https")) {
							JSONObject httpsJSON = serverJSON.getJSONObject("failover_https");
							if (httpsJSON.has("ip")) {
								String https_ip = httpsJSON.getString("ip");
								configInfoBean.setFailover_https_ip(https_ip);
							}
							if (httpsJSON.has("port")) {
								String https_port = httpsJSON.getString("port");
								configInfoBean.setFailover_https_port(https_port);
							}
						}

						if (serverJSON.has("qq_bind_ru")) {
							String qq_bind_ru = serverJSON.getString("qq_bind_ru");
							configInfoBean.setQq_bind_ru(qq_bind_ru);
						}
						if (serverJSON.has("website")) {
							JSONObject websiteJSON = serverJSON.getJSONObject("website");
							if (websiteJSON.has("ip")) {
								String web_ip = websiteJSON.getString("ip");
								configInfoBean.setWeb_ip(web_ip);
							}
							if (websiteJSON.has("port")) {
								String web_port = websiteJSON.getString("port");
								configInfoBean.setWeb_port(web_port);
							}
						}
					}
					if (dataJSON.has("ips")) {
						String ipsJSONStr = dataJSON.getString("ips");
						// "ips" arrives as a string that must go through Utils.decodeString before
						// it parses as a JSON array.
						ipsJSONStr = Utils.decodeString(ipsJSONStr);
						JSONArray ipsJSON = new JSONArray(ipsJSONStr);
						// Each element's ip and port are passed to the setters in array order;
						// elements missing a key simply skip that setter.
						for (int i = 0; i < ipsJSON.length(); i++) {
							JSONObject ipJSOnj = (JSONObject) ipsJSON.get(i);
							if (ipJSOnj.has("ip")) {
								String ip_ip = ipJSOnj.getString("ip");
								configInfoBean.setIpsIp(ip_ip);
							}
							if (ipJSOnj.has("port")) {
								String ip_ip_port = ipJSOnj.getString("port");
								configInfoBean.setIpsPort(ip_ip_port);
							}
						}

					}

					if (dataJSON.has("android_version_latest")) {
						String android_version_latest = dataJSON.getString("android_version_latest");

						Gson gson = new Gson();
						/** 解析整个包 */
						configInfoBean.androidV = gson.fromJson(android_version_latest, configInfoBean.androidV.getClass());
						String newTemp = configInfoBean.androidV.versionCode;
						// A blank version code counts as 0. A non-numeric one throws
						// NumberFormatException, which neither catch clause handles, so it reaches
						// the caller.
						int newCode = !Utils.isBlank(newTemp) ? Integer.parseInt(newTemp) : 0;
						String newManCode = configInfoBean.androidV.manualUpdateCode;
						int newManualCode = !Utils.isBlank(newManCode) ? Integer.parseInt(newManCode) : 0;
						
						//根据版本号判断升级
						if(oldConfigInfoBean!=null&&oldConfigInfoBean.androidV!=null){

							String oldTemp = oldConfigInfoBean.androidV.versionCode;
							int oldCode = !Utils.isBlank(oldTemp) ? Integer.parseInt(oldTemp) : 0;
							
							// Notices are reset when either the normal or the manual code exceeds
							// the stored code. With an old code of 120, a new 121 or a manual 125
							// both reset them, while 120 with manual 0 does not. Without a stored
							// config nothing is reset.
							if(oldCode < newCode || oldCode < newManualCode){
								prefs.setHomeNotify(false);
								prefs.setSetupNotify(false);
							}
							
						}
					}
					
					if(dataJSON.has("reject_internal")){
						int reject_internal = dataJSON.getInt("reject_internal");
						configInfoBean.setReject_internal(reject_internal);
					}
					/**把数据保存到本地*/
			        DataStore.saveConfig(context,configInfoBean);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// UpdateChecker receives the bean on any 200 reply, even when it is empty or only
			// partly filled after a caught exception.
			UpdateChecker.getInstance().setConfigInfo(configInfoBean);
		} else {
			configInfoBean = null;
		}
		return configInfoBean;
	}

	/**
	 * 解析备用服务器返回数据
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	public ConfigInfoBean parseFailOverServerData(JSONObject response) throws JSONException {
		// A slimmer parse for the failover server. It reads only the tcp and http addresses,
		// writes nothing to globals or storage, and returns null for a non-200 code.
		ConfigInfoBean configInfoBean = new ConfigInfoBean();
		if (response.getInt("code") == 200) {
			try {
				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");

					if (dataJSON.has("server")) {
						JSONObject serverJSON = dataJSON.getJSONObject("server");
						if (serverJSON.has("tcp")) {
							JSONObject tcpsJSON = serverJSON.getJSONObject("tcp");
							if (tcpsJSON.has("ip")) {
								String tcps_ip = tcpsJSON.getString("ip");
								configInfoBean.setTcp_ip(tcps_ip);
							}
							if (tcpsJSON.has("port")) {
								String tcps_port = tcpsJSON.getString("port");
								configInfoBean.setTcp_port(tcps_port);
							}
						}
						if (serverJSON.has("http")) {
							JSONObject httpJSON = serverJSON.getJSONObject("http");
							if (httpJSON.has("ip")) {
								String http_ip = httpJSON.getString("ip");
								configInfoBean.setHttp_ip(http_ip);
							}
							if (httpJSON.has("port")) {
								String http_port = httpJSON.getString("port");
								configInfoBean.setHttp_port(http_port);
							}
						}
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			configInfoBean = null;
		}
		return configInfoBean;
	}

	/**
	 * 解析scan_timo返回数据
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	public BindRequestBean parseBindTimoRequest(JSONObject response, Context context) throws JSONException {
		// Returns null for a non-200 code. Otherwise it returns a bean with whatever fields were
		// present, and it may replace AppConfig.bindTimoConfirm as a side effect.
		BindRequestBean bindRequestBean = new BindRequestBean();
		if (response.getInt("code") == 200) {
			try {
				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");
					LogUtils.d(TAG, "二维码扫描结果===" + dataJSON.toString());

					if (dataJSON.has("timo_online")) {
						int result = dataJSON.getInt("timo_online");
						bindRequestBean.setTimo_online(result);
					}
					if (dataJSON.has("timo_expired")) {
						int result = dataJSON.getInt("timo_expired");
						bindRequestBean.setTimo_expired(result);
					}
					if (dataJSON.has("timo_halted")) {
						int result = dataJSON.getInt("timo_halted");
						bindRequestBean.setTimo_halted(result);
					}
					if (dataJSON.has("binded")) {
						int result = dataJSON.getInt("binded");
						bindRequestBean.setBinded(result);
					}
					if (dataJSON.has("binded_user_id")) {
						String result = dataJSON.getString("binded_user_id");
						bindRequestBean.setBinded_user_id(result);
					}
					if (dataJSON.has("need_apply")) {
						int result = dataJSON.getInt("need_apply");
						bindRequestBean.setNeed_apply(result);
					}
					if (dataJSON.has("baby_name")) {
						String result = dataJSON.getString("baby_name");
						bindRequestBean.setBaby_name(result);
					}
					if (dataJSON.has("baby_photo")) {
						String result = dataJSON.getString("baby_photo");
						bindRequestBean.setBaby_photo(result);
					}
					if (dataJSON.has("product_version")) {
						int result = dataJSON.getInt("product_version");
						bindRequestBean.setProduct_version(result);
					}
					if (dataJSON.has("continue")) {

						// A fresh confirm bean replaces the global each time "continue" is
						// present. When it is absent, any earlier global value is left as it was.
						AppConfig.bindTimoConfirm = new BindTimoConfirmBean();
						JSONObject continueJSON = dataJSON.getJSONObject("continue");
						AppConfig.bindTimoConfirm.setType("continue");
						if (continueJSON.has("selecting_user_ids")) {
							String selecting_user_ids = continueJSON.getString("selecting_user_ids");
							AppConfig.bindTimoConfirm.setSelecting_user_ids(selecting_user_ids);
						}
						if (continueJSON.has("udid")) {
							String udid = continueJSON.getString("udid");
							AppConfig.bindTimoConfirm.setUdid(udid);
						}
						if (continueJSON.has("phone")) {
							String phone = continueJSON.getString("phone");
							AppConfig.bindTimoConfirm.setPhone(phone);
						}
					}

					if (dataJSON.has("family")) {
						JSONObject familyJSON = dataJSON.getJSONObject("family");
						if (familyJSON.has("members")) {
							String membersJsonStr = familyJSON.getString("members");
							if (!Utils.isBlank(membersJsonStr)) {
								Gson gson = new Gson();
								// Gson reads the members array using the type supplied by
								// MemberListType; a blank members string leaves the bean's member
								// list unset.
								bindRequestBean.setMemberBeans((List<MemberBean>) gson.fromJson(membersJsonStr, new MemberListType(this).getType()));

							}
						}
						if (familyJSON.has("family_id")) {
							String family_id = familyJSON.getString("family_id");
							bindRequestBean.setFamily_id(family_id);
						}
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			bindRequestBean = null;
		}
		return bindRequestBean;
	}

	/**
	 * 解析timo返回数据
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	public boolean parseDeviceInfo(JSONObject response, Context context) throws JSONException {
		// Returns true for code 200 even if a parse exception stops it partway, and false
		// otherwise. It clears the global device list before checking the code, so a failed reply
		// leaves the list empty.
		boolean ret = false;
		int code = response.getInt("code");

		AppConfig.allUserInfo.deviceBeans.clear();
		if (code == 200) {
			try {
				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");
					if (dataJSON.has("timos")) {
						JSONArray timos = dataJSON.getJSONArray("timos");
						// associator is read with getInt whenever timos exists. If it is missing,
						// the JSONException skips every device and the save, yet the method still
						// returns true.
						prefs.setAssociator(dataJSON.getInt("associator"));
						
						for (int i = 0; i < timos.length(); i++) {
							DeviceBean deviceBean = new DeviceBean();
							// The element is cast to JSONObject, so an array element of another
							// type throws ClassCastException, which is not caught here.
							JSONObject timoBeanJSON = (JSONObject) timos.get(i);
							if (timoBeanJSON != null) {

								if (timoBeanJSON.has("user_id")) {// 成员的user_id
									deviceBean.setUser_id(timoBeanJSON.getString("user_id"));
								}
								if (timoBeanJSON.has("name")) {// 手表（宝贝）的名字
									deviceBean.setName(timoBeanJSON.getString("name"));
								}
								if (timoBeanJSON.has("udid")) {
									deviceBean.setDeviceId(timoBeanJSON.getString("udid"));
								}
								if (timoBeanJSON.has("online")) {// 是否在线
									deviceBean.setOnline(timoBeanJSON.getInt("online"));
								}
								if (timoBeanJSON.has("expired")) {// 是否过期
									deviceBean.setExpired(timoBeanJSON.getInt("expired"));
								}
								if (timoBeanJSON.has("status_signal")) {// 手表信号
									deviceBean.setSignal(timoBeanJSON.getInt("status_signal"));
								}
								if (timoBeanJSON.has("halted")) {// 是否暂停
									deviceBean.setHalted(timoBeanJSON.getInt("halted"));
								}
								if (timoBeanJSON.has("valid_day")) {// 设备有效期
									deviceBean.setValidDays(timoBeanJSON.getInt("valid_day"));
								}
								if (timoBeanJSON.has("bind_date")) {
									deviceBean.setBindDate(timoBeanJSON.getString("bind_date"));
								}
								if (timoBeanJSON.has("bind_day")) {
									deviceBean.setBindDays(timoBeanJSON.getInt("bind_day"));
								}
								if (timoBeanJSON.has("version")) {
									deviceBean.setVersion(timoBeanJSON.getString("version"));
								}
								if (timoBeanJSON.has("status_volume")) {
									deviceBean.setVolume(timoBeanJSON.getInt("status_volume"));
								}
								if (timoBeanJSON.has("status_power")) {
									deviceBean.setPower(timoBeanJSON.getInt("status_power"));
								}
								if (timoBeanJSON.has("status_power_percent")) {
									deviceBean.setPower_percent(timoBeanJSON.getInt("status_power_percent"));
								}
								else{
									// -1 marks a missing battery percentage so callers can tell
									// "unknown" from a real 0.
									deviceBean.setPower_percent(-1);
								}
								if (timoBeanJSON.has("status_bright")) {
									deviceBean.setBright(timoBeanJSON.getInt("status_bright"));
								}
								if (timoBeanJSON.has("status_hand")) {// 小手
									deviceBean.setHands(timoBeanJSON.getInt("status_hand"));
								}
								if (timoBeanJSON.has("status_stamp")) {// 更新时间
									deviceBean.setUpdateStamp(timoBeanJSON.getLong("status_stamp"));
									// status_stamp is treated as epoch milliseconds and shown as
									// HH:mm in the device's default time zone. The raw value is
									// kept alongside it for comparisons.
									Date date = new Date(timoBeanJSON.getLong("status_stamp"));
									SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
									String timeString = formatter.format(date);
									deviceBean.setUpdateDate(timeString);
								}
								if (timoBeanJSON.has("valid_date")) {// 有效期
									deviceBean.setValidDate(timoBeanJSON.getString("valid_date"));
								}
								if (timoBeanJSON.has("alarm_support")) {// 是否支持闹钟
									deviceBean.setAlarm_support(timoBeanJSON.getInt("alarm_support"));
								}
								if (timoBeanJSON.has("geo_mode")) {// 定位模式
									deviceBean.setGeo_mode(timoBeanJSON.getInt("geo_mode"));
								}
								
								if (timoBeanJSON.has("product_version")) {// 六位版本号只取后三位
									int product_version = timoBeanJSON.getInt("product_version");
									// Same six-digit rule as for members: 100105 becomes 105,
									// while 105 stays 105.
									if(String.valueOf(product_version).length()==6){
										product_version = Integer.parseInt(String.valueOf(product_version).substring(3));
										deviceBean.setProduct_version(product_version);
									}
									else{
										deviceBean.setProduct_version(timoBeanJSON.getInt("product_version"));
									}
									
								}
								if (timoBeanJSON.has("phone")) {// 手表上的SIM卡号码
									deviceBean.setPhone(timoBeanJSON.getString("phone"));
								}
								
								//语音提醒
								if (timoBeanJSON.has("voice_used")) {
									deviceBean.setVoice_used(timoBeanJSON.getInt("voice_used"));
								}
								if (timoBeanJSON.has("voice_remainder")) {
									deviceBean.setVoiceRemainder(timoBeanJSON.getInt("voice_remainder"));
								}
								if (timoBeanJSON.has("charging")) {// 充电状态
									deviceBean.setCharging(timoBeanJSON.getInt("charging"));
								}
								if (timoBeanJSON.has("scening")) {// 是否情景中
									deviceBean.scening = timoBeanJSON.getInt("scening");
								}
								if (timoBeanJSON.has("scene_support")) {// 手表是否支持情景功能
									deviceBean.scene_support = timoBeanJSON.getInt("scene_support");
								}
								if (timoBeanJSON.has("stoyscheme")) {
									deviceBean.stoyscheme = timoBeanJSON.getInt("stoyscheme");
								}
								if (timoBeanJSON.has("morningscheme")) {
									deviceBean.morningscheme = timoBeanJSON.getInt("morningscheme");
								}
								if (timoBeanJSON.has("watch_setting")) {// watch_setting关联字段
									JSONObject watch_setting = timoBeanJSON.getJSONObject("watch_setting");
									if (watch_setting.has("contact_filter_closed")) {
										// watch_setting fields are written into the nested object
										// on a new DeviceBean, which must already hold a non-null
										// watch_setting.
										deviceBean.watch_setting.contact_filter_closed = watch_setting.getInt("contact_filter_closed");
									}
									if (watch_setting.has("game_play_count")) {//小游戏可玩次数
										deviceBean.watch_setting.game_play_count = watch_setting.getInt("game_play_count");
									}
									if (watch_setting.has("sms_upload_switch")) {//手表短信上报开关
										deviceBean.watch_setting.sms_upload_switch = watch_setting.getInt("sms_upload_switch");
									}
									
									if (watch_setting.has("auto_answer_call")) {//自动接听开关
										deviceBean.watch_setting.auto_answer_call = watch_setting.getInt("auto_answer_call");
									}									
									
									if (watch_setting.has("scene_holiday_off")) {
										deviceBean.watch_setting.scene_holiday_off = watch_setting.getInt("scene_holiday_off");
									}
									
									if (watch_setting.has("strange_sms_filter")) {
										deviceBean.watch_setting.strange_sms_filter = watch_setting.getInt("strange_sms_filter");
									}
									if (watch_setting.has("accept_carrier_sms")) {
										deviceBean.watch_setting.accept_carrier_sms = watch_setting.getInt("accept_carrier_sms");
									}
								}
								if (timoBeanJSON.has("wifi_status")) {
									deviceBean.setWifi_status(timoBeanJSON.getInt("wifi_status"));
								}
								if (timoBeanJSON.has("mac")) {
									deviceBean.setMac(timoBeanJSON.getString("mac"));
								}
								if (timoBeanJSON.has("gps_switcher")) {
									deviceBean.setGps_switcher(timoBeanJSON.getInt("gps_switcher"));
								}

								
								// Each parsed device is added to the global list cleared at the
								// top, so after a full parse the list mirrors this reply.
								AppConfig.allUserInfo.deviceBeans.add(deviceBean);
							}

						}
						// Persistence happens only when "timos" is present; a reply without it
						// leaves the cleared list unsaved.
						Utils.saveUserInfo(context, AppConfig.allUserInfo,prefs.getToken());
					}

				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			ret = true;
		} else {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * 解析固件返回数据
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	public HashMap<String, ArrayList<DeviceBean.FirmWareVersion>> parseFirmwareVersionInfo(JSONObject response, Context context) throws JSONException {

		// Code is read first, and a missing code throws before the stored map is loaded.
		int code = response.getInt("code");
		
		// Starts from the firmware map stored under the current token; this reply is merged into
		// it rather than replacing it.
		HashMap<String, ArrayList<DeviceBean.FirmWareVersion>>  bindAllTimoFirmWareVersion = DataStore.loadFirmware(context,prefs.getToken());

	
		if (code == 200) {
			try {
				// On a 200 reply "data" must be an array. Otherwise the caught JSONException skips
				// both the merge and the save, and the stored map is returned unchanged.
				JSONArray dataJSON = response.getJSONArray("data");
				for (int i = 0; i < dataJSON.length(); i++) {
					JSONObject jsonObject = dataJSON.getJSONObject(i);
					if (jsonObject.has("news")) {
						String news = jsonObject.getString("news");
						// Each entry's user_id is read unconditionally here, so an entry without
						// it throws and stops the loop at that entry.
						prefs.saveUpdateVersion(news, jsonObject.getString("user_id"));//固件升级
					}else{
						prefs.saveUpdateVersion("", jsonObject.getString("user_id"));//固件升级
					}
					
					JSONArray timo_versions = jsonObject.getJSONArray("versions");
					
					ArrayList<DeviceBean.FirmWareVersion> info = new ArrayList<DeviceBean.FirmWareVersion>();
					
					for (int j = 0; j < timo_versions.length(); j++) {
						JSONObject timoFirmwareInfo = timo_versions.getJSONObject(j);
						DeviceBean.FirmWareVersion timoFirmwareBean = new DeviceBean.FirmWareVersion();
						
						if (timoFirmwareInfo.has("id")) {
							timoFirmwareBean.firmware_id = timoFirmwareInfo.getString("id");
						}
						if (timoFirmwareInfo.has("content")) {
							timoFirmwareBean.firmware_content = timoFirmwareInfo.getString("content");
						}

						if (timoFirmwareInfo.has("stamp")) {
							timoFirmwareBean.firmwareLastStamp = timoFirmwareInfo.getLong("stamp");
						}
						
						if (timoFirmwareInfo.has("title")) {
							timoFirmwareBean.firmware_title = timoFirmwareInfo.getString("title");
						}
						if (timoFirmwareInfo.has("version")) {
							timoFirmwareBean.firmware_version = timoFirmwareInfo.getString("version");
						}
						info.add(timoFirmwareBean);
					}
					
					if (jsonObject.has("user_id")) {
						// When a stored, non-empty list exists, new entries go to the front only
						// if newer than the current head. Head is re-read each pass: with a head
						// of 200 and new stamps [250, 300], both are inserted (head 250, then
						// 300); with [300, 250], 250 is skipped.
						if(bindAllTimoFirmWareVersion != null && bindAllTimoFirmWareVersion.containsKey(jsonObject.getString("user_id"))){
							if(bindAllTimoFirmWareVersion.get(jsonObject.getString("user_id")) != null && bindAllTimoFirmWareVersion.get(jsonObject.getString("user_id")).size() > 0){
								
									for(int k = 0;k < info.size();k++){
										if(info.get(k).firmwareLastStamp > bindAllTimoFirmWareVersion.get(jsonObject.getString("user_id")).get(0).firmwareLastStamp){
											bindAllTimoFirmWareVersion.get(jsonObject.getString("user_id")).add(0, info.get(k));
											
											// A newer firmware clears the home and per-watch
											// notice flags and sets the per-user flag stored under
											// user_id + firmwareVersionKey.
											prefs.setHomeNotify(false);
											prefs.setTimoNotify(jsonObject.getString("user_id"), false);
											
											String flagKey = jsonObject.has("user_id")+AppConfig.firmwareVersionKey;
											LogUtils.d(TAG, "bool str ==="+jsonObject.has("user_id")+AppConfig.firmwareVersionKey+"str.length==="+flagKey.length());
											prefs.saveBoolean(jsonObject.getString("user_id")+AppConfig.firmwareVersionKey, true);
											
										}
									}
								}else{
									// An existing but empty stored list is replaced by this
									// reply's list without raising any flags.
									bindAllTimoFirmWareVersion.put(jsonObject.getString("user_id"), info);
								}
						}else{
							// A user id not yet stored gets this reply's list as is, with no
							// notice flags changed.
							bindAllTimoFirmWareVersion.put(jsonObject.getString("user_id"), info);
						}
					}
				}
				// The merged map is saved under the token, so the next call merges against it.
				DataStore.saveFirmware(context, bindAllTimoFirmWareVersion,prefs.getToken());
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Returned for any code. For a non-200 reply this is just the stored map as loaded.
		return bindAllTimoFirmWareVersion;
	}

	/**
	 * 解析游戏返回数据
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	@SuppressLint("NewApi")
	public ArrayList<GameBean> parseGameInfo(JSONObject response, Context context) throws JSONException {

		// Returns an empty list for a non-200 code and leaves the global game list untouched in
		// that case.
		ArrayList<GameBean> gameList = new ArrayList<GameBean>();
		int code = response.getInt("code");

		if (code == 200) {
			// Cleared only for a 200 reply, then refilled with the same bean objects that go into
			// the returned list.
			AppConfig.allUserInfo.gameBeans.clear();
			try {

				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");
					if (dataJSON.has("statuses")) {
						JSONArray arr = dataJSON.getJSONArray("statuses");
						for (int i = 0; i < arr.length(); i++) {
							GameBean gameBean = new GameBean();
							JSONObject arrayJSON = (JSONObject) arr.get(i);

							if (arrayJSON.has("user_id")) {
								gameBean.setUserid(arrayJSON.getString("user_id"));
							}
							if (arrayJSON.has("game")) {
								gameBean.setGameName(arrayJSON.getString("game"));
							}
							if (arrayJSON.has("stamp")) {
								gameBean.setStamp(arrayJSON.getString("stamp"));
							}
							
							// Name, avatar and online state are looked up in MemberDeviceUtils by
							// user id, since the reply carries only id, game and stamp.
							gameBean.setUsername(MemberDeviceUtils.getMemberName(gameBean.getUserid()));
							gameBean.setUsericon(MemberDeviceUtils.getMemberAvatar(gameBean.getUserid()));
							gameBean.setOnline(MemberDeviceUtils.getDeviceOnlineState(gameBean.getUserid()));

							gameList.add(gameBean);
							
							AppConfig.allUserInfo.gameBeans.add(gameBean);
						}
					}
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return gameList;
	}

	/**
	 * 解析location<br>同步位置信息
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	@SuppressLint("NewApi")
	public ArrayList<PositionBean> parseLocationSYNCInfo(JSONObject response, Context context) throws JSONException {

		ArrayList<PositionBean> tempPositionList = new ArrayList<PositionBean>();
		int code = response.getInt("code");

		if (code == 200) {
			try {

				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");
					if (dataJSON.has("geos")) {
						JSONArray arr = dataJSON.getJSONArray("geos");
						for (int i = 0; i < arr.length(); i++) {

							PositionBean positionBean = new PositionBean();
							JSONObject arrayJSON = (JSONObject) arr.get(i);

							if (arrayJSON.has("family_id")) {
								String family_id = arrayJSON.getString("family_id");
								positionBean.setFamily_id(family_id);
							}else{
								// Entries without a family id fall back to the family id stored in
								// preferences.
								positionBean.setFamily_id(prefs.getFamilyId());
							}
							if (arrayJSON.has("online")) {
								if (arrayJSON.getInt("online") == 1) {
									positionBean.setOnline(true);
								} else if (arrayJSON.getInt("online") == 1) {
									positionBean.setOnline(false);
								}
							}
							if (arrayJSON.has("user_id")) {
								String user_id = arrayJSON.getString("user_id");
								positionBean.setUser_id(user_id);
								positionBean.setUsername(MemberDeviceUtils.getMemberName(positionBean.getUser_id()));
								positionBean.setUsericon(MemberDeviceUtils.getMemberAvatar(positionBean.getUser_id()));
							}
							if (arrayJSON.has("binded")) {
								int binded = arrayJSON.getInt("binded");
								positionBean.setBinded(binded);
							}

							if (arrayJSON.has("geo")) {
								String geoStr = arrayJSON.getString("geo");
								// "geo" is a string that must go through Utils.decodeString before
								// it parses as a JSON object; the decoded text is also sent to
								// ReportUtils.
								geoStr = Utils.decodeString(geoStr);
								ReportUtils.logDebug("driveadsorb=parseTMLocationInfo_http,"+geoStr);
								JSONObject geoJSON = new JSONObject(geoStr);
								if(geoJSON.has("latitude")){
									String latitude = geoJSON.getString("latitude");
									positionBean.setLatitude(latitude);
								}
								if(geoJSON.has("longitude")){
									String longitude = geoJSON.getString("longitude");
									positionBean.setLongitude(longitude);
								}

								if(geoJSON.has("range")){
									int range = geoJSON.getInt("range");
									positionBean.setRange(range);
								}
								if(geoJSON.has("stamp")){
									positionBean.setStamp(geoJSON.getLong("stamp"));
									// A ParseException from formatting is caught here, so the
									// remaining geo fields are still read.
									try {
										positionBean.setUpdate(Utils.formatMessageTime(geoJSON.getLong("stamp")));
										positionBean.setAddressInfo("更新于" + Utils.formatRelativeDate(positionBean.getStamp()));
									} catch (ParseException e) {
										e.printStackTrace();
									}
								}

								// Mode codes are remapped: 1 becomes 5 and 2 becomes 4, while any
								// other value, for example 3, is stored unchanged.
								if(geoJSON.has("mode")){
									if(geoJSON.getInt("mode") == 1){
										positionBean.setMode(5);
									}else if(geoJSON.getInt("mode") == 2){
										positionBean.setMode(4);
									}else{
										int mode = geoJSON.getInt("mode");
										positionBean.setMode(mode);
									}
								}
								if (geoJSON.has("wifis")) {
									JSONArray wifisJSON = geoJSON.getJSONArray("wifis");
									List<String> wifiList = new ArrayList<String>();
									for(int j = 0;j < wifisJSON.length();j++){
										wifiList.add(wifisJSON.getString(j));
									}
									positionBean.setWifis(wifiList);
								}
								if(geoJSON.has("direct")){
									double bearing = geoJSON.getDouble("direct");
									positionBean.setBearing(bearing);
								}
								if(geoJSON.has("rate")){
									double speed = geoJSON.getDouble("rate");
									positionBean.setSpeed(speed);
								}

								if (geoJSON.has("recovery")) {
									int recovery = geoJSON.getInt("recovery");
									positionBean.setRecovery(recovery);
								}
							}

							//数据库
							if(database.hasPosition(positionBean.getUser_id())){
								database.updatePosition(positionBean.getUser_id(), positionBean);
							}else{
								database.insertPosition(positionBean);
							}
							// Each position also pushes its online flag into DeviceStateUpdater
							// before being returned.
							DeviceStateUpdater.setDeviceOnlineState(positionBean.user_id, positionBean.isOnline);
							tempPositionList.add(positionBean);
						}
						
					}
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return tempPositionList;
	}

	

	/**
	 * 解析收藏返回数据
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	@SuppressLint("NewApi")
	public ArrayList<ChatMsgBean> parseCollectionInfo(JSONObject response, Context context) throws JSONException {

		// Returns null for a non-200 code. Otherwise it returns an empty or filled list; an
		// exception keeps the items parsed so far.
		ArrayList<ChatMsgBean> collectionList = new ArrayList<ChatMsgBean>();
		int code = response.getInt("code");

		if (code == 200) {
			try {

				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");
					if (dataJSON.has("favors")) {
						JSONArray arr = dataJSON.getJSONArray("favors");
						for (int i = 0; i < arr.length(); i++) {
							ChatMsgBean chatMsgBean = new ChatMsgBean();
							// Every favourite is tagged with the logged-in user id and collection
							// flag 1, so it can be stored apart from ordinary chat rows.
							chatMsgBean.setLoginuserid(prefs.getUserId());
							chatMsgBean.setCollectionflag(1);
							JSONObject arrayJSON = (JSONObject) arr.get(i);

							if (arrayJSON.has("id")) {
								chatMsgBean.setId(arrayJSON.getString("id"));
							}
							if (arrayJSON.has("from_id")) {
								chatMsgBean.setUserid(arrayJSON.getString("from_id"));
							}
							if (arrayJSON.has("from_name")) {
								chatMsgBean.setName(arrayJSON.getString("from_name"));
							}
							if (arrayJSON.has("tag")) {
								chatMsgBean.setTag(arrayJSON.getString("tag"));
							}
							if (arrayJSON.has("len")) {
								chatMsgBean.setLength(arrayJSON.getInt("len"));
							}
							if (arrayJSON.has("type")) {
								String chatType = arrayJSON.getString("type");
								chatMsgBean.setChat_type(chatType);
							}
							if (arrayJSON.has("time")) {
								// One server time fills both the server and insert stamps, so
								// favourites sort by when they were sent.
								long beasttime = arrayJSON.getLong("time");
								chatMsgBean.setServicestamp(beasttime);
								chatMsgBean.setInsertstamp(beasttime);
							}
							if (arrayJSON.has("url")) {
								String url = arrayJSON.getString("url");
								chatMsgBean.setUrl(url);
							}
							if (arrayJSON.has("head")) {
								// "head" is a JSON string keyed by size. 200x200 is preferred,
								// 100x100 is the fallback, and without either the icon stays
								// unset.
								if (!Utils.isBlank(arrayJSON.getString("head"))) {
									JSONObject headJOSN = new JSONObject(arrayJSON.getString("head"));
									if (headJOSN.has("200x200")) {
										String picLink = headJOSN.getString("200x200");
										chatMsgBean.setIcon(picLink);
									} else if (headJOSN.has("100x100")) {
										String picLink = headJOSN.getString("100x100");
										chatMsgBean.setIcon(picLink);
									}
								}
							}
							collectionList.add(chatMsgBean);
						}
						
					}
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else {
			collectionList = null;
		}
		return collectionList;
	}

	/**
	 * 解析bind_timo返回数据
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	@SuppressLint("NewApi")
	public BindStatusBean parseBindStatusInfo(JSONObject response, Context context) throws JSONException {

		// Returns null for a non-200 code. Otherwise it returns the bean with whichever fields
		// were present, with no global side effects.
		BindStatusBean stateBean = new BindStatusBean();
		int code = response.getInt("code");

		if (code == 200) {
			try {

				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");
					if (dataJSON.has("binded")) {
						stateBean.setBinded(dataJSON.getInt("binded"));
					}
					if (dataJSON.has("connected")) {
						stateBean.setConnected(dataJSON.getInt("connected"));
					}
					if (dataJSON.has("nickname")) {
						stateBean.setNickname(dataJSON.getString("nickname"));
					}
					if (dataJSON.has("photo")) {
						stateBean.setPhoto(dataJSON.getString("photo"));
					}
					if (dataJSON.has("qq")) {
						stateBean.setQq(dataJSON.getString("qq"));
					}
					if (dataJSON.has("open")) {
						stateBean.setOpen(dataJSON.getInt("open"));
					}
					if (dataJSON.has("phone")) {
						stateBean.setPhone(dataJSON.getString("phone"));
					}

				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else {
			stateBean = null;
		}
		return stateBean;
	}
	
	/**
	 * 解析获得闹钟数据
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	@SuppressLint("NewApi")
	public ArrayList<AlarmInfoBean> parseAlarmInfo(JSONObject response, Context context) throws JSONException {

		// The returned list is empty, not null, for a non-200 code or a missing "setting".
		ArrayList<AlarmInfoBean> arrayList = new ArrayList<AlarmInfoBean>();
		int code = response.getInt("code");

		if (code == 200) {
			try {

				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");
					if (dataJSON.has("setting")) {
						JSONArray arr = dataJSON.getJSONArray("setting");
						LogUtils.d(TAG, "arr++++" + arr.toString());
						for (int i = 0; i < arr.length(); i++) {

							AlarmInfoBean alarmInfoBean = new AlarmInfoBean();
							// The array position is stored as the index, so it reflects the
							// server's order.
							alarmInfoBean.setIndexNum(i);
							JSONObject arrayJSON = (JSONObject) arr.get(i);

							if (arrayJSON.has("date")) {
								alarmInfoBean.setDate(arrayJSON.getInt("date"));

							}
							if (arrayJSON.has("days")) {
								alarmInfoBean.setDays(arrayJSON.getString("days"));

							}
							if (arrayJSON.has("repeat")) {
								alarmInfoBean.setRepeat(arrayJSON.getInt("repeat"));

							}
							if (arrayJSON.has("ring")) {
								alarmInfoBean.setRing(arrayJSON.getLong("ring"));

							}

							if (arrayJSON.has("state")) {
								alarmInfoBean.setState(arrayJSON.getInt("state"));

							}
							if (arrayJSON.has("time")) {
								alarmInfoBean.setTime(arrayJSON.getInt("time"));

							}
							if (arrayJSON.has("alarm")) {
								alarmInfoBean.setAlarm(arrayJSON.getLong("alarm"));

							}
							else{
								// A missing alarm id defaults to 1, and a missing support_alarm
								// defaults to 0.
								alarmInfoBean.setAlarm(1L);
							}
							
							if (arrayJSON.has("support_alarm")) {
								alarmInfoBean.setSupport_alarm(arrayJSON.getInt("support_alarm"));

							}
							else{
								alarmInfoBean.setSupport_alarm(0);
							}
							if (arrayJSON.has("user_ids")) {
								// The array text has its brackets and spaces stripped, then is
								// split on commas: "[12, 34]" gives ["12","34"]. An empty "[]"
								// yields one empty string, not an empty list.
								String users_ids = arrayJSON.getString("user_ids").replace("[", "").replace("]", "").replace(" ", "");
								ArrayList<String> users = new ArrayList<String>(Arrays.asList(users_ids.split(",")));
								alarmInfoBean.setUser_ids(users);

							}
							arrayList.add(alarmInfoBean);

						}
						
					}
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Saved under the family id for every reply, so a non-200 reply overwrites stored alarms
		// with an empty list.
		DataStore.saveAlarmInfo(context,arrayList,prefs.getFamilyId());
		
		return arrayList;
	}

	/**
	 * 解析闹钟铃声返回数据
	 * 
	 * @param response
	 * @throws org.json.JSONException
	 */
	@SuppressLint("NewApi")
	public HashMap<String, ArrayList<AlarmRingInfoBean>> parseAlarmRingInfo(JSONObject response, Context context) throws JSONException {

		// Two lists are built: the "rings" entries, read field by field, and the "alarms" array,
		// read through Gson.
		HashMap<String, ArrayList<AlarmRingInfoBean>> MapList = new HashMap<String, ArrayList<AlarmRingInfoBean>>();
		ArrayList<AlarmRingInfoBean> alarvList = new ArrayList<AlarmRingInfoBean>();
		ArrayList<AlarmRingInfoBean> paramVoice = new ArrayList<AlarmRingInfoBean>();
		int code = response.getInt("code");

		if (code == 200) {
			try {

				if (response.has("data")) {
					JSONObject dataJSON = response.getJSONObject("data");
					if (dataJSON.has("rings")) {
						JSONArray arr = dataJSON.getJSONArray("rings");
						for (int i = 0; i < arr.length(); i++) {

							AlarmRingInfoBean alarmInfoBean = new AlarmRingInfoBean();
							JSONObject arrayJSON = (JSONObject) arr.get(i);

							if (arrayJSON.has("id")) {
								alarmInfoBean.setId(arrayJSON.getLong("id"));

							}
							if (arrayJSON.has("name")) {
								alarmInfoBean.setName(arrayJSON.getString("name"));

							}
							if (arrayJSON.has("sys")) {
								alarmInfoBean.setSys(arrayJSON.getInt("sys"));

							}
							if (arrayJSON.has("amr_url")) {
								alarmInfoBean.setAmr_url(arrayJSON.getString("amr_url"));

							}

							if (arrayJSON.has("mp3_url")) {
								alarmInfoBean.setMp3_url(arrayJSON.getString("mp3_url"));

							}

							alarvList.add(alarmInfoBean);

						}

					}
					if (dataJSON.has("alarms")) {

						Gson gson = new Gson();

						// The Gson target comes from AlarmRingListType's getType; a
						// JsonSyntaxException leaves paramVoice as the empty list.
						paramVoice = gson.fromJson(dataJSON.getString("alarms"), new AlarmRingListType(this).getType());

					}
				}

			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// "alarm_voice" holds the parsed rings and "alarm_ring" holds the alarms list; callers
		// must use these exact keys.
		MapList.put("alarm_voice", alarvList);
		MapList.put("alarm_ring", paramVoice);
		
		// Both lists are saved on every call, under a null tag and under "alarm_ring", so a
		// non-200 reply stores two empty lists.
		DataStore.saveAlarmRingInfo(context, alarvList,prefs.getFamilyId(),null);
		DataStore.saveAlarmRingInfo(context, paramVoice,prefs.getFamilyId(),"alarm_ring");

		return MapList;
	}
	
	/**
	 * 直接拿到解密数据
	 * @return
	 */
	public String getCache() {
		// 1.开启输入流
		String cache = null;
		// A null stream, from a blank requestUrl or a missing file, yields a null result.
		InputStream is = getISFromCache();
		// 2.获取缓存
		if (is != null) {
			byte[] results;
			try {
				results = inputStream2Bytes(is);
				// The cached bytes were written after decoding, so this string is ready to parse;
				// an IOException is swallowed and gives null.
				cache = new String(results,"UTF-8");
			} catch (IOException e) {
			}
		}
		return cache;
	}
	
	/**
	 * Returns the absolute file path, or null when the URL is blank, the data is null or empty, or
	 * any step fails.
	 */
	final String writeContentToCache(String url, byte[] results) {
		String path = null;
		if (!Utils.isBlank(url) && results != null && results.length != 0) {
			InputStream is = new ByteArrayInputStream(results);
			BufferedInputStream bis = new BufferedInputStream(is);
			BufferedOutputStream bos = null;
			File f;
			try {
				// Uses the same directory and hashed file name as getISFromCache, so a later read
				// with the same URL finds this file.
				File cachePath = context.getDir(CACHE_ROOT,Context.MODE_PRIVATE);
				String fileName = Utils.hashString(url);
				f = new File(cachePath, fileName);
				// Any old file is deleted first, so the new content fully replaces it rather than
				// appending.
				if (f.exists()) {
					f.delete();
				}
				bos = new BufferedOutputStream(new FileOutputStream(f));
				byte[] buffer = new byte[1024];
				int len = -1;
				// Copies in 1 KB chunks; path is set only after the loop finishes, so a failure
				// mid-copy still returns null.
				while ((len = bis.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				path = f.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Both input wrappers are always closed, and the output stream only if it was
				// opened.
				try {
					is.close();
					bis.close();
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return path;
	}
	
	private InputStream getISFromCache() {
		InputStream bis = null;
		// A blank requestUrl skips the lookup and returns null.
		if (!Utils.isBlank(requestUrl)) {
			File cachePath = context.getDir(CACHE_ROOT, Context.MODE_PRIVATE);
			String fileName = Utils.hashString(requestUrl);
			File f = new File(cachePath, fileName);
			try {
				// A missing file throws FileNotFoundException, which is caught and turned into
				// null instead of an error.
				bis = new BufferedInputStream(new FileInputStream(f));
			} catch (Exception e) {
				return null;
			}
		}
		return bis;
	}
	
	/**
	 *	intputStream转字节数组
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private static byte[] inputStream2Bytes(InputStream is) throws IOException {
		// Reads one byte at a time; getISFromCache supplies a buffered stream, so each read does
		// not hit the file directly.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bos.write(ch);
		}
		bos.close();
		return bos.toByteArray();
	}
	

}
