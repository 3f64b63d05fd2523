/*
 * Checks the chat store through its singletons: DatabaseOperator and ChatMsgDao write and read
 * chat rows, SessionManager saves a message and updates its session, and SessionDao reads and
 * clears the unread counts. Both tests first store a signed-in user and family in PreferenceStore,
 * because every query is filtered by the login user id. One helper builds every message, and its
 * stamp decides the order the queries return.
 */
package cn.bradalin.tmred.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.database.SessionDao;
import cn.bradalin.tmred.testing.StandInApplication;
import cn.bradalin.tmred.utils.PreferenceStore;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The chat store the TCP layer and the chat screens share: messages of a chat come back in the
 * order they were stored, only for the signed-in user; each incoming message adds one unread to
 * its session (a single chat is keyed by its sender), sent ones add none, and opening the chat
 * clears the count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ChatStoreRulesTest {

    /**
     * The signed-in user; rows stored under another login user id must not come back.
     */
    private static final String ME = "11";
    private static final String FAMILY = "500";
    private static final String WATCH = "21";

    @Before
    public void signIn() {
        PreferenceStore.getInstance().saveString("userid", ME);
        PreferenceStore.getInstance().setFamilyId(FAMILY);
    }

    @Test
    public void familyMessagesComeBackInStoredOrderForTheSignedInUserOnly() {
        DatabaseOperator db = DatabaseOperator.getInstance();
        // Inserted out of stamp order (3000, 1000, 2000), so the query must sort by stamp and not
        // return rows in insertion order.
        db.insertChatMsg(message("m3", WATCH, FAMILY, 1, true, 3000L, ME));
        db.insertChatMsg(message("m1", ME, FAMILY, 1, false, 1000L, ME));
        db.insertChatMsg(message("m2", WATCH, FAMILY, 1, true, 2000L, ME));
        // Same chat but login user "99", so the query for ME leaves it out.
        db.insertChatMsg(message("other", WATCH, FAMILY, 1, true, 1500L, "99"));
        // Chat style 2 with WATCH at both ends is a single chat, kept apart from the family chat.
        db.insertChatMsg(message("single", WATCH, WATCH, 2, true, 1200L, ME));

        // Returns only rows whose target, chat style and login user all match, so 3 of the 5
        // inserted.
        List<ChatMsgBean> family = ChatMsgDao.getInstance().queryMessages(FAMILY, 1, ME);

        assertEquals(3, family.size());
        assertEquals("m1", family.get(0).getId());
        assertEquals("m2", family.get(1).getId());
        assertEquals("m3", family.get(2).getId());
        assertTrue(ChatMsgDao.getInstance().exists("m2"));
        assertFalse(ChatMsgDao.getInstance().exists("never"));
        List<ChatMsgBean> single = ChatMsgDao.getInstance().queryMessages(WATCH, 2, ME);
        assertEquals(1, single.size());
        assertEquals("single", single.get(0).getId());
        // A chat with no rows gives null, not an empty list, so callers must check for null.
        assertNull(ChatMsgDao.getInstance().queryMessages("404", 2, ME));
    }

    @Test
    public void incomingMessagesCountAsUnreadPerSessionUntilCleared() {
        SessionManager sessions = SessionManager.getInstance();
        // Two incoming family messages take the unread count from 0 to 1 to 2.
        sessions.saveChatMessageWithMembers(message("a", WATCH, FAMILY, 1, true, 1000L, ME), "");
        sessions.saveChatMessageWithMembers(message("b", WATCH, FAMILY, 1, true, 2000L, ME), "");
        // An outgoing message leaves unread at 2 but becomes the session's last message, as
        // chat_data_id shows.
        sessions.saveChatMessageWithMembers(message("c", ME, FAMILY, 1, false, 3000L, ME), "");
        // An incoming single chat addressed to ME; its session is found under the sender WATCH,
        // not under ME.
        sessions.saveChatMessageWithMembers(message("d", WATCH, ME, 2, true, 4000L, ME), "");

        SessionBean family = SessionDao.getInstance().findSession(FAMILY, 1, ME);
        assertEquals(2, family.unreadnum);
        assertEquals("c", family.chat_data_id);
        SessionBean single = SessionDao.getInstance().findSession(WATCH, 2, ME);
        assertEquals(1, single.unreadnum);
        // The total adds every session of the user: 2 for the family plus 1 for the watch.
        assertEquals(3, SessionDao.getInstance().getUnreadTotal(ME));

        // Clearing one session leaves the other's count, so the total drops from 3 to 1.
        SessionDao.getInstance().clearUnreadCount(FAMILY, 1, ME);
        assertEquals(0, SessionDao.getInstance().findSession(FAMILY, 1, ME).unreadnum);
        assertEquals(1, SessionDao.getInstance().getUnreadTotal(ME));
    }

    /**
     * Every message gets family FAMILY, content "text " plus its id, and the same value as insert
     * and server stamp, so the order holds whichever stamp the store sorts by.
     */
    private static ChatMsgBean message(String id, String from, String to, int chatStyle, boolean incoming,
                                       long stamp, String loginUser) {
        ChatMsgBean bean = new ChatMsgBean();
        bean.setId(id);
        bean.setUserid(from);
        bean.setToId(to);
        bean.setFamilyid(FAMILY);
        bean.setChatStyle(chatStyle);
        bean.setChattype(11);
        bean.setContent("text " + id);
        bean.setComMeg(incoming);
        bean.setInsertstamp(stamp);
        bean.setServicestamp(stamp);
        bean.setLoginuserid(loginUser);
        return bean;
    }
}
