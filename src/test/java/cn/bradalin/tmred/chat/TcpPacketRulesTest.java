/*
 * Feeds frames built by Utils to TcpPackSocketCallback.parsePacket and checks the map it returns
 * and what it leaves in the chat store and on storage. The tests strip the 3-byte length prefix
 * before parsing, because parsePacket takes the frame from the version byte onward. A null service
 * and a main-looper Handler are passed, so the reader saves without a live connection. Storage
 * state and the signed-in user are set first because the reader files received messages under
 * them.
 */
package cn.bradalin.tmred.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import cn.bradalin.tmred.bean.AckInfoBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.tcp.TcpPackSocketCallback;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The push connection's packets: a frame is a 3-byte big-endian length and then version, type and
 * body; a chat packet (type 122) carries a 2-byte JSON length, the JSON and the voice bytes. The
 * reader keeps a chat message once (by id), saves its voice, and drops a packet whose JSON length
 * runs past its end; an acknowledgement (type 3) names the message it confirms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class TcpPacketRulesTest {

    /**
     * One reader serves every parse in a test, so a repeated packet reaches the same instance.
     */
    private final TcpPackSocketCallback reader = new TcpPackSocketCallback();

    @Before
    public void signIn() {
        // The device has a mounted card with free space (the app checks both before keeping chat
        // and voice files).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Registers free blocks for the external directory so the app's space check passes.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        PreferenceStore.getInstance().saveString("userid", "11");
        PreferenceStore.getInstance().setFamilyId("500");
    }

    @Test
    public void chatFrameCarriesTheJsonAndTheVoiceIsStoredOnceAndACutOneIsDropped() throws Exception {
        // The voice body is a header followed by four sample bytes, matching voice_length 4 in the
        // JSON.
        byte[] voice = new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3, 4};
        JSONObject message = new JSONObject();
        message.put("id", "21_7");
        message.put("chat_type", 1);
        message.put("content_type", 1);
        // Sender 21 is not the signed-in "11", so the stored message counts as incoming.
        message.put("from_user_id", 21L);
        message.put("to_id", 500L);
        message.put("stamp", 1700000000000L);
        message.put("content", new JSONObject().put("voice_length", 4));

        byte[] frame = Utils.buildPacketWithExtra(122, message, voice);
        // Rebuilds the 24-bit length from the first three bytes; it counts everything after the
        // prefix, so it equals frame.length - 3.
        int length = ((frame[0] & 0xff) << 16) | ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
        assertEquals(frame.length - 3, length);
        // Byte 3 is the version and byte 4 the packet type.
        assertEquals(122, frame[4]);
        byte[] payload = Arrays.copyOfRange(frame, 3, frame.length);

        // No Service is passed; the Handler is bound to the main looper.
        HashMap<String, Object> packet = reader.parsePacket(payload, (Service) null, new Handler(Looper.getMainLooper()));

        ChatMsgBean received = (ChatMsgBean) packet.get("chatmsgbean");
        assertEquals(122, packet.get("type"));
        assertEquals("21_7", received.getId());
        assertEquals(1, received.getChattype());
        assertEquals(4, received.getLength());
        assertEquals("21", received.getUserid());
        assertTrue(received.isComMeg());
        // The message content holds the path of the saved voice file, whose bytes must equal those
        // sent.
        assertArrayEquals(voice, FileUtils.readFileBytes(received.getContent()));
        List<ChatMsgBean> stored = ChatMsgDao.getInstance().queryMessages("500", 1, "11");
        assertEquals(1, stored.size());

        // Parsing the same packet again must not add a row, since id "21_7" is already stored.
        reader.parsePacket(payload, null, new Handler(Looper.getMainLooper()));
        assertEquals(1, ChatMsgDao.getInstance().queryMessages("500", 1, "11").size());

        // A chat packet whose JSON length runs past its end is dropped.
        byte[] json = "{\"id\":\"x\",\"chat_type\":1,\"content_type\":2}".getBytes("UTF-8");
        // Room for version, type, a 2-byte JSON length and the JSON, with no voice bytes.
        byte[] cut = new byte[2 + 2 + json.length];
        cut[0] = 1;
        cut[1] = 122;
        // The high length byte stays 0 and the low one claims five more bytes than the JSON
        // present, so the JSON would run past the end.
        cut[3] = (byte) (json.length + 5);
        System.arraycopy(json, 0, cut, 4, json.length);
        assertNull(reader.parsePacket(cut, null, new Handler(Looper.getMainLooper())).get("chatmsgbean"));
        // The dropped packet leaves nothing in the store.
        assertFalse(ChatMsgDao.getInstance().exists("x"));
    }

    @Test
    public void acknowledgementNamesTheConfirmedMessage() throws Exception {
        JSONObject ack = new JSONObject().put("id", "11_99").put("type", 122).put("url", "/chat/voice/11_99.amr");
        // buildPacket adds no extra body, so the acknowledgement carries only the JSON.
        byte[] frame = Utils.buildPacket(3, ack);
        byte[] payload = Arrays.copyOfRange(frame, 3, frame.length);

        HashMap<String, Object> packet = reader.parsePacket(payload, (Service) null, new Handler(Looper.getMainLooper()));

        AckInfoBean info = (AckInfoBean) packet.get("ackinfobean");
        assertEquals("11_99", info.getId());
        // The type names the kind of packet acknowledged, here a chat packet.
        assertEquals(122, info.getType());
        assertEquals("/chat/voice/11_99.amr", info.getUrl());
    }
}
