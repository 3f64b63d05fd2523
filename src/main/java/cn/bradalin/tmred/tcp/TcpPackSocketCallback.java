/*
 * Decodes packets from the app server's TCP connection into side effects plus a result map.
 * parsePacket strips a two-byte header (version, then message type), optionally decrypts the body,
 * reads it as text and switches on the type. Some cases only copy fields into the returned HashMap
 * under a key chosen for that type. Others also write chat, feedback or feed rows, change
 * PreferenceStore counters and device state, and send local broadcasts. Sub-type 28 of type 123
 * goes to dispatchVideoCallMessage, which uses getDataType to pick a bean class and posts it on
 * RxBus, while isChatMsgExists and isRecentlyReceived stop repeated ids from being stored twice.
 */
package cn.bradalin.tmred.tcp;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.AckInfoBean;
import cn.bradalin.tmred.bean.AppLoginBean;
import cn.bradalin.tmred.bean.AssociatorBean;
import cn.bradalin.tmred.bean.BindTimoConfirmBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.bean.FrimVersionUpgradeBean;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.bean.RemoveOrApplyRequestBean;
import cn.bradalin.tmred.bean.TcpCommonBean;
import cn.bradalin.tmred.bean.TimoConfigInfoBean;
import cn.bradalin.tmred.bean.TcpWifiInfoBean;
import cn.bradalin.tmred.bean.WifiOperationBean;
import cn.bradalin.tmred.bean.social.FeedCommentItemBean;
import cn.bradalin.tmred.bus.RxBus;
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.database.FeedBackDao;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.fragment.SocialFragment;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.DeviceStateUpdater;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.JsonUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NativeCodec;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.bean.FaceTimeTcpBean.FaceTimeBean;
import cn.bradalin.tmred.videocall.bean.TcpHomeAbort;
import cn.bradalin.tmred.videocall.bean.TcpHungupEndCall;
import cn.bradalin.tmred.videocall.bean.TcpHungupRejectCall;
import cn.bradalin.tmred.videocall.bean.TcpOneKeyHomeResponse;
import cn.bradalin.tmred.videocall.bean.TcpOnline;
import cn.bradalin.tmred.videocall.bean.TcpOtherReceiveMyCall;
import cn.bradalin.tmred.videocall.bean.TcpVideoCallInRequest;
import cn.bradalin.tmred.videocall.bean.TcpVideoCallInviteCancelRequest;
import cn.bradalin.tmred.videocall.bean.TcpVideoCallInviteCancelResp;
import cn.bradalin.tmred.videocall.bean.TcpVideoCallInviteMeRequest;
import cn.bradalin.tmred.videocall.bean.TcpVideoCallInviteResponse;
import cn.bradalin.tmred.videocall.bean.TcpVideoCallOutResponse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用服TCP数据包监听类
 */
@SuppressLint("SimpleDateFormat")
public class TcpPackSocketCallback implements TcpSocketListener {
	/**
	 * Log tag, also used as a prefix such as TAG + "_Video_Call", so renaming it renames several
	 * log channels. It is public, static and not final, so any code may reassign it.
	 */
	public static String TAG = "TCPPackSocketCallback";

	/**
	 * All three listener callbacks are empty; a frame has an effect only when it is passed to
	 * parsePacket directly.
	 */
	@Override
	public void onConnect() {
	}

	/**
	 * Bytes arriving here are ignored.
	 */
	@Override
	public void onReceive(byte[] data) {
	}

	@Override
	public void onDisconnect() {
	}

	// data[0]为版本号，data[1]为消息类型，其后为消息体
	public HashMap<String, Object> parsePacket(byte[] data, Service mService, Handler mHandler) {
		// Precondition: data holds at least the two header bytes; with fewer, length goes negative
		// and the array allocation below throws. mService is used only to get the FeedBackDao in
		// type 35, and mHandler is never read. The returned map always carries length, version and
		// type; other keys depend on the type, and type 122 can return null instead of a map.
		DatabaseOperator databaseOperator = DatabaseOperator.getInstance();
		HashMap<String, Object> packet = new HashMap<String, Object>();
		// One bean of each kind is built on every call, but only the case matching the type fills
		// one and puts it in the map; the rest are discarded. chatMsgBean is shared by types 31,
		// 33 and 122.
		AppLoginBean appLoginBean = new AppLoginBean();
		BindTimoConfirmBean bindConfirmBean = new BindTimoConfirmBean();
		ChatMsgBean chatMsgBean = new ChatMsgBean();
		PositionBean positionBean = new PositionBean();
		AckInfoBean ackInfoBean = new AckInfoBean();
		RemoveOrApplyRequestBean mRemoveBean = new RemoveOrApplyRequestBean();
		// One Gson instance serves the reflective parses in types 59, 61 and 72.
		Gson gson = new Gson();
		// Body length excludes the two header bytes: a 10-byte frame gives length 8.
		int length = data.length - 2;
		packet.put("length", length);
		// 消息版本
		int version = data[0];
		packet.put("version", version);
		// 消息类型
		int type = data[1];
		// Java bytes are signed, so header values of 0x80 and up come out negative; a type byte of
		// 0xC8 yields -56, matches no case, and the map keeps only the three header keys.
		packet.put("type", type);

		// Copying from index 2 leaves only the payload for decryption and text decoding.
		byte[] parseData = new byte[length];
		System.arraycopy(data, 2, parseData, 0, length);
		// NativeCodec.decryptBytes runs only when AppConfig.isDebug is true and the body is
		// non-empty; otherwise the raw bytes are read as text unchanged.
		if (AppConfig.isDebug && parseData != null && parseData.length > 0) {
			parseData = NativeCodec.decryptBytes(parseData);
		}
		// Decoded with the platform default charset. Every JSON case parses this string; type 122
		// splits parseData itself because only part of its body is text.
		String strJson = new String(parseData);
        // Logs each packet's type and its full decoded body.
        LogUtils.print(TAG+"_X1_Whole_Tcp","read tcp type:"+type+",data:"+strJson);
		switch (type) {
		// 错误消息
		case 0:
			// The error text is handed to the caller unparsed.
			packet.put("errormsg", strJson);
			break;
		// 请求确认消息
		case 3:
			// Fields are copied only when present, so absent ones keep the bean's defaults; a
			// malformed body is logged and ackinfobean is then left out of the map.
			try {
				JSONObject ackJson = new JSONObject(strJson);
				if (ackJson.has("id")) {// 返回ack信息的ID
					ackInfoBean.setId(ackJson.getString("id"));
				}
				if (ackJson.has("url")) {
					ackInfoBean.setUrl(ackJson.getString("url"));
				}
				if (ackJson.has("type")) {
					ackInfoBean.setType(ackJson.getInt("type"));
				}
				// The stamp is the local receive time in milliseconds, not a server value.
				ackInfoBean.setStamp(System.currentTimeMillis());
				packet.put("ackinfobean", ackInfoBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// 手表关机
		case 4:
			// The raw body is returned under shutdown even if it does not parse; a user_id, when
			// present, marks that device offline with state 0.
			packet.put("shutdown", strJson);
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				if (jsonObj.has("user_id")) {
					DeviceStateUpdater.setDeviceOnline(jsonObj.getString("user_id"), 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// 定位信息
		case 12:
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				if (jsonObj.has("family_id")) {
					positionBean.setFamily_id(jsonObj.getString("family_id"));
				}
				if (jsonObj.has("geo")) {
					// geo arrives as an encoded string; Utils.decodeString turns it back into JSON
					// text, which is parsed as a nested object. If it does not decode to valid
					// JSON the catch below ends the case and no position is returned.
					String geo = Utils.decodeString(jsonObj.getString("geo"));
					
					ReportUtils.logDebug("driveadsorb=parseTMLocationInfo_tcp," + geo);
					JSONObject geoObj = new JSONObject(geo);

					if (geoObj.has("latitude")) {
						positionBean.setLatitude(geoObj.getString("latitude"));
					}
					if (geoObj.has("longitude")) {
						positionBean.setLongitude(geoObj.getString("longitude"));
					}
					if (geoObj.has("range")) {
						positionBean.setRange(geoObj.getInt("range"));
					}
					if (geoObj.has("stamp")) {
						positionBean.setStamp(geoObj.getLong("stamp"));
						// A ParseException from the formatting helpers only leaves the update text
						// and address caption unset; the raw stamp is already stored.
						try {
							positionBean.setUpdate(Utils.formatUpdate(geoObj.getLong("stamp")));
							positionBean.setAddressInfo("更新于" + Utils.formatStamp(positionBean.getStamp()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					if (geoObj.has("location")) {
						positionBean.setLocation(geoObj.getString("location"));
					}
					if (geoObj.has("pedometer_stamp")) {
						positionBean.setPedometerTime(geoObj.getInt("pedometer_stamp"));
					}
					if (geoObj.has("status")) {
						positionBean.setStatus(geoObj.getInt("status"));
					}
					// 服务端的模式1、2分别对应本地的5、4
					if (geoObj.has("mode")) {
						// Example: server mode 1 is stored as local 5, mode 2 as 4, and any other
						// value such as 3 is stored as is.
						if(geoObj.getInt("mode") == 1){
							positionBean.setMode(5);
						}else if(geoObj.getInt("mode") == 2){
							positionBean.setMode(4);
						}else{
							positionBean.setMode(geoObj.getInt("mode"));
						}
					}
					// The wifis array is copied element by element into a new string list in
					// server order.
					if (geoObj.has("wifis")) {
						JSONArray apMacs = geoObj.getJSONArray("wifis");
						List<String> wifis = new ArrayList<String>();
						for (int i = 0; i < apMacs.length(); i++) {
							wifis.add(apMacs.getString(i));
						}
						positionBean.setWifis(wifis);
					}
					if (geoObj.has("direct")) {
						positionBean.setBearing(geoObj.getDouble("direct"));
					}
					if (geoObj.has("rate")) {
						positionBean.setSpeed(geoObj.getDouble("rate"));
					}
					if (geoObj.has("recovery")) {
						positionBean.setRecovery(geoObj.getInt("recovery"));
					}

				}
				if (jsonObj.has("timo_id")) {
					positionBean.setTimo_id(jsonObj.getString("timo_id"));
				}
				if (jsonObj.has("type")) {
					positionBean.setType(jsonObj.getString("type"));
				}
				if (jsonObj.has("user_id")) {
					positionBean.setUser_id(jsonObj.getString("user_id"));
					// The display name comes from local member data looked up by user id, not from
					// the packet.
					positionBean.setUsername(MemberDeviceUtils.getMemberName(positionBean.getUser_id()));
				}
				// Any position report marks the device online, on the bean and through
				// DeviceStateUpdater with state 1. The user_id read on the next line is not
				// guarded, so a report without it throws into the catch and apppositionbean is not
				// returned.
				positionBean.setOnline(true);
				DeviceStateUpdater.setDeviceOnline(jsonObj.getString("user_id"), 1);
				packet.put("apppositionbean", positionBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Bind confirmation: every field is optional and copied as a string, error_code included,
		// so the caller gets whatever subset the server sent under bindconfirmbean.
		case 22: {
            try {
                JSONObject jsonObj = new JSONObject(strJson);
                if (jsonObj.has("type")) {
                    bindConfirmBean.setType(jsonObj.getString("type"));
                }
                if (jsonObj.has("binded_user_id")) {
                    bindConfirmBean.setBinded_user_id(jsonObj.getString("binded_user_id"));
                }
                if (jsonObj.has("code")) {
                    bindConfirmBean.setCode(jsonObj.getString("code"));
                }
                if (jsonObj.has("selecting_user_ids")) {
                    bindConfirmBean.setSelecting_user_ids(jsonObj.getString("selecting_user_ids"));
                }
                if (jsonObj.has("udid")) {
                    bindConfirmBean.setUdid(jsonObj.getString("udid"));
                }
                if (jsonObj.has("error_code")) {
                    bindConfirmBean.setError_code(jsonObj.getString("error_code"));
                }
                if (jsonObj.has("error_msg")) {
                    bindConfirmBean.setError_msg(jsonObj.getString("error_msg"));
                }
                packet.put("bindconfirmbean", bindConfirmBean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
			break;
		}
		case 27: // 游戏状态更新
			// The raw body is returned under gamestatus; any of stamp, user_id or game that is
			// missing reaches DeviceStateUpdater as an empty string.
			packet.put("gamestatus", strJson);
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				String time = "";
				String user_id = "";
				if (jsonObj.has("stamp")) {
					time = jsonObj.getString("stamp");
				}
				String game = "";
				if (jsonObj.has("user_id")) {
					user_id = jsonObj.getString("user_id");
				}
				if (jsonObj.has("game")) {
					game = jsonObj.getString("game");
				}
				DeviceStateUpdater.setGameInfo(user_id, game, time);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 28:// 绑定表的user_id
			// The body is returned unparsed under unbind_userid.
			packet.put("unbind_userid", strJson);
			break;
		case 29:// 表更新声音
			packet.put("volume", strJson);
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				// The volume is applied only when both the level and the user id are present.
				if (jsonObj.has("volume") && jsonObj.has("user_id")) {
					DeviceStateUpdater.setDeviceVolume(jsonObj.getString("user_id"), jsonObj.getInt("volume"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Text chat or notice: stored at most once per id. Without an id, the current time in
		// milliseconds becomes the id, so such a message normally counts as new.
		case 31: {
			try {
				// 移动端新的文字聊天消息
				JSONObject jsonObj = new JSONObject(strJson);
				if (jsonObj.has("id")) {
					chatMsgBean.setId(jsonObj.getString("id"));
				} else {
					chatMsgBean.setId("" + System.currentTimeMillis());
				}

				// For a known id nothing is stored or broadcast, and the map receives a bean
				// holding only that id.
				if (!isChatMsgExists(chatMsgBean.getId())) {
					chatMsgBean.setLoginuserid(PreferenceStore.getInstance().getUserId());
					// Defaults for a received message are chat type 3, send flag 3 and incoming.
					// The notice checks below may change the chat type to 2 or 10.
					chatMsgBean.setChattype(3);
					chatMsgBean.setInsertstamp(System.currentTimeMillis());
					chatMsgBean.setChatsendflag(3);
					chatMsgBean.setComMeg(true);
					if (jsonObj.has("chat_type")) {
						chatMsgBean.setChat_type(jsonObj.getString("chat_type"));
					}
					if (jsonObj.has("content_type")) {
						chatMsgBean.setContent_type(jsonObj.getString("content_type"));
					}
					if (jsonObj.has("notice_type")) {
						chatMsgBean.setNotice_type(jsonObj.getString("notice_type"));
					}
					if (jsonObj.has("from_user_id")) {
						chatMsgBean.setUserid(jsonObj.getString("from_user_id"));
					}

					if (jsonObj.has("stamp")) {
						chatMsgBean.setServicestamp(jsonObj.getLong("stamp"));
						Date utilDate = new Date(jsonObj.getLong("stamp"));
						// The server stamp in milliseconds is kept raw and also formatted in the
						// device's default time zone for display.
						String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(utilDate);
						chatMsgBean.setDate(date);
					}
					if (jsonObj.has("snapshot")) {
						chatMsgBean.setUrl(jsonObj.getString("snapshot"));
					}
					if (jsonObj.has("content")) {
						chatMsgBean.setContent(jsonObj.getString("content"));
					}

					PreferenceStore sp = PreferenceStore.getInstance();
					chatMsgBean.setName(MemberDeviceUtils.getMemberName(chatMsgBean.getUserid()));
					chatMsgBean.setIcon(MemberDeviceUtils.getMemberAvatar(chatMsgBean.getUserid()));
					// A non-blank family_id other than "0" wins and also overwrites the stored
					// current family id. Otherwise the message is filed under the stored id; for
					// example, family_id "0" falls back to PreferenceStore.getFamilyId().
					if (jsonObj.has("family_id") && !Utils.isBlank(jsonObj.getString("family_id"))
							&& !"0".equals(jsonObj.getString("family_id"))) {
						chatMsgBean.setFamilyid(jsonObj.getString("family_id"));
						sp.setFamilyId(jsonObj.getString("family_id"));
						chatMsgBean.setToId(jsonObj.getString("family_id"));
					} else {
						chatMsgBean.setToId(sp.getFamilyId());
						chatMsgBean.setFamilyid(sp.getFamilyId());
					}
					// Fence notices become chat type 2 and SOS notices type 10; both types are
					// kept out of storage by the check further down.
					if (chatMsgBean.getNotice_type().equals("fenceIn")
							|| chatMsgBean.getNotice_type().equals("fenceOut")
							|| chatMsgBean.getNotice_type().equals("fence")) {
						chatMsgBean.setChattype(2);// 告警消息
					}
					if (chatMsgBean.getNotice_type().equals("sos")) {
						chatMsgBean.setChattype(10);// SOS消息
					}
					if (jsonObj.has("ext")) {
						chatMsgBean.setExt(jsonObj.getString("ext"));
					}
					if (jsonObj.has("offline")) {
						chatMsgBean.setOffline(jsonObj.getInt("offline"));
					}
					// Only chatMessage notices take their recipient and chat style from the
					// packet, and the integer to_id replaces the family id set above. Every other
					// notice gets chat style 1.
					if (chatMsgBean.getNotice_type().equals("chatMessage")) {
						if (jsonObj.has("to_id")) {
							chatMsgBean.setToId(jsonObj.getInt("to_id") + "");
						}
						if (jsonObj.has("chat_genre")) {
							chatMsgBean.setChatStyle(jsonObj.getInt("chat_genre"));
						}
					} else {
						chatMsgBean.setChatStyle(1);
					}
					if (chatMsgBean.getNotice_type().equals("userQuit")) {

					}
					if (chatMsgBean.getNotice_type().equals("userRemove")) {

					}

					// friend_add lowers the stored pending-apply count for the baby id in ext and
					// broadcasts a refresh. There is no clamp here, so a count of 0 is saved as
					// -1.
					if (chatMsgBean.getNotice_type().equals("friend_add")) {
						if (jsonObj.has("ext")) {
							JSONObject extObj = new JSONObject(jsonObj.getString("ext"));
							String baby_id = extObj.getString("baby_id");
							int friendApplysPoint = PreferenceStore.getInstance().getFriendApplysPoint(baby_id);
							friendApplysPoint--;
							PreferenceStore.getInstance().saveFriendApplysPoint(baby_id, friendApplysPoint);
							Intent intent = new Intent();
							intent.setAction("com.evrovan.x1.tcp.action.friend_apply");
							LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(
									intent);
						}
					}
					// 告警、SOS及好友增删通知不作为聊天消息保存
					if (chatMsgBean.getChattype() != 10
							&& chatMsgBean.getChattype() != 2
							&& !chatMsgBean.getNotice_type().equals(
									"friend_add")
							&& !chatMsgBean.getNotice_type().equals(
									"friend_del")) {
						// Stored messages go to the database, then AppConfig.chatMsgs, then the
						// session list. Only after that is the chatnums broadcast sent with the
						// bean, so whoever handles it finds the message already saved.
						databaseOperator.insertChatMsg(chatMsgBean);
						AppConfig.chatMsgs.add(chatMsgBean);
						SessionManager.getInstance().saveChatMessageWithMembers(chatMsgBean,"");
						Intent intent = new Intent();
						intent.setAction("com.evrovan.x1.tcp.action.chatnums");
						intent.putExtra("ChatMsgBean", chatMsgBean);
						LocalBroadcastManager.getInstance(
								AppContextLike.getContext())
								.sendBroadcast(intent);
					}
				}
				// The bean is returned under chatmsgbean whether it was stored, skipped as a
				// notice type, or already known.
				packet.put("chatmsgbean", chatMsgBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Device notice: the fields are copied into a ChatMsgBean that is returned under
		// devicenotice but is neither stored nor broadcast. The family id always comes from the
		// stored current value.
		case 33: {
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				chatMsgBean.setLoginuserid(PreferenceStore.getInstance().getUserId());
				chatMsgBean.setInsertstamp(System.currentTimeMillis());
				if (jsonObj.has("chat_type")) {
					chatMsgBean.setChat_type(jsonObj.getString("chat_type"));
				}
				if (jsonObj.has("from_user_id")) {
					chatMsgBean.setUserid(jsonObj.getString("from_user_id"));
				}
				if (jsonObj.has("stamp")) {
					chatMsgBean.setServicestamp(jsonObj.getLong("stamp"));
					Date utilDate = new Date(jsonObj.getLong("stamp"));
					String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(utilDate);
					chatMsgBean.setDate(date);
				}
				if (jsonObj.has("content")) {
					chatMsgBean.setContent(jsonObj.getString("content"));
				}
				chatMsgBean.setFamilyid(PreferenceStore.getInstance().getFamilyId());// 设备通知都在自己的家庭里面
				packet.put("devicenotice", chatMsgBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// type2 in the map tells the caller which bean key to read. 1 means AssociatorBean, 2
		// means removeorapplybean, and 3 means ChatMsgBean, capitalised unlike the chatmsgbean key
		// of types 31 and 122. The group branch puts no keys.
		case 34: {
			try {

				JSONObject jsonObj = new JSONObject(strJson);
				LogUtils.d(TAG, "34--Obj.toString============="
						+ jsonObj.toString());
				String chat_type = "";
				if(jsonObj.has("chat_type")){
					chat_type = jsonObj.getString("chat_type");
				}
				if (chat_type.equals("associator")) {
					AssociatorBean bean = new AssociatorBean();
					if (jsonObj.has("chat_type")) {
						bean.setChat_type(jsonObj.getString("chat_type"));
					}
					if (jsonObj.has("content")) {
						bean.setContent(jsonObj.getString("content"));
					}
					if (jsonObj.has("content_type")) {
						bean.setContent_type(jsonObj.getString("content_type"));
					}
					if (jsonObj.has("expired_flag")) {
						bean.setExpired_flag(jsonObj.getString("expired_flag"));
					}
					if (jsonObj.has("from_user_id")) {
						bean.setFrom_user_id(jsonObj.getString("from_user_id"));
					}
					if (jsonObj.has("notice_type")) {
						bean.setNotice_type(jsonObj.getString("notice_type"));
					}
					if (jsonObj.has("stamp")) {
						bean.setStamp(jsonObj.getString("stamp"));
					}
					packet.put("type2", 1);
					packet.put("AssociatorBean", bean);
				} else if (chat_type.equals("notice")) {					
					// notice_type is read with getString, so a notice without it throws and the
					// map keeps only the header keys. contentNotSupport likewise requires content,
					// chat_msg_id and stamp.
					if(jsonObj.getString("notice_type").equals("contentNotSupport")){
						ChatMsgBean chatMsgBe = new ChatMsgBean();
						chatMsgBe.setNotice_type("contentNotSupport");
						chatMsgBe.setContent(jsonObj.getString("content"));
						chatMsgBe.setId(jsonObj.getString("chat_msg_id") );
						chatMsgBe.setServicestamp(jsonObj.getLong("stamp"));
						chatMsgBe.setChattype(3);
						packet.put("type2", 3);
						packet.put("ChatMsgBean", chatMsgBe);
                    } else {
						if (jsonObj.has("applybind_id")) {
							mRemoveBean.setApplybind_id(jsonObj.getString("applybind_id"));
						}
						if (jsonObj.has("chat_type")) {
							mRemoveBean.setChat_type(jsonObj.getString("chat_type"));
						}
						if (jsonObj.has("content")) {
							mRemoveBean.setContent(jsonObj.getString("content"));
						}
						// family_id and user_id fall back to the stored current values, so the
						// bean always names a family and a user.
						if (jsonObj.has("family_id")) {
							mRemoveBean.setFamily_id(jsonObj.getString("family_id"));
						}else{
							mRemoveBean.setFamily_id(PreferenceStore.getInstance().getFamilyId());
						}
						if (jsonObj.has("group_id")) {
							mRemoveBean.setGroup_id(jsonObj.getLong("group_id"));
						}
						if (jsonObj.has("from_user_id")) {
							mRemoveBean.setFrom_user_id(jsonObj.getString("from_user_id"));
						}
						if (jsonObj.has("from_user_name")) {
							mRemoveBean.setFrom_user_name(jsonObj.getString("from_user_name"));
						}
						if (jsonObj.has("from_user_photo")) {
							mRemoveBean.setFrom_user_photo(jsonObj.getString("from_user_photo"));
						}
						if (jsonObj.has("notice_type")) {
							mRemoveBean.setNotice_type(jsonObj.getString("notice_type"));
						}
						if (jsonObj.has("role_name")) {
							mRemoveBean.setRole_name(jsonObj.getString("role_name"));
						}
						if (jsonObj.has("stamp")) {
							mRemoveBean.setStamp(jsonObj.getLong("stamp"));
						}
						if (jsonObj.has("user_id")) {
							mRemoveBean.setUser_id(jsonObj.getString("user_id"));
						}else{
							mRemoveBean.setUser_id(PreferenceStore.getInstance().getUserId());
						}
						if(jsonObj.has("friend_id")){
							mRemoveBean.friend_id = jsonObj.getInt("friend_id");
						}
						if(jsonObj.has("friend_op")){
							mRemoveBean.friend_op = jsonObj.getString("friend_op");
						}
						if(jsonObj.has("title")){
							mRemoveBean.title = jsonObj.getString("title");
						}
						if(jsonObj.has("phone")){
							mRemoveBean.phone = jsonObj.getString("phone");
						}
						mRemoveBean.setFamilyChoice(false);
						packet.put("type2", 2);
						packet.put("removeorapplybean", mRemoveBean);
					}
				}else if (chat_type.equals("group")) {
					// friend_request: 关注请求通知, friend_reject: 拒绝了关注请求
					String notice_type = jsonObj.getString("notice_type");
					if (notice_type.equals("friend_request")
							|| notice_type.equals("friend_reject")) {
						if (jsonObj.has("ext")) {
							JSONObject extObj = new JSONObject(jsonObj.getString("ext"));
							String baby_id = extObj.getString("baby_id");
							// The stored count is clamped to zero before it changes.
							// friend_request adds one and turns on both apply-count badges, and
							// friend_reject subtracts one. Example: a stored -2 becomes 0, so a
							// request saves 1 and a reject saves -1.
							int friendApplysPoint = PreferenceStore.getInstance().getFriendApplysPoint(baby_id);
							if (friendApplysPoint < 0) {
								friendApplysPoint = 0;
							}
							if (notice_type.equals("friend_request")) {
								friendApplysPoint++;
								PreferenceStore.getInstance().setShowApplyNumView(baby_id, true);
								PreferenceStore.getInstance().setShowHomeApplyNumView(baby_id, true);
							} else {
								friendApplysPoint--;
							}
							PreferenceStore.getInstance().saveFriendApplysPoint(baby_id, friendApplysPoint);
							// The broadcast carries no extras; the new count exists only in
							// PreferenceStore.
							Intent intent = new Intent();
							intent.setAction("com.evrovan.x1.tcp.action.friend_apply");
							LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(
									intent);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
		// 反馈消息
		case 35: {
			// The id defaults to userId_currentMillis and is replaced by the server id when one is
			// present. Only the id, never the content, decides whether feedback is a repeat.
			FeedBackBean feedBackBean = new FeedBackBean();
			try {
				feedBackBean.setId(PreferenceStore.getInstance().getUserId() + "_" + System.currentTimeMillis());
				JSONObject jsonObj = new JSONObject(strJson);
				if (jsonObj.has("id")) {
					feedBackBean.setId(jsonObj.getString("id"));
				}
				// Repeats are checked only against the last 100 entries of AppConfig.feedBackList.
				// A repeat is neither stored nor converted, yet the bean, holding only its id, is
				// still returned under feedbackbean.
				if (!isRecentlyReceived(feedBackBean.getId())) {
					if (jsonObj.has("chat_type")) {
						feedBackBean.setChat_type(jsonObj.getString("chat_type"));
					}
					if (jsonObj.has("content")) {
						feedBackBean.setContent(jsonObj.getString("content"));
					}
					if (jsonObj.has("from_user_id")) {
						feedBackBean.setUserid(jsonObj.getString("from_user_id"));
					}
					if (jsonObj.has("stamp")) {
						feedBackBean.setServicestamp(jsonObj.getLong("stamp"));
					}
					if (jsonObj.has("content_type")) {
						feedBackBean.setContent_type(jsonObj.getString("content_type"));
					}
					// img_url is read as an object only when its string form is longer than 10
					// characters, which skips empty strings and short values such as "{}". A
					// longer value that is not an object throws into the catch.
					if (jsonObj.has("img_url") && jsonObj.get("img_url").toString().length() > 10) {
						JSONObject imgUrl = jsonObj.getJSONObject("img_url");
						if (imgUrl.has("small")) {
							feedBackBean.setSmall_url(imgUrl.getString("small"));
						}
						if (imgUrl.has("large")) {
							feedBackBean.setLarge_url(imgUrl.getString("large"));
						}
					}
					if (jsonObj.has("user_id")) {
						feedBackBean.setSend_to_userid(jsonObj.getString("user_id"));
					}
					if (jsonObj.has("alert")) {
						feedBackBean.setAlert(jsonObj.getInt("alert"));
						// alert 1 requires an alert_content object; without one the case throws
						// and ends before storing.
						if (feedBackBean.getAlert() == 1) {
							JSONObject alertContent = jsonObj.getJSONObject("alert_content");
							if (alertContent.has("img_url")) {
								feedBackBean.getAlert_content().img_url = alertContent.getString("img_url");
							}
							if (alertContent.has("http_url")) {
								feedBackBean.getAlert_content().http_url = alertContent.getString("http_url");
							}
						}
					}
					if (jsonObj.has("tuwen_title")) {
						feedBackBean.setTuwen_title(jsonObj.getString("tuwen_title"));
					}
					if (jsonObj.has("tuwen_time")) {
						feedBackBean.setTuwen_time(jsonObj.getLong("tuwen_time"));
					}
					if (jsonObj.has("link_url")) {
						feedBackBean.setLink_url(jsonObj.getString("link_url"));
					}
					// Stored feedback always belongs to the current family and gets send flag 3
					// and previewed 1 before the DAO insert. The session list is then updated from
					// the same bean.
					feedBackBean.setFamilyid(PreferenceStore.getInstance().getFamilyId());
					feedBackBean.setSendflag(3);
					feedBackBean.setPreviewed(1);
					feedBackBean.setInsertstamp(System.currentTimeMillis());
					FeedBackDao.getInstance(mService).insert(feedBackBean);
					SessionManager.getInstance().convertFeedBack(feedBackBean);
				}
				packet.put("feedbackbean", feedBackBean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 36:// 表更新亮度
			// Brightness follows the volume rule: the raw body goes under bright, and the level is
			// applied only when both it and the user id exist.
			packet.put("bright", strJson);
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				if (jsonObj.has("bright") && jsonObj.has("user_id")) {
					DeviceStateUpdater.setDeviceBright(jsonObj.getString("user_id"),jsonObj.getInt("bright"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		// hand and user_id are copied into the map under their own names when present; nothing
		// else happens.
		case 41:
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				if (jsonObj.has("hand")) {
					packet.put("hand", jsonObj.getString("hand"));
				}
				if (jsonObj.has("user_id")) {
					packet.put("user_id", jsonObj.getString("user_id"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// 手表通话记录中的短号
		case 52:
			try {
				LogUtils.print("shortnum", strJson);
				JSONObject jsonObj = new JSONObject(strJson);
				if (jsonObj.has("calllogs")) {
					JSONArray callLogs = jsonObj.getJSONArray("calllogs");
					if (callLogs.length() > 0) {
						// Only the first entry of calllogs is used. phone, stamp and baby_id are
						// all required, and a missing one ends the case through the catch.
						JSONObject callLog = callLogs.getJSONObject(0);
						String phone = callLog.getString("phone");
						long stamp = callLog.getLong("stamp");
						long callStamp = PreferenceStore.getInstance().getCallStamp();
						long babyId = callLog.getLong("baby_id");
						long rejectInterval = DataStore.getConfigInfo().getReject_internal();
						// 未配置间隔时默认60秒
						long interval = rejectInterval == 0L ? 60L : rejectInterval;
						// The interval is in seconds and the stamps in milliseconds, hence the
						// factor 1000, and the gap is measured in either direction. Example: an
						// interval of 0 becomes 60, and stamps 145000 and 100000 differ by 45000,
						// under 60000, so the short number is accepted; a 70000 gap leaves every
						// stored value untouched.
						if (Math.abs(stamp - callStamp) < interval * 1000L) {
							Intent intent = new Intent("com.evrovan.x1.tcp.action.contactadd");
							intent.putExtra("shortnum", phone);
							intent.putExtra("baby_id", babyId);
							LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
							PreferenceStore.getInstance().saveShortNum(phone);
							PreferenceStore.getInstance().saveShortNumBabyId(babyId);
							PreferenceStore.getInstance().setWaitingShortNum(false);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 54: {
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				LogUtils.d("54", "json===" + jsonObj.toString());
				// contact sends the contact refresh action, and timostep sends the health steps
				// action with the baby id as UserId. For any other type the intent goes out with
				// no action set.
				if (jsonObj.has("type")) {
					String refreshType = jsonObj.getString("type");
					Intent intent = new Intent();
					if (refreshType.equals("contact")) {
						intent.setAction("com.evrovan.x1.tcp.action.contactrefresh");
					} else if (refreshType.equals("timostep")) {
						intent.setAction("com.evrovan.x1.health.action.healthtimosteps");
						if (jsonObj.has("baby_id")) {
							intent.putExtra("UserId", jsonObj.getString("baby_id"));
						}
					}
					LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 56:
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				if(jsonObj.has("status")){
					String status = jsonObj.getString("status");
					// Only the downloaded and received statuses are reported; any other status
					// leaves just the header keys.
					if(status.equals("downloaded")||status.equals("received")){
						packet.put("status", status);
						if(jsonObj.has("content")){
							packet.put("content", jsonObj.getString("content"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 58: {
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				// Only the presence of baby_id is checked; its value is not put on the monitor
				// broadcast.
				if (jsonObj.has("baby_id")) {
					Intent intent = new Intent();
					intent.setAction("com.evrovan.x1.tcp.action.monitor");
					LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		case 59: { // 新的feed流通知
			try {
				// Gson builds the item from the whole body. Any failure while parsing or comparing
				// notice types is caught below and nothing is sent.
				FeedCommentItemBean info = gson.fromJson(strJson, FeedCommentItemBean.class);
				info.setIsread(0);
				info.setFamily_id(PreferenceStore.getInstance().getFamilyId());
				info.setPicList();
				// Because && short-circuits, the insert is attempted only for comment, like and
				// system notices, and only a true result counts the item as new. The per-user
				// _Comment_News count is then incremented into SocialFragment.commentNum,
				// broadcast and saved; a stored 4 becomes 5. A false insert sends nothing.
				if ((info.getNotice_type().equals("comment") || info.getNotice_type().equals("like")
						|| info.getNotice_type().equals("system")) && FeedDatabase.getInstance().insertCommentItem(info)) {
					SocialFragment.commentNum = PreferenceStore.getInstance().getInt(
							PreferenceStore.getInstance().getUserId() + "_Comment_News") + 1;
					Intent intent = new Intent();
					intent.setAction("com.evrovan.x1.tcp.action.timeline_news");
					intent.putExtra("CommentItemBean", info);
					LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
					PreferenceStore.getInstance().saveInt(
							PreferenceStore.getInstance().getUserId() + "_Comment_News", SocialFragment.commentNum);
				} else if (info.getNotice_type().equals("feed")) {
					Intent intent = new Intent();
					intent.setAction("com.evrovan.x1.tcp.action.timeline_news");
					intent.putExtra("CommentItemBean", info);
					LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
					PreferenceStore.getInstance().saveBoolean(PreferenceStore.getInstance().getUserId() + "_NewFeed",
							true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 61: {
			try {
				// The whole body maps onto FrimVersionUpgradeBean; if parsing fails, the
				// FrimVersionUpgrade key is left out.
				FrimVersionUpgradeBean info = gson.fromJson(strJson, FrimVersionUpgradeBean.class);
				packet.put("FrimVersionUpgrade", info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case 62:
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				// The permission is written both to AppConfig.allUserInfo in memory and to
				// PreferenceStore, so reads from either agree.
				if (jsonObj.has("permission")) {
					AppConfig.allUserInfo.permission = jsonObj.getString("permission");
					PreferenceStore.getInstance().setPermission(AppConfig.allUserInfo.permission);
				}
				if (jsonObj.has("content")) {
					packet.put("content", jsonObj.getString("content"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		// 登录结果
		case 64:
			// status, error_code, profile_completed and timo_binded must be integers when present;
			// a wrong type throws and apploginbean is left out.
			try {
                JSONObject jsonObj = new JSONObject(strJson);
                if (jsonObj.has("status")) {
                    appLoginBean.setStatus(jsonObj.getInt("status"));
                }
                if (jsonObj.has("error_code")) {
                    appLoginBean.setError_code(jsonObj.getInt("error_code"));
                }
                if (jsonObj.has("msg")) {
                    appLoginBean.setMsg(jsonObj.getString("msg"));
                }
                if (jsonObj.has("profile_completed")) {
                    appLoginBean.setProfile_completed(jsonObj.getInt("profile_completed"));
                }
                if (jsonObj.has("timo_binded")) {
                    appLoginBean.setTimo_binded(jsonObj.getInt("timo_binded"));
                }
                if (jsonObj.has("family_id")) {
                    appLoginBean.setFamily_id(jsonObj.getString("family_id"));
                }
                packet.put("apploginbean", appLoginBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
		case 66: { // 有新的消息
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				// Only the count is returned, under msg_num.
				if (jsonObj.has("msg_num")) {
					packet.put("msg_num", jsonObj.getInt("msg_num"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
		case 70: // 体检状态更新
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				// For each baby id, the value from getInt2 is incremented and saved through
				// saveHealthPrompt. AppConfig.statusCode serves as the temporary, so it ends
				// holding the last id's new value. Example: ids a and b reading 2 and 0 save 3 and
				// 1 and leave statusCode at 1.
				if (jsonObj.has("type") && jsonObj.getString("type").equals("unread")) {
					JSONArray baby_id = jsonObj.getJSONArray("baby_id");
					for (int i = 0; i < baby_id.length(); i++) {
						String baby_ids = baby_id.getString(i);
						AppConfig.statusCode = PreferenceStore.getInstance()
								.getInt2(baby_ids);
						AppConfig.statusCode++;
						PreferenceStore.getInstance().saveHealthPrompt(
								baby_ids, AppConfig.statusCode);
					}
					// After the loop the current user's health red point is set to 1, and one
					// broadcast covers every id.
					PreferenceStore.getInstance().saveHealthRp(
							PreferenceStore.getInstance().getUserId(), 1);
					Intent intent = new Intent();
					intent.setAction("com.evrovan.x1.tcp.action.healthredpoint");
					LocalBroadcastManager.getInstance(
							AppContextLike.getContext())
							.sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case 71: {
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				// The new_flow broadcast carries the baby id as a string extra.
				if (jsonObj.has("baby_id")) {
					Intent intent = new Intent();
					intent.putExtra("baby_id", jsonObj.getString("baby_id"));
					intent.setAction("com.evrovan.x1.tcp.action.new_flow");
					LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
		case 72: { // 对于Timo相关配置信息的广播
			// This case is outside any try, so a body Gson cannot parse throws out of parsePacket
			// instead of returning the map.
			TimoConfigInfoBean timoInfo = gson.fromJson(strJson, TimoConfigInfoBean.class);
			Intent intent = new Intent();
			intent.setAction("com.evrovan.x1.tcp.action.timoconfig");
			intent.putExtra("TimoConfigInfoBean", timoInfo);
			LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
			break;

		}

		// 消息体前两字节为json长度（高字节在前），随后为json，其余为附带的文件数据
		case 122: {
			// These guards keep both copies below in bounds. A body under two bytes, or one
			// declaring more JSON than follows, is dropped with only the header keys in the map.
			if (parseData.length < 2) {
				break;
			}
			// Masking with 0xFF undoes byte sign extension before the bytes are combined. Example:
			// bytes 0x01 0x2C give 300, so a 1000-byte body yields 300 bytes of JSON at offset 2
			// and 698 bytes of file data at offset 302.
			int typeVoice = ((parseData[0] & 0xFF) << 8) | (parseData[1] & 0xFF);
			if (typeVoice > parseData.length - 2) {
				break;
			}
			byte[] fileByte = new byte[typeVoice];
			System.arraycopy(parseData, 2, fileByte, 0, typeVoice);
			String msgStr = new String(fileByte);
			int fileLen = parseData.length - 2 - typeVoice;
			byte[] fileDate = new byte[fileLen];
			System.arraycopy(parseData, 2 + typeVoice, fileDate, 0, fileLen);
			// Parsing and storing happen only when Utils.getSdCardFreeBytes() reports free space.
			// Otherwise nothing is stored or put in the map, but the log lines at the end still
			// run.
			boolean sdCardExist = Utils.getSdCardFreeBytes() > 0;
			if (sdCardExist) {
			try {
				JSONObject jsonObj = new JSONObject(msgStr);
				if (jsonObj.has("id")) {
					chatMsgBean.setId(jsonObj.getString("id"));
				}
				// Here chat_type is read as an integer chat style, whereas type 31 keeps chat_type
				// as a string.
				if(jsonObj.has("chat_type")){
					chatMsgBean.setChatStyle(jsonObj.getInt("chat_type"));
				}
				// A known id returns a bean holding only its id and chat style. An unknown id is
				// stored only for family, single or custom group chat; for any other style the
				// same thin bean is returned without storing.
				if (isChatMsgExists(chatMsgBean.getId())) {
					packet.put("chatmsgbean", chatMsgBean);
				} else if(chatMsgBean.getChatStyle() == AppConfig.ChatType.FAMILYCHAT.getType()
              		 ||chatMsgBean.getChatStyle() == AppConfig.ChatType.SINGLECHAT.getType()
              		||chatMsgBean.getChatStyle() == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()){

					chatMsgBean.setLoginuserid(PreferenceStore.getInstance().getUserId());
					chatMsgBean.setInsertstamp(System.currentTimeMillis());
					chatMsgBean.setChatsendflag(3);
					chatMsgBean.setComMeg(true);
					if(jsonObj.has("chat_type")){
						chatMsgBean.setChatStyle(jsonObj.getInt("chat_type"));
					}
					// contentType stays 0 when absent and is mapped to the local chat type by
					// ChatMsgBean.changeType. It selects how content is read and, at the end,
					// whether the message is kept at all.
					int contentType = 0;
					if (jsonObj.has("content_type")) {
						contentType = jsonObj.getInt("content_type");
						chatMsgBean.setChattype(ChatMsgBean.changeType(contentType));
					}
					if (jsonObj.has("from_user_id")) {
						chatMsgBean.setUserid(jsonObj.getString("from_user_id"));
					}
					if(jsonObj.has("to_id")){
						chatMsgBean.setToId(jsonObj.getLong("to_id") + "");
					}
					if (jsonObj.has("stamp")) {
						chatMsgBean.setServicestamp(jsonObj.getLong("stamp"));
						Date utilDate = new Date(jsonObj.getLong("stamp"));
						String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(utilDate);
						chatMsgBean.setDate(date);
					}
					if (jsonObj.has("content")) {
						JSONObject content = jsonObj.getJSONObject("content");
						// The file part of the frame is written to a file named
						// fromUserId_serverStamp plus AppConfig.amrIniSuffix, and content holds
						// what FileUtils.saveFile returns. from_user_id and stamp are therefore
						// read above, before this point.
						if (contentType == 1) {// 语音
							if (content.has("voice_length")) {
								chatMsgBean.setLength(content.getInt("voice_length"));
							}
							chatMsgBean.setContent(FileUtils.saveFile(chatMsgBean.getUserid() + "_"
									+ chatMsgBean.getServicestamp()
									+ AppConfig.amrIniSuffix, fileDate));
							if (content.has("url")) {
								chatMsgBean.setUrl(content.getString("url"));
							}
						} else if (contentType == 2) {// 文字
							chatMsgBean.setContent(content.getString("text"));
						} else if (contentType == 3) {// 图片
							// A .gif origin URL serves as both the large and the small image;
							// other images take large_url for the large view and origin_url for
							// the small one.
							if(content.getString("origin_url").endsWith(".gif")){
								chatMsgBean.setLarge_url(content.getString("origin_url"));
								chatMsgBean.setSmall_url(content.getString("origin_url"));
							}else{
								chatMsgBean.setLarge_url(content.getString("large_url"));
								chatMsgBean.setSmall_url(content.getString("origin_url"));
							}
							chatMsgBean.setWidth(content.getLong("width"));
							chatMsgBean.setHeight(content.getLong("height"));
							chatMsgBean.setImage_size(content.getLong("size"));
						} else if (contentType == 4) {// 表情
							chatMsgBean.setEmotion_id(content.getString("id"));
						}else if(contentType == 5){
							chatMsgBean.setContent(content.getString("text"));							
 						}else if (contentType == 6) {// 视频
 							// The high-quality URL and size are preferred, with the transformed
 							// ones as fallback. The log line records both URLs and the one chosen.
 							if(content.has("high_quality_url")){
 								chatMsgBean.setVideoUrl(content.getString("high_quality_url"));
 							}else if(content.has("transformed_url")){
 								chatMsgBean.setVideoUrl(content.getString("transformed_url"));
 							}
							Log.d(TAG, "high:" + content.optString("high_quality_url") + ",low:" + content.optString("transformed_url") + ",current:" + chatMsgBean.getVideoUrl());
							if(content.has("preview_pic_url")){
								chatMsgBean.setVideoCoverUrl(content.getString("preview_pic_url"));
							}
							if(content.has("video_length")){
								chatMsgBean.setVideoLength(content.getLong("video_length"));
							}
							if(content.has("high_quality_size")){
								chatMsgBean.setVideoSize(content.getLong("high_quality_size"));
							}else if(content.has("transformed_size")){
								chatMsgBean.setVideoSize(content.getLong("transformed_size"));
							}
							if(content.has("width")){
								chatMsgBean.setWidth(content.getInt("width"));
							}
							if(content.has("height")){
								chatMsgBean.setHeight(content.getInt("height"));
							}
						}
					}
					// A content type outside 1 to 6, including a missing one left at 0, makes
					// parsePacket return null for the whole packet, so callers must handle null.
					// This happens before any insert, so nothing is stored.
					if(!isValidContentType(contentType)){
						return null;
					}
					chatMsgBean.setName(MemberDeviceUtils.getMemberName(chatMsgBean.getUserid()));
					chatMsgBean.setIcon(MemberDeviceUtils.getMemberAvatar(chatMsgBean.getUserid()));
					// File-bearing messages are always filed under the stored current family id,
					// not one from the packet. Storage and broadcast then follow the same order as
					// in type 31.
					chatMsgBean.setFamilyid(PreferenceStore.getInstance().getFamilyId());
					databaseOperator.insertChatMsg(chatMsgBean);
					SessionManager.getInstance().saveChatMessageWithMembers(chatMsgBean,"");
					AppConfig.chatMsgs.add(chatMsgBean);
					Intent intent = new Intent();
					intent.setAction("com.evrovan.x1.tcp.action.chatnums");
					intent.putExtra("ChatMsgBean", chatMsgBean);
					LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
				}
				packet.put("chatmsgbean", chatMsgBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			// Both log calls run whether or not the message was parsed, and they use only the JSON
			// part, so file bytes never reach the log.
			LogUtils.print(TAG, "TCPPackSocketCallback.parseData:version=" + version + ", type=" + type
					+ ", parsedata=" + msgStr);
			Utils.writeLogIfSpace("TCPPackSocketCallback.parseData:version=" + version + ", type=" + type
					+ ", parsedata=" + msgStr);
			break;
		}
		
		case 123: {
			try {
				JSONObject jsonObj = new JSONObject(strJson);
				// isNull treats a missing sub_type and an explicit JSON null alike, and either
				// skips the case.
				if (!jsonObj.isNull("sub_type")) {
					int subType = jsonObj.getInt("sub_type");
					switch (subType) {
						case 13://wifi列表
							// Anonymous TypeToken subclasses keep the generic argument of
							// TcpCommonBean visible to the parser. Each such parse reads the full
							// body, not only its data member.
							TcpCommonBean wifiList = JsonUtils.<TcpCommonBean<TcpWifiInfoBean>>fromJson2(strJson, new TypeToken<TcpCommonBean<TcpWifiInfoBean>>(){}.getType());
							packet.put("common_bean",wifiList);
							break;
						// The call bean shares the common_bean key with sub-types 13 and 10.
						case 29: {// 视频通话
							TcpCommonBean<FaceTimeBean> callBean = JsonUtils.<TcpCommonBean<FaceTimeBean>>fromJson2(strJson, new TypeToken<TcpCommonBean<FaceTimeBean>>(){}.getType());
							packet.put("common_bean",callBean);
							LogUtils.print(TAG+"_Video_Call", "Common TCP:"+strJson);
							break;
						}
						case 14:
							if (jsonObj.has("data")) {
								JSONObject dataJson = jsonObj.getJSONObject("data");
								if (dataJson.has("refresh_type")) {
									// Only refresh_type 0 does anything: it reloads the current
									// user with a null callback. Other values are ignored.
									switch (dataJson.getInt("refresh_type")) {
										case 0://刷新用户信息
											ChatHttpManager.loadCurrentUser(AppContextLike.getContext(), null);
											break;
									}
								}
							}
							break;
                        // The Wi-Fi operation result is parsed like the Wi-Fi list and also
                        // returned under common_bean.
                        case 10: {
                            TcpCommonBean<WifiOperationBean> wifiOperation = JsonUtils.<TcpCommonBean<WifiOperationBean>>fromJson2(strJson, new TypeToken<TcpCommonBean<WifiOperationBean>>() {
                            }.getType());
                            packet.put("common_bean", wifiOperation);
                            break;
                        }
						case 28:
							// Video-call control messages add nothing to the map; they leave only
							// through the RxBus posts in dispatchVideoCallMessage.
							dispatchVideoCallMessage(strJson);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		}
		return packet;
	}
	
	/**
	 * 分发视频通话（邀请、回复）消息
	 * @param strJson
	 */
	public void dispatchVideoCallMessage(String strJson) {
		// The type comes from data.type through getDataType. Since that returns an empty string
		// whenever data is absent or not an object, any matching branch has a data member, so the
		// later branches can skip the has() check.
		String dataType = getDataType(strJson);
		try {
			JSONObject jsonObj = new JSONObject(strJson);
			LogUtils.print(TAG+"_Video_Call_X1_Tcp_Main_Process", "receive tcp "+dataType+":"+jsonObj);
			if ("apply_resp".equals(dataType)) {
				if (jsonObj.has("data")) {
					// getString on the data member yields its JSON text, which JsonUtils.fromJson3
					// turns into the bean class for this type before it is posted on RxBus.
					TcpVideoCallOutResponse resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpVideoCallOutResponse.class);
					RxBus.getDefault().post(resp);
				}
			} else if ("apply".equals(dataType)) {
				if (jsonObj.has("data")) {
					TcpVideoCallInRequest resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpVideoCallInRequest.class);
					RxBus.getDefault().post(resp);
				}
			} else if ("invite".equals(dataType)) {
				if (jsonObj.has("data")) {
					TcpVideoCallInviteMeRequest resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpVideoCallInviteMeRequest.class);
					RxBus.getDefault().post(resp);
				}
			} else if ("invite_cancle".equals(dataType)) {
				if (jsonObj.has("data")) {
					TcpVideoCallInviteCancelRequest resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpVideoCallInviteCancelRequest.class);
					RxBus.getDefault().post(resp);
				}
			} else if ("invite_resp".equals(dataType)) {
				if (jsonObj.has("data")) {
					TcpVideoCallInviteResponse resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpVideoCallInviteResponse.class);
					RxBus.getDefault().post(resp);
				}
			} else if ("invite_cancle_resp".equals(dataType)) {
				if (jsonObj.has("data")) {
					TcpVideoCallInviteCancelResp resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpVideoCallInviteCancelResp.class);
					RxBus.getDefault().post(resp);
				}
			} else if ("home_resp".equals(dataType)) {
				if (jsonObj.has("data")) {
					TcpOneKeyHomeResponse resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpOneKeyHomeResponse.class);
					RxBus.getDefault().post(resp);
				}
			} else if ("incoming_call".equals(dataType)) {
				// The remaining types each map to their own bean class in the same way; an unknown
				// type posts nothing.
				TcpOtherReceiveMyCall resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpOtherReceiveMyCall.class);
				RxBus.getDefault().post(resp);
			} else if ("online".equals(dataType)) {
				TcpOnline resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpOnline.class);
				RxBus.getDefault().post(resp);
			} else if ("home_abort".equals(dataType)) {
				TcpHomeAbort resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpHomeAbort.class);
				RxBus.getDefault().post(resp);
			} else if("hungup_endcall".equals(dataType)){
				TcpHungupEndCall resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpHungupEndCall.class);
				RxBus.getDefault().post(resp);
            } else if ("hungup_reject".equals(dataType)) {
                TcpHungupRejectCall resp = JsonUtils.fromJson3(jsonObj.getString("data"), TcpHungupRejectCall.class);
                RxBus.getDefault().post(resp);
            }
		} catch (Exception e) {
			// Any parse failure is logged and the message is dropped without a post.
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回视频通话（邀请、回复）消息类型
	 * @param strJson
	 * @return
	 */
	public static String getDataType(String strJson){
		// Returns the type inside the data object, or an empty string when the body is not JSON,
		// data is missing or not an object, or it has no type.
		String type = "";
		try {
			JSONObject jsonObj = new JSONObject(strJson);
			if(jsonObj.has("data")){
				jsonObj = jsonObj.getJSONObject("data");
				if(jsonObj.has("type")){
					type = jsonObj.getString("type");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Looks up the id in ChatMsgDao; types 31 and 122 check this before inserting.
	 */
	private boolean isChatMsgExists(String id){
		return ChatMsgDao.getInstance().exists(id);
	}

	// 只在最近的100条反馈中查找
	private boolean isRecentlyReceived(String id) {
		// A blank id never counts as received. The scan covers at most the last 100 entries: with
		// 250 entries it checks indices 150 to 249, and with 40 it checks all of them. It keeps
		// looping after a match.
		boolean isReceived = false;
		if (!Utils.isBlank(id)) {
			try {
				if (AppConfig.feedBackList != null && AppConfig.feedBackList.size() > 0) {
					int fromIndex = AppConfig.feedBackList.size() > 100 ? AppConfig.feedBackList.size() - 100 : 0;
					for (int i = fromIndex; i < AppConfig.feedBackList.size(); i++) {
						String existId = AppConfig.feedBackList.get(i).getId();
						if (existId != null && existId.equals(id)) {
							isReceived = true;
						}
					}
				}
			} catch (Exception e) {
				// A failure while reading the shared list is logged and treated as not received,
				// so the feedback goes on to be stored.
				e.printStackTrace();
			}
		}
		return isReceived;
	}
	
    /**
     * 判断是否为正常ContentType
     * @param type	ContentType
     * @return	判断结果
     */
    public boolean isValidContentType(int type){
		// Accepts exactly the six content types that type 122 knows how to read; 0, negatives and
		// 7 or more are rejected.
		return type == 1
				||type == 2
				||type == 3
				||type == 4
				||type == 5
				||type == 6;
	}
}
