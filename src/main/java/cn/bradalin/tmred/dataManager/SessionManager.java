/*
 * Keeps the local list of chat sessions. Each chat message, and the newest helper feedback, is
 * condensed into a SessionBean and written through SessionDao, adding its unread count to any
 * stored row for the same chat. Contacts loaded from DataStore are filtered against the known
 * family members. mergeSessions combines that contact list with the stored sessions to build the
 * displayed list, deleting stale type 1 sessions and appending a helper entry. The user id and
 * family id are read from PreferenceStore on each call.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.database.FeedBackDao;
import cn.bradalin.tmred.database.SessionDao;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state of its own; the single instance is created lazily on the first getInstance call.
 */
public class SessionManager {
    private static SessionManager instance;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * Returns the stored sessions of the user id currently kept in PreferenceStore.
     */
    public List<SessionBean> getSessions() {
        return SessionDao.getInstance().getSessionList(PreferenceStore.getInstance().getUserId());
    }

    public void saveSession(SessionBean sessionBean) {
        SessionDao sessionDao = SessionDao.getInstance();
        // Looks up the stored row by chat id, type and login user id, and only such a match has
        // its unread count merged.
        SessionBean localSession = sessionDao.findSession(sessionBean.chat_id, sessionBean.type, sessionBean
                .getLoginuserid());
        if (localSession != null) {
            // 合并未读消息数
            int count = sessionBean.unreadnum;
            // The incoming count is added to the stored one, e.g. 3 stored plus 1 incoming gives
            // 4. Every other field comes from the new bean, which is then written by saveSession.
            sessionBean.unreadnum = localSession.unreadnum + count;
        }
        sessionDao.saveSession(sessionBean);
    }

    /**
     * Converts a message to a session exactly as saveChatMessage does, and also records the given
     * member list text before saving.
     */
    public void saveChatMessageWithMembers(ChatMsgBean chatMsgBean, String members) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        SessionBean bean = new SessionBean();
        bean.fromid = chatMsgBean.getUserid();
        // A received message with chat style 2 is filed under its sender; every other message is
        // filed under its recipient id, until a type below overrides it.
        if (chatMsgBean.isComMeg() && chatMsgBean.getChatStyle() == 2) {
            bean.chat_id = chatMsgBean.getUserid();
        } else {
            bean.chat_id = chatMsgBean.getToId();
        }
        // Only received messages set an unread count of one; sent ones leave unreadnum as the new
        // bean holds it before merging.
        if (chatMsgBean.isComMeg()) {
            bean.unreadnum = 1;
        }
        // Prefers the server stamp, and falls back to the local insert stamp when the server stamp
        // is zero or negative.
        if (chatMsgBean.getServicestamp() > 0) {
            bean.stamp = chatMsgBean.getServicestamp();
        } else {
            bean.stamp = chatMsgBean.getInsertstamp();
        }
        bean.type = chatMsgBean.getChatStyle();
        // Preview text depends on the message type. Types 1, 111, 1111 and 111111 get fixed
        // bracketed labels, and 11 and 11111 keep their content. Types 2, 3 and 10 keep their
        // content and may move the session to the family chat. Any other type leaves content
        // unset.
        if (chatMsgBean.getChattype() == 1) {
            bean.content = "[语音]";
        } else if (chatMsgBean.getChattype() == 11) {
            bean.content = chatMsgBean.getContent();
        } else if (chatMsgBean.getChattype() == 111) {
            bean.content = "[图片]";
        } else if (chatMsgBean.getChattype() == 1111) {
            bean.content = "[表情]";
        } else if (chatMsgBean.getChattype() == 11111) {
            bean.content = chatMsgBean.getContent();
        } else if (chatMsgBean.getChattype() == 111111) {
            bean.content = "[视频]";
        } else if (chatMsgBean.getChattype() == 2) {
            // Types 2 and 10 are always filed as the type 1 session keyed by the stored family id,
            // overriding the chat id and style chosen above.
            bean.content = chatMsgBean.getContent();
            String storeChatId = preferenceStore.getFamilyId();
            bean.chat_id = storeChatId;
            bean.type = 1;
        } else if (chatMsgBean.getChattype() == 3) {
            bean.content = chatMsgBean.getContent();
            // Type 3 stays in its own chat only when the notice type is "chatMessage"; any other
            // notice goes to the family session, and a null notice type throws here.
            if (chatMsgBean.getNotice_type().equals("chatMessage")) {
                bean.type = chatMsgBean.getChatStyle();
                bean.chat_id = chatMsgBean.getToId();
            } else {
                bean.type = 1;
                String storeChatId = preferenceStore.getFamilyId();
                bean.chat_id = storeChatId;
            }
        } else if (chatMsgBean.getChattype() == 10) {
            bean.content = chatMsgBean.getContent();
            String storeChatId = preferenceStore.getFamilyId();
            bean.chat_id = storeChatId;
            bean.type = 1;
        }
        // Type, send state and message id are copied after the branch so they hold for every
        // message type.
        bean.chattype = chatMsgBean.getChattype();
        bean.sendstate = chatMsgBean.getChatsendflag();
        bean.chat_data_id = chatMsgBean.getId();
        bean.setMembers(members);
        // 保存Session
        saveSession(bean);
    }

    /**
     * Same conversion as saveChatMessageWithMembers, but the session's member list is left unset.
     */
    public void saveChatMessage(ChatMsgBean chatMsgBean) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        SessionBean bean = new SessionBean();
        bean.fromid = chatMsgBean.getUserid();
        if (chatMsgBean.isComMeg() && chatMsgBean.getChatStyle() == 2) {
            bean.chat_id = chatMsgBean.getUserid();
        } else {
            bean.chat_id = chatMsgBean.getToId();
        }
        if (chatMsgBean.isComMeg()) {
            bean.unreadnum = 1;
        }
        if (chatMsgBean.getServicestamp() > 0) {
            bean.stamp = chatMsgBean.getServicestamp();
        } else {
            bean.stamp = chatMsgBean.getInsertstamp();
        }
        bean.type = chatMsgBean.getChatStyle();
        if (chatMsgBean.getChattype() == 1) {
            bean.content = "[语音]";
        } else if (chatMsgBean.getChattype() == 11) {
            bean.content = chatMsgBean.getContent();
        } else if (chatMsgBean.getChattype() == 111) {
            bean.content = "[图片]";
        } else if (chatMsgBean.getChattype() == 1111) {
            bean.content = "[表情]";
        } else if (chatMsgBean.getChattype() == 11111) {
            bean.content = chatMsgBean.getContent();
        } else if (chatMsgBean.getChattype() == 111111) {
            bean.content = "[视频]";
        } else if (chatMsgBean.getChattype() == 2) {
            bean.content = chatMsgBean.getContent();
            String storeChatId = preferenceStore.getFamilyId();
            bean.chat_id = storeChatId;
            bean.type = 1;
        } else if (chatMsgBean.getChattype() == 3) {
            bean.content = chatMsgBean.getContent();
            if (chatMsgBean.getNotice_type().equals("chatMessage")) {
                bean.type = chatMsgBean.getChatStyle();
                bean.chat_id = chatMsgBean.getToId();
            } else {
                bean.type = 1;
                String storeChatId = preferenceStore.getFamilyId();
                bean.chat_id = storeChatId;
            }
        } else if (chatMsgBean.getChattype() == 10) {
            bean.content = chatMsgBean.getContent();
            String storeChatId = preferenceStore.getFamilyId();
            bean.chat_id = storeChatId;
            bean.type = 1;
        }
        bean.chattype = chatMsgBean.getChattype();
        bean.sendstate = chatMsgBean.getChatsendflag();
        bean.chat_data_id = chatMsgBean.getId();
        // 保存Session
        saveSession(bean);
    }

    // 转换feedBackBean为sessionBean
    public SessionBean convertFeedBack(FeedBackBean feedBackBean) {
        SessionBean sessionBean = new SessionBean();
        // The helper session always uses type AppConfig.limitN and chat id "feedback", so all
        // feedback merges into one stored row.
        sessionBean.type = AppConfig.limitN;
        sessionBean.fromid = feedBackBean.getUserid();
        // Content is a fixed label for images, the text for text items, or the title for "tuwen".
        // Any other content type leaves it unset, and a null content type throws.
        if (feedBackBean.getContent_type().equals("image")) {
            sessionBean.content = "图片";
        } else if (feedBackBean.getContent_type().equals("text")) {
            sessionBean.content = feedBackBean.getContent();
        } else if (feedBackBean.getContent_type().equals("tuwen")) {
            sessionBean.content = feedBackBean.getTuwen_title();
        }
        sessionBean.name = "小助手";
        sessionBean.photo = "";
        sessionBean.role_type = 0;
        sessionBean.stamp = feedBackBean.getInsertstamp();
        // Each conversion counts as one unread message, which is added to the stored count when
        // saved below.
        sessionBean.unreadnum = 1;
        sessionBean.sendstate = 1;
        sessionBean.chat_id = "feedback";
        // 保存Session
        saveSession(sessionBean);
        return sessionBean;
    }

    /**
     * Loads the cached contacts for the given user and drops those of chat type 2 whose chat id
     * matches no known member. Returns null when DataStore returns null.
     */
    public List<ChatContactBean> getContacts(Context context, String userId) {
        List<ChatContactBean> list = DataStore.loadChatContacts(context, userId);
        List<ChatContactBean> willDelete = new ArrayList<>();
        if (list != null) {
            // 被移出的成员不显示
            for (ChatContactBean contactBean : list) {
                if (contactBean.chattype == 2) {
                    UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(contactBean.chat_id);
                    if (member == null) {
                        willDelete.add(contactBean);
                    }
                }
            }
            // Removal happens after the loop, because removing from the list while iterating it
            // would throw ConcurrentModificationException.
            list.removeAll(willDelete);
        }
        return list;
    }

    /**
     * 删除数据库中类型为1,2,4的聊天记录
     *
     * @param userId
     */
    public void clearSessions(String userId) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        ChatMsgDao.getInstance().deleteChatsExcludingType3(userId, 1, preferenceStore.getUserId());
        ChatMsgDao.getInstance().deleteChatsExcludingType3(userId, 2, preferenceStore.getUserId());
        ChatMsgDao.getInstance().deleteChatsExcludingType3(userId, 4, preferenceStore.getUserId());
    }

    /**
     * Searches the contacts of the logged-in user for the one whose chat id matches, then returns
     * its member with the given user id, or null. The userId parameter is used only for that
     * member match.
     */
    public ChatContactBean.Member getContactMember(Context context, String userId, String chatId) {
        List<ChatContactBean> list = SessionManager.getInstance().getContacts(context, PreferenceStore.getInstance()
                .getUserId());
        // Starts as an empty bean, so when no chat id matches, the member search runs on this bean
        // instead of a null reference.
        ChatContactBean contactBean = new ChatContactBean();
        if (list != null && list.size() > 0) {
            for (ChatContactBean contactBean1 : list) {
                if (contactBean1.chat_id.equals(chatId)) {
                    contactBean = contactBean1;
                    break;
                }
            }
            if (contactBean != null) {
                if (contactBean.member != null && contactBean.member.size() > 0) {
                    for (ChatContactBean.Member member : contactBean.member) {
                        if (member.userid.equals(userId)) {
                            return member;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the displayed list: one entry per contact in beanList order, carrying the stored
     * preview and unread state, then the stored sessions absent from the contacts that are kept,
     * then a helper entry if none was kept. A null or empty beanList returns an empty list without
     * touching storage.
     */
    public List<SessionBean> mergeSessions(Context context, List<ChatContactBean> beanList) {
        List<SessionBean> sessionBeanList = new ArrayList<>();
        if (beanList != null && beanList.size() > 0) {
            boolean hasFeedBack = false;
            // Records every chat id that came from the contacts, so the second pass can find
            // stored sessions that have no contact.
            Map<String, Boolean> contains = new HashMap<>();
            List<SessionBean> localList = SessionManager.getInstance().getSessions();
            for (ChatContactBean bean : beanList) {
                SessionBean sessionBean = new SessionBean();
                sessionBean.chat_id = bean.chat_id;
                sessionBean.type = bean.chattype;
                sessionBean.setMembers(bean.member2String());
                sessionBean.name = bean.name;
                sessionBean.photo = bean.photo;
                sessionBean.role_name = bean.role_name;
                sessionBean.role_type = bean.role_type;
                sessionBean.authorized = bean.authorized;
                if (localList != null) {
                    for (SessionBean sessionBean1 : localList) {
                        // Only the first stored session with the same chat id is used, whatever
                        // its type.
                        if (bean.chat_id.equals(sessionBean1.chat_id)) {
                            sessionBean.content = sessionBean1.content;
                            sessionBean.fromid = sessionBean1.fromid;
                            sessionBean.stamp = sessionBean1.stamp;
                            sessionBean.unreadnum = sessionBean1.unreadnum;
                            sessionBean.chattype = sessionBean1.chattype;
                            sessionBean.chat_data_id = sessionBean1.chat_data_id;
                            sessionBean.sendstate = sessionBean1.sendstate;
                            break;
                        }
                    }
                }
                contains.put(sessionBean.chat_id, true);
                sessionBeanList.add(sessionBean);
            }
            // 比对删除的联系人
            if (localList != null) {
                for (SessionBean bean : localList) {
                    // Stored sessions whose chat id was never put in the map are the ones missing
                    // from the contacts.
                    if (contains.get(bean.chat_id) == null || contains.get(bean.chat_id) == false) {
                        UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(bean.chat_id);
                        // A member with role type 1 and a binded flag of "0" keeps its stored
                        // session, refreshed with the member's current name, photo and role.
                        if (member != null && member.role_type == 1 && "0".equals(member.binded)) {
                            // 保留本地
                            bean.role_name = member.role_name;
                            bean.role_type = member.role_type;
                            bean.name = member.name;
                            bean.photo = member.photo;
                            sessionBeanList.add(bean);
                        } else {
                            // Otherwise, type 2 sessions are kept as stored and the helper session
                            // is kept under its fixed name. A type 1 session is deleted from
                            // storage unless it is the current family chat, which is neither
                            // deleted nor listed. Other types are dropped from the result without
                            // being deleted.
                            if (bean.type == 2) {
                                sessionBeanList.add(bean);
                            } else if (bean.chat_id.equals("feedback")) {
                                // 保留小助手
                                bean.role_name = "小助手";
                                bean.name = "小助手";
                                sessionBeanList.add(bean);
                                hasFeedBack = true;
                            } else if (bean.type == 1) {
                                if (!PreferenceStore.getInstance().getFamilyId().equals(bean.chat_id)) {
                                    // 删除sessionBean
                                    SessionDao.getInstance().deleteSession(bean.chat_id);
                                }
                            }
                        }
                    }
                }
            }
            // 加入小助手
            if (!hasFeedBack) {
                // A helper entry is added only when the stored sessions held none.
                sessionBeanList = appendFeedBack(context, sessionBeanList);
            }
        }
        return sessionBeanList;
    }

    /**
     * Appends a helper session to the given list and returns that same list. The session is built
     * from the logged-in user's newest feedback, or is a blank placeholder when there is none.
     */
    private List<SessionBean> appendFeedBack(Context context, List<SessionBean> sessionBeanList) {
        // 添加小助手
        FeedBackBean feedBackBean = FeedBackDao.getInstance(context).queryLatestByUserId(PreferenceStore.getInstance
                ().getUserId());
        SessionBean feedBack = new SessionBean();
        if (feedBackBean != null && !Utils.isBlank(feedBackBean.getId())) {
            // 小助手没有消息的时候，不存储数据库
            feedBack = SessionManager.getInstance().convertFeedBack(feedBackBean);
            // 小助手已经输出到会话列表，并且标记为已读
            FeedBackDao.getInstance(context).markPreviewed(PreferenceStore.getInstance().getUserId());
            // convertFeedBack above raised the stored unread count by one. Clearing it here and
            // zeroing the returned bean keeps the helper shown as read.
            SessionDao.getInstance().clearUnreadCount("feedback", AppConfig.limitN, PreferenceStore.getInstance().getUserId());
            feedBack.unreadnum = 0;
        } else {
            // The placeholder has no chat id, stamp or content and is never saved, so it exists
            // only in the returned list.
            feedBack.type = AppConfig.limitN;
            feedBack.name = "小助手";
            feedBack.role_name = "小助手";
            feedBack.photo = "";
            feedBack.role_type = 0;
            feedBack.unreadnum = 0;
        }
        sessionBeanList.add(feedBack);
        return sessionBeanList;
    }
}
