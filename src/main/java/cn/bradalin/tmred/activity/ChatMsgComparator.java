package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ChatMsgBean;

import java.util.Comparator;

/**
 * 聊天消息比较器
 */
class ChatMsgComparator implements Comparator {
    private final ShareVoicePreviewActivity activity;

    ChatMsgComparator(ShareVoicePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ChatMsgBean itemA = (ChatMsgBean) lhs;
        ChatMsgBean itemB = (ChatMsgBean) rhs;
        return compareByTime(itemA, itemB);
    }

    /**
     * Orders messages by server timestamp, oldest first. Insert time breaks ties. For example,
     * stamps 100 and 130 give a negative result, so A sorts first.
     */
    public int compareByTime(ChatMsgBean itemA, ChatMsgBean itemB) {
        int result;
        if (itemA.getServicestamp() != itemB.getServicestamp()) {
            result = Long.compare(itemA.getServicestamp(), itemB.getServicestamp());
        } else {
            result = Long.compare(itemA.getInsertstamp(), itemB.getInsertstamp());
        }
        return result;
    }
}
