/*
 * Holds the client's server addresses as static strings, each made by appending a fixed path to a
 * base value that is copied from NetConfig when the class is first initialized. Most paths are
 * appended to baseUrl. The shortcut-phrase, favor voice and poi suggestion paths use voiceHost,
 * the discover paths use a private fixed feedHost, and endpoint pairs host with port. Java runs
 * static initializers in textual order, so each URL field takes whatever base value is already set
 * above it. To move to new servers at runtime, callers assign baseUrl, voiceHost, host or port
 * first and then call refreshUrls, which rebuilds the derived fields from those current values.
 */
package cn.bradalin.tmred.api;

import cn.bradalin.tmred.config.NetConfig;

/**
 * Everything at the top level is static, so the class is used without an instance. Apart from
 * feedHost, the fields are public and non-final, so any code may overwrite a URL. A later
 * refreshUrls call replaces each URL field it assigns, which discards such an overwrite.
 */
public class ApiUrls {
    /**
     * Copies NetConfig.httpPort once, when ApiUrls is initialized. A later change to
     * NetConfig.httpPort does not reach this field, and refreshUrls does not reassign it.
     */
    public static int clientType = NetConfig.httpPort;
    /**
     * Like clientType, this is an int copied once from NetConfig.httpsPort at class
     * initialization. Nothing in this class reads it back.
     */
    public static int sdkVersion = NetConfig.httpsPort;
    /**
     * This String reference is taken from NetConfig.httpPortString at initialization. Reassigning
     * the NetConfig field afterwards leaves this one pointing at the old value.
     */
    public static String channel = NetConfig.httpPortString;
    /**
     * Used to build endpoint, both in the static initializer below and in refreshUrls. refreshUrls
     * reads this field rather than NetConfig, so a new port must be stored here before that call,
     * or the rebuilt Endpoint keeps the old one.
     */
    public static int port = NetConfig.defaultHttpsPort;
    /**
     * Copied from NetConfig.httpsPortString at class initialization, and not used by any other
     * member of this class.
     */
    public static String deviceKey = NetConfig.httpsPortString;
    /**
     * Captures NetConfig.httpHost as it stands when the class loads. No URL in this class is built
     * from it.
     */
    public static String secret = NetConfig.httpHost;
    /**
     * Captures NetConfig.httpsHost at class initialization. Like secret, it takes no part in
     * building the URLs below.
     */
    public static String apiKey = NetConfig.httpsHost;
    /**
     * Base for the URLs that do not hang off baseUrl: the shortcut-phrase get and set paths, the
     * favor voice path and the poi suggestion path. It must stay declared above them, because
     * static initializers run top to bottom.
     */
    public static String voiceHost = NetConfig.httpUrl;
    /**
     * Prefix of almost every URL field below. It must stay declared before them. If it were moved
     * below, those initializers would read null, and Java string concatenation would then produce
     * values such as "null/wifi/connected.do".
     */
    public static String baseUrl = NetConfig.httpsUrl;
    /**
     * Read only when building endpoint. refreshUrls uses the current value of this field, so a
     * changed IM host must be assigned here before calling it.
     */
    public static String host = NetConfig.imHost;
    /**
     * Set once from NetConfig.serverIp. No other member of this class reads it, and refreshUrls
     * leaves it unchanged.
     */
    public static String hostName = NetConfig.serverIp;
    //wifi上报追踪
    public static String wifiConnectedUrl = baseUrl + "/wifi/connected.do";
    //手机验证码
    public static String mobileCaptchaUrl = baseUrl + "/register/mobile/captcha.do";
    //手机注册
    public static String mobileRegisterUrl = baseUrl + "/register/mobile/reg.do";
    //手机登录
    public static String mobileLoginUrl = baseUrl + "/login/mobile/login.do";
    //手机号是否注册
    public static String mobileExistUrl = baseUrl + "/register/mobile/exist.do";
    //passport登录
    public static String passportLoginUrl = baseUrl + "/login/passport/login.do";
    //退出登录
    public static String logoutUrl = baseUrl + "/logout.do";
    //获取绑定批次数量信息
    public static String parentRolesUrl = baseUrl + "/family/parents/roles.do";
    //用户信息
    public static String userInfoUrl = baseUrl + "/user/info/get.do";
    //用户信息
    public static String userProfileUrl = baseUrl + "/user/profile/get.do";
    //用户信息更新
    public static String userProfileUpdateUrl = baseUrl + "/user/profile/update.do";
    //宝贝信息
    public static String babyProfileUrl = baseUrl + "/baby/profile/get.do";
    //宝贝更新
    public static String babyProfileUpdateUrl = baseUrl + "/baby/profile/update.do";
    //timo状态
    public static String timoStatusUrl = baseUrl + "/timo/status.do";
    //用户照片上传
    public static String userPhotoUploadUrl = baseUrl + "/user/profile/m1/photoUpload.do";
    //timo绑定申请
    public static String timoBindRequestUrl = baseUrl + "/timo/bind/request.do";
    //timo绑定更新
    public static String timoBindConfirmUrl = baseUrl + "/timo/bind/confirm.do";
    //timo解绑
    public static String timoUnbindUrl = baseUrl + "/timo/unbind.do";
    //用户设备更新
    public static String deviceTokenUpdateUrl = baseUrl + "/device/token/update.do";
    //timo绑定邀请发起（首次 申请）
    public static String timoBindApplyUrl = baseUrl + "/timo/bind/apply.do";
    //timo绑定邀请结果处理（首次 申请）
    public static String familyApplyDealUrl = baseUrl + "/family/apply/deal.do";
    //推送用户ack
    public static String pushAppAckUrl = baseUrl + "/push/app/ack.do";
    //qq获取Bind
    public static String qqBindRequestUrl = baseUrl + "/qq/bind/request.do";
    //qq获取info
    public static String qqBindInfoUrl = baseUrl + "/qq/bind/info.do";
    //qq绑定状态设置
    public static String qqBindSetUrl = baseUrl + "/qq/bind/set.do";
    //手机绑定info
    public static String phoneBindInfoUrl = baseUrl + "/phone/bind/info.do";
    //手机绑定申请
    public static String phoneBindRequestUrl = baseUrl + "/phone/bind/request.do";
    //手机绑定确认
    public static String phoneBindConfirmUrl = baseUrl + "/phone/bind/confirm.do";
    //短信控制
    public static String smsControlUrl = baseUrl + "/sms/control.do";
    //手机绑定解除
    public static String phoneBindUnbindUrl = baseUrl + "/phone/bind/unbind.do";
    //家庭号码移除
    public static String familyMemberRemoveUrl = baseUrl + "/family/members/remove.do";
    //家庭号码自己的移除
    public static String familyMemberQuitUrl = baseUrl + "/family/members/quit.do";
    //	GEO同步
    public static String geoSyncUrl = baseUrl + "/geo/sync.do";
    //GEO POI列表查询
    public static String geoPoiUrl = baseUrl + "/geo/poi.do";
    //GEO 自身位置poi地址
    public static String geoSelfPoiUrl = baseUrl + "/geo/selfPoi.do";
    //发音指令
    public static String commandBeepUrl = baseUrl + "/command/beep.do";
    //geo恢复
    public static String geoRecoveryUrl = baseUrl + "/geo/recovery.do";
    //配置
    public static String configUrl = baseUrl + "/config.do";
    //游戏控制
    public static String gameControlUrl = baseUrl + "/game/control.do";
    //游戏状态获取
    public static String gameStatusUrl = baseUrl + "/game/status.do";
    //内部timo登录
    public static String internalTimoLoginUrl = baseUrl + "/internal/timo/login.do";
    //内部app登录
    public static String internalAppLoginUrl = baseUrl + "/internal/app/login.do";
    //音量百分比控制
    public static String volumeControlUrl = baseUrl + "/volume/control.do";
    //亮度百分比控制
    public static String brightControlUrl = baseUrl + "/bright/control.do";
    //场景状态获取
    public static String sceneGetUrl = baseUrl + "/scene/get.do";
    //速语获取
    public static String shortcutPhraseGetUrl = voiceHost + "/shortcutPhrase/get.do";
    //速语设置
    public static String shortcutPhraseSetUrl = voiceHost + "/shortcutPhrase/set.do";
    //场景控制
    public static String sceneControlUrl = baseUrl + "/scene/control.do";
    //timo关机
    public static String timoShutdownUrl = baseUrl + "/timo/shutdown.do";
    //short交互控制 康宝贝专用
    public static String handControlUrl = baseUrl + "/hand/control.do";
    //地理范围设置
    public static String geoConfigSetUrl = baseUrl + "/geo/config/set.do";
    //反馈图片上传
    public static String feedbackPhotoUploadUrl = baseUrl + "/feedback/photoUpload.do";
    //sos控制
    public static String sosControlUrl = baseUrl + "/sos/control.do";
    //sos列表
    public static String sosInfoUrl = baseUrl + "/sos/info.do";
    //Timo闹铃信息获取
    public static String alarmInfoUrl = baseUrl + "/alarm/info.do";
    //Timo闹铃控制
    public static String alarmControlUrl = baseUrl + "/alarm/control.do";
    //闹钟铃单个list
    public static String alarmRingListUrl = baseUrl + "/alarmring/list.do";
    //闹钟add
    public static String alarmRingAddUrl = baseUrl + "/alarmring/add.do";
    //闹钟del
    public static String alarmRingDelUrl = baseUrl + "/alarmring/del.do";
    //闹钟update
    public static String alarmRingUpdateUrl = baseUrl + "/alarmring/update.do";
    //天赋添加
    public static String favorAddUrl = baseUrl + "/favor/add.do";
    //天赋删除
    public static String favorRemoveUrl = baseUrl + "/favor/remove.do";
    //天赋列表
    public static String favorListUrl = baseUrl + "/favor/list.do";
    //天赋声音
    public static String favorVoiceUrl = voiceHost + "/favor/getVoice.do";
    //日志控制
    public static String logInfoUrl = baseUrl + "/log/info.do";
    //日志大量上传
    public static String logInfoLargeUrl = baseUrl + "/log/infoLarge.do";
    //ping控制
    public static String pingUrl = baseUrl + "/ping.gif";
    //geo同步指定app
    public static String geoSyncAppUrl = baseUrl + "/geo/syncApp.do";
    //返回手表固件最新版本
    public static String timoVersionGetUrl = baseUrl + "/timo/version/get.do";
    //参加版本更新
    public static String timoVersionNewsUrl = baseUrl + "/timo/version/news.do";
    //手动版本更新
    public static String timoVersionUpdateUrl = baseUrl + "/timo/version/update.do";
    //im服务器地址
    public static Endpoint endpoint = new Endpoint(host, port);
    //分享添加
    public static String shareAddUrl = baseUrl + "/share/add.do";
    //电子围栏获取列表
    public static String fenceListUrl = baseUrl + "/fence/list.do";
    //电子围栏添加
    public static String fenceAddUrl = baseUrl + "/fence/add.do";
    //电子围栏更新
    public static String fenceUpdateUrl = baseUrl + "/fence/update.do";
    //获取定位
    public static String geoPoiTipsUrl = baseUrl + "/geo/poiTips.do";
    //geo获取关键字
    public static String geoPoiPositionUrl = baseUrl + "/geo/poiPosition.do";
    //地理关键字
    public static String geoAddressUrl = baseUrl + "/geo/address.do";
    //围栏删除
    public static String fenceDeleteUrl = baseUrl + "/fence/delete.do";
    //poi查询
    public static String geoPoiSearchUrl = baseUrl + "/geo/poiSearch.do";
    //poi搜索词提示
    public static String geoPoiSuggestUrl = voiceHost + "/geo/poiSuggest.do";
    //周边poi
    public static String geoNearPoiUrl = baseUrl + "/geo/nearPoi.do";
    //最近联系人获取
    public static String timoContactRecentUrl = baseUrl + "/timocontact/recent.do";
    //联系人控制
    public static String timoContactControlUrl = baseUrl + "/timocontact/control.do";
    //联系人铃声
    public static String timoContactRingListUrl = baseUrl + "/timocontact/ring/list.do";
    //联系人信息获取
    public static String timoContactInfosUrl = baseUrl + "/timocontact/infos.do";
    //联系人铃声添加
    public static String timoContactRingAddUrl = baseUrl + "/timocontact/ring/add.do";
    //自动拨号
    public static String timoContactAutocallUrl = baseUrl + "/timocontact/autocall.do";
    //timo流量消息获取
    public static String timoBillUrl = baseUrl + "/timo/bill.do";
    //联系人录音
    public static String timoContactRoleVoiceIdUrl = baseUrl + "/timocontact/ring/getRoleVoiceId.do";
    //获取康健宝personalProfile
    public static String medicalProfileUrl = baseUrl + "/medical/profile.do";
    //康健宝personalProfile更新
    public static String medicalUpdateUrl = baseUrl + "/medical/update.do";
    //康健宝personalProfile历史数据
    public static String medicalProfileHistoryUrl = baseUrl + "/medical/profile/history.do";
    //获取健康报告
    public static String medicalReportGetUrl = baseUrl + "/medical/report/get.do";
    //健康信息更新
    public static String medicalInfoUpdateUrl = baseUrl + "/medical/info/update.do";
    //勋章获取
    public static String medicalMedalsUrl = baseUrl + "/medical/medals.do";
    //获取运动情况
    public static String medicalSportUrl = baseUrl + "/medical/sport.do";
    //上传步数
    public static String medicalStepUploadUrl = baseUrl + "/medical/step/upload.do";
    //历史步数
    public static String medicalHistoryStepUrl = baseUrl + "/medical/historyStep.do";
    //显示控制
    public static String showControlUrl = baseUrl + "/show/control.do";
    //自动开机
    public static String autoSwitchSetUrl = baseUrl + "/autoswitch/set.do";
    //自动关闭
    public static String autoSwitchCloseUrl = baseUrl + "/autoswitch/close.do";
    //自动开关机获取
    public static String autoSwitchGetUrl = baseUrl + "/autoswitch/get.do";
    //音频设置
    public static String mediaSetUrl = baseUrl + "/media/set.do";
    //音频控制
    public static String mediaControlUrl = baseUrl + "/media/control.do";
    //音频列表获取
    public static String mediaInfosUrl = baseUrl + "/media/infos.do";
    //故事专辑列表
    public static String storyAlbumsUrl = baseUrl + "/story2/albums.do";
    //专辑列表
    public static String storyAlbumTrackUrl = baseUrl + "/story2/album_track.do";
    //睡前故事订阅开关
    public static String storySubscribeSleepUrl = baseUrl + "/story2/subscribe/sleep.do";
    //分享播放交互
    public static String mediaSendUrl = baseUrl + "/media/send.do";
    //个人故事列表
    public static String storyTrackUrl = baseUrl + "/story2/track.do";
    //聊天联系人获取
    public static String chatContactsGetAllUrl = baseUrl + "/timocontact/chatcontacts/getall.do";
    //获取用户全部表情包列表
    public static String emoticonPackagesInfoUrl = baseUrl + "/emoticon/packages/info.do";
    //获取某一个表情包包内的表情列表
    public static String emoticonPackageInfoUrl = baseUrl + "/emoticon/package/info.do";
    //获取某一个表情包详情
    public static String emoticonPacketGetUrl = baseUrl + "/emoticon/packet/get.do";
    //获取某一个表情详情
    public static String emoticonGetUrl = baseUrl + "/emoticon/get.do";
    //聊天图片上传
    public static String chatImageUploadUrl = baseUrl + "/chat/image/upload.do";
    //获取m1时空信箱联系人
    public static String timoContactM1InfosUrl = baseUrl + "/timocontact/m1/infos.do";
    //添加m1时空信箱联系人
    public static String timoContactM1AddUrl = baseUrl + "/timocontact/m1/add.do";
    //删除m1时空信箱联系人
    public static String timoContactM1DelUrl = baseUrl + "/timocontact/m1/del.do";
    //更新m1时空信箱联系人信息
    public static String timoContactM1UpdateUrl = baseUrl + "/timocontact/m1/update.do";
    // 更新家长身份
    public static String familyProfileUpdateUrl = baseUrl + "/family/profile/update.do";
    // 获取family
    public static String familyProfileGetUrl = baseUrl + "/family/profile/get.do";
    // 上传照片
    public static String familyPhotoUploadUrl = baseUrl + "/family/photo/upload.do";
    // 测试数据上传
    public static String timoContactM1UploadUrl = baseUrl + "/timocontact/m1/upload.do";
    // UA幼儿=获取设备绑定码
    public static String babyProfileGetCodeUrl = baseUrl + "/baby/profile/getcode.do";
    // UA幼儿=确认设备绑定码
    public static String babyProfileConfirmCodeUrl = baseUrl + "/baby/profile/confirmcode.do";
    // UA幼儿=绑定-天赋列表拉取-属性绑定
    public static String favorE1ListUrl = baseUrl + "/favor/e1/list.do";
    // UA幼儿=绑定-天赋设置
    public static String favorE1AddUrl = baseUrl + "/favor/e1/add.do";
    // 邀请-发送邀请
    public static String inviteSendUrl = baseUrl + "/invite/send.do";
    // 邀请-验证邀请码
    public static String inviteValidateUrl = baseUrl + "/invite/validate.do";
    // 邀请-邀请码加入
    public static String inviteCodeJoinUrl = baseUrl + "/invite/code/join.do";
    // 邀请-获取二位码
    public static String inviteQrcodeUrl = baseUrl + "/invite/qrcode.do";
    // 邀请-二位码加入
    public static String inviteQrcodeJoinUrl = baseUrl + "/invite/qrcode/join.do";
    //    ==========================社交
    public static String socialFeedListUrl = baseUrl + "/social/feed/list.do";//注意这里是旧版网址
    /**
     * This and the other social feed addresses depend only on baseUrl. refreshUrls rebuilds each
     * of them with the same path, so the whole social group moves together when baseUrl changes.
     */
    public static String socialFeedAddUrl = baseUrl + "/social/feed/add.do";//注意这里是旧版网址
    public static String socialFeedSingleUrl = baseUrl + "/social/feed/single.do";//注意这里是旧版网址
    public static String socialFeedDeleteUrl = baseUrl + "/social/feed/delete.do";//注意这里是旧版网址
    public static String socialCommentReplyUrl = baseUrl + "/social/comment/reply.do";//注意这里是旧版网址
    public static String socialCommentGetUrl = baseUrl + "/social/comment/get.do";//注意这里是旧版网址
    public static String socialCommentDeleteUrl = baseUrl + "/social/comment/delete.do";//注意这里是旧版网址
    /**
     * The like action has its own path directly under /social, not under the feed or comment
     * sub-paths, but it is still prefixed with the same baseUrl.
     */
    public static String socialLikeUrl = baseUrl + "/social/like.do";//注意这里是旧版网址
    public static String socialUserProfileUrl = baseUrl + "/social/user/profile.do";//注意这里是旧版网址
    public static String socialTagFeedsUrl = baseUrl + "/social/tag/feeds.do";//注意这里是旧版网址
    public static String socialTagIndexRecommendUrl = baseUrl + "/social/tagindex/recommend.do";//注意这里是旧版网址
    public static String socialTagIndexSuggestUrl = baseUrl + "/social/tagindex/suggest.do";//注意这里是旧版网址
    public static String socialRecommendUrl = baseUrl + "/social/recommend.do";//注意这里是旧版网址
    public static String socialReportUrl = baseUrl + "/social/report.do";//注意这里是旧版网址
    public static String socialFollowUrl = baseUrl + "/social/follow.do";//注意这里是旧版网址
    /**
     * The feed photo upload path is also rebuilt with the identical literal in refreshUrls, so it
     * follows baseUrl exactly like its neighbours.
     */
    public static String socialFeedPhotoUploadUrl = baseUrl + "/social/feed/photo/upload.do";
    public static String socialBannerUploadUrl = baseUrl + "/social/banner/upload.do";//注意这里是旧版网址
    public static String socialBannerEditUrl = baseUrl + "/social/banner/edit.do";//注意这里是旧版网址
    /**
     * Video upload sits beside photo upload under /social/feed. The two differ only in the last
     * path segment before upload.do.
     */
    public static String socialFeedVideoUploadUrl = baseUrl + "/social/feed/video/upload.do";//注意这里是旧版网址
    /**
     * The last of the social group. The marker comment on these lines does not change how the
     * string is built; it is baseUrl plus the path, like every other baseUrl entry.
     */
    public static String socialLoadingGetUrl = baseUrl + "/social/loading/get.do";//注意这里是旧版网址
    // 定时定点图片
    public static String scheduleEverydayControlUrl = baseUrl + "/schedule/everyday/control.do";
    /**
     * Pairs with scheduleEverydayControlUrl above, which shares the /schedule/everyday prefix:
     * that entry ends in control.do and this one in get.do.
     */
    public static String scheduleEverydayGetUrl = baseUrl + "/schedule/everyday/get.do";
    //    ==========================极简模式接口
    //    极简联系人列表
    public static String commonContactInfosUrl = baseUrl + "/commoncontact/e1/infos.do";
    //    添加极简联系人
    public static String commonContactAddUrl = baseUrl + "/commoncontact/e1/add.do";
    //    删除极简联系人
    public static String commonContactDelUrl = baseUrl + "/commoncontact/e1/del.do";
    //    更新极简联系人
    public static String commonContactUpdateUrl = baseUrl + "/commoncontact/e1/update.do";
    //    更新极简联系人顺序
    public static String commonContactSortUrl = baseUrl + "/commoncontact/e1/sort.do";
    //形象切换使用
    public static String portraitSelectInfoUrl = baseUrl + "/portrait/select/info.do";
    /**
     * refreshUrls assigns this field the identical literal, so for the same baseUrl the value
     * after a refresh matches the one built at class initialization.
     */
    public static String portraitSelectControlUrl = baseUrl + "/portrait/select/control.do ";
    //自动接听联系人设置
    public static String autoAnswerContactSetUrl = baseUrl + "/autoanswer/contact/set.do";
    //返回所有自己的好友列表
    public static String friendshipGetFriendsUrl = baseUrl + "/friendship/getfriends.do";
    /**
     * Appends the friendship delete path to baseUrl. refreshUrls rebuilds it as well, so it always
     * shares the prefix of the other friendship addresses.
     */
    public static String friendshipDeleteUrl = baseUrl + "/friendship/delete.do";
    //好友id查询
    public static String friendshipAddSearchUrl = baseUrl + "/friendship/addfriend/search.do";
    //发起添加好友申请
    public static String friendshipAddRequestUrl = baseUrl + "/friendship/addfriend/request.do";
    /**
     * Sits directly under /friendship rather than under /friendship/addfriend, although it belongs
     * with the add-friend request and confirm addresses around it.
     */
    public static String friendshipPendingsUrl = baseUrl + "/friendship/pendings.do";
    //添加好友审核
    public static String friendshipAddConfirmUrl = baseUrl + "/friendship/addfriend/confirm.do";
    //好友昵称设置
    public static String friendshipNicknameControlUrl = baseUrl + "/friendship/nickname/control.do";
    //朋友权限设置
    public static String friendshipPrivacyControlUrl = baseUrl + "/friendship/privacy/control.do";
    /**
     * The read side of friendshipPrivacyControlUrl. Both share the /friendship/privacy prefix and
     * differ only in get versus control.
     */
    public static String friendshipPrivacyGetUrl = baseUrl + "/friendship/privacy/get.do";
    //获取好友信息
    public static String friendshipGetFriendUrl = baseUrl + "/friendship/getfriend.do";
    //wifi相关列表 历史 已连接 设备上的详细信息
    public static String wifiControlUrl = baseUrl + "/wifi/control.do";
    //wifi查询 云端查询
    public static String wifiQueryUrl = baseUrl + "/wifi/query.do";
    //wifi搜索 设备搜索附近wifi
    public static String wifiSearchUrl = baseUrl + "/wifi/search.do";
    //wifi设置 下发密码
    public static String wifiSetUrl = baseUrl + "/wifi/set.do";
    //形象包信息
    public static String portraitPackageInfoUrl = baseUrl + "/portrait/package/info.do";
    //动态列表
    public static String socialDynamicListUrl = baseUrl + "/social/dynamic/list.do";
    //动态删除
    public static String socialDynamicDeleteUrl = baseUrl + "/social/dynamic/delete.do";
    /**
     * Appends the baby location path to baseUrl. It is one of the fields refreshUrls rebuilds
     * later in its body, in a different order from the declarations here.
     */
    public static String babyLocationUrl = baseUrl + "/baby/location.do";
    //设置蜗牛直接打电话,短信功能的模块
    public static String watchSettingSetUrl = baseUrl + "/watchsetting/set.do";
    /**
     * The path segment getswitchs is kept exactly as the server path reads. Any edit must match
     * the literal refreshUrls assigns, or the value would change after a refresh.
     */
    public static String socialGetSwitchsUrl = baseUrl + "/social/getswitchs.do";
    //消息拷贝
    public static String timoBillCopyUrl = baseUrl + "/timo/bill.do";
    //云相册列表
    public static String cloudImageListUrl = baseUrl + "/cloud/image/list.do";
    //删除云相册图片
    public static String cloudImageDeleteUrl = baseUrl + "/cloud/image/delete.do";
    //云相册图片设置
    public static String cloudImageSetUrl = baseUrl + "/cloud/image/set.do";
    // 定制群组 - 用于快捷社交切换群组
    public static String customizedGroupControlUrl = baseUrl + "/customizedgroup/control.do";
    //一键升级
    public static String hotfixPatchUrl = baseUrl + "/hotfix/get/patch.do";
    //词指支持接口
    public static String timoFeatureSupportUrl = baseUrl + "/timo/feature/support.do";
    //获取故事头条
    public static String mediaNewsColumnUrl = baseUrl + "/media/news_column.do";
    /**
     * Shares the /story2/subscribe prefix with storySubscribeSleepUrl. The two differ only in the
     * final segment, news versus sleep.
     */
    public static String storySubscribeNewsUrl = baseUrl + "/story2/subscribe/news.do";
    //亮屏词语
    public static String headlineInfoUrl = baseUrl + "/headline/info.do";
    //新增唤醒信息
    public static String awakenUploadUrl = baseUrl + "/awaken/upload.do";
    //领取唤醒金币
    public static String awakenCoinUrl = baseUrl + "/awaken/coin.do";
    /**
     * Unlike the .do entries, this points at an HTML page and already carries a query string.
     * Extra parameters must therefore be joined with "&", not "?": appending "&a=1" gives
     * "…/index.html?_fr=0&a=1".
     */
    public static String webAwakenIndexUrl = baseUrl + "/web/awaken/index.html?_fr=0";
    //主动推送开关设置
    public static String pushSwitchControlUrl = baseUrl + "/push/switch/control.do";
    //觅趣获取列表
    private static String feedHost = "http://content.example";
    /**
     * Built from feedHost rather than baseUrl, so changing baseUrl and calling refreshUrls leaves
     * this address unchanged. feedHost must stay declared above it so it is not null when this
     * initializer runs.
     */
    public static String discoverListUrl = feedHost + "/discover_agent/getlist";
    /**
     * Shares feedHost with discoverListUrl and differs only in the final segment, getcontent
     * versus getlist.
     */
    public static String discoverContentUrl = feedHost + "/discover_agent/getcontent";
    //时间同步
    public static String timeSyncUrl = baseUrl + "/time/sync.do";
    //日志状态获取
    public static String fileLogStatusQueryUrl = baseUrl + "/file/log/app/status/query.do";
    //日志状态更新
    public static String fileLogStatusUpdateUrl = baseUrl + "/file/log/app/status/update.do";
    //日志上传
    public static String fileLogUploadUrl = baseUrl + "/file/log/app/upload.do";

    // 刷新url
    public static void refreshUrls() {
        // refreshUrls gets its result by recomputing each field from the current baseUrl,
        // voiceHost, host and port. It never reads NetConfig, so those base fields must be
        // assigned before the call. For example, with baseUrl holding B, this line leaves
        // wifiConnectedUrl equal to B + "/wifi/connected.do". Each assignment reads only base
        // fields, never another URL, so the order of the lines does not affect the results, and
        // calling the method twice with unchanged bases gives equal strings. Strings that callers
        // copied out earlier are not updated.
        wifiConnectedUrl = baseUrl + "/wifi/connected.do";
        //手机验证码
        mobileCaptchaUrl = baseUrl + "/register/mobile/captcha.do";
        //手机注册
        mobileRegisterUrl = baseUrl + "/register/mobile/reg.do";
        //手机登录
        mobileLoginUrl = baseUrl + "/login/mobile/login.do";
        //手机号是否注册
        mobileExistUrl = baseUrl + "/register/mobile/exist.do";
        //passport登录
        passportLoginUrl = baseUrl + "/login/passport/login.do";
        //退出登录
        logoutUrl = baseUrl + "/logout.do";
        //获取绑定批次数量信息
        parentRolesUrl = baseUrl + "/family/parents/roles.do";
        //用户信息
        userInfoUrl = baseUrl + "/user/info/get.do";
        //用户信息
        userProfileUrl = baseUrl + "/user/profile/get.do";
        //用户信息更新
        userProfileUpdateUrl = baseUrl + "/user/profile/update.do";
        //宝贝信息
        babyProfileUrl = baseUrl + "/baby/profile/get.do";
        //宝贝更新
        babyProfileUpdateUrl = baseUrl + "/baby/profile/update.do";
        //timo状态
        timoStatusUrl = baseUrl + "/timo/status.do";
        //用户照片上传
        userPhotoUploadUrl = baseUrl + "/user/profile/m1/photoUpload.do";
        //timo绑定申请
        timoBindRequestUrl = baseUrl + "/timo/bind/request.do";
        //timo绑定更新
        timoBindConfirmUrl = baseUrl + "/timo/bind/confirm.do";
        //timo解绑
        timoUnbindUrl = baseUrl + "/timo/unbind.do";
        //用户设备更新
        deviceTokenUpdateUrl = baseUrl + "/device/token/update.do";
        //timo绑定邀请发起（首次 申请）
        timoBindApplyUrl = baseUrl + "/timo/bind/apply.do";
        //timo绑定邀请结果处理（首次 申请）
        familyApplyDealUrl = baseUrl + "/family/apply/deal.do";
        //qq获取Bind
        qqBindRequestUrl = baseUrl + "/qq/bind/request.do";
        //qq获取info
        qqBindInfoUrl = baseUrl + "/qq/bind/info.do";
        //qq绑定状态设置
        qqBindSetUrl = baseUrl + "/qq/bind/set.do";
        // The phone-binding and SMS addresses are rebuilt here as a block. They were declared
        // further up, between the QQ and family entries.
        phoneBindInfoUrl = baseUrl + "/phone/bind/info.do";
        phoneBindRequestUrl = baseUrl + "/phone/bind/request.do";
        phoneBindConfirmUrl = baseUrl + "/phone/bind/confirm.do";
        smsControlUrl = baseUrl + "/sms/control.do";
        phoneBindUnbindUrl = baseUrl + "/phone/bind/unbind.do";
        // The medical report, info, medals, sport and step entries are assigned here, away from
        // the other medical fields further down. This is harmless because no assignment depends on
        // another URL field.
        medicalReportGetUrl = baseUrl + "/medical/report/get.do";
        medicalInfoUpdateUrl = baseUrl + "/medical/info/update.do";
        medicalMedalsUrl = baseUrl + "/medical/medals.do";
        medicalSportUrl = baseUrl + "/medical/sport.do";
        medicalStepUploadUrl = baseUrl + "/medical/step/upload.do";
        // Rebuilds the news column address from the current baseUrl, alongside the story
        // subscription and headline entries that follow it.
        mediaNewsColumnUrl = baseUrl + "/media/news_column.do";
        // Same path as the declaration, so a refresh with an unchanged baseUrl reproduces the
        // original string.
        storySubscribeNewsUrl = baseUrl + "/story2/subscribe/news.do";
        // The last entry of this block. After it, the method returns to the declaration order,
        // starting with the family member entries.
        headlineInfoUrl = baseUrl + "/headline/info.do";
        //家庭号码移除
        familyMemberRemoveUrl = baseUrl + "/family/members/remove.do";
        //家庭号码自己的移除
        familyMemberQuitUrl = baseUrl + "/family/members/quit.do";
        //	GEO同步
        geoSyncUrl = baseUrl + "/geo/sync.do";
        //GEO POI列表查询
        geoPoiUrl = baseUrl + "/geo/poi.do";
        //GEO 自身位置poi地址
        geoSelfPoiUrl = baseUrl + "/geo/selfPoi.do";
        //发音指令
        commandBeepUrl = baseUrl + "/command/beep.do";
        //geo恢复
        geoRecoveryUrl = baseUrl + "/geo/recovery.do";
        //配置
        configUrl = baseUrl + "/config.do";
        //游戏控制
        gameControlUrl = baseUrl + "/game/control.do";
        //游戏状态获取
        gameStatusUrl = baseUrl + "/game/status.do";
        //内部timo登录
        internalTimoLoginUrl = baseUrl + "/internal/timo/login.do";
        //内部app登录
        internalAppLoginUrl = baseUrl + "/internal/app/login.do";
        //音量百分比控制
        volumeControlUrl = baseUrl + "/volume/control.do";
        //亮度百分比控制
        brightControlUrl = baseUrl + "/bright/control.do";
        //场景状态获取
        sceneGetUrl = baseUrl + "/scene/get.do";
        //场景控制
        sceneControlUrl = baseUrl + "/scene/control.do";
        //速语获取
        shortcutPhraseGetUrl = voiceHost + "/shortcutPhrase/get.do";
        //速语设置
        shortcutPhraseSetUrl = voiceHost + "/shortcutPhrase/set.do";
        //timo关机
        timoShutdownUrl = baseUrl + "/timo/shutdown.do";
        //short交互控制 康宝贝专用
        handControlUrl = baseUrl + "/hand/control.do";
        //地理范围设置
        geoConfigSetUrl = baseUrl + "/geo/config/set.do";
        //反馈图片上传
        feedbackPhotoUploadUrl = baseUrl + "/feedback/photoUpload.do";
        //sos控制
        sosControlUrl = baseUrl + "/sos/control.do";
        //sos列表
        sosInfoUrl = baseUrl + "/sos/info.do";
        //Timo闹铃信息获取
        alarmInfoUrl = baseUrl + "/alarm/info.do";
        //Timo闹铃控制
        alarmControlUrl = baseUrl + "/alarm/control.do";
        //闹钟铃单个list
        alarmRingListUrl = baseUrl + "/alarmring/list.do";
        //闹钟add
        alarmRingAddUrl = baseUrl + "/alarmring/add.do";
        //闹钟del
        alarmRingDelUrl = baseUrl + "/alarmring/del.do";
        //闹钟update
        alarmRingUpdateUrl = baseUrl + "/alarmring/update.do";
        //天赋添加
        favorAddUrl = baseUrl + "/favor/add.do";
        //天赋删除
        favorRemoveUrl = baseUrl + "/favor/remove.do";
        //天赋列表
        favorListUrl = baseUrl + "/favor/list.do";
        //天赋声音
        favorVoiceUrl = voiceHost + "/favor/getVoice.do";
        // Rebuilt from voiceHost, not baseUrl. Changing only baseUrl before a refresh leaves this
        // address on the old voice host, unless voiceHost was also reassigned.
        geoPoiSuggestUrl = voiceHost + "/geo/poiSuggest.do";
        //日志控制
        logInfoUrl = baseUrl + "/log/info.do";
        //ping控制
        pingUrl = baseUrl + "/ping.gif";
        //geo同步指定app
        geoSyncAppUrl = baseUrl + "/geo/syncApp.do";
        //返回手表固件最新版本
        timoVersionGetUrl = baseUrl + "/timo/version/get.do";
        //参加版本更新
        timoVersionNewsUrl = baseUrl + "/timo/version/news.do";
        //手动版本更新
        timoVersionUpdateUrl = baseUrl + "/timo/version/update.do";
        //im服务器地址
        endpoint = new Endpoint(host, port);
        //分享添加
        shareAddUrl = baseUrl + "/share/add.do";
        //电子围栏获取列表
        fenceListUrl = baseUrl + "/fence/list.do";
        //电子围栏添加
        fenceAddUrl = baseUrl + "/fence/add.do";
        //电子围栏更新
        fenceUpdateUrl = baseUrl + "/fence/update.do";
        //获取定位
        geoPoiTipsUrl = baseUrl + "/geo/poiTips.do";
        //geo获取关键字
        geoPoiPositionUrl = baseUrl + "/geo/poiPosition.do";
        //地理关键字
        geoAddressUrl = baseUrl + "/geo/address.do";
        //围栏删除
        fenceDeleteUrl = baseUrl + "/fence/delete.do";
        //poi查询
        geoPoiSearchUrl = baseUrl + "/geo/poiSearch.do";
        //周边poi
        geoNearPoiUrl = baseUrl + "/geo/nearPoi.do";
        //最近联系人获取
        timoContactRecentUrl = baseUrl + "/timocontact/recent.do";
        //联系人控制
        timoContactControlUrl = baseUrl + "/timocontact/control.do";
        //联系人铃声
        timoContactRingListUrl = baseUrl + "/timocontact/ring/list.do";
        //联系人信息获取
        timoContactInfosUrl = baseUrl + "/timocontact/infos.do";
        //联系人铃声添加
        timoContactRingAddUrl = baseUrl + "/timocontact/ring/add.do";
        //自动拨号
        timoContactAutocallUrl = baseUrl + "/timocontact/autocall.do";
        //timo流量消息获取
        timoBillUrl = baseUrl + "/timo/bill.do";
        //联系人录音
        timoContactRoleVoiceIdUrl = baseUrl + "/timocontact/ring/getRoleVoiceId.do";
        //获取康健宝personalProfile
        medicalProfileUrl = baseUrl + "/medical/profile.do";
        //康健宝personalProfile更新
        medicalUpdateUrl = baseUrl + "/medical/update.do";
        //康健宝personalProfile历史数据
        medicalProfileHistoryUrl = baseUrl + "/medical/profile/history.do";
        //历史步数
        medicalHistoryStepUrl = baseUrl + "/medical/historyStep.do";
        //显示控制
        showControlUrl = baseUrl + "/show/control.do";
        //自动开机
        autoSwitchSetUrl = baseUrl + "/autoswitch/set.do";
        //自动关闭
        autoSwitchCloseUrl = baseUrl + "/autoswitch/close.do";
        //自动开关机获取
        autoSwitchGetUrl = baseUrl + "/autoswitch/get.do";
        //音频设置
        mediaSetUrl = baseUrl + "/media/set.do";
        //音频控制
        mediaControlUrl = baseUrl + "/media/control.do";
        //音频列表获取
        mediaInfosUrl = baseUrl + "/media/infos.do";
        //故事专辑列表
        storyAlbumsUrl = baseUrl + "/story2/albums.do";
        //专辑列表
        storyAlbumTrackUrl = baseUrl + "/story2/album_track.do";
        //睡前故事订阅开关
        storySubscribeSleepUrl = baseUrl + "/story2/subscribe/sleep.do";
        //分享播放交互
        mediaSendUrl = baseUrl + "/media/send.do";
        //个人故事列表
        storyTrackUrl = baseUrl + "/story2/track.do";
        //聊天联系人获取
        chatContactsGetAllUrl = baseUrl + "/timocontact/chatcontacts/getall.do";
        //获取某一个表情包详情
        emoticonPacketGetUrl = baseUrl + "/emoticon/packet/get.do";
        //获取某一个表情详情
        emoticonGetUrl = baseUrl + "/emoticon/get.do";
        //聊天图片上传
        chatImageUploadUrl = baseUrl + "/chat/image/upload.do";
        //获取m1时空信箱联系人
        timoContactM1InfosUrl = baseUrl + "/timocontact/m1/infos.do";
        //添加m1时空信箱联系人
        timoContactM1AddUrl = baseUrl + "/timocontact/m1/add.do";
        //删除m1时空信箱联系人
        timoContactM1DelUrl = baseUrl + "/timocontact/m1/del.do";
        //更新m1时空信箱联系人信息
        timoContactM1UpdateUrl = baseUrl + "/timocontact/m1/update.do";
        // 更新家长身份
        familyProfileUpdateUrl = baseUrl + "/family/profile/update.do";
        // 获取family
        familyProfileGetUrl = baseUrl + "/family/profile/get.do";
        // 上传照片
        familyPhotoUploadUrl = baseUrl + "/family/photo/upload.do";
        // 测试数据上传
        timoContactM1UploadUrl = baseUrl + "/timocontact/m1/upload.do";
        // UA幼儿=获取设备绑定码
        babyProfileGetCodeUrl = baseUrl + "/baby/profile/getcode.do";
        // UA幼儿=确认设备绑定码
        babyProfileConfirmCodeUrl = baseUrl + "/baby/profile/confirmcode.do";
        // UA幼儿=绑定-天赋列表拉取-属性绑定
        favorE1ListUrl = baseUrl + "/favor/e1/list.do";
        // UA幼儿=绑定-天赋设置
        favorE1AddUrl = baseUrl + "/favor/e1/add.do";
        // 邀请-发送邀请
        inviteSendUrl = baseUrl + "/invite/send.do";
        // 邀请-验证邀请码
        inviteValidateUrl = baseUrl + "/invite/validate.do";
        // 邀请-邀请码加入
        inviteCodeJoinUrl = baseUrl + "/invite/code/join.do";
        // 邀请-获取二位码
        inviteQrcodeUrl = baseUrl + "/invite/qrcode.do";
        // 邀请-二位码加入
        inviteQrcodeJoinUrl = baseUrl + "/invite/qrcode/join.do";

//    ==========================社交
        socialFeedListUrl = baseUrl + "/social/feed/list.do";//注意这里是旧版网址
        // Start of the social group rebuild. Each line mirrors its declaration with the same path,
        // so the social addresses stay consistent with baseUrl after every refresh.
        socialFeedAddUrl = baseUrl + "/social/feed/add.do";//注意这里是旧版网址
        socialFeedSingleUrl = baseUrl + "/social/feed/single.do";//注意这里是旧版网址
        socialFeedDeleteUrl = baseUrl + "/social/feed/delete.do";//注意这里是旧版网址
        socialCommentReplyUrl = baseUrl + "/social/comment/reply.do";//注意这里是旧版网址
        socialCommentGetUrl = baseUrl + "/social/comment/get.do";//注意这里是旧版网址
        socialCommentDeleteUrl = baseUrl + "/social/comment/delete.do";//注意这里是旧版网址
        socialLikeUrl = baseUrl + "/social/like.do";//注意这里是旧版网址
        socialUserProfileUrl = baseUrl + "/social/user/profile.do";//注意这里是旧版网址
        socialTagFeedsUrl = baseUrl + "/social/tag/feeds.do";//注意这里是旧版网址
        socialTagIndexRecommendUrl = baseUrl + "/social/tagindex/recommend.do";//注意这里是旧版网址
        socialTagIndexSuggestUrl = baseUrl + "/social/tagindex/suggest.do";//注意这里是旧版网址
        socialRecommendUrl = baseUrl + "/social/recommend.do";//注意这里是旧版网址
        socialReportUrl = baseUrl + "/social/report.do";//注意这里是旧版网址
        socialFollowUrl = baseUrl + "/social/follow.do";//注意这里是旧版网址
        // The feed photo upload is rebuilt here like the rest of the social block, from the same
        // baseUrl and the same literal as its declaration.
        socialFeedPhotoUploadUrl = baseUrl + "/social/feed/photo/upload.do";
        socialBannerUploadUrl = baseUrl + "/social/banner/upload.do";//注意这里是旧版网址
        socialBannerEditUrl = baseUrl + "/social/banner/edit.do";//注意这里是旧版网址
        socialFeedVideoUploadUrl = baseUrl + "/social/feed/video/upload.do";//注意这里是旧版网址
        // The final social entry. The schedule and simple-mode contact addresses that follow are
        // independent assignments, also based on baseUrl.
        socialLoadingGetUrl = baseUrl + "/social/loading/get.do";//注意这里是旧版网址
        //定时定点图片
        scheduleEverydayControlUrl = baseUrl + "/schedule/everyday/control.do";
        // Rebuilt together with scheduleEverydayControlUrl, so both schedule addresses always
        // point at the same base.
        scheduleEverydayGetUrl = baseUrl + "/schedule/everyday/get.do";
//    ==========================极简模式接口
        //    极简联系人列表
        commonContactInfosUrl = baseUrl + "/commoncontact/e1/infos.do";
        //    添加极简联系人
        commonContactAddUrl = baseUrl + "/commoncontact/e1/add.do";
        //    删除极简联系人
        commonContactDelUrl = baseUrl + "/commoncontact/e1/del.do";
        //    更新极简联系人
        commonContactUpdateUrl = baseUrl + "/commoncontact/e1/update.do";
        //    更新极简联系人顺序
        commonContactSortUrl = baseUrl + "/commoncontact/e1/sort.do";
        //形象切换使用
        portraitSelectInfoUrl = baseUrl + "/portrait/select/info.do";
        // Assigned the same literal as its declaration, keeping the refreshed value identical to
        // the original for an unchanged baseUrl.
        portraitSelectControlUrl = baseUrl + "/portrait/select/control.do ";
        //返回所有自己的好友列表
        friendshipGetFriendsUrl = baseUrl + "/friendship/getfriends.do";
        // Rebuilt right after the friend list address, from the same current baseUrl.
        friendshipDeleteUrl = baseUrl + "/friendship/delete.do";
        //好友id查询
        friendshipAddSearchUrl = baseUrl + "/friendship/addfriend/search.do";
        //发起添加好友申请
        friendshipAddRequestUrl = baseUrl + "/friendship/addfriend/request.do";
        //是否有添加好友的邀请
        friendshipPendingsUrl = baseUrl + "/friendship/pendings.do";
        //添加好友审核
        friendshipAddConfirmUrl = baseUrl + "/friendship/addfriend/confirm.do";
        //好友昵称设置
        friendshipNicknameControlUrl = baseUrl + "/friendship/nickname/control.do";
        //朋友权限设置
        friendshipPrivacyControlUrl = baseUrl + "/friendship/privacy/control.do";
        //获取朋友权限设置
        friendshipPrivacyGetUrl = baseUrl + "/friendship/privacy/get.do";
        //wifi查询 云端查询
        wifiQueryUrl = baseUrl + "/wifi/query.do";
        //wifi相关列表 历史 已连接 设备上的详细信息
        wifiControlUrl = baseUrl + "/wifi/control.do";
        //wifi搜索 设备搜索附近wifi
        wifiSearchUrl = baseUrl + "/wifi/search.do";
        //wifi设置 下发密码
        wifiSetUrl = baseUrl + "/wifi/set.do";
        //形象包信息
        portraitPackageInfoUrl = baseUrl + "/portrait/package/info.do";
        //动态列表
        socialDynamicListUrl = baseUrl + "/social/dynamic/list.do";
        //动态删除
        socialDynamicDeleteUrl = baseUrl + "/social/dynamic/delete.do";
        //获取宝贝位置
        babyLocationUrl = baseUrl + "/baby/location.do";
        //设置蜗牛直接打电话,短信功能的模块
        watchSettingSetUrl = baseUrl + "/watchsetting/set.do";
        //获取社交圈仅自己可见或者仅朋友可见的开关
        socialGetSwitchsUrl = baseUrl + "/social/getswitchs.do";
        //消息拷贝
        timoBillCopyUrl = baseUrl + "/timo/bill.do";
        //定制群组
        customizedGroupControlUrl = baseUrl + "/customizedgroup/control.do";
        //词指支持接口
        timoFeatureSupportUrl = baseUrl + "/timo/feature/support.do";
        //新增唤醒信息
        awakenUploadUrl = baseUrl + "/awaken/upload.do";
        //领取唤醒金币
        awakenCoinUrl = baseUrl + "/awaken/coin.do";
        //web唤醒入口
        webAwakenIndexUrl = baseUrl + "/web/awaken/index.html?_fr=0";
        //主动推送开关设置
        pushSwitchControlUrl = baseUrl + "/push/switch/control.do";
        //觅趣
        feedHost = "http://content.example";
        // feedHost is reset to its fixed literal just above, so this address comes out the same on
        // every refresh whatever baseUrl holds. It is assigned after feedHost, which is the only
        // ordering these two lines depend on.
        discoverListUrl = feedHost + "/discover_agent/getlist";
        // The content address comes from the same fixed feedHost, so its value also survives
        // refreshes unchanged.
        discoverContentUrl = feedHost + "/discover_agent/getcontent";
        //时间同步
        timeSyncUrl = baseUrl + "/time/sync.do";
        //日志状态获取
        fileLogStatusQueryUrl = baseUrl + "/file/log/app/status/query.do";
        //日志状态更新
        fileLogStatusUpdateUrl = baseUrl + "/file/log/app/status/update.do";
        //日志上传
        fileLogUploadUrl = baseUrl + "/file/log/app/upload.do";
        // The cloud album addresses are rebuilt near the end of the method, though they were
        // declared in the middle of the field list. Their position here does not matter, because
        // each reads only baseUrl.
        cloudImageListUrl = baseUrl + "/cloud/image/list.do";
        cloudImageDeleteUrl = baseUrl + "/cloud/image/delete.do";
        cloudImageSetUrl = baseUrl + "/cloud/image/set.do";
        // The push acknowledgement address is rebuilt in this trailing block, again from the
        // current baseUrl alone.
        pushAppAckUrl = baseUrl + "/push/app/ack.do";
        // The large log upload shares the /log prefix with logInfoUrl, which was rebuilt earlier
        // in the method.
        logInfoLargeUrl = baseUrl + "/log/infoLarge.do";
        emoticonPackagesInfoUrl = baseUrl + "/emoticon/packages/info.do";
        emoticonPackageInfoUrl = baseUrl + "/emoticon/package/info.do";
        // Rebuilds the auto-answer contact address. Like every line in this method, it overwrites
        // any value a caller may have stored in the field.
        autoAnswerContactSetUrl = baseUrl + "/autoanswer/contact/set.do";
        // The single-friend lookup is rebuilt here, separately from the rest of the friendship
        // group assigned earlier in the method.
        friendshipGetFriendUrl = baseUrl + "/friendship/getfriend.do";
        // The last assignment of refreshUrls. Once it returns, every field the method assigns
        // reflects the base values that were current when it was called.
        hotfixPatchUrl = baseUrl + "/hotfix/get/patch.do";
    }

    /**
     * A mutable host and port pair for the IM server. refreshUrls replaces ApiUrls.endpoint with a
     * new instance instead of changing the fields of the old one, so a reference saved before the
     * refresh keeps the previous host and port.
     */
    public static class Endpoint {
        /**
         * Holds whatever String the constructor receives; null is stored as is if ApiUrls.host was
         * null.
         */
        public String host;
        /**
         * A plain int with no range check. The value comes straight from ApiUrls.port at
         * construction time.
         */
        public int port;

        /**
         * Stores both arguments without validation or copying. Callers build instances from
         * ApiUrls.host and ApiUrls.port.
         */
        public Endpoint(String host, int port) {
            this.host = host;
            this.port = port;
        }

    }
}
