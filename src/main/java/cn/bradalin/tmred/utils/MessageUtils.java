/*
 * Reads chat packets. decodePacket strips a 5-byte header, may decrypt the rest, and cuts out a
 * length-prefixed text. The other methods parse that text as JSON to get its id and to judge
 * whether the packet is fresh, meaning the millisecond time after the first underscore in the id
 * lies within the last 120,000 ms.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.api.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils{
	/** 是否为两分钟内的消息 */
	public static boolean isFreshPacket(byte[] data) {
		boolean isFresh = false;
		String text = decodePacket(data);
		try {
			JSONObject json = new JSONObject(text);
			if (json.has("id")) {
				String id = json.getString("id");
				// An id of the form abc_T is fresh when T is a millisecond time less than 120,000
				// ms before now. An id without an underscore counts as stale. Only JSONException
				// is caught, so a non-numeric T throws out of the method.
				String[] sub = id.split("_");
				if (sub.length > 1) {
					long time = Long.parseLong(sub[1]);
					if ((System.currentTimeMillis() - time) < 120000) {
						isFresh = true;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isFresh;
	}

	/** 获取消息包的ID */
	public static String getPacketId(byte[] data) {
		String id = "";
		String text = decodePacket(data);
		try {
			JSONObject json = new JSONObject(text);
			if (json.has("id")) {
				id = json.getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}

	/** 跳过5字节包头，按需解密，再按2字节长度取出内容 */
	public static String decodePacket(byte[] data) {
		if (data.length < 5) {
			return "";
		}
		byte[] cipher = new byte[data.length - 5];
		System.arraycopy(data,5,cipher,0,cipher.length);
		// NativeCodec decryption runs only when AppConfig.isDebug is true; otherwise the bytes
		// after the header are read as they are.
		if(AppConfig.isDebug){
			cipher = NativeCodec.decryptBytes(cipher);
		}
		if (cipher == null || cipher.length < 2) {
			return "";
		}
		// The length is big-endian: bytes 0x01 and 0x02 give 258, and the content is then bytes 2
		// to 259.
		int len = ((cipher[0]&0xff) << 8) | (cipher[1]&0xff);
		// A length that runs past the remaining bytes yields an empty string instead of an
		// exception.
		if (len > cipher.length - 2) {
			return "";
		}
		byte[] content = new byte[len];
		System.arraycopy(cipher,2,content,0,content.length);
		// The text is decoded with the platform's default charset.
		return new String(content);
	}
	
	/** 两分钟内的消息算作新的消息 */
	public static boolean isFreshMessage(ChatMsgBean message){
		return System.currentTimeMillis() - message.getServicestamp() < 120000;
	}

	public static String getMessageId(byte[] data) {
		return getPacketId(data);
	}

	public static boolean isResendable(byte[] data) {
		return isFreshPacket(data);
	}

	public static boolean isSendable(ChatMsgBean message) {
		return isFreshMessage(message);
	}
}
