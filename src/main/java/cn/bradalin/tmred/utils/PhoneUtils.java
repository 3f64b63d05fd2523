/*
 * Phone helpers for calling a member's watch and checking contact numbers. dialContact chooses
 * between a confirm dialog and a direct callMember. callMember builds an ACTION_CALL intent and
 * either starts it or hands it to CallPermissionCallback. It then starts the shared
 * CallStateMonitor: CallStateListener records state changes, and CallCheckTask checks five seconds
 * later for an IDLE-to-OFFHOOK step. The validators return a boolean or a string resource id and
 * show toasts or a tip view as they go. The Wi-Fi, ROM-version, symbol-stripping and
 * contact-picker helpers stand alone.
 */
package cn.bradalin.tmred.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.database.ContactDao;
import cn.bradalin.tmred.dialog.DialogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

public class PhoneUtils {
    /**
     * 号码最大长度
     */
    public static int maxPhoneLength = 16;

    /**
     * Shared by callMember and CallPermissionCallback.accept. It stays null until a call first
     * reaches the dial step. It is then created once with that call's activity and reused, so
     * later blocked-call hints are posted through that first activity.
     */
    public static CallStateMonitor callStateMonitor;

    /**
     * Walks the results of the last Wi-Fi scan in order and returns the first entry whose
     * non-empty BSSID equals bssid, or null if none does. A null bssid never matches, because
     * equals(null) is false.
     */
    public static ScanResult findScanResultByBssid(String bssid) {
        WifiManager localWifiManager = (WifiManager) AppContextLike.getContext()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        List<ScanResult> localList = localWifiManager.getScanResults();

        for (ScanResult scanResult : localList) {
            if (AppStringUtils.isNotEmpty(scanResult.BSSID) && scanResult.BSSID.equals(bssid)) {
                return scanResult;
            }
        }
        return null;
    }

    /**
     * Finds the access point by BSSID in the latest scan results and classifies its capabilities
     * text. "WPA" is tested before "WEP", so "[WPA2-PSK-CCMP][WEP]" gives wpa. A match whose text
     * is only "[ESS]" falls through to none.
     */
    public static WifiSecurityType getWifiSecurityType(ScanResult result, String bssid) {
        WifiManager localWifiManager = (WifiManager) AppContextLike.getContext()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        List<ScanResult> localList = localWifiManager.getScanResults();

        for (ScanResult scanResult : localList) {
            if (AppStringUtils.isNotEmpty(scanResult.BSSID) && scanResult.BSSID.equals(bssid)) {
                String capabilities = scanResult.capabilities;
                // A matching entry with empty capabilities is skipped, so a later entry with the
                // same BSSID can decide the result.
                if (!AppStringUtils.isNotEmpty(capabilities)) continue;
                if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                    return WifiSecurityType.wpa;
                } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                    return WifiSecurityType.wep;
                }
            }
        }
        return WifiSecurityType.none;
    }

    public enum WifiSecurityType {
        wpa, wep, none
    }


    /**
     * 拨打电话
     *
     * @param isCheckFocus 是否校验可集中状态
     */
    public static void callMember(final Activity act,
                                  final UserInfo.Member contact, final int isCheckFocus) {
        // A finishing activity can no longer host a dialog or start the call, so the method
        // returns without effect.
        if (act.isFinishing()) {
            return;
        }

        //检测手表免打扰
        if (MemberDeviceUtils.isWatchSceneActive(contact.user_id) && isCheckFocus == 0) {
            // This is reached only when the member's watch scene is active and isCheckFocus is 0.
            // Any other isCheckFocus value skips this block, and the call goes ahead.
            DialogUtils.showKnowDialog(act, "现在是上课时间，宝贝的手表处于免打扰模式，该功能暂时不能用哦~~");
            return;
        }

        try {
            // The time is stored before the permission outcome is known. It is therefore recorded
            // even if the request is then refused or the call fails.
            PreferenceStore.getInstance().setLocalLastCall(System.currentTimeMillis());

            // ACTION_CALL places the call without the dialer's confirmation step, which is why
            // CALL_PHONE is checked below.
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            // The short number is used only when ContactDao reports one for this member under the
            // logged-in phone and getShortNum is not blank. Otherwise the member's full phone
            // number is dialed.
            if (ContactDao.getInstance().hasShortNumber(PreferenceStore.getInstance().getPhone(), contact.user_id)
                    && !Utils.isBlank(contact.getShortNum())) {
                callIntent.setData(Uri.parse("tel:" + contact.getShortNum()));
            } else {
                callIntent.setData(Uri.parse("tel:" + contact.phone));
            }
            // Without CALL_PHONE, the launch, the monitor creation and the SIM check move into
            // CallPermissionCallback.accept, which repeats the else branch below. Keep the two in
            // step.
            if (!PermissionUtils.getInstance(act).hasPermission(Manifest.permission.CALL_PHONE)) {
                PermissionUtils.getInstance(act).requestPermission(act,
                        new CallPermissionCallback(act, callIntent), Manifest.permission.CALL_PHONE);
            } else {
                act.startActivity(callIntent);
                // The monitor is created lazily on the first placed call. Its constructor
                // registers the telephony listener, so later calls reuse that one registration.
                if (callStateMonitor == null) {
                    callStateMonitor = new CallStateMonitor(act);
                }
                // The five-second check starts only when the SIM is ready. Without a ready SIM, no
                // blocked-call hint can appear.
                if (isSimReady(act)) {
                    callStateMonitor.startCallCheck();
                    LogUtils.i("PhoneUtils", "SIM 卡可用！");
                } else {
                    LogUtils.i("PhoneUtils", "SIM 卡不可用！");
                }
            }

        } catch (Exception e) {
            // Any failure here is only logged, for example an ActivityNotFoundException or
            // SecurityException from startActivity. The user sees no message.
            LogUtils.e("SampleApp", "Failed to invoke call", e);
        }
    }

    /**
     * Holds the state of one post-call check. startCallCheck sets callCheckPending and clears the
     * rest, and CallStateListener feeds recordCallState. CallCheckTask reads enteredCallView and
     * clears callCheckPending when its timer fires, so a monitor has at most one outstanding
     * timer.
     */
    static class CallStateMonitor {
        public Activity activity;
        /**
         * Null until the first startCallCheck. CallCheckTask unboxes it, and it is only scheduled
         * after startCallCheck has set it to false.
         */
        public Boolean enteredCallView;
        public Boolean callCheckPending;
        /**
         * These hold TelephonyManager call-state constants. CALL_STATE_IDLE is 0, so a reset to 0
         * means idle.
         */
        public int currentState, previousState;

        public CallStateMonitor(Activity activity) {
            this.activity = activity;
            callCheckPending = false;

            // The listener is registered as the monitor is built, so state changes arriving before
            // any startCallCheck are still passed to recordCallState.
            TelephonyManager tm = (TelephonyManager) activity
                    .getSystemService(Context.TELEPHONY_SERVICE);
            //监听通话状态变化
            tm.listen(new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
        }

        /**
         * A second call while a check is pending returns at once, so repeated taps within five
         * seconds share the first check.
         */
        public void startCallCheck() {
            if (callCheckPending) {
                return;
            }
            callCheckPending = true;
            // Resetting to idle lets the first OFFHOOK reported after dialing count as a fresh
            // step. A report of 2 gives previous 0 and current 2, which sets enteredCallView.
            previousState = 0;
            currentState = 0;
            enteredCallView = false;

            CallCheckTask task = new CallCheckTask(this);
            // Each check creates its own Timer and schedules the task once, after 5 × 1000 = 5000
            // ms.
            Timer timer = new Timer();
            timer.schedule(task, 5 * 1000);
        }

        /**
         * Only IDLE followed by OFFHOOK sets the flag. Answering an incoming call goes RINGING
         * then OFFHOOK and does not. After a reset, reports 1 then 2 give the pairs (0,1) and
         * (1,2), so enteredCallView stays false. Once true, it stays true until the next
         * startCallCheck.
         */
        public void recordCallState(int state) {
            previousState = currentState;
            currentState = state;
            if (previousState == TelephonyManager.CALL_STATE_IDLE && currentState == TelephonyManager.CALL_STATE_OFFHOOK) {
                enteredCallView = true;
            }
        }
    }


    /**
     * Returns true only when getSimState reports SIM_STATE_READY. Every other SIM state, and any
     * exception while reading it, gives false.
     */
    public static boolean isSimReady(Activity act) {
        boolean sim_status = true; //初始设为可用
        try {
            int simState = ((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
            if (TelephonyManager.SIM_STATE_READY == simState) {
                return sim_status = true;
            } else {
                return sim_status = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sim_status = false;
        }
        return sim_status;
    }

    /**
     * 验证电话输入
     *
     * @return true、号码有效
     */
    public static boolean validatePhoneInput(ContactBean contact, TextView tv_tip, String timoId) {

        // A blank main number passes without any check. A main number already used by another
        // contact under timoId fails. Extra numbers are examined here only through
        // checkDuplicateNumbers.
        boolean isValid = true;
        if (!Utils.isBlank(contact.phone)) {
            if (checkDuplicateNumbers(contact, timoId)) {
                UiHelper.showToast(contact.phone + "号码已在通讯录中，不可以重复哦~");
                isValid = false;
            }

            // A number passes the format rule if validatePhoneNumber returns 0. Otherwise it must
            // satisfy PhoneNumberValidator.isNumeric and have 2 to 6 characters. So a 7-character
            // string that validatePhoneNumber rejects always fails.
            if (validatePhoneNumber(contact.phone) != 0) {
                if (!PhoneNumberValidator.isNumeric(contact.phone) || contact.phone.length() > 6 || contact.phone.length() < 2) {
                    isValid = false;
                    if (tv_tip != null) {
                        // tv_tip is optional. When it is null the tip is skipped, but false is
                        // still returned.
                        tv_tip.setVisibility(View.VISIBLE);
                        tv_tip.setText(R.string.phone_error);
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * 验证短号是否重复
     *
     * @return true、号码均有效且无重复，false、有重复或无效号码
     */
    public static boolean validateExtNumbers(ContactBean contact, String timoId, TextView tv_tip) {

        // Checks the extra numbers in list order and stops at the first problem, showing a toast
        // or the tip. A problem is a number held by another contact under timoId, one equal to
        // contact.phone, one equal to the entry just before it, or one failing
        // validatePhoneInput's format rule. contact.phone must be non-null when ext is non-empty.
        if (contact.ext != null && contact.ext.size() > 0) {
            String num = "";
            for (int i = 0; i < contact.ext.size(); i++) {

                //验证短号是否已在通讯录中
                boolean isExitShortNumber = ContactDao.getInstance().existsOtherContactById(contact.ext.get(i), timoId, contact.user_id);
                if (isExitShortNumber) {
                    UiHelper.showToast(contact.ext.get(i) + "号码已在通讯录中，不可以重复哦~");
                    return false;
                }

                //验证手机号和短号是否重复
                if (contact.phone.equals(contact.ext.get(i))) {
                    UiHelper.showToast("手机号或短号，不可以重复哦~");
                    return false;
                }

                // num holds only the previous entry, so the repeat check compares neighbours:
                // ["11","22","11"] passes it, while ["11","11"] does not.
                boolean isRepeat = num.equals(contact.ext.get(i));
                if (isRepeat) {
                    UiHelper.showToast("手机号或短号，不可以重复哦~");
                    return false;
                }
                num = contact.ext.get(i);

                if (validatePhoneNumber(contact.ext.get(i)) != 0) {
                    if (!PhoneNumberValidator.isNumeric(contact.ext.get(i)) || contact.ext.get(i).length() > 6 || contact.ext.get(i).length() < 2) {
                        if (tv_tip != null) {
                            tv_tip.setVisibility(View.VISIBLE);
                            tv_tip.setText(R.string.phone_error);
                        }
                        return false;
                    }
                }

            }
        }

        // A null or empty ext returns true without any check.
        return true;
    }


    /**
     * 验证重复成员
     */
    public static boolean checkDuplicateNumbers(ContactBean contact, String timoId) {
        // Returns true when a duplicate is found, and a null contact gives false. A hit on the
        // main number sets hasError but still goes on to the extra numbers, so two toasts can
        // appear. The extra-number loop returns at its first hit.
        boolean hasError = false;
        if (contact != null) {
            if (!Utils.isBlank(contact.phone)) {//检测主号
                boolean isExitPrimaryNumber = ContactDao.getInstance().existsOtherContactById(contact.phone, timoId, contact.user_id);
                if (isExitPrimaryNumber) {
                    UiHelper.showToast(contact.phone + "号码已在通讯录中，不可以重复哦~");
                    hasError = true;
                }
            }

            //检测次号
            if (contact.ext != null && contact.ext.size() > 0) {
                // Applies the same duplicate rules as validateExtNumbers, without the format check
                // and with true meaning a duplicate.
                String num = "";
                for (int i = 0; i < contact.ext.size(); i++) {

                    //验证短号是否已在通讯录中
                    boolean isExitShortNumber = ContactDao.getInstance().existsOtherContactById(contact.ext.get(i), timoId, contact.user_id);
                    if (isExitShortNumber) {
                        UiHelper.showToast(contact.ext.get(i) + "号码已在通讯录中，不可以重复哦~");
                        return true;
                    }

                    //验证手机号和短号是否重复
                    if (contact.phone.equals(contact.ext.get(i))) {
                        UiHelper.showToast("手机号或短号，不可以重复哦~");
                        return true;
                    }

                    boolean isRepeat = num.equals(contact.ext.get(i));
                    if (isRepeat) {
                        UiHelper.showToast("手机号或短号，不可以重复哦~");
                        return true;
                    }
                    num = contact.ext.get(i);
                }
            }

        } else {
            hasError = false;
        }
        return hasError;
    }

    /**
     * 验证是否含有无效数字
     */
    public static boolean hasInvalidNumber(ContactBean contact, String versionName) {
        // Returns true when some number fails the format rule used by validatePhoneInput. The main
        // number is tested first. Extra numbers are tested only when the main one is blank or
        // passes, and the loop returns at the first failure. A null contact gives false.
        boolean hasError = false;
        if (contact != null) {
            if (!Utils.isBlank(contact.phone) && validatePhoneNumber(contact.phone) != 0
                    && (!PhoneNumberValidator.isNumeric(contact.phone) || contact.phone.length() > 6 || contact.phone.length() < 2)) {
                hasError = true;
            } else if (contact.ext != null && contact.ext.size() > 0) {//检测次号
                for (int i = 0; i < contact.ext.size(); i++) {
                    if (validatePhoneNumber(contact.ext.get(i)) != 0) {
                        if (!PhoneNumberValidator.isNumeric(contact.ext.get(i)) || contact.ext.get(i).length() > 6 || contact.ext.get(i).length() < 2) {
                            hasError = true;
                            return hasError;
                        }
                    }
                }
            }
        }
        return hasError;
    }

    /**
     * 验证手机短号
     */
    public static int validatePhoneNumber(String number) {
        // Returns 0 for an accepted number and otherwise a string resource id, which callers
        // compare with 0 or pass to setText. Numbers that PhoneNumberValidator treats as special
        // are accepted before any format check.
        int errorMsg = 0;

        if (PhoneNumberValidator.isSpecialNumber(number)) {
            return errorMsg;
        }

        if (!PhoneNumberValidator.isValidFormat(number)) {
            errorMsg = R.string.phone_error;
            // A 7- or 8-character number that does not start with 0 or 1 gets phone_zipcode_error
            // instead. "5551234" gets it, while "0551234" keeps phone_error.
            if (number.length() > 0 && (number.length() == 7 || number.length() == 8) && number.charAt(0) != '0' && number.charAt(0) != '1') {
                errorMsg = R.string.phone_zipcode_error;
            }
        } else {
            // Passing the format check is not enough: a null parse result still gives phone_error.
            if (PhoneNumberValidator.parsePhoneNumber(number) == null) {
                errorMsg = R.string.phone_error;
            }
        }

        return errorMsg;
    }

    /**
     * 去除号码内符号
     */
    public static String stripPhoneSymbols(String phone) {
        // Blank or null input gives "". Otherwise spaces, '-', '+', '#' and '*' are removed and
        // every other character is kept; '+' and '*' are escaped because replaceAll takes a regex.
        // For example, "+86 138-0013-8000" becomes "8613800138000".
        String phoneNumber = "";
        if (!Utils.isBlank(phone)) {
            phoneNumber = phone.replaceAll(" ", "")
                    .replaceAll("-", "")
                    .replaceAll("\\+", "")
                    .replaceAll("#", "")
                    .replaceAll("\\*", "");
        }
        return phoneNumber;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void allowMixedContent(WebView webView) {
        // A null WebView is ignored, and below API 21 nothing changes. From API 21 on,
        // compatibility mode lets the WebView load some http resources inside https pages.
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }
    }

    /**
     * 验证号码长度
     */
    public static boolean isNumberTooLong(ContactBean contact, String versionName) {
        // With a contact, returns true when the main number or any non-blank extra number is
        // longer than maxPhoneLength; with the default 16, a 17-character phone gives true. With a
        // null contact, only versionName is checked, against a literal 16.
        if (contact != null) {
            if (!Utils.isBlank(contact.phone)
                    && contact.phone.length() > maxPhoneLength) {
                return true;
            }
            if (contact.ext != null && contact.ext.size() > 0) {
                for (String number : contact.ext) {
                    if (!Utils.isBlank(number) && number.length() > maxPhoneLength) {
                        return true;
                    }
                }
            }
        } else {
            if (!Utils.isBlank(versionName)) {
                if (versionName.length() > 16) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 验证短号码
     */
    public static boolean isShortCode(String smsCode) {
        // Blank input counts as acceptable. Otherwise only the length is checked, 2 to 6
        // inclusive, so "12" passes and "1234567" fails.
        if (Utils.isBlank(smsCode)) {
            return true;
        }
        return smsCode.length() >= 2 && smsCode.length() <= 6;
    }

    /**
     * 拨号
     */
    public static void dialContact(String userId, Context context) {
        // An empty userId does nothing. Otherwise there are three outcomes. Dialog type 1 is shown
        // when the member is not yet among the logged-in phone's contacts. Dialog type 0 is shown
        // when the member is there, the view-call preference is off and the device's watch_setting
        // has contact_filter_closed 0. In every other case the member is called directly.
        if (!TextUtils.isEmpty(userId)) {
            UserInfo.Member currentContact = MemberDeviceUtils.findMemberByUserId(userId);
            //判断通讯录中是否已存在
            String phone = PreferenceStore.getInstance().getPhone();
            if (!ContactDao.getInstance().existsByNumberInTimo(userId, phone)) {
                showCallConfirmDialog(1, context, userId, currentContact);
            } else {
                // watch_setting is null-checked before its field is read, so a device without one
                // goes straight to callMember.
                if (!PreferenceStore.getInstance().isViewPhoneCall()
                        && MemberDeviceUtils.findDeviceByUserId(userId).watch_setting != null
                        && MemberDeviceUtils.findDeviceByUserId(userId).watch_setting.contact_filter_closed == 0) {
                    showCallConfirmDialog(0, context, userId, currentContact);
                } else {
                    // context must be an Activity here, just as in CallDialogClickListener.
                    PhoneUtils.callMember((Activity) context, currentContact, 0);
                }
            }
        }
    }

    /**
     * 展示拨打电话确认框
     */
    @SuppressLint("InflateParams")
    public static void showCallConfirmDialog(int actType, Context context, String userId, UserInfo.Member member) {
        // show() comes before setContentView because AlertDialog installs its own layout when it
        // is first shown, which would replace a view set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();

        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.handledialog, null);
        TextView mTvTitle = contactView.findViewById(R.id.tv_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(R.string.phone_firstuse_prompt_title);

        TextView tv_phone = contactView.findViewById(R.id.content);
        // actType 0 shows a confirmation text naming the member, and 1 shows the add-number
        // prompt. Any other value keeps the layout's own text.
        if (actType == 0) {
            tv_phone.setText(context.getString(R.string.phone_sure_timo_callerid, MemberDeviceUtils.getMemberName(userId)));
        } else if (actType == 1) {
            tv_phone.setText(R.string.phone_call_dialog_prompt);
        }
        tv_phone.setGravity(Gravity.LEFT);

        // 设置要显示的view
        window.setContentView(contactView);

        // 给确定按钮添加点击事件
        TextView mBtnOK = window.findViewById(R.id.btn_ok);
        // The buttons are found through the window, whose content is now contactView.
        if (actType == 0) {
            mBtnOK.setText(R.string.phone_continue_call);
        } else if (actType == 1) {
            mBtnOK.setText(R.string.phone_add_family_number);
        }
        // The OK listener carries out the action for actType and then dismisses the dialog.
        mBtnOK.setOnClickListener(new CallDialogClickListener(actType, context, member, userId, dialog));

        // 给取消按钮添加点击事件
        TextView mBtnCancel = window.findViewById(R.id.btn_cancel);
        mBtnCancel.setText(R.string.phone_call_dialog_cancel);
        mBtnCancel.setOnClickListener(new DialogCancelListener(dialog));
    }


    /**
     * 获取华为手机的rom版本号
     *
     * @return rom版本号
     */
    @SuppressLint("LongLogTag")
    public static String getRomVersion() {
        // Reads a system property by reflection on the hidden SystemProperties.get(String). The
        // method is static, so the receiver passed to invoke is ignored. Any reflective failure is
        // logged and "" is returned.
        String romVersion = "";
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            romVersion = (String) method.invoke(clazz, "ro.build.version.emui");
            LogUtils.d(logTag, "当前rom版本信息|" + romVersion);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage(), ex);
        }
        return romVersion;
    }


    /**
     * This field is declared after the methods that use it. That is harmless, because static
     * initialisation finishes before any of them can run.
     */
    private static final String logTag = PhoneUtils.class.getSimpleName();


    /**
     * Each constant pairs with the system property that holds that ROM's version string.
     * readRomProperty tries them in declaration order, so the order sets their priority.
     */
    public enum RomType {
        huawei("ro.build.version.emui"),
        xiaomi("ro.miui.ui.version.name"),
        vivo("ro.vivo.os.build.display.id"),
        oppo("ro.rom.different.version");

        private String propertyKey;

        RomType(String propertyKey) {
            this.propertyKey = propertyKey;
        }

        public String getPropertyKey() {
            return propertyKey;
        }

        /**
         * If the manufacturer name contains the first constant's name, the reflective
         * getRomVersion is used, reading the same key as that constant. Any other device parses
         * build.prop under the system root directory.
         */
        public static String detectRomVersion() {
            String version = "";
            if (android.os.Build.MANUFACTURER.toLowerCase().contains("huawei")) {
                version = PhoneUtils.getRomVersion();
            } else {
                version = readRomProperty(RomType.values());
            }
            return version;
        }

        /**
         * Loads build.prop into Properties and tries each key in order, stopping at the first
         * non-empty value. If no key has a value, the last lookup's result is returned, which is
         * null when that key is absent. A read failure is logged and leaves "".
         */
        private static String readRomProperty(RomType[] values) {
            String romVersion = "";
            Properties prop;
            try {
                prop = new Properties();
                File file = new File(Environment.getRootDirectory(), "build.prop");
                prop.load(new FileInputStream(file));
                for (RomType romName : values) {
                    romVersion = prop.getProperty(romName.getPropertyKey(), null);
                    LogUtils.d(logTag, "当前rom版本信息|" + romVersion);
                    if (AppStringUtils.isNotEmpty(romVersion)) {
                        break;
                    }
                }
            } catch (final Throwable ex) {
                LogUtils.e(logTag, ex.getMessage(), ex);
            }
            return romVersion;
        }
    }


    /**
     * 选择联系人
     */
    public static void pickContact(final Activity activity, final int req_code) {
        // Both READ_CONTACTS and WRITE_CONTACTS must be held. If either is missing, the request
        // goes through ContactPermissionCallback, which opens the same picker once permission is
        // granted. The chosen contact comes back to the activity's onActivityResult with req_code.
        if (!PermissionUtils.getInstance(activity).hasPermission(Manifest.permission.READ_CONTACTS)
                || !PermissionUtils.getInstance(activity).hasPermission(Manifest.permission.WRITE_CONTACTS)) {
            PermissionUtils.getInstance(activity).requestContacts(activity, new ContactPermissionCallback(activity, req_code));
        } else {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), req_code);
        }
    }

    public static String normalizePhoneNumber(String phone) {
        // Gives the same result as stripPhoneSymbols, including "" for blank input.
        return stripPhoneSymbols(phone);
    }

    /** An 11-digit mobile number grouped 3-4-4 for reading; other numbers as they are. */
    public static String formatPhone(String phone) {
        // Symbols are stripped before the digits are counted. "138-0013-8000" has 11 digits and
        // becomes "138 0013 8000". "+86 13800138000" keeps 13 digits and is returned as
        // "8613800138000". A null phone gives "".
        String digits = phone == null ? "" : stripPhoneSymbols(phone);
        if (digits.length() == 11) {
            return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
        }
        return digits;
    }
}
