/*
 * Static entry points for the friendship endpoints. Each one builds AppRequestParams with the
 * stored token, sends a GET and gives the response to a handler bound to the caller's callback.
 * All but fetchPrivacyStatus go through secureHttpClient with the shared context. Numeric ids are
 * turned into strings before they are added. notifyFailure is the null-safe, no-argument failure
 * call that FriendListCallback also uses.
 */
package cn.bradalin.tmred.dataManager;

import android.content.Context;

import cn.bradalin.tmred.bean.BasePageDataBean;
import cn.bradalin.tmred.bean.TimoSetPrivacyStatusBean;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.TypedResponseHandler.HttpResultCallback;
import cn.bradalin.tmred.http.AppRequestParams;

import org.apache.commons.lang.StringUtils;

public class TimoFriendApi extends SharedDependencies {

	//拉取好友
	public static void fetchFriends(String babyid, final ResultCallback resultCallback) {
		AppRequestParams requestParams = new AppRequestParams();
		// The friend list endpoint names the baby user_id, while the add, delete and rename calls
		// send baby_id.
		requestParams.put("user_id", babyid);
		requestParams.put("token", preferences.getToken());
		// babyid also goes to FriendListCallback, which keys its saved pending count and friend
		// file by it.
		secureHttpClient.get(context, ApiUrls.friendshipGetFriendsUrl, requestParams, new FriendListCallback(context, ApiUrls.friendshipGetFriendsUrl, false, babyid, resultCallback));
	}

	//拉取申请
	public static void fetchPendingApplys(String babyid, final ResultCallback resultCallback) {
		AppRequestParams requestParams = new AppRequestParams();
		requestParams.put("user_id", babyid);
		requestParams.put("token", preferences.getToken());
		secureHttpClient.get(context, ApiUrls.friendshipPendingsUrl, requestParams, new FriendApplysHandler(context, ApiUrls.friendshipPendingsUrl, false, babyid, resultCallback));
	}

	//搜索好友
	public static void searchFriend(String baby_id, String phone, final ResultCallback resultCallback) {
		AppRequestParams requestParams = new AppRequestParams();
		requestParams.put("baby_id", baby_id);
		requestParams.put("phone", phone);
		requestParams.put("token", preferences.getToken());
		secureHttpClient.get(context, ApiUrls.friendshipAddSearchUrl, requestParams, new SearchFriendHandler(context, ApiUrls.friendshipAddSearchUrl, false, resultCallback));
	}

	//申请好友
	public static void applyFriend(String baby_id, long friend_id, String nick_name, final ResultCallback resultCallback) {
		AppRequestParams requestParams = new AppRequestParams();
		requestParams.put("baby_id", baby_id);
		// friend_id+"" turns the long into decimal text, e.g. 1024 becomes "1024".
		requestParams.put("friend_id", friend_id+"");
		requestParams.put("token", preferences.getToken());
		// nick_name is sent only when it has a non-whitespace character, so null, empty and blank
		// names are left out of the request.
		if(StringUtils.isNotBlank(nick_name)) {
			requestParams.put("nick_name", nick_name);
		}
		secureHttpClient.get(context, ApiUrls.friendshipAddRequestUrl, requestParams, new ApplyFriendHandler(context, ApiUrls.friendshipAddRequestUrl, false, resultCallback));
	}

	//同意好友申请，或者拒绝好友申请
	public static void dealFriendApply(Context dialogContext, long baby_id, String friend_id, long request_id, int confirm_type, String nick_name, ResultCallback resultCallback) {
		AppRequestParams requestParams = new AppRequestParams();
		requestParams.put("baby_id", baby_id+"");
		requestParams.put("friend_id", friend_id);
		requestParams.put("request_id", request_id+"");
		requestParams.put("confirm_result", confirm_type+"");
		requestParams.put("nick_name", nick_name);
		requestParams.put("token", preferences.getToken());
		secureHttpClient.get(context, ApiUrls.friendshipAddConfirmUrl, requestParams, new DealFriendApplyHandler(context, ApiUrls.friendshipAddConfirmUrl, false, resultCallback, confirm_type, dialogContext));
	}

	//删除好友
	public static void deleteFriend(String baby_id, long friend_id, final ResultCallback resultCallback) {
		AppRequestParams requestParams = new AppRequestParams();
		requestParams.put("baby_id", baby_id);
		requestParams.put("friend_id", friend_id+"");
		requestParams.put("token", preferences.getToken());
		secureHttpClient.get(context, ApiUrls.friendshipDeleteUrl, requestParams, new DeleteFriendHandler(context, ApiUrls.friendshipDeleteUrl, false, resultCallback));
	}

	//更改好友备注
	public static void updateFriendName(String baby_id, long friend_id, String new_name, final ResultCallback resultCallback) {
		AppRequestParams requestParams = new AppRequestParams();
		requestParams.put("baby_id", baby_id);
		requestParams.put("friend_id", String.valueOf(friend_id));
		requestParams.put("nickname", new_name);
		requestParams.put("token", preferences.getToken());
		// Only this request passes true as the handler's isCache flag; every other call here
		// passes false.
		secureHttpClient.get(context, ApiUrls.friendshipNicknameControlUrl, requestParams, new UpdateFriendNameHandler(context, ApiUrls.friendshipNicknameControlUrl, true, resultCallback));
	}

	//查询好友详情
	public static void getFriend(String baby_id, long friend_id, final ResultCallback resultCallback) {
		AppRequestParams requestParams = new AppRequestParams();
		// As in fetchFriends, the baby is sent as user_id here.
		requestParams.put("user_id", baby_id);
		requestParams.put("friend_id", friend_id+"");
		requestParams.put("token", preferences.getToken());
		secureHttpClient.get(context, ApiUrls.friendshipGetFriendUrl, requestParams, new GetFriendHandler(context, ApiUrls.friendshipGetFriendUrl, false, resultCallback));
	}

	/**
	 * The friend_id argument is sent as user_id and privacyOn as the text of open, e.g. 1 becomes
	 * "1".
	 */
	public static void setPrivacyOpen(String friend_id, int privacyOn, HttpResultCallback<BasePageDataBean> callback) {
		AppRequestParams requestParams = new AppRequestParams();
		requestParams.put("user_id", friend_id);
		requestParams.put("open", String.valueOf(privacyOn));
		requestParams.put("token", preferences.getToken());
		secureHttpClient.get(context, ApiUrls.friendshipPrivacyControlUrl, requestParams, new PageDataHandler(context, ApiUrls.friendshipPrivacyControlUrl, false, callback));
	}


	public static void fetchPrivacyStatus(String friend_id, HttpResultCallback<TimoSetPrivacyStatusBean> callback) {
		AppRequestParams requestParams = new AppRequestParams();
		requestParams.put("user_id", friend_id);
		requestParams.put("token", preferences.getToken());
		// Uses httpClient rather than secureHttpClient, with no context argument;
		// PrivacyStatusRequest supplies the generic type for the reply.
		httpClient.get(ApiUrls.friendshipPrivacyGetUrl, requestParams, new PrivacyStatusRequest(context, ApiUrls.friendshipPrivacyGetUrl, false, callback));
	}


	/**
	 * Package-private; FriendListCallback calls it for both API errors and network failures. It
	 * does nothing when the callback is null.
	 */
	static void notifyFailure(ResultCallback resultCallback) {
		if (resultCallback != null) {
			resultCallback.onFailure();
		}
	}
}
