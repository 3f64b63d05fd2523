/*
 * Builds requests for chat contacts, emoticon and portrait packages and custom-group maintenance.
 * Each request goes to HttpGetSender or ContextHttpManager with a handler that reports to the
 * caller's ResultCallback, and most carry the session token from PreferenceStore or
 * AccountManager. Chat images take their own path. uploadChatImage uploads the file and waits for
 * the reply, then copies the returned image data into the ChatMsgBean. sendImageMessage then saves
 * the message locally and queues a JSON packet on TCPService's handler.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.utils.FileUploader;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHttpManager extends SharedDependencies {
	
	static String TAG = "ChatHttpManager";
	/**
	 * The no-argument constructor ties this handler to the Looper of the thread that first
	 * initialises the class; here it only posts the upload error toast.
	 */
	private static Handler handler = new Handler();
	
	/**
	 * 加载当前用户的所有联系人
	 */
	public static void loadCurrentUser(Context context, ResultCallback callback) {
		final PreferenceStore account = PreferenceStore.getInstance();
		final String currentUserId = account.getUserId();
		AppRequestParams params = new AppRequestParams();
		params.put("user_id", currentUserId);
		params.put("token",account.getToken());
		HttpGetSender.get(ApiUrls.chatContactsGetAllUrl, params, new ChatContactRefreshHandler(context,ApiUrls.chatContactsGetAllUrl,true, callback,context,currentUserId));
	}
	
	/**
	 * 下载自定义表情
	 * @param packageId 表情id
	 * @param version 表情版本
	 * @param callback 回调
	 */
	public static void loadPackageVersion(Context context,int packageId,int version, ResultCallback callback) {
		final PreferenceStore account = PreferenceStore.getInstance();
		AppRequestParams params = new AppRequestParams();
		params.put("device_type", "1");
		params.put("package", packageId+"");
		// A version of 0 or below leaves the parameter out, e.g. version 0 sends only device_type,
		// package and token.
		if(version > 0) {
			params.put("version", version+"");
		}
		params.put("token", account.getToken());
		HttpGetSender.get(ApiUrls.emoticonPackageInfoUrl, params, new EmotionPackageCallback(context,ApiUrls.emoticonPackageInfoUrl,false,callback));
	}
	
	/**
	 * 根据包id，加载表情包版本
	 */
	public static void loadChatById(Context context, String packageId, ResultCallback callback) {
		final PreferenceStore account = PreferenceStore.getInstance();
		AppRequestParams params = new AppRequestParams();
		params.put("device_type", "1");
		params.put("token", account.getToken());
		params.put("id", packageId);
		HttpGetSender.get(ApiUrls.emoticonGetUrl, params, new EmotionCallback(context,ApiUrls.emoticonGetUrl, true, callback));
	}
	
	/**
	 * 获取头像包信息
	 */
	public static void loadVersionInfo(int version,final int packageId,ResultCallback callback) {
		AppRequestParams params = new AppRequestParams();
		params.put("device_type", "1");
		params.put("package", packageId+"");
		params.put("token", AccountManager.getToken());
		params.put("version", version+"");
		HttpGetSender.get(ApiUrls.portraitPackageInfoUrl, params, new PortraitCallback(context,ApiUrls.portraitPackageInfoUrl,true,packageId,callback));
	}
	
	/**
	 * 自定义组维护
	 * @param memberIds 用户id
	 * @param title 组名
	 * @param groupId 组id
	 * @param callback 回调
	 */
	public static void updateChatMembers(List<String> memberIds,String title,String groupId,int operateType,ResultCallback callback) {
		AppRequestParams params = new AppRequestParams();
		// operateType decides which fields are sent: 1 leaves out id and 2 leaves out member_ids.
		// For example, type 1 with members "5" and "7" sends member_ids=["5","7"] and no id, while
		// type 3 sends both.
		if(operateType != 1) {
			params.put("id", groupId);
		}
		if(operateType != 2 && memberIds != null) {
			JSONArray array = new JSONArray(memberIds);
			params.put("member_ids", array.toString());
		}
		// name is added only when Utils.isEmpty rejects the title, so a missing title just leaves
		// the parameter out.
		if(!Utils.isEmpty(title)) {
			params.put("name", title);
		}
		params.put("operate_type", operateType+"");
		params.put("token", AccountManager.getToken());
		LogUtils.d("ChatHttpManager", "post params=========operate_type=" + operateType);
		ContextHttpManager.post(context, ApiUrls.customizedGroupControlUrl, params, new SimpleCallback(context,ApiUrls.customizedGroupControlUrl,false,callback));
	}

	/**
	 * Blocks until uploadFileSafely returns, and synchronized on the class lets only one image
	 * upload run at a time. Returns true only when the server answers code 200 and
	 * sendImageMessage runs. A null reply, any other code or malformed JSON gives false.
	 */
	public static synchronized boolean uploadChatImage(ChatMsgBean chatBean){
		boolean isSend = false;
		FileUploader fileUploader = new FileUploader();
		
		PreferenceStore account = PreferenceStore.getInstance();
		File file = new File(chatBean.getUrl());
		
		fileUploader.setListener(new FileProgressListener(file));
		JSONObject returnjson = fileUploader.uploadFileSafely(chatBean.getUrl(), ApiUrls.chatImageUploadUrl,account.getToken(),"file");
		if(returnjson != null){
			try {
				// All six fields are read before any setter runs, so a missing field throws here
				// and leaves the bean unchanged.
				if(returnjson.getInt("code")==200){
					JSONObject data = returnjson.getJSONObject("data");
					String image_id = data.getString("image_id");
					String large_url = data.getString("large_url");
					String small_url = data.getString("small_url");
					long height = data.getLong("height");
					long width = data.getLong("width");
					long image_size = data.getLong("size");
					chatBean.setImage_id(image_id);
					chatBean.setLarge_url(large_url);
					chatBean.setSmall_url(small_url);
					chatBean.setHeight(height);
					chatBean.setWidth(width);
					chatBean.setImage_size(image_size);
					
					isSend = sendImageMessage(chatBean);
				}else if(returnjson.getInt("code") == 502){
					if(returnjson.has(AppConfig.messageKey)){
					handler.postDelayed(new ToastRunnable(returnjson), 100);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return isSend;
	}
	
	/**
	 * Saves the message to the local database first and then queues the packet. A failure while
	 * building it, such as a non-numeric user or target id in Long.valueOf, is caught and still
	 * leaves the saved record. Returns true on every path.
	 */
	private static boolean sendImageMessage(ChatMsgBean chatMsgBean){
		//保存消息到本地数据库
		ChatMsgDao.getInstance().saveChat(chatMsgBean);

		JSONObject jo = new JSONObject();
		try {
			jo.put("id", chatMsgBean.getId());
			jo.put("chat_type", chatMsgBean.getChatStyle());
			jo.put("content_type", chatMsgBean.getChattypeForServer());
			jo.put("from_user_id", Long.valueOf(chatMsgBean.getUserid()));
			jo.put("to_id", Long.valueOf(chatMsgBean.getToId()));
			jo.put("stamp", System.currentTimeMillis());
			
			JSONObject content = new JSONObject();
			content.put("image_id",chatMsgBean.getImage_id());
			
			jo.put("content", content );
			
			// The same len goes to the packet builder and into arg1, so the two must stay equal if
			// either is changed.
			int len = 122;
			byte[] msg = Utils.buildPacketWithExtra(len, jo, null);
			// The packet is queued as a message on TCPService's static handler rather than written
			// from this thread.
			Message msgtoServer = TCPService.tcpHandler.obtainMessage();
			msgtoServer.what = 1;
			msgtoServer.arg1 = len;
			msgtoServer.obj = msg;
			TCPService.tcpHandler.sendMessage(msgtoServer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
