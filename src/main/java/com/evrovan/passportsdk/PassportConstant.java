/*
 * Holds the SDK's shared constants: numeric codes passed to listener onFail callbacks, plus token
 * and redirect URLs, OAuth scope strings, user-info key names and input length limits. Most
 * negative codes describe conditions found inside the SDK, such as network, parsing, bad
 * parameters or cancellation. The values from 400 to 503 repeat HTTP status numbers, and five- and
 * six-digit positive codes cover account, login, authorization and sharing errors. Many codes are
 * declared without final, so code can reassign them at runtime and they are not compile-time
 * constants usable as switch case labels.
 */
package com.evrovan.passportsdk;

public class PassportConstant {

    /**
     * 用户名密码错误
     */
    public static final int ERR_CODE_ACCOUNT_USERNAME_PWD_ERROR = 20206;

    /**
     * 账号不存在
     */
    public static final int ERR_CODE_NO_SUCH_ACCOUNT = 20205;
    public static final int ERR_CODE_ACCOUNT_BIND_NOTEXIST = 20207;
    public static final int ERR_CODE_ACCOUNT_PHONE_OBTAIN_FAILED = 20217;
    public static final int ERR_CODE_LOGIN_CHECKCODE = 20221;
    public static final int ERR_CODE_ACCOUNT_USERNAME_IP_INBLACKLIST = 20230;
    public static final int ERR_CODE_ACCOUNT_NO_ACTIVED_FAILED = 20231;
    public static final int ERR_CODE_ACCOUNT_KILLED = 20232;
    public static final int ERR_CODE_LOGIN_OFTEN = 20257;

    /**
     * 服务器未知错误
     */
    public static final int ERR_CODE_UNKNOWN_ERR = -11;
    /**
     * Differs from ERR_CODE_LOGIN_CANCEL (-1), which MILoginManager reports when the user cancels
     * the OAuth screen.
     */
    public static final int ERR_CODE_RESULT_CANCEL = -7;
    /**
     * 数据解析出错
     */
    public static final int ERR_CODE_JSON_ERR = -8;
    /**
     * 未找到上下文
     */
    public static final int ERR_CODE_INVALID_CONTEXT = -9;
    /**
     * FACEBOOK认证错误
     */
    public static final int ERR_CODE_FACEBOOK_ERR = -30;
    /**
     * 异常错误 , 相关信息，如检查context 是否传递等
     */
    public static final int ERR_CODE_RESULT_GETDATA = -4;
    /**
     * 从指定url获取返回response为空
     */
    public static final int ERR_CODE_RESULT_GETRESPONSE = -3;
    /**
     * json 解析出错
     */
    public static final int ERR_CODE_RESULT_JSONEXCEPTION = -5;
    /**
     * 数据格式不正确
     */
    public static int ERR_CODE_RESULT_FORMAT = -6;
    /**
     * 问题来自网络
     */
    public static int ERR_CODE_NO_NETWORK = -2;
    /**
     * 参数错误
     */
    public static final int ERR_CODE_BAD_PARAMS = -3001;
    /**
     * url错误
     */
    public static final int ERR_CODE_BAD_URL = -3002;
    // 400-503是根据http请求返回的状态码定义的错误，具体指指代码在http协议中可以找到解释
    public static final int ERR_CODE_HTTP_FAIL_UNAUTHORIZED = 401;
    /**
     * Each value equals the HTTP status it is named after, so the status and the error code are
     * the same number.
     */
    public static final int ERR_CODE_HTTP_FAIL_BADREQUEST = 400 ;
    public static final int ERR_CODE_HTTP_FAIL_NOTFOUND =404 ;
    public static final int ERR_CODE_HTTP_FAIL_REQUESTTIMEOUT = 408;
    public static final int ERR_CODE_HTTP_FAIL_SERVERERROR =500 ;
    public static final int ERR_CODE_HTTP_FAIL_SERVERUNAVAILABLE =503 ;
    public static final int ERR_CODE_HTTP_FAIL_LENGTHREQUIRED =411 ;
    public static final int ERR_CODE_HTTP_FAIL_METHODNOTALLOWED =405 ;
    /**
     * http请求过程出现异常
     */
    public static final int ERR_CODE_HTTP_REQUEST_THROWABLE =  -10;
    /*
     * 连接超时
     */
    public static final int ERR_CODE_HTTP_FAIL_CONNECTTIMEOUT = -15;
    /*
     * 连接异常 IO读写异常
     */
    public static final int ERR_CODE_HTTP_FAIL_EXCEPTION_IO = -13;
    /*
     * http请求错误
     */
    public static final int ERR_CODE_HTTP_FAIL_EXCEPTION_CLIENTPROTOCOL = -14;

    /**
     * 登陆成功
     */
    public static int ERR_CODE_OK = 0;
    /**
     * 登陆网络环境差，需要重试
     */
    public static int ERR_CODE_LOGIN_NETWORK_QUALITY = -30001;
    /*
    * 如果product id 或者 client id错误，服务器不能识别，直接返回到授权界面，进行重新授权
    */
    public static int ERR_CODE_LOGIN_NOT_AUTH_APP = 100030;
    /*
    * 默认错误信息
    */
    public static String ERROR_MSG_DEFAULT = "登录失败";
    /**
    * 没有用户信息
    */
    public static int ERR_CODE_USERINFO_NO_CONTENT = -2002;

    /**
     * Share outcomes use this block, and success itself has a negative value (-4000), so callers
     * cannot treat every negative code as a failure.
     */
    public static int ERR_CODE_USER_SHARE_SUCC = -4000;//分享成功
    public static int ERR_CODE_USER_SHARE_CANCEL = -4001;//分享被用户取消
    public static int ERR_CODE_USER_SHARE_FAIL = -4002;//分享出错

    /**
     * 当前类型不支持
     */
    public static int ERR_CODE_SHARE_TYPE_ERR = -4003;
    /**
     * 微信客户端不存在
     */
    public static int ERR_CODE_NOT_INSTALL = 100019;
    /**
     * 微信返回授权拒绝
     */
    public static int ERR_CODE_AUTH_DENIED = 100020;
    /**
     * 错误码100021微信请求发送失败。
     * 一般原因为config中appId，appSecret和微信开放平台上的appId、appSecret不一致导致，请确认
     */
    public static int ERR_CODE_LOGIN_SENT_FAILED = 100021;
    /**
     * 错误码100022微信获取code的请求返回失败。
     * 一般原因为config中appId，appSecret和微信开放平台上的appId、appSecret以及sign不一致导致，请确认
     */
    public static int ERR_CODE_REQUEST_CODE_FAILED = 100022;
    public static int ERR_CODE_STATE_FAILED = 100023;
    /**
     * 分享-当前微信版本不支持分享到朋友圈功能
     */
    public static int ERR_CODE_WEIXIN_NOT_SUPPORT_SSO = 100024;
    /**
     * 分享-手机未安装qq
     */
    public static int ERR_CODE_QQ_UNINSTALL = 100025;
    /**
     * 分享-QQ分享的游戏/APP内容应该含有title、content、iconUrl和targetUrl属性且都不能为空
     */
    public static int ERR_CODE_QQ_INFO_NULL = 100026;
    /**
     * 登录-授权异常-legacy
     */
    public static int ERR_CODE_AUTH_EXCEPTION = 100018;
    /**
     * 登录-qq签名错误
     */
    public static int ERR_CODE_SIGN_ERROR = 100017;
    /**
     * 登陆-token错误
     */
    public static int ERR_CODE_LOGIN_TOKEN_CHECK_FAIL = 100016;
    /**
     * 登陆-token错误
     */
    public static int ERR_CODE_LOGIN_TOKEN_INVALIDATE = 100015;
    /**
     * 登陆-token过期错误
     */
    public static int ERR_CODE_LOGIN_TOKEN_EXPIRE = 100014;
    /**
     * 系统错误
     */
    public static int ERR_CODE_LOGIN_SYSTEM = 10001;
    /**
     * 参数错误
     */
    public static int ERR_CODE_LOGIN_PARAM = 10002;
    /**
     * 签名错误
     */
    public static int ERR_CODE_LOGIN_SIGN_CODE = 10003;
    /**
     * clientId错误，后台错误码为 短信登陆此错误码被占用
     */
    public static int ERR_CODE_LOGIN_CLIENT_ID = 10010;

    /**
     * 用户空(快速登陆)拒绝授权异常
     */
    public static int ERR_CODE_LOGIN_CANCEL_AUTH = 30016;
    public static int ERR_CODE_LOGIN_SSO_AFTER_AUTH = 20256;
    
    /**
     * 微博sso授权登录微博错误
     */
    public static  int ERR_CODE_WEIBO_ASSIT_ERR = 100027;

    /**
     * 分享-微博参数有问题
     */
    public static int ERR_CODE_WB_PARAM_ERR = -4004;

    /**
     * 分享-qq参数有问题
     */
    public static int ERR_CODE_QQ_PARAM_ERR = -4005;

    /**
     * 分享-微信参数有问题
     */
    public static int ERR_CODE_WECHAT_PARAM_ERR = -4006;

    /**
     * 分享-facebook参数有问题
     */
    public static int ERR_CODE_FACEBOOK_PARAM_ERR = -4007;

    /**
     * 用户取消登录
     */
    public static int ERR_CODE_LOGIN_CANCEL = -1;

    /**
     * 用户未登录
     */
    public static int ERR_CODE_USERINFO_NOT_LOGIN = -2001;

    // SGPassport 相关
    public static final String CACHE_DIR_NAME = "/com.evrovan.passport";

    // 存放文件名
    public static final String CACHE_FILE_NAME = "packagecache.txt";

    /**
     * Ends in ?, so MILoginManager appends its query pairs directly after it with no separator.
     */
    public static final String ACCESS_TOKEN_FOR_MI
        = "https://account.xiaomi.com/oauth2/token?";

    /**
     * A single comma-separated scope string.
     */
    public static final String SCOPE_FOR_WEIXIN
        = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_timeline";

    /**
     * Built by joining several literals into one comma-separated scope list; each piece ends with
     * a comma except the last.
     */
    public static final String SCOPE_FOR_WEIBO
        = "allemail,direct_messages_read,direct_messages_write,"
        + "friendships_groups_read,friendships_groups_write,"
        + "statuses_to_me_read,follow_app_official_microblog,"
        + "invitation_write";

    public static final String REDIRECT_URL_FOR_WEIBO
        = "https://api.weibo.com/oauth2/default.html";

    public static final String PERMISSIONS_FOR_FB
        = "public_profile";

    public static final String SCOPE_FOR_QQ = "all";

    /**
     * Used by MILoginManager whenever the caller's redirectUrl is null or empty. The token
     * exchange sends the same redirect_uri, because OAuth 2.0 requires it to equal the one used to
     * get the code.
     */
    public static final String REDIRECT_URL_FOR_MI
        = "https://account.evrovan.com";

    /**
     * Names of user-info fields, kept together with GENDER, USERID and UNIQNAME below.
     */
    public static final String TINY_AVATAR = "tiny_avatar";

    public static final String MID_AVATAR = "mid_avatar";

    public static final String LARGER_AVATAR = "large_avatar";

    public static final String GENDER = "gender";

    public static final String USERID = "userid";
    
    public static final String UNIQNAME = "uniqname";

    public static final String SDK_VERSION = "1.4.4.1";

    /**
     * Key of the passport session id: MILoginManager reads it from the login result and uses it as
     * the parameter name when logging out.
     */
    public static final String SGID = "sgid";

    public static final String STATE_FOR_WEIXIN = "sogou_sdk";

    public static final String META_SDK_VERSION = "sg_passport_sdk_version";

    /**
     * Length limits, 11 here and 16 in LIMIT_SIZE_PSW below.
     */
    public static final int LIMIT_SIZE_NUM = 11;

    public static final int LIMIT_SIZE_PSW = 16;
}
