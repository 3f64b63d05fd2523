/*
 * An ArrayList of ChatContactBean that also holds the ChatContactRefreshHandler it was built for.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.ChatContactBean;

import java.util.ArrayList;

class ChatContactList extends ArrayList<ChatContactBean> {
    final ChatContactRefreshHandler owner;

    ChatContactList(ChatContactRefreshHandler owner) {
        this.owner = owner;
    }
}
