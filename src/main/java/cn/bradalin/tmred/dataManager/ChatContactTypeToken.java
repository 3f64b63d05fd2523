/*
 * Gson type token that describes List<ChatContactBean> and keeps a reference to the
 * ChatHttpManager passed in.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.ChatContactBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ChatContactTypeToken extends TypeToken<List<ChatContactBean>> {
    final ChatHttpManager owner;
    ChatContactTypeToken(ChatHttpManager owner){
        this.owner = owner;
    }
}
