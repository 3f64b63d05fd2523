/*
 * Static entry points for favor requests, using the httpClient, secureHttpClient, gson and context
 * inherited from SharedDependencies. addFavor builds or reuses a ChatFavorM1Bean, posts its
 * fields, and lets FavorConfirmHandler update the local chat-collect row keyed by the favor's chat
 * id. loadFavorPage pages through favors with FavorListHandler, and deleteFavor fetches binary
 * content that FavorFileHandler saves to a file.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.ChatFavorM1Bean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NativeCodec;
import cn.bradalin.tmred.utils.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class FavorManager extends SharedDependencies {

    public static void deleteFavorById(long collectId, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        params.put("id", collectId + "");
        params.put("token", AccountManager.getToken());
        // Removal by collect id only; SimpleCallbackHandler calls onSuccess for any successful
        // HTTP reply.
        httpClient.get(ApiUrls.favorRemoveUrl, params, new SimpleCallbackHandler(context, ApiUrls.favorRemoveUrl, false, callback));

    }

    public static void loadFavorPage(long userId, ResultCallback callback, int page) {

      PreferenceStore preferenceStore = PreferenceStore.getInstance();
        AppRequestParams params = new AppRequestParams();
        // The userId argument is sent under the key "index"; page is sent unchanged, and page 0 is
        // the one FavorListHandler can refill from cache on failure.
        params.put("index", userId + "");
        params.put("page", page + "");
        params.put("token", preferenceStore.getToken());
        httpClient.get(ApiUrls.favorE1ListUrl, params, new FavorListHandler(context, ApiUrls.favorE1ListUrl, false, callback, page));

    }

    public static void addFavor(ChatMsgBean chatMsgBean, ChatFavorM1Bean favor, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();
        // With a null favor one is built from the chat message; a favor passed in is posted with
        // its fields exactly as they are.
        if (favor == null) {
            favor = new ChatFavorM1Bean();
            favor.setChatid(chatMsgBean.getId());//收藏表相同的id chatmsgbean/aichat表的id
            favor.setCreatedAt(chatMsgBean.getServicestamp());
            // Chat types 1, 11 and 111 become favor types 1, 3 and 2. Text and image favors carry
            // NativeCodec.encryptText output as the url, the image one holding a JSON object with
            // small_url and large_url; any other chat type leaves url and type at the bean's
            // defaults.
            if (chatMsgBean.getChattype() == 1) {//说话的类型
                favor.setFavorUrl(chatMsgBean.getUrl());
                favor.setVoiceLength(chatMsgBean.getLength());
                favor.setType(1);//1-----》语音
            } else if (chatMsgBean.getChattype() == 11) {//文字
                favor.setFavorUrl(NativeCodec.encryptText(chatMsgBean.getContent()));//新增收藏功能也要加密
                favor.setType(3);//3,文字
            } else if (chatMsgBean.getChattype() == 111) {//图片
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("small_url", chatMsgBean.getSmall_url());
                    jsonObject.put("large_url", chatMsgBean.getLarge_url());
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                favor.setFavorUrl(NativeCodec.encryptText(jsonObject.toString()));
                favor.setType(2);
            }

            // If no member matches the sender, fromHead and fromName stay unset.
            UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(chatMsgBean.getUserid());//chatfromuserid
            if (member != null) {
                favor.setFromHead(member.photo);
                favor.setFromName(member.name);
            }
            favor.setFromId(Long.valueOf(chatMsgBean.getUserid()));
            favor.setTag(chatMsgBean.getTag());
            // The favor's owner is the signed-in account, not the message sender.
            favor.setUserId(Long.valueOf(AccountManager.getUserId()));
        }
        params.put("from", favor.getFromId()+"");
        params.put("url", favor.getFavorUrl());
        params.put("len", favor.getVoiceLength()+"");
        params.put("type", favor.getType()+"");
        params.put("tag", favor.getTag());
        params.put("token", AccountManager.getToken());

        // This chat id is the key FavorConfirmHandler uses to set the post flag on the local row,
        // 1 on success and 2 on failure.
        String chatId = favor.getChatid();
        secureHttpClient.post(context, ApiUrls.favorE1AddUrl, params, new FavorConfirmHandler(context, ApiUrls.favorE1AddUrl, false, chatId, callback));
    }

    public static void deleteFavor(ChatFavorM1Bean favor, ResultCallback callback) {
        AppRequestParams params = new AppRequestParams();

        // Only the favor id and token are sent, as a GET to favorVoiceUrl; the returned bytes are
        // saved by FavorFileHandler, whose callback receives the local file path.
        params.put("id", favor.getId()+"");
        params.put("token", AccountManager.getToken());

        httpClient.get(ApiUrls.favorVoiceUrl, params, new FavorFileHandler(favor, callback));
    }


}
