/*
 * Stores app-wide and per-user settings, flags and counters in persisted key-value storage,
 * through the SharePreferenceUtils instance held by one eagerly created singleton. A getter and
 * its setter use the same key. Many keys start with a user id or package name, so each user or
 * package keeps its own value. Most getters pass an explicit default such as 0, 0L or false. Two
 * entries hold structured text: role portraits as JSON parsed with Gson, and app-store update ids
 * as one underscore-joined string that handleAppUpdateItem reads, extends and writes back.
 */
package cn.bradalin.tmred.videocall.utils;

import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.AppStringUtils;

import com.alipay.sdk.g.h_2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CacheVariableUtils {
	private static final String TAG = CacheVariableUtils.class.getSimpleName();
	/**
	 * Created when the class loads, before any getInstance call; the constructor is private, so
	 * this is the only instance.
	 */
	public static CacheVariableUtils instance = new CacheVariableUtils();
	public SharePreferenceUtils sharePreferenceUtils;

	/**
	 * The store is fetched once here, and every accessor below writes and reads through it.
	 */
	private CacheVariableUtils() {
		sharePreferenceUtils = SharePreferenceUtils.getInstance();
	}

	public static CacheVariableUtils getInstance() {
		return instance;
	}

	public void setCurrentFamilyId(String familyId) {
		sharePreferenceUtils.setStringSP("current_familyid", familyId);
	}

	public String getCurrentFamilyId() {
		return sharePreferenceUtils.getStringSP("current_familyid");
	}

	public void setInitPushCount(int count){
		sharePreferenceUtils.setIntSP("initPushCount",count);
	}

	public int getInitPushCount(){
		return sharePreferenceUtils.getIntSP("initPushCount",0);
	}

	public String getLocalPermission() {
		return sharePreferenceUtils.getStringSP("Permission");
	}

	public void setLocalPermission(String permission) {
		sharePreferenceUtils.setStringSP("Permission", permission);
	}

	public void setAssociator(int associator) {
		sharePreferenceUtils.setIntSP("associator", associator);
	}

	public int getAssociator() {
		return sharePreferenceUtils.getIntSP("associator",0);
	}

	public String getInviteInfo() {
		return sharePreferenceUtils.getStringSP("InviteCode");
	}

	public void setInviteCode(String content) {
		sharePreferenceUtils.setStringSP("InviteCode", content);
	}

	/**
	 * Writes the "bindPhone" key that the no-argument getBindPhone() reads back.
	 */
	public void getBindPhone(String phone) {
		sharePreferenceUtils.setStringSP("bindPhone", phone);
	}
	public String getBindPhone() {
		return sharePreferenceUtils.getStringSP("bindPhone");
	}

	/**
	 * The caller passes JSON text, which getRolePortraits later parses as a PortraitPackageBean.
	 * The index picks the slot, for example index 3 uses key "Portraits_3".
	 */
	public void setRolePortraits(String imgPaths, int index) {
		sharePreferenceUtils.setStringSP("Portraits_" + index, imgPaths);
	}

	/**
	 * Returns null when the slot is empty, and otherwise the portraits list from the parsed bean.
	 */
	public List<PortraitPackageBean.Portraits> getRolePortraits(int index) {
		List<PortraitPackageBean.Portraits> list = null;
		String cache = sharePreferenceUtils.getStringSP("Portraits_" + index);
		if (!AppStringUtils.isEmpty(cache)) {
			PortraitPackageBean bean = new Gson().fromJson(cache, PortraitPackageBean.class);
			list = bean.portraits;
		}
		return list;
	}

	public void setCurrentCallId(int currentCallId) {
		sharePreferenceUtils.setIntSP("currentCallId", currentCallId);
	}

	public int getCurrentCallId() {
		return sharePreferenceUtils.getIntSP("currentCallId", 0);
	}

	public int getR1FriendApplyNums(String userId) {
		// The key is built per user, for example user "u1" gives "u1_friend_applys_point", and the
		// count defaults to 0.
		return sharePreferenceUtils.getIntSP(userId + "_friend_applys_point", 0);
	}

	/**
	 * Stores addNums as the new value; it replaces the stored count rather than adding to it.
	 */
	public void setR1FriendApplyNums(String userId,int addNums) {
		sharePreferenceUtils.setIntSP(userId + "_friend_applys_point", addNums);
	}

	public boolean hasAppVersionUpdate() {
		return sharePreferenceUtils.getBooleanSP("hasVersionUpdate", false);
	}

	public void setAppHasVersionUpdate(boolean hasNewVersion) {
		sharePreferenceUtils.setBooleanSP("hasVersionUpdate", hasNewVersion);
	}

	public void setUnReadChatNum(String userId,int unReadNum){
		// Unread chat count per user, stored under "<userId>_unreadNum".
		sharePreferenceUtils.setIntSP(userId + "_unreadNum",unReadNum);
	}

	public int getUnReadChatNum(String userId){
		return sharePreferenceUtils.getIntSP(userId + "_unreadNum",0);
	}

	public int getTmAssistantUnReadNum(String userId){
		// This key has no underscore before "TmAssistant", for example "u1TmAssistant_unreadNum";
		// the setter below builds it the same way, and both must change together.
		return sharePreferenceUtils.getIntSP(userId + "TmAssistant_unreadNum",0);
	}

	public void setTmAssistantUnReadNum(String userId,int unReadNum){
		sharePreferenceUtils.setIntSP(userId + "TmAssistant_unreadNum",unReadNum);
	}

	public String getOfflineVideoCallToast(){
		return sharePreferenceUtils.getStringSP("offlineVideoCallOverdueToast");
	}

	public void setOfflineVideoCallToast(String offlineVideoCallToast){
		sharePreferenceUtils.setStringSP("offlineVideoCallOverdueToast", offlineVideoCallToast);
	}

	/*
	 * app 商城更新的module
	 */
	public void setAppStoreUpdateItems(String userId,List<String> updateAppIds){
		// A null or empty list is stored as an empty string, which clears the user's ids.
		String updateAppIdsStr = "";
		if(updateAppIds != null && updateAppIds.size() > 0){
			updateAppIdsStr = updateAppIds.get(0);
			// Joins the ids with "_", for example ["12","34","56"] becomes "12_34_56". An id that
			// itself contains "_" comes back as separate pieces after the split in
			// getAppStoreUpdateItemIds.
			for(int i = 1;i < updateAppIds.size();i ++){
				updateAppIdsStr += "_" + updateAppIds.get(i);
			}
		}
		sharePreferenceUtils.setStringSP(userId + "_update_app_ids",updateAppIdsStr);
		h_2.d(TAG,"setAppStoreUpdateItems:userId:" + userId + ",updateAppIds:" + updateAppIdsStr);
	}

	/**
	 * Reverses setAppStoreUpdateItems by splitting on "_", so "12_34" gives ["12","34"]. It always
	 * returns a new ArrayList, empty when nothing is stored, so callers can add to it directly.
	 */
	public List<String> getAppStoreUpdateItemIds(String userId){
		String updateAppIdsStr = sharePreferenceUtils.getStringSP(userId + "_update_app_ids");
		List<String> updateAppIds = new ArrayList<String>();
		if(!AppStringUtils.isEmpty(updateAppIdsStr)){
			String[] updateAppIdsTmp = updateAppIdsStr.split("_");
			if(updateAppIdsTmp != null && updateAppIdsTmp.length > 0){
				for(int i = 0; i < updateAppIdsTmp.length;i ++){
					updateAppIds.add(updateAppIdsTmp[i]);
				}
			}
		}
		return updateAppIds;
	}

	/**
	 * Read-modify-write: load the ids, append appId if it is new, then rewrite the whole string.
	 * With "12_34" stored, appId "56" gives "12_34_56", while appId "34" leaves the content
	 * unchanged but still rewrites it.
	 */
	public void handleAppUpdateItem(String userId,String appId){
		List<String> updateItems = getAppStoreUpdateItemIds(userId);
		//尚无该应用的更新提示时加入
		if(!updateItems.contains(appId)){
			updateItems.add(appId);
		}
		setAppStoreUpdateItems(userId,updateItems);
	}

	public void setAutoUpdate(String userId, int autoUpdate) {
		// The key puts the user id after the prefix ("AutoUpdate_u1"), unlike most per-user keys
		// here.
		sharePreferenceUtils.setIntSP("AutoUpdate_" + userId, autoUpdate);
	}

	public int getAutoUpdate(String userId) {
		return sharePreferenceUtils.getIntSP("AutoUpdate_" + userId, 0);
	}

	public void setDownApk(String userId, boolean isAutoUpdate) {
		sharePreferenceUtils.setBooleanSP("DownLoad_" + userId, isAutoUpdate);
	}

	public boolean getDownApk(String userId) {
		// Uses the getBooleanSP overload without a default, unlike most boolean getters in this
		// class.
		return sharePreferenceUtils.getBooleanSP("DownLoad_" + userId);
	}

	//apk download size
	public void setApkSize(String packageName, int apkSize){
		// Keyed by package name, so each downloaded package keeps its own size, which defaults to
		// 0.
		sharePreferenceUtils.setIntSP(packageName + "_ApkSize", apkSize);
	}

	public int getApkSize(String packageName){
		return sharePreferenceUtils.getIntSP(packageName + "_ApkSize", 0);
	}

	public void setApkDownloadId(String packageName,long downloadId) {
		// The download id is a long per package name; getApkDownloadId returns 0L when none was
		// saved.
		sharePreferenceUtils.setLongSP(packageName + "_DownId", downloadId);
	}

	public long getApkDownloadId(String packageName) {
		return sharePreferenceUtils.getLongSP(packageName + "_DownId",0L);
	}

	public void setLastLoginType(int lastLoginType){
		sharePreferenceUtils.setIntSP("lastLoginType",lastLoginType);
	}

	public int getLastLoginType(){
		return sharePreferenceUtils.getIntSP("lastLoginType",0);
	}

	public void setThirdPartLoginProfile(String path){
		sharePreferenceUtils.setStringSP("thirdPartLoginPortrait",path);
	}

	public String getThirdPartLoginProfile(){
		return sharePreferenceUtils.getStringSP("thirdPartLoginPortrait");
	}

	public void setThirdPartLoginName(String name){
		sharePreferenceUtils.setStringSP("thirdPartLoginName",name);
	}

	public String getThirdPartLoginName(){
		return sharePreferenceUtils.getStringSP("thirdPartLoginName");
	}

	public void setLastOneKeyHomeUserId(String userId,String lastOneKeyHomeUserId){
		// Per user, stores the id of the last user chosen for one-key home.
		sharePreferenceUtils.setStringSP(userId + "_LastOneKeyHome",lastOneKeyHomeUserId);
	}

	public String getLastOneKeyHomeUserId(String userId){
		return sharePreferenceUtils.getStringSP(userId + "_LastOneKeyHome");
	}

	public void setOneKeyHomeLocked(String userId,Boolean isLocked){
		// Stores the flag under "<userId>_OneKeyHomeLocked", which isOneKeyHomeLockWithUserId
		// reads.
		sharePreferenceUtils.setBooleanSP(userId + "_OneKeyHomeLocked",isLocked);
		h_2.d(TAG + "_Video_Call","setOneKeyHome -" + userId + "- " + (isLocked.booleanValue() ? "locked" : "unlock"));
	}

	/**
	 * The result equals the stored flag and is false when nothing was saved. The "forgound" value
	 * in the output text is the constant true.
	 */
	public boolean isOneKeyHomeLockWithUserId(String userId){
		boolean result = false;
		boolean isLocked = sharePreferenceUtils.getBooleanSP(userId + "_OneKeyHomeLocked",false);
		if(isLocked){
			result = true;
		}
		h_2.d(TAG + "_Video_Call","OneKeyHome -" + userId + "-  isLocked:" + isLocked + ",forgound:" + true + ",result:" + result);
		return result;
	}

	public void setSocailNewCommentOrLikeNum(String userId,int newNums){
		sharePreferenceUtils.setIntSP(userId + "_Comment_News",newNums);
		h_2.d(TAG,"test redPointSocial setSocailNewCommentOrLikeNum:" + newNums + ",userId:" + userId);
	}

	public int getSocailNewCommentOrLikeNum(String userId){
		int nums = sharePreferenceUtils.getIntSP(userId + "_Comment_News",0);
		h_2.d(TAG,"test redPointSocial getSocailNewCommentOrLikeNum:" + nums + ",userId:" + userId);
		return nums;
	}

	public boolean socailHasNewFeed(String userId){
		return sharePreferenceUtils.getBooleanSP(userId + "_NewFeed",false);
	}

	public void setSocailHasNewFeed(String userId,boolean hasNewFeed){
		sharePreferenceUtils.setBooleanSP(userId + "_NewFeed",hasNewFeed);
		h_2.d(TAG,"test redPointSocial setSocailHasNewFeed:" + hasNewFeed);
	}

	/**
	 * The TCP and HTTP failover entries are app-wide: IP and port are stored as strings, and each
	 * has a long stamp that defaults to 0L.
	 */
	public void saveFailOver_Tcp_Ip(String ip){
		sharePreferenceUtils.setStringSP("_FailOver_tcp_ip",ip);
	}

	public String getFailOver_Tcp_Ip(){
		return sharePreferenceUtils.getStringSP("_FailOver_tcp_ip");
	}

	public void saveFailOver_Tcp_Port(String port){
		sharePreferenceUtils.setStringSP("_FailOver_tcp_port",port);
	}

	public String getFailOver_Tcp_Port(){
		return sharePreferenceUtils.getStringSP("_FailOver_tcp_port");
	}

	public void saveFailOver_Tcp_Stamp(long stamp){
		sharePreferenceUtils.setLongSP("_FailOver_Tcp_Stamp",stamp);
	}

	public long getFailOver_Tcp_Stamp(){
		return sharePreferenceUtils.getLongSP("_FailOver_Tcp_Stamp",0L);
	}

	public void saveFailOver_Http_Ip(String ip){
		sharePreferenceUtils.setStringSP("_FailOver_http_ip",ip);
	}

	public String getFailOver_Http_Ip(){
		return sharePreferenceUtils.getStringSP("_FailOver_http_ip");
	}

	public void saveFailOver_Http_Port(String port){
		sharePreferenceUtils.setStringSP("_FailOver_http_port",port);
	}

	public String getFailOver_Http_Port(){
		return sharePreferenceUtils.getStringSP("_FailOver_http_port");
	}

	public void saveFailOver_Http_Stamp(long stamp){
		sharePreferenceUtils.setLongSP("_FailOver_Http_Stamp",stamp);
	}

	public long getFailOver_Http_Stamp(){
		return sharePreferenceUtils.getLongSP("_FailOver_Http_Stamp",0L);
	}

	public void setLoginError(String userId,String errorStr){
		sharePreferenceUtils.setStringSP(userId + "_errorStr",errorStr);
		h_2.d(TAG,"test KillOff setLoginError:" + errorStr);
	}

	public String getLoginError(String userId){
		return sharePreferenceUtils.getStringSP(userId + "_errorStr");
	}

	public boolean hasGuideViewShown(){
		return sharePreferenceUtils.getBooleanSP("_GuideView_hasShow",false);
	}

	public void setGuideViewShown(boolean guideViewShown){
		sharePreferenceUtils.setBooleanSP("_GuideView_hasShow",guideViewShown);
	}

	public void setServerTimeStampDelta(long delta){
		// A long offset for server time, app-wide, defaulting to 0L when never set.
		sharePreferenceUtils.setLongSP("_ServerTimeDelta",delta);
	}

	public long getServerTimeStampDelta(){
		return sharePreferenceUtils.getLongSP("_ServerTimeDelta",0L);
	}

	public void setTryLoginedOnFirstInsall(String userId,boolean tryLogin){
		// The key keeps the spelling "Insall", and the getter below reads the same key, so both
		// must change together.
		sharePreferenceUtils.setBooleanSP(userId + "_TryLoginedOnFirstInsall",tryLogin);
	}

	public boolean getTryLoginedOnFirstInstall(String userId){
		return sharePreferenceUtils.getBooleanSP(userId + "_TryLoginedOnFirstInsall",false);
	}

	public void setAutoRecordVideoReaded(String userId,String itemKey,boolean hasReaded){
		// The key combines user and item, for example user "u1" and item "v9" give
		// "u1_v9_VideoItemHasReaded".
		sharePreferenceUtils.setBooleanSP(userId + "_" + itemKey + "_VideoItemHasReaded",hasReaded);
	}

	public boolean getAutoRecordVideoReaded(String userId,String itemKey){
		return sharePreferenceUtils.getBooleanSP(userId + "_" + itemKey + "_VideoItemHasReaded",false);
	}

	public void setHomeNavBarBottom(int bottom){
		sharePreferenceUtils.setIntSP("HomeNavBarBottom_height",bottom);
	}

	public int getHomeNavBarBottom(){
		return sharePreferenceUtils.getIntSP("HomeNavBarBottom_height",0);
	}

	public void setLastSDCardEnoughStamp(long stamp){
		sharePreferenceUtils.setLongSP("_LastSDCardEnoughStamp",stamp);
	}

	public long getLastSDCardEnoughStamp(){
		return sharePreferenceUtils.getLongSP("_LastSDCardEnoughStamp",0L);
	}

	public long getFamilyAlbumUploadNums(String userId){
		return sharePreferenceUtils.getLongSP(userId + "_Upload_Photos",0L);
	}

	/**
	 * The setter capitalizes "UpLoad" but uses the same "<userId>_Upload_Photos" key as the getter
	 * above.
	 */
	public void setFamilyAlbumUpLoadNums(String userId,long upLoadNums){
		sharePreferenceUtils.setLongSP(userId + "_Upload_Photos",upLoadNums);
	}

	public boolean hasFeeds(String userId){
		return sharePreferenceUtils.getBooleanSP(userId + "_HasFeed",false);
	}

	public void setHasFeeds(String userId,boolean hasShow){
		h_2.d(TAG,"setHasFeeds:" + userId + ",hasFeed:" + hasShow);
		sharePreferenceUtils.setBooleanSP(userId + "_HasFeed",hasShow);
	}

	/**
	 * Defined as the negation of hasFeeds, so after setHasFeeds(userId, true) the user no longer
	 * counts as new.
	 */
	public boolean isNewFamilyAlbumUser(String userId){
		return !hasFeeds(userId);
	}

	public void setHasShowFamilyAlbumOpenDialog(String userId,boolean hasShow){
		h_2.d(TAG,"setHasShowFamilyAlbumOpenDialog:" + userId + ",hasShow:" + hasShow);
		sharePreferenceUtils.setBooleanSP(userId + "_HasShowFamilyAlbumOpenDialog",hasShow);
	}

	/**
	 * Defaults to false, so a user with no saved entry counts as not yet shown the dialog.
	 */
	public boolean hasShowFamilyAlbumOpenDialog(String userId){
		return sharePreferenceUtils.getBooleanSP(userId + "_HasShowFamilyAlbumOpenDialog",false);
	}

	public boolean hasShowSocialUpgrade2AlbumDialog(String userId){
		return sharePreferenceUtils.getBooleanSP(userId + "_ShowSocialUpgrade2Album",false);
	}

	public void setHasShowSocialUpgrade2AlbumDialog(String userId,boolean hasShow){
		LogUtils.debug(TAG,"setHasShowSocialUpgrade2AlbumDialog:" + userId + ",hasShow:" + hasShow);
		sharePreferenceUtils.setBooleanSP(userId + "_ShowSocialUpgrade2Album",hasShow);
	}

	public void setWakeUpThroughPush(boolean wake){
		LogUtils.debug(TAG,"WakeUpThroughPush:" + wake);
		sharePreferenceUtils.setBooleanSP("WakeUpThroughPush",wake);
	}

	public boolean isWakeUpThrouhgPush(){
		// Uses the getBooleanSP overload without a default, and reads the app-wide key that
		// setWakeUpThroughPush writes.
		return sharePreferenceUtils.getBooleanSP("WakeUpThroughPush");
	}
}
