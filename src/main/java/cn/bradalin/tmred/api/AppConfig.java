/*
 * Holds process-wide state as public static fields that any class reads and writes directly: the
 * signed-in user's data, chat and feedback collections, status flags, storage paths, size bounds
 * and enums that map device and chat codes. Static fields are set up in textual order when the
 * class is first used, so each derived path must come after the base it concatenates. That first
 * use also decodes two drawables through AppContextLike.getContext(), so the application context
 * must be available before any member of this class is touched.
 */
package cn.bradalin.tmred.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.AllUserInfo;
import cn.bradalin.tmred.bean.BindTimoConfirmBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.bean.RemoveOrApplyRequestBean;
import cn.bradalin.tmred.config.NetConfig;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AppConfig {

    // 全局数据
    public static AllUserInfo allUserInfo = new AllUserInfo();
    public static boolean isDownloading = false;
    public static boolean isPlaying = false;
    /**
     * Left at 0.0f; nothing here assigns it, so it is 0 until some caller sets it.
     */
    public static float density;
    public static BindTimoConfirmBean bindTimoConfirm = new BindTimoConfirmBean();
    public static RemoveOrApplyRequestBean removeOrApplyRequest = new RemoveOrApplyRequestBean();
    /**
     * Vector synchronizes each single call only, so a caller iterating chatMsgs or feedBacks while
     * another thread adds must hold the vector's lock.
     */
    public static Vector<ChatMsgBean> chatMsgs = new Vector<ChatMsgBean>();
    public static Vector<FeedBackBean> feedBacks = new Vector<FeedBackBean>();
    public static boolean isEnabled = true;
    /**
     * A plain ArrayList with no locking of its own, unlike the Vector just above.
     */
    public static ArrayList<FeedBackBean> feedBackList = new ArrayList<>();

    /**
     * Evaluated once, at class load, from the external storage root plus two folder segments, the
     * second a hash from Utils.hashString. It ends with a separator, so each path below simply
     * appends to it.
     */
    public static String baseDir = Environment.getExternalStorageDirectory().toString() + File.separator + "TangMao"
            + File.separator + Utils.hashString("TangMao") + File.separator;
    /**
     * rootDir, cacheDir and saveDir copy baseDir's string at load time, so reassigning baseDir
     * later leaves them, and every path built from it, unchanged.
     */
    public static String rootDir = baseDir;
    /**
     * A file path, and mapCacheDir below is a folder path; neither ends in a separator, unlike the
     * other folder paths here.
     */
    public static String mapStyleFile = baseDir + "map" + File.separator + "main_style.sym_sh";

    public static String mapCacheDir = baseDir + "map" + File.separator + "cache";
    /**
     * soundSubPath below uses the same hashed segment, but wrapped in "/" rather than
     * File.separator and not prefixed by baseDir.
     */
    public static String soundDir = baseDir + Utils.hashString("SOUND") + File.separator;
    public static final String tangmaoDir = (baseDir + "tangmao") + File.separator;
    public static final String loadingDir = (baseDir + "loading") + File.separator;

    /**
     * Built under the public DCIM folder, outside baseDir.
     */
    public static final String videoDir = Environment.getExternalStorageDirectory().toString() + File.separator
            + Environment.DIRECTORY_DCIM + File.separator + "TMVideo" + File.separator;
    public static final String apkDir = (baseDir + "apk") + File.separator;
    public static final String soundSubPath = "/" + Utils.hashString("SOUND") + "/";
    /**
     * Unlike soundSubPath, this has no leading slash.
     */
    public static final String videoSubPath = Utils.hashString("VIDEO") + "/";
    public static String amrIniSuffix = ".amr.ini";

    public static String cacheDir = baseDir;
    /** Pictures the user saves from a chat or the album go here (shown in the gallery). */
    public static String imageSaveDir = Environment.getExternalStorageDirectory().toString() + File.separator
            + Environment.DIRECTORY_DCIM + File.separator + "TangMao" + File.separator;
    /** Photos taken for a post. */
    public static String photoDir = baseDir + "photo" + File.separator;

    /** True while the service addresses are still the first-run defaults from NetConfig. */
    public static boolean isDefaultNetConfig = false;

    /** Bounds, in dp, of a picture or video cover shown in a chat or feedback bubble. */
    public static int imageMinWidth = 60;
    public static int imageMinHeight = 60;
    public static int imageMaxWidth = 150;
    public static int imageMaxHeight = 150;
    public static int videoMinWidth = 80;
    public static int videoMinHeight = 80;
    public static int videoMaxWidth = 160;
    public static int videoMaxHeight = 160;
    public static int picMinWidthDp = 60;
    public static int picMinHeightDp = 60;
    public static int picMaxWidthDp = 150;
    public static int picMaxHeightDp = 150;

    /** The product version of the watch now selected (DeviceStateUpdater.currentUserId); 0 when none. */
    public static int getDeviceVersion() {
        // The lookup runs on every call, so the result follows any change to
        // DeviceStateUpdater.currentUserId.
        cn.bradalin.tmred.bean.DeviceBean device = cn.bradalin.tmred.utils.MemberDeviceUtils
                .findDeviceByUserId(cn.bradalin.tmred.utils.DeviceStateUpdater.currentUserId);
        return device == null ? 0 : device.product_version;
    }

    /** Delay before a list scrolls to its newest row, after the rows are laid out. */
    public static long scrollDelayMillis = 100;
    /** Whether the chat screen may show the tip about allowing push notifications. */
    public static boolean pushTipEnabled = true;
    public static String saveDir = baseDir;

    public static String alarmKey = "alarm";
    public static boolean isAlarmOn = false;
    public static boolean isVibrate = true;
    public static String messageKey = "message";

    /**
     * Both bitmaps are decoded as soon as the class loads. The four size fields after them read
     * their widths and heights, so those fields must stay below these lines.
     */
    public static final Bitmap feedbackImgBig = BitmapFactory.decodeResource(AppContextLike.getContext().getResources(),
            R.drawable.feedback_img_big);
    public static final Bitmap feedbackImgSmall = BitmapFactory.decodeResource(AppContextLike.getContext().getResources(),
            R.drawable.feedback_img_small);
    public static int bigImgWidth = feedbackImgBig.getWidth();
    public static int bigImgHeight = feedbackImgBig.getHeight();
    public static int smallImgWidth = feedbackImgSmall.getWidth();
    public static int smallImgHeight = feedbackImgSmall.getHeight();
    public static int maxWidth = 1920;
    public static double ratio = 102.4;
    /**
     * 2 × 60 × 1000 = 120,000 ms, that is, two minutes.
     */
    public static int timeoutMillis = 2 * 60 * 1000;

    public static int limitM = 9;
    public static int limitN = 999;
    public static int limitO = 135;
    public static int limitP = 50;
    public static int limitQ = 155;
    public static int limitR = 55;
    public static int limitS = 173;
    public static int limitT = 50;
    public static int limitU = 231;
    public static int limitV = 97;

    public static String defaultValue = "0";
    public static boolean isEncrypted = false;
    public static boolean isSecure = true;
    public static boolean isAutoLogin = true;
    public static boolean isDebug = false;

    public static byte typeCode = 4;
    public static byte subTypeCode = 2;
    /**
     * Copies NetConfig.maxRetry once at class load. A later change to that value is not seen here.
     */
    public static int defaultMode = NetConfig.maxRetry;
    public static int retryCount = 10;
    /**
     * Computed in int arithmetic: 24 × 60 × 60 × 1000 = 86,400,000, below the int limit of
     * 2,147,483,647, so it does not overflow before it is widened to long.
     */
    public static long oneDayMillis = 24 * 60 * 60 * 1000;
    public static String connectFailMsg = "connect fail";
    public static String connectRefusedMsg = "connect refused";
    public static String firmwareVersionKey = "_FirmwareVersion";

    /**
     * Each model carries a numeric code and a display label. The label need not match the constant
     * name: M1C shows "Color", and M2C and M2CODM both show "M2". Codes run 1–9, then 21, 22 and
     * 0x02d1 (721).
     */
    public static enum DeviceModel {
        T1(1, "T1"), T2(2, "T2"), E1(3, "E1"), M1(4, "M1"), M1C(5, "Color"), M2(6, "Hero"), T2B(7, "Basic"), T3(8,
                "T3"), B2(9, "B2"), M2C(21,
                        "M2"), E2(22, "E2"), M2CODM(0x02d1, "M2");

        private int code;
        private String label;

        private DeviceModel(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns the same value as getCode().
         */
        public int getValue() {
            return code;
        }

        public String getLabel() {
            return label;
        }

        /** The product name shown for a watch's product_version code; "" for an unknown code. */
        public static String labelOf(int code) {
            // Linear scan in declaration order that returns the first label whose code matches.
            // Every code is distinct, so at most one constant can match. For example, 22 gives
            // "E2" and 10 falls through to "".
            for (DeviceModel model : values()) {
                if (model.code == code) {
                    return model.label;
                }
            }
            return "";
        }

    }

    /**
     * Values 1–4 follow declaration order, but getType returns the stored number, not ordinal(),
     * so a reordering would not change the codes.
     */
    public static enum ChatType {
        FAMILYCHAT(1), SINGLECHAT(2), TEEMOCHAT(3), CUSTOMGROUPCHAT(4);

        private int value;

        private ChatType(int value) {
            this.value = value;
        }

        public int getType() {
            return value;
        }
    }

    /**
     * null until some caller stores a bitmap.
     */
    public static Bitmap cachedBitmap = null;
    public static boolean isUploading = false;
    public static int progressMax = 100;

    /**
     * Unlike the collections above, this list is not created here, so it is null until assigned
     * and readers must check for that.
     */
    public static List<String> fileList;
    public static String curName;
    public static boolean isSyncing = false;

    public static boolean isConnected = false;
    public static int statusCode = 0;
    public static int maxRetries = 9;

}
