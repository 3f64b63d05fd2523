/*
 * Gathers the app's shared static helpers: device identity, request signing and binary packet
 * framing, date and size formatting, per-user file storage, voice file conversion, server address
 * setup, and small view, keyboard and system checks. Most methods are independent, but several
 * read or write the same global state: the PreferenceStore singleton (token, user id, cached udid,
 * reserve addresses, flags), AppConfig (user info, chat messages, sound directory, debug switch)
 * and ApiUrls (hosts and ports). Voice conversion is a fixed chain: convertVoice runs the
 * pcm-to-wav step, then the wav-to-amr step, and deletes the intermediate files only when the amr
 * file exists. Server setup applies stored config first, then recent reserve overrides, then asks
 * ApiUrls to rebuild its URLs.
 */
package cn.bradalin.tmred.utils;

import com.google.gson.JsonSyntaxException;
import cn.bradalin.tmred.bean.LoadImgBean;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.AllUserInfo;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.FirmwareVersionBean;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.bean.RoleBean;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.log.AppLogger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evrovan.map.mobile.engine.core.Camera;
import com.evrovan.passportsdk.ILoginManager;
import com.evrovan.passportsdk.LoginManagerFactory;
import com.evrovan.passportsdk.entity.UserEntity;
import com.evrovan.upd.x1.media.SoundMeter;
import com.evrovan.upd.x1.media.WaveToAmrConverter;
import com.evrovan.upd.x1.utils.NativeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class Utils {
    // Tag passed to Log.e and LogUtils by the logging calls in this class.
    private static String logTag = "X1_Utils";
    private static final Pattern emptyPattern = Pattern.compile("");
    // SimpleDateFormat keeps mutable state, so each thread gets its own instance from a
    // ThreadLocal subclass instead of sharing one, which could garble text under concurrent use.
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new DateFormatThreadLocal();

    // The per-thread formatter that getCurrentTimeText reads.
    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new TimeFormatThreadLocal();
    private static final ThreadLocal<SimpleDateFormat> timeFormat = new ShortTimeFormatThreadLocal();


    /**
     * SD卡是否已挂载
     */
    public static boolean isSdCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts; read-only, removed or shared storage all
        // report false, which makes getSdCardFreeBytes return 0.
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    // Returns 0 when the card is not mounted or StatFs rejects the path, so callers such as
    // writeLogIfSpace read 0 as no room at all.
    public static long getSdCardFreeBytes() {
        long freeBytes = 0l;
        if (Utils.isSdCardMounted()) {
            try {
                File sdcardDir = Environment.getExternalStorageDirectory();
                //Returns the number of free bytes on the partition
                StatFs statFs = new StatFs(sdcardDir.getPath());
                // Both values are held as long before multiplying, so the product does not
                // overflow int; 4096-byte blocks times 250000 free blocks gives 1,024,000,000
                // bytes.
                long blockSize = statFs.getBlockSize();
                long blocks = statFs.getAvailableBlocks();
                freeBytes = blocks * blockSize;  //单位Byte
            } catch (IllegalArgumentException e) {
            }
        }
        return freeBytes;
    }

    // Treats null, whitespace-only text and the exact lowercase text "null" as blank; "NULL" or "
    // null " with surrounding letters are not blank, since the comparison is case-sensitive and
    // exact.
    public static boolean isBlank(String value) {
        if (value == null || value.trim().length() == 0 || "null".equals(value)) {
            return true;
        } else {
            return false;
        }
    }

    // Formats the current moment with the calling thread's own dateTimeFormat instance.
    public static String getCurrentTimeText() {
        return dateTimeFormat.get().format(Calendar.getInstance().getTime());
    }

    // Any value below 10 gets a leading zero: 7 gives "07", 12 gives "12"; negatives also get the
    // prefix, so -3 gives "0-3".
    public static String padTwoDigits(int value) {
        return (value >= 10 ? "" + String.valueOf(value) : "0" + String.valueOf(value));
    }

    public static String hashString(String value) {
        /** 散列算法生成的字符串 */
        String digestString = digestToHex(value, "");
        return digestString;
    }

    // Produces either lowercase hex of a MessageDigest (two characters per digest byte, e.g. 64
    // for SHA-256) or an 8-digit CRC-32 hex string when no digest could be made, so output length
    // depends on which path ran.
    private static String digestToHex(String json, String algorithm) {
        byte[] digest = null;
        // hashString names no algorithm (blank in the source): then the CRC-32 name below is used.
        if (algorithm != null && algorithm.length() > 0) {
            try {
                // An unknown algorithm name throws NoSuchAlgorithmException; it is caught and
                // digest stays null, which sends control to the CRC-32 branch below.
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                digest = messageDigest.digest(json.getBytes("UTF-8"));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (digest == null) {
            // No digest under the given algorithm: a CRC-32 of the text still gives a stable name.
            CRC32 crc = new CRC32();
            crc.update(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            // CRC32 values fit in 32 bits, and %08x zero-pads them, so a value of 0x1a2b becomes
            // "00001a2b" and the result is always 8 characters.
            return String.format("%08x", crc.getValue());
        }
        StringBuilder hash = new StringBuilder(digest.length * 2);

        for (byte b : digest) {
            // The & 0xff turns a negative byte such as -1 into 255, and toHexString drops leading
            // zeros, so bytes below 0x10 get a "0" first: 0x0a becomes "0a", keeping two
            // characters per byte.
            if ((b & 0xff) < 0x10)
                hash.append("0");

            hash.append(Integer.toHexString(b & 0xff));
        }

        return hash.toString();
    }

    // Fills in each default parameter only when the caller has not set it, then adds the sub-type
    // entry and hands url and map to NativeUtils.a. The caller's map is changed in place, so an
    // unmodifiable map makes these put calls throw.
    public static String signParams(String url, Map<String, String> params, String secret) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        if (params == null) {
            // A null map is replaced by a TreeMap so the defaults below have somewhere to go.
            params = new TreeMap<String, String>();
        }
        if (!params.containsKey("token")) {
            params.put("token", PreferenceStore.getInstance().getToken());
        }
        if (!params.containsKey("app_version")) {
            params.put("app_version", getCurrentVersionCode() + "");
        }
        if (!params.containsKey("stamp")) {
            // The stamp is epoch milliseconds at call time, so two calls a moment apart carry
            // different values.
            params.put("stamp", String.valueOf(System.currentTimeMillis()));
        }
        if (!params.containsKey("device")) {
            params.put("device", "android");
        }
        if (!params.containsKey("app_package_id")) {
            params.put("app_package_id", "101");
        }
        if (!params.containsKey("app_package_name")) {
            params.put("app_package_name", "cn.bradalin.tmred");
        }
        // Unlike the defaults above, this entry is written unconditionally, replacing any caller
        // value under the same key; the code is cast to int before becoming text.
        params.put("", "" + (int) AppConfig.subTypeCode);
        return NativeUtils.a(url, params);
    }

    // Copies the request's parameters into a TreeMap so keys come out in ascending String order,
    // joins them as key=value pairs with "&", and passes that text to NativeUtils.a. For {b=2,
    // a=1} the joined text is "a=1&b=2"; uppercase keys sort before lowercase ones.
    public static String computeRequestSign(AppRequestParams requestParams) {
        Map<String, String> params = new TreeMap<String, String>();
        for (Map.Entry<String, String> param : requestParams.getParams().entrySet()) {
            params.put(param.getKey(), param.getValue());
        }
        StringBuffer paramBuffer = new StringBuffer();
        for (String key : params.keySet()) {
            String value = params.get(key);
            paramBuffer.append(value);
        }
        StringBuilder signBuffer = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Puts the separator before every pair except the first, so the text neither starts
            // nor ends with "&".
            if (signBuffer.length() > 0) {
                signBuffer.append("&");
            }
            signBuffer.append(param.getKey());
            signBuffer.append("=");
            // A null value is appended as the text "null", which then takes part in the signed
            // text.
            signBuffer.append(param.getValue());
        }

        return NativeUtils.a(signBuffer.toString());
    }

    // Picks a unit tier by size: at least 2^30, at least 2^20, at least 1024, above 0, or zero and
    // below. The value passed to the format is scaled for the tier, e.g. 1536 falls in the 1024
    // tier and is passed as 1.5.
    public static String formatSizeAsFloat(float fileS) {
        String fileSizeString = "";
        if (fileS >= 1024 * 1024 * 1024) {
            fileSizeString = String.format(fileSizeString, fileS / (1024 * 1024 * 1024));
        } else if (fileS >= 1024 * 1024) {
            float value = fileS / (1024 * 1024);
            fileSizeString = String.format(value > 100 ? fileSizeString : fileSizeString, value);
        } else if (fileS >= 1024) {
            float value = fileS / 1024;
            fileSizeString = String.format(value > 100 ? fileSizeString : fileSizeString, value);
        } else if (fileS > 0){
            // In the byte tier the float is truncated to int, so 512.7 is passed as 512.
            fileSizeString = String.format(fileSizeString, (int) fileS);
        } else {
            fileSizeString = String.format(fileSizeString, fileS);
        }
        return fileSizeString;
    } 
    
    public static boolean isValidInput(String email) {
        // The argument goes to PhoneNumberValidator.isValid unchanged.
        return PhoneNumberValidator.isValid(email);
    }


    // The udid is computed once and cached in PreferenceStore under "udid"; later calls return the
    // stored value, so it stays stable until preferences are cleared. The first call tries the
    // telephony device id and falls back to a hashed random value.
    public static String getDeviceUdid() {

        String udid = null;
        if (isBlank(PreferenceStore.getInstance().getString2("udid"))) {
            TelephonyManager tm = (TelephonyManager) AppContextLike.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // getDeviceId can throw, for instance SecurityException without the phone
                // permission; the catch leaves udid null so the random fallback below is used.
                udid = tm.getDeviceId();
            } catch (Exception e) {
            }
            if (udid != null) {
                // matches() requires the whole id to be zeros, so "000000000000000" is rejected as
                // a real id while "0123" is kept.
                Pattern p = Pattern.compile("[0]*");
                Matcher m = p.matcher(udid);
                if (m.matches()) {
                    udid = null;
                }
            }
            if (isBlank(udid)) {
                // Current time plus a random UUID makes a value that differs per install; it is
                // passed through hashString, so the stored id has the form digestToHex produces.
                String uuid = System.currentTimeMillis() + UUID.randomUUID().toString();
                udid = hashString(uuid);
            }
            // Saving here means later calls take the cached branch and never query telephony
            // again.
            PreferenceStore.getInstance().saveString("udid", udid);
        } else {
            udid = PreferenceStore.getInstance().getString2("udid");
        }

        return udid;
    }


    // Builds a UUID from three hashCodes: the android id's hash forms the high 64 bits, and the
    // device id's hash shifted left 32 ORed with the SIM serial's hash forms the low 64 bits.
    // Nothing is cached, so a SIM change gives a different result.
    public static String getDeviceUuid() {
        TelephonyManager tm = (TelephonyManager) AppContextLike.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null from telephony into the text "null", so hashCode is
        // always callable.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + android.provider.Settings.Secure.getString(AppContextLike.getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        // UUID.toString never returns null, so the UUID text is always what comes back.
        return (null == deviceId ? "" : deviceId);
    }

    // Builds the JSON body for command 64: identity, token, device, version, stamp, optional
    // numeric user id and app version, plus a sign from interleaveAndHash over udid, token and
    // stamp. The result is framed by buildPacket.
    public static byte[] buildRequestBytes(Context context) {
        JSONObject jsonPacket = new JSONObject();

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        try {
            String udid = Utils.getDeviceUdid();
            // The stamp is taken once so the JSON field and the signed input carry the same value.
            String stamp = System.currentTimeMillis() + "";
            jsonPacket.put("udid", udid);
            jsonPacket.put("token", preferenceStore.getToken());
            jsonPacket.put("device", "android");
            jsonPacket.put("version", "1.0");
            jsonPacket.put("stamp", stamp);
            // user_id is added only when stored, and as a number; a non-numeric stored id makes
            // parseLong throw NumberFormatException, which is not caught here.
            if (!Utils.isBlank(preferenceStore.getUserId())) {
                jsonPacket.put("user_id", Long.parseLong(preferenceStore.getUserId()));
            }
            jsonPacket.put("app_version", Utils.getVersionCode(context) + "");
            String sign = Utils.interleaveAndHash(udid, preferenceStore.getToken(), stamp);
            jsonPacket.put("", (sign));
        } catch (JSONException e1) {
            // JSONException is rethrown unchecked so the method needs no throws clause.
            throw new RuntimeException(e1);
        }
        return Utils.buildPacket(64, jsonPacket);
    }

    // Returns null for a null path, an unreadable file or a decode failure; catching Error also
    // covers OutOfMemoryError from very large images.
    public static Bitmap decodeBitmapFile(String filePath) {
        Bitmap bm = null;
        if (filePath != null) {
            try {
                bm = BitmapFactory.decodeFile(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    // Appends the stored suffix for the current version code in parentheses, e.g. version name
    // "2.3.1" with suffix "p2" gives "2.3.1(p2)"; any failure gives null.
    public static String getVersionNameWithSuffix(Context context) {
        String version = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
            String suffix = PreferenceStore.getInstance().getPathVersion(Utils.getVersionCode(context));
            if (suffix != null && !"".equals(suffix)) {
                version = version + "(" + suffix + ")";
            }
        } catch (Exception e) {
            e.printStackTrace();
            version = null;
        }
        return version;
    }

    public static String getVersionName() {
        String versionName = null;
        try {
            Context context = AppContextLike.getContext();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // Returns -1 when the package lookup fails, so callers can tell a real code from a failure.
    public static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // Same as getVersionCode but uses the application context from AppContextLike, so callers need
    // no Context.
    public static int getCurrentVersionCode() {
        int versionCode = -1;
        try {
            Context context = AppContextLike.getContext();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // Builds a 5-byte header: three length bytes preset to 0, 0, 2 (the length of an empty body
    // under frameHeader's rule), the AppConfig type code, and the command cast to one byte, so
    // command 300 becomes 44.
    public static byte[] buildPacketHeader(int command) {
        byte[] header = new byte[5];
        header[0] = 0;
        header[1] = 0;
        // 2 & 0x7fff is simply 2; frameHeader overwrites this byte anyway.
        header[2] = (byte) (2 & 0x7fff);
        header[3] = AppConfig.typeCode;
        header[4] = (byte) command;
        return header;
    }

    /** The 5-byte frame header: 3-byte big-endian length (body + 2), type code, command. */
    private static byte[] frameHeader(int command, int length) {
        // Starting from the base header keeps the type code and command bytes; only the three
        // length bytes are replaced.
        byte[] header = buildPacketHeader(command);
        // The length is written big-endian over 24 bits: 70000 (0x011170) becomes 0x01, 0x11,
        // 0x70; bits above 24 are dropped, so lengths of 16,777,216 or more wrap.
        header[0] = (byte) ((length >> 16) & 0xff);
        header[1] = (byte) ((length >> 8) & 0xff);
        header[2] = (byte) (length & 0xff);
        return header;
    }

    // Frames the JSON text as header plus payload, where the payload is the raw JSON bytes or,
    // when AppConfig.isDebug is set, the NativeCodec.encryptBytes result. A 100-byte payload gives
    // length 102, so the header starts 0x00, 0x00, 0x66.
    public static byte[] buildPacket(int command, JSONObject jsonObject) {
        // getBytes() without a charset uses the platform default, which is UTF-8 on Android.
        byte[] jsonBytes = jsonObject.toString().getBytes();
        if (AppConfig.isDebug) {
            jsonBytes = NativeCodec.encryptBytes(jsonObject.toString().getBytes());
        }
        int length = 0 + jsonBytes.length + 2;
        byte[] body = concatBytes(frameHeader(command, length), jsonBytes);

        return body;
    }

    // The payload is a 2-byte big-endian JSON length, then the JSON, then the extra bytes,
    // optionally encrypted as one block and then framed. A 40-byte JSON with 10 extra bytes gives
    // a 52-byte payload and a frame length of 54.
    public static byte[] buildPacketWithExtra(int command, JSONObject jsonObject, byte[] extra) {
        byte[] jsonBytes = jsonObject.toString().getBytes();
        // Only the low 16 bits of the JSON length fit in this prefix, so JSON longer than 65535
        // bytes loses its high bits here.
        byte[] jsonLen = new byte[]{(byte) ((jsonBytes.length >> 8) & 0xff),
                (byte) (jsonBytes.length & 0xff)};
        // A null extra is treated as no extra bytes.
        if (extra == null) {
            extra = new byte[]{};
        }
        byte[] bytes = new byte[jsonBytes.length + 2 + extra.length];
        // The length prefix comes first so the receiver can split JSON from the trailing extra
        // bytes.
        bytes = ArrayUtils.addAll(jsonLen, ArrayUtils.addAll(jsonBytes, extra));
        // Here encryption covers the length prefix and extra bytes as well, whereas buildPacket
        // encrypts only the JSON.
        if (AppConfig.isDebug) {
            bytes = NativeCodec.encryptBytes(bytes);
        }
        int length = 0 + bytes.length + 2;
        byte[] body = concatBytes(frameHeader(command, length), bytes);
        return body;
    }

    // Null arrays count as empty; when both are empty or null the result is null rather than a
    // zero-length array.
    private static byte[] concatBytes(byte[] bytes1, byte[] bytes2) {
        byte[] concatedBytes = null;
        int len1 = bytes1 != null ? bytes1.length : 0;
        int len2 = bytes2 != null ? bytes2.length : 0;
        int totalLen = len1 + len2;
        if (totalLen > 0) {
            concatedBytes = new byte[totalLen];
        }
        if (len1 > 0) {
            System.arraycopy(bytes1, 0, concatedBytes, 0, len1);
        }
        if (len2 > 0) {
            System.arraycopy(bytes2, 0, concatedBytes, len1, len2);
        }
        return concatedBytes;
    }


    // Interleaves the three strings one character at a time (udid, token, stamp, then the next
    // index), dropping each string once it runs out, and passes the result to NativeUtils.a. "ab",
    // "XYZ", "12" give "aX1bY2Z". A null argument throws NullPointerException at length().
    public static String interleaveAndHash(String udid, String token, String stamp) {
        int len1 = udid.length();
        int len2 = token.length();
        int len3 = stamp.length();
        char[] udidChars = udid.toCharArray();
        char[] tokenChars = token.toCharArray();
        char[] stampChars = stamp.toCharArray();
        int maxLen = Math.max(Math.max(len1, len2), len3);
        String sign1 = "";
        for (int counter = 0; counter < maxLen; counter++) {
            if (counter < len1) {
                sign1 = sign1 + String.valueOf(udidChars[counter]);
            }
            if (counter < len2) {
                sign1 = sign1 + String.valueOf(tokenChars[counter]);
            }
            if (counter < len3) {
                sign1 = sign1 + String.valueOf(stampChars[counter]);
            }
        }
        return NativeUtils.a(sign1);
    }


    // Multiplies by display density and adds 0.5 before truncating, which rounds positive values
    // to nearest: 11dp at density 1.5 is 16.5, plus 0.5 gives 17; a negative -10dp at 1.5 gives
    // -14.5, truncated toward zero to -14.
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static String encodeString(String targetString) {
        // encodeString and encodeText make the same NativeUtils.a call with mode 1; decodeString
        // uses NativeUtils.b with the same mode.
        return NativeUtils.a(targetString, 1);
    }

    public static String encodeText(String ss) {
        return NativeUtils.a(ss, 1);
    }

    public static String decodeString(String ss) {
        return NativeUtils.b(ss, 1);
    }


    // Renders a 300 by 300 ARGB bitmap with black modules on white, using a UTF-8 hint so
    // non-ASCII content encodes; null or empty content, or a WriterException, gives null.
    public static Bitmap createQrCode(String content) {
        Bitmap bitmap = null;
        try {
            if (content != null && !"".equals(content) && content.length() >= 1) {
                Hashtable<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();
                hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
                QRCodeWriter codeWriter = new QRCodeWriter();
                BitMatrix bitMatrix = codeWriter.encode(content, BarcodeFormat.QR_CODE, 300, 300, hashtable);
                // Pixels are stored row by row at index y * 300 + x, matching the stride of 300
                // passed to setPixels.
                int pixels[] = new int[300 * 300];
                for (int y = 0; y < 300; y++) {
                    for (int x = 0; x < 300; x++) {
                        if (bitMatrix.get(x, y)) {
                            // ARGB colors: 0xff000000 is opaque black and 0xffffffff opaque white.
                            pixels[y * 300 + x] = 0xff000000;
                        } else {
                            pixels[y * 300 + x] = 0xffffffff;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, 300, 0, 0, 300, 300);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(Context context, AllUserInfo info, String user_id) {
        // Writes the object with Java serialization, so AllUserInfo and everything it holds must
        // be Serializable; any exception is swallowed and the caller cannot tell that saving
        // failed.
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fos = null;
        try {
            // The path is the userinfo directory's path text followed directly by this file name;
            // loadUserInfo and deleteUserInfo build it the same way, so the three must change
            // together.
            String filename = user_id + "_uidata.dat";
            File dir = context.getDir("userinfo", Context.MODE_PRIVATE);
            File file = new File(dir + filename);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file.toString());
            objectOutputStream = new ObjectOutputStream(fos);
            objectOutputStream.writeObject(info);
        } catch (Exception e) {
        } finally {
            // Closing the ObjectOutputStream also closes fos, so the later fos.close is a harmless
            // repeat.
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return;
    }

    /**
     * 读取用户信息
     */
    public static boolean loadUserInfo(Context context, String user_id) {
        // Returns true and replaces AppConfig.allUserInfo only when the file is read and yields a
        // non-null object; a blank id, missing file, class mismatch or any other exception returns
        // false and leaves the global untouched.
        boolean isSuccess = false;
        if (!Utils.isBlank(user_id)) {
            try {
                String filename = user_id + "_uidata.dat";
                File dir = context.getDir("userinfo", Context.MODE_PRIVATE);
                AllUserInfo info;
                // try-with-resources closes the object stream and file stream in reverse order
                // even when reading throws.
                try (FileInputStream fis = new FileInputStream(dir + filename);
                     ObjectInputStream objectInputStream = new ObjectInputStream(fis)) {
                    info = (AllUserInfo) objectInputStream.readObject();
                }
                if (info != null) {
                    AppConfig.allUserInfo = info;
                    isSuccess = true;
                }
            } catch (Exception e) {
            }
        }
        return isSuccess;
    }

    // Removes the file saveUserInfo wrote for this id; a missing file is ignored and the result of
    // delete is not checked.
    public static void deleteUserInfo(String user_id) {
        Context context = AppContextLike.getContext();
        String filename = user_id + "_uidata.dat";
        File dir = context.getDir("userinfo", Context.MODE_PRIVATE);
        File file = new File(dir + filename);
        if (file.exists()) {
            file.delete();
        }
    }

    // Writes the bitmap as PNG; the quality argument 100 is ignored because PNG is lossless.
    // IOException from createNewFile reaches the caller.
    public static void saveBitmapToFile(String filepath, Bitmap bitmap)
            throws IOException {
        File file = new File(filepath);
        file.createNewFile();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        try {
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Scales each axis on its own, so aspect ratio is not kept: 200x100 scaled to 100x100 uses
    // factors 0.5 and 1.0; the filter flag asks for smooth sampling.
    public static Bitmap scaleBitmap(Bitmap bitmap, double w, double h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) w / (float) width;
        float scaleHeight = (float) h / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return scaledBitmap;
    }

    // Finds the zoom level whose view fits: the camera's pixel geo width at maximum zoom divided
    // by the viewport ratio, turned into a level offset by log base 2 and clamped to the camera's
    // range. A value of 0.5 gives log2 = -1, so zoomMax - 1; each halving lowers the level by one.
    public static double calculateZoomLevel(Camera camera, double viewportWidth, double viewportHeight) {
        double viewportRatio = viewportWidth / viewportHeight;
        double maxZoom = camera.getPixelGeoWidthForLevel(camera.getZoomMax()) / viewportRatio;
        double z = camera.getZoomMax() + (Math.log(maxZoom) / Math.log(2.0));
        // A zero viewport height makes the ratio infinite and the log negative infinity, which
        // this clamp turns into zoomMin.
        z = Math.max(camera.getZoomMin(), z);
        z = Math.min(camera.getZoomMax(), z);
        return z;
    }

    public static void logoutLoginManager(Context ctx) {
        UserEntity entity = new UserEntity();
        entity.setClientId("YOUR_PASSPORT_CLIENT_ID");
        entity.setClientSecret("");
        entity.setQqMobileAppId("");
        entity.setQqMobileAppId("");
        LoginManagerFactory.ProviderType provider = null;
        // Only two stored provider names map to a provider; any other value leaves provider null.
        String providerType = PreferenceStore.getInstance().getString2("providerType");
        LoginManagerFactory factory = LoginManagerFactory.getInstance(ctx);
        if (providerType.equals("QQ")) {
            provider = LoginManagerFactory.ProviderType.QQ;
        } else if (providerType.equals("WEIBO")) {
            provider = LoginManagerFactory.ProviderType.WEIBO;
        }
        // The manager is created before the provider check, so one is built even when no logout
        // follows.
        ILoginManager loginManager = factory.createLoginManager(ctx, entity, provider);
        if (provider != null) {
            loginManager.logout();
        }
    }

    // Hides the keyboard and returns true only when the given view is an EditText and the touch
    // falls outside it; any other view returns false.
    public static boolean hideKeyboardOnTouchOutside(View rootview, MotionEvent ev, Context context) {
        if (isTouchOutsideEditText(rootview, ev)
                ) {
            hideSoftKeyboard(rootview.getWindowToken(), context);
            return true;
        }
        return false;
    }

    // Compares the touch point with the view's rectangle taken from getLocationInWindow; the
    // bounds are strict, so with left 100 and width 200 only 100 < x < 300 counts as inside and x
    // = 100 is outside. Views that are not EditText always return false.
    public static boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        boolean result = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top
                    && ev.getY() < bottom) {
                // keep
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    public static void hideSoftKeyboard(IBinder token, Context context) {
        // A null token means the view is not attached to a window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up when the user opened it explicitly.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Same as hideSoftKeyboard but takes the view, and does nothing when the view, context or
    // token is null.
    public static void hideKeyboardForView(View view, Context context) {
        if (view != null && context != null) {
            IBinder token = view.getWindowToken();
            if (token != null) {
                InputMethodManager im = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(token,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    // Chooses a format from whole 24-hour periods elapsed, not calendar days, and uses
    // compareToDay to settle the boundary cases. Less than a day goes to the plain form, about a
    // day ago goes to the weekday form only if it lies before yesterday's start, 2 to 5 days uses
    // the weekday form, 6 to 364 days adds the year only across a year change, and anything else
    // uses the full date.
    public static String formatRelativeDate(long objectTime) {
        long currentTime = System.currentTimeMillis();
        Calendar currentCl = Calendar.getInstance();
        Date target = new Date(objectTime);
        Date current = new Date(currentTime);
        currentCl.setTime(target);
        // Integer division truncates toward zero: 47 hours gives 1, and a time 5 hours in the
        // future gives 0, so near-future times land in the same tier as recent ones.
        long diffDay = (currentTime - objectTime) / 1000 / 60 / 60 / 24;
        String retDate = "";
        if (diffDay == 0) {
            if (compareToDay(target, current) == 0) {
                retDate = formatDateWithPrefix("", target, "");
            } else {
                retDate = formatDateWithPrefix("", target, "");
            }
        } else if (diffDay == 1) {
            if (compareToDay(target, current) == 1) {
                retDate = formatWeekdayDate(currentCl, target);
            } else {
                retDate = formatDateWithPrefix("", target, "");
            }
        } else if (diffDay > 1 && diffDay < 6) {
            retDate = formatWeekdayDate(currentCl, target);
        } else if (diffDay >= 6 && diffDay < 365) {
            currentCl.setTime(target);
            int targetYear = currentCl.get(Calendar.YEAR);
            currentCl.setTime(current);
            int currentYear = currentCl.get(Calendar.YEAR);
            if (targetYear != currentYear) {
                retDate = formatDateWithPrefix("yyyy-MM-dd HH:mm", target, "");
            } else {
                retDate = formatDateWithPrefix("", target, "");
            }
        } else {
            // Reached for 365 days or more, and for times at least one day in the future, whose
            // diffDay is negative.
            retDate = formatDateWithPrefix("yyyy-MM-dd HH:mm", target, "");
        }

        return retDate;
    }


    // Creates a new SimpleDateFormat per call, so no formatter is shared between threads; the
    // prefix is put before the formatted date.
    public static String formatDateWithPrefix(String pattern, Date date, String prefix) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return prefix + format.format(date);
    }

    // Overwrites the time of the caller's Calendar with date before reading DAY_OF_WEEK, which
    // runs from 1 (Sunday) to 7 (Saturday) and is mapped by getWeekdayName.
    public static String formatWeekdayDate(Calendar calendar, Date date) {
        SimpleDateFormat format = new SimpleDateFormat("");
        calendar.setTime(date);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        weekday = weekday == 0 ? 7 : weekday;
        return getWeekdayName(weekday) + " " + format.format(date);

    }

    /**
     * 获取具体聊天区域聊天时间
     */
    public static String formatMessageTime(long msgTime) throws ParseException {
        String time = "";
        long currentTime = System.currentTimeMillis();
        long currentDuration = currentTime - msgTime;
        // 聊天每组时间间隔计算
        Calendar currentCl = Calendar.getInstance();
        Date target = new Date(msgTime);
        currentCl.setTime(target);
        // Whole minutes elapsed; within the under-an-hour bucket minutes equals this value, so
        // 25.5 minutes shows 25.
        long msgDuration = (currentTime - msgTime) / 1000 / 60;
        // 分钟数（对60取余）
        long minutes = msgDuration % 60;
        long hours = msgDuration / 60;
        long days = hours / 24;
        SimpleDateFormat fomulabeTime = new SimpleDateFormat("");
        SimpleDateFormat fomuladeDate = new SimpleDateFormat("");
        if (currentDuration < 0) {
            time = fomulabeTime.format(target);
        } else if (currentDuration >= 0) {
            if (currentDuration < 10 * 1000) {
                time = "";
            } else if (currentDuration >= 10 * 1000 && currentDuration < 20 * 1000) {
                time = "";
            } else if (currentDuration >= 20 * 1000 && currentDuration < 30 * 1000) {
                time = "";
            } else if (currentDuration >= 30 * 1000 && currentDuration < 60 * 1000) {
                time = "";
            } else if (currentDuration >= 60 * 1000 && currentDuration < 60 * 60 * 1000) {
                time = minutes + "";
            } else if (currentDuration >= 60 * 60 * 1000
                    && currentDuration < 60 * 60 * 1000 * 24) {
                time = fomulabeTime.format(target);
            } else if (currentDuration >= 60 * 60 * 1000 * 24) {
                time = fomuladeDate.format(target);
            }
        }
        return time;
    }

    // Measures whole days from today's local midnight rather than from now. Because truncation
    // goes toward zero, diffDay 0 covers both earlier today and the 24 hours before midnight, and
    // compareToDay tells them apart. Days 1 to 14 give the text of 1 + diffDay, e.g. 3.5 days
    // before midnight gives "4"; beyond 14 gives yyyy-MM-dd.
    public static String formatDayLabel(long objectTime) throws ParseException {
        String targetText = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting and reparsing with a date-only pattern truncates the current time to local
        // midnight.
        Date current = sdf.parse(sdf.format(Long.valueOf(System.currentTimeMillis())));
        Calendar currentCl = Calendar.getInstance();
        Date target = new Date(objectTime);
        currentCl.setTime(target);
        long diffDay = (current.getTime() - objectTime) / 1000 / 60 / 60 / 24;
        if (diffDay == 0) {
            if (compareToDay(target, current) == 0) {
                targetText = "" + new SimpleDateFormat("").format(target);
            } else {
                targetText = new SimpleDateFormat("").format(target);
            }
        } else if (diffDay == 1) {
            // For diffDay 1 the target lies 24 to 48 hours before midnight, so compareToDay
            // returns 1 except at exactly 24 hours, where it returns 0 and the else branch runs.
            if (compareToDay(target, current) == 1) {
                targetText = (1 + diffDay) + "";
            } else {
                targetText = formatDateWithPrefix("", target, "");
            }
        } else if (diffDay > 1 && diffDay <= 14) {
            targetText = (1 + diffDay) + "";
        } else if (diffDay > 14) {
            targetText = new SimpleDateFormat("yyyy-MM-dd").format(target);
        } else if (diffDay < 0) {
            targetText = "";
        }
        return targetText;
    }

    // Returns 0 when me falls in the 24 hours before the start of current's day (yesterday,
    // including yesterday's midnight), -1 when me is at or after that start, and 1 when me is
    // earlier. Example: current Tuesday 15:00, me Monday 09:00: Tuesday midnight minus Monday
    // 09:00 is 15 hours, so 0. A null current means now.
    public static int compareToDay(Date me, Date current) {
        if (current == null) {
            current = new Date();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        String formatDay = sdf.format(current);
        try {
            date1 = sdf.parse(formatDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date1.getTime() - me.getTime() > 0
                && date1.getTime() - me.getTime() <= 24 * 60 * 60 * 1000) {
            return 0;
        } else if (date1.getTime() - me.getTime() <= 0) {
            return -1;
        } else {
            return 1;
        }
    }

    // Calendar's day constants run from SUNDAY = 1 to SATURDAY = 7; any other value leaves text
    // null.
    public static String getWeekdayName(int weekday) {
        String text = null;
        switch (weekday) {
            case Calendar.MONDAY:
                text = "";
                break;
            case Calendar.TUESDAY:
                text = "";
                break;
            case Calendar.WEDNESDAY:
                text = "";
                break;
            case Calendar.THURSDAY:
                text = "";
                break;
            case Calendar.FRIDAY:
                text = "";
                break;
            case Calendar.SATURDAY:
                text = "";
                break;
            case Calendar.SUNDAY:
                text = "";
                break;
        }
        return text;
    }

    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes only the notifications this app posted.
        notificationManager.cancelAll();
    }

    /**
     * 半角转全角
     */
    public static String toFullWidth(String input) {
        // A space (32) becomes the ideographic space U+3000 (12288), and every other char below
        // 127 shifts by 65248 into the fullwidth block: 'A' (65) becomes U+FF21. Control chars
        // below 32 also shift, e.g. tab (9) becomes 65257; 127 and above are left as is. A null
        // input throws NullPointerException.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
            } else if (c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    // Compares the fully qualified class name against each running service; since Android 8.0
    // getRunningServices reports only the calling app's own services.
    public static boolean isServiceRunning(Class<?> serviceClass) {
        boolean result = false;
        ActivityManager am = (ActivityManager) AppContextLike.getContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        if ((runningServices.size() > 0)) {
            for (int i = 0; i < runningServices.size(); i++) {
                if (runningServices.get(i).service.getClassName().equals(
                        serviceClass.getName())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    // Looks only at the top activity of the most recent task; since Android 5.0 getRunningTasks
    // reports only the caller's own tasks.
    public static boolean isTopActivity(Context context, Class activityClass) {
        boolean result = false;
        if (context != null && !Utils.isBlank(activityClass.getName())) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && taskInfo.size() > 0) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (activityClass.getName().equals(componentInfo.getClassName())) {
                    result = true;
                }
            }
        }
        return result;
    }

    // Same tiers as formatSizeAsFloat but for long sizes; casting to float before dividing avoids
    // integer division, so 1536 is passed as 1.5 rather than 1. Sizes below 1024, including zero
    // and negatives, pass the raw long.
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        if (fileS >= 1024 * 1024 * 1024) {
            fileSizeString = String.format(fileSizeString, (float) (fileS)
                    / (1024 * 1024 * 1024));
        } else if (fileS >= 1024 * 1024) {
            float value = (float) fileS / (1024 * 1024);
            fileSizeString = String.format(value > 100 ? fileSizeString : fileSizeString, value);
        } else if (fileS >= 1024) {
            float value = (float) fileS / 1024;
            fileSizeString = String.format(value > 100 ? fileSizeString : fileSizeString, value);
        } else {
            fileSizeString = String.format(fileSizeString, fileS);
        }
        return fileSizeString;
    }

    // Writes through AppLogger only when getSdCardFreeBytes is above zero, meaning the card is
    // mounted and readable; otherwise only a logcat error is written and the log text is dropped.
    public static void writeLogIfSpace(String log) {
        long freeSpace = getSdCardFreeBytes();
        if (freeSpace > 0) {
            AppLogger.debug(log);
        } else {
            Log.e(logTag, "");
        }
    }

    // Formats epoch milliseconds in the device's time zone; 0 gives "1970-01-01 00:00:00" on a
    // device set to UTC.
    public static String formatDateTime(long posixTime) {
        Date date = new Date(posixTime);
        String textDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        return textDate;
    }


    /**
     * 转换声音文件为wav格式的文件
     */
    private static boolean convertPcmToWav(String fileName) {
        // True means pcmToWav returned without throwing; the wav file itself is not checked
        // afterwards.
        boolean fileWorkDoneFlag = false;

        SoundMeter soundMeter = new SoundMeter();
        try {
            /**储存录音文件未被转换时的存放路径  */
            String encodePcmDir = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".pcm";

            /**转换为wav格式之后，完成文件的保存*/
            String decodeRawDir = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".wav";

            //获取指定路径下文件
            File encodedPcmFile = new File(encodePcmDir);

            // A missing or zero-length pcm file skips conversion and logs the path, existence and
            // length instead.
            if (encodedPcmFile.exists() && encodedPcmFile.length() > 0) {
                soundMeter.pcmToWav(encodePcmDir, decodeRawDir);
                fileWorkDoneFlag = true;

            } else {
                LogUtils.logMessage("" + encodePcmDir);
                LogUtils.logTagged(logTag, "" + encodedPcmFile.exists() + " # " + encodedPcmFile.length());
            }
        } catch (Exception e) {
            LogUtils.logTagged("SoundMeter", "pcm failed to convert into wav File:" + e.getMessage());
        }
        return fileWorkDoneFlag;
    }

    /**
     * 转换声音文件为amr格式的文件
     */
    private static void convertWavFormat(String fileName) {
        // Converts the wav file made by convertPcmToWav into the amr-suffixed file; on an I/O
        // failure the amr file is deleted, which is how convertVoice's existence check learns of
        // the failure.
        WaveToAmrConverter wave2AmrConverter = new WaveToAmrConverter();
        /**储存wav录音文件未被转换时的存放路径  **/
        String needDecodeFilePath = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".wav";

        /**转换amr之后，完成文件的保存**/
        String decodedFilePath = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + AppConfig.amrIniSuffix;

        /**获取wav格式的录音文件**/
        File wavFile = new File(needDecodeFilePath);

        /**获取转换amr格式之后保存的指定文件**/
        File amrFile = new File(decodedFilePath);
        try {
            // An old amr file is removed first; when none exists the sound directory is created in
            // case it is missing.
            if (amrFile.exists()) {
                amrFile.delete();
            } else {
                FileUtils.createDir(AppConfig.soundDir);
            }
            amrFile.createNewFile();
            wave2AmrConverter.convert(wavFile, amrFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            amrFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            amrFile.delete();
        }
    }

    /**
     * 清空缓存数据，并按当前用户重新加载
     */
    public static void resetUserData(Context context) {
        // The in-memory lists are cleared before reloading so DataStore.reloadForUser fills them
        // for the current token and user id without stale entries.
        AppConfig.allUserInfo.members.clear();
        AppConfig.allUserInfo.deviceBeans.clear();
        AppConfig.chatMsgs.clear();
        DataStore.reloadForUser(context, PreferenceStore.getInstance().getToken(), PreferenceStore.getInstance().getUserId());
    }

    /**
     * 把录音转换为amr格式，成功后删除中间的pcm和wav文件
     */
    public static boolean convertVoice(String fileName) {
        // Runs the two conversion steps in order and deletes the pcm and wav files only when the
        // amr file exists, so any failure leaves them in place. The stored user id must stay the
        // same from recording to conversion because every path includes it.
        boolean converted;
        if (!convertPcmToWav(fileName)) {
            converted = false;
        } else {
            convertWavFormat(fileName);
            String amrFilePath = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + AppConfig.amrIniSuffix;
            // Returning here skips the cleanup, so both intermediate files stay when the amr step
            // fails.
            if (!new File(amrFilePath).exists()) return false;
            String pcmFilePath = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".pcm";
            String wavFilePath = AppConfig.soundDir + PreferenceStore.getInstance().getUserId() + "_" + fileName + ".wav";
            File pcmFile = new File(pcmFilePath);
            if (pcmFile.exists()) {
                pcmFile.delete();
            }
            File wavFile = new File(wavFilePath);
            if (wavFile.exists()) {
                wavFile.delete();
            }
            LogUtils.logTagged("delete", "\u8f6c\u7801\u6210\u529fdelete pcm & wav");
            converted = true;
        }
        return converted;
    }

    public static void applyServerConfig() {
        // Each stored config field replaces its ApiUrls value only when not blank, so blank fields
        // keep earlier values; port fields that are not numbers make parseInt or valueOf throw
        // NumberFormatException, which is not caught.
        ConfigInfoBean infoBean = DataStore.loadConfig();
        if (infoBean != null) {
            if (!Utils.isBlank(infoBean.getHttp_port())) {
                ApiUrls.channel = infoBean.getHttp_port();
                ApiUrls.clientType = Integer.parseInt(infoBean.getHttp_port());
            }
            if (!Utils.isBlank(infoBean.getHttp_ip())) {
                ApiUrls.secret = infoBean.getHttp_ip();
                // voiceHost uses ApiUrls.channel as just assigned above, or its earlier value when
                // http_port is blank, so the port block must stay before this one.
                ApiUrls.voiceHost = "http://" + infoBean.getHttp_ip() + ":" + ApiUrls.channel;
            }
            if (!Utils.isBlank(infoBean.getTcp_ip())) {
                ApiUrls.host = infoBean.getTcp_ip();
            }
            if (!Utils.isBlank(infoBean.getTcp_port())) {
                ApiUrls.port = Integer.parseInt(infoBean.getTcp_port());
            }
            if (!Utils.isBlank(infoBean.getFailover_https_ip())) {
                ApiUrls.hostName = infoBean.getFailover_https_ip();
            }
            if (!Utils.isBlank(infoBean.getFailover_https_port())) {
                ApiUrls.deviceKey = infoBean.getFailover_https_port();
            }
            if (!Utils.isBlank(infoBean.getHttps_port())) {
                ApiUrls.sdkVersion = Integer.valueOf(infoBean.getHttps_port());
            }
            if (!Utils.isBlank(infoBean.getHttps_ip())) {
                ApiUrls.apiKey = infoBean.getHttps_ip();
                // Likewise uses sdkVersion set just above, so the two blocks keep this order.
                ApiUrls.baseUrl = "https://" + infoBean.getHttps_ip() + ":" + ApiUrls.sdkVersion;
            }
        }

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // A reserve TCP address overrides the config only when its stamp is set and less than one
        // day old; a stamp in the future gives a negative elapsed time and is ignored. Both ip and
        // port must be present, e.g. a stamp two hours old with both values stored replaces host
        // and port.
        if (preferenceStore.getLong2("reserve_tcp_stamp") > 0) {
            long elapsed = System.currentTimeMillis() - preferenceStore.getLong2("reserve_tcp_stamp");
            if (elapsed > 0 && elapsed < AppConfig.oneDayMillis) {
                if (!Utils.isBlank(preferenceStore.getString2("reserve_tcp_ip"))
                        && !Utils.isBlank(preferenceStore.getString2("reserve_tcp_port"))) {
                    ApiUrls.host = preferenceStore.getString2("reserve_tcp_ip");
                    ApiUrls.port = Integer.parseInt(preferenceStore.getString2("reserve_tcp_port"));
                }
            }
        }

        // The reserve HTTPS port is parsed and used only when the reserve ip is also present, so a
        // lone port changes nothing.
        if (preferenceStore.getLong2("reserve_https_stamp") > 0) {
            long elapsed = System.currentTimeMillis() - preferenceStore.getLong2("reserve_https_stamp");
            if (elapsed > 0 && elapsed < AppConfig.oneDayMillis) {
                if (!Utils.isBlank(preferenceStore.getString2("reserve_https_port"))) {

                    if (!Utils.isBlank(preferenceStore.getString2("reserve_https_ip"))) {
                        ApiUrls.sdkVersion = Integer.parseInt(preferenceStore.getString2("reserve_https_port"));
                        ApiUrls.baseUrl = "https://" + preferenceStore.getString2("reserve_https_ip") + ":" + ApiUrls.sdkVersion;
                    }
                }
            }
        }
        // Runs last so URLs derived from ApiUrls fields see the final values from both config and
        // reserve overrides.
        ApiUrls.refreshUrls();
    }

    public static String getDebugInfo() {
        String strBuild = "";
        strBuild += "BOARD: " + Build.BOARD;
        strBuild += "\nBOOTLOADER: " + Build.BOOTLOADER;
        strBuild += "\nBRAND: " + Build.BRAND;
        strBuild += "" + Build.CPU_ABI;
        strBuild += "" + Build.CPU_ABI2;
        strBuild += "\nDISPLAY: " + Build.DISPLAY;
        strBuild += "\nHARDWARE: " + Build.HARDWARE;
        strBuild += "\nHOST: " + Build.HOST;
        strBuild += "" + Build.ID;
        strBuild += "\nMANUFACTURER: " + Build.MANUFACTURER;
        strBuild += "\nMODEL: " + Build.MODEL;
        strBuild += "\nPRODUCT: " + Build.PRODUCT;
        strBuild += "\nRADIO: " + Build.RADIO;
        strBuild += "\nRADITAGSO: " + Build.TAGS;
        strBuild += "\nTIME: " + Build.TIME;
        strBuild += "\nTYPE: " + Build.TYPE;
        strBuild += "\nUSER: " + Build.USER;
        strBuild += "\nVERSION.RELEASE: " + Build.VERSION.RELEASE;
        strBuild += "\nVERSION.CODENAME: " + Build.VERSION.CODENAME;
        strBuild += "\nVERSION.SDK: " + Build.VERSION.SDK;
        strBuild += "\nVERSION.SDK_INT: " + Build.VERSION.SDK_INT;
        // On first use this creates and stores the udid, so building debug text has that side
        // effect.
        strBuild += "\nUDID:" + getDeviceUdid();
        return strBuild;
    }

    /**
     * 判断当前音量是否过小，低于4则认为过小
     */
    public static boolean isVolumeLow() {
        int currVolume;
        AudioManager audioManager = (AudioManager) AppContextLike.getContext().getSystemService(Context.AUDIO_SERVICE);
        // 最大音量
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 当前音量
        currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The test uses the absolute level, not a share of the maximum, so 3 counts as low whether
        // the stream's maximum is 15 or 30.
        if (currVolume <= 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 音量过小时，显示提示栏，并在3s后移除
     */
    public static void showLowVolumeHint(LinearLayout layout) {
        // A Handler made with no arguments binds to the calling thread's Looper, so this must run
        // on a thread that has one, such as the main thread, or the constructor throws.
        Handler handler = new Handler();
        AudioManager audioManager = (AudioManager) AppContextLike.getContext().getSystemService(Context.AUDIO_SERVICE);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currVolume <= 3) {
            layout.setVisibility(View.VISIBLE);
            handler.postDelayed(new HideViewTask(layout), 3000);
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    public static int getCurrentDate() {
        Date mDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("");
        String dateString = sdf.format(mDate);
        // The formatted text must be all digits and fit in an int, or parseInt throws
        // NumberFormatException.
        return Integer.parseInt(dateString);
    }

    // Turns minutes of the day into HHmm and appends it to tomorrow's formatted date before
    // parsing as int: 450 gives hour 7 and minute 30, so "0730". Adding one to DAY_OF_MONTH rolls
    // over month and year ends; values of 1440 or more give hours of 24 and above, e.g. 1500 gives
    // "2500".
    public static int getAlarmDate(int time) {
        int minute = time;
        int hour = minute / 60;
        minute = minute % 60;
        StringBuilder s = new StringBuilder();
        s.append(Utils.padTwoDigits(hour));
        s.append(Utils.padTwoDigits(minute));

        Date date = new Date();
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrow = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("");
        // The combined digits must stay within the int range of 2,147,483,647 or parseInt throws
        // NumberFormatException.
        int today_key = Integer.parseInt(sdf.format(tomorrow) + s);
        return today_key;
    }

    /**
     * @param list  铃声列表
     * @param level 级别
     */
    public static List<RingBean> filterRingsByLevel(List<RingBean> list, int level) {
        // Builds a new list of the entries whose level matches, keeping their order; a null or
        // empty input gives an empty list and the input is not changed.
        List<RingBean> listTemp = new ArrayList<RingBean>();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).level == level) {
                    listTemp.add(list.get(i));
                }
            }
        }
        return listTemp;
    }

    public static List<RoleBean> filterRolesByLevel(List<RoleBean> list, int level) {
        // Same filtering as filterRingsByLevel, for roles.
        List<RoleBean> listTemp = new ArrayList<RoleBean>();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).level == level) {
                    listTemp.add(list.get(i));
                }
            }
        }
        return listTemp;
    }

    public static List<PortraitPackageBean.Portraits> filterPortraitsByLevel(List<PortraitPackageBean.Portraits> list, int level) {
        // Same filtering, for portraits.
        List<PortraitPackageBean.Portraits> listTemp = new ArrayList<PortraitPackageBean.Portraits>();
        if (null != list && list.size() > 0) {
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).level == level) {
                        listTemp.add(list.get(i));
                    }
                }
            }
        }
        return listTemp;
    }

    /**  
     * @param arlList  传入的ArrayList
     * @return  返回的arLIst
     */   public static List<String> removeDuplicates(List<String> arlList) {
        // The list is changed in place and returned; HashSet iteration order is not insertion
        // order, so ["b", "a", "b"] ends with two elements in no set order. A null list throws
        // NullPointerException.
        HashSet<String> h = new HashSet<String>(arlList);
        arlList.clear();
        arlList.addAll(h);
        return arlList;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; on Android 11 and
            // later a package hidden by visibility rules reads as not installed too.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    // Keys are lowercased and values are not URL-decoded: "a=1&B=2&c" gives a=1, b=2 and c with an
    // empty value. A value holding "=" keeps only its first part ("k=x=y" gives x), a repeated key
    // keeps the last value, and empty segments from "&&" are skipped.
    public static HashMap<String, String> parseQueryParams(String url) {
        HashMap<String, String> result = new HashMap<String, String>();
        String query = extractQuery(url);
        if (query != null) {
            String[] params = query.split("[&]");
            for (String param : params) {
                String[] keyValue = param.split("[=]");
                if (keyValue.length > 1)
                    result.put(keyValue[0].toLowerCase(), keyValue[1]);
                else if (!keyValue[0].isEmpty())
                    result.put(keyValue[0].toLowerCase(), "");
            }
        }
        return result;
    }

    private static String extractQuery(String url) {
        String result = null;
        String normalized = url.trim();
        String[] var = normalized.split("[?]");
        if (normalized.length() > 1 && var.length > 1) {
            result = var[1] == null ? null : var[1];
        }
        return result;
    }

    // Adds the same defaults as signParams except the token, then the sub-type entry, then signs
    // every parameter present at that point; anything added after computeRequestSign is not
    // covered by the signature.
    public static String appendSignedParams(String url, AppRequestParams params) throws Exception {
        if (!params.getParams().containsKey("app_version")) {
            params.put("app_version", getCurrentVersionCode() + "");
        }
        if (!params.getParams().containsKey("stamp")) {
            params.put("stamp", String.valueOf(System.currentTimeMillis()));
        }
        if (!params.getParams().containsKey("device")) {
            params.put("device", "android");
        }
        if (!params.getParams().containsKey("app_package_id")) {
            params.put("app_package_id", "101");
        }
        if (!params.getParams().containsKey("app_package_name")) {
            params.put("app_package_name", "cn.bradalin.tmred");
        }
        params.put("", "" + (int) AppConfig.subTypeCode);
        String signature = Utils.computeRequestSign(params);
        params.put("", signature);

        return url + "?" + params.toQueryString();
    }

    /**
     * 转换时间为00'00''的形式
     */
    public static String formatDuration(int duration) {
        // Minutes are not capped at 60: 125 gives 02'05'' and 3725 gives 62'05''.
        int secondSize = duration % 60;
        int minuteSize = duration / 60;
        return (minuteSize >= 10 ? minuteSize : "0" + minuteSize)
                + "'"
                + (secondSize >= 10 ? secondSize : "0" + secondSize)
                + "''";
    }

    // Same tiers and scaling as formatFileSize.
    public static String formatFileSizeSimple(long fileS) {
        String fileSizeString = "";
        if (fileS >= 1024 * 1024 * 1024) {
            fileSizeString = String.format(fileSizeString,
                    (float) (fileS) / (1024 * 1024 * 1024));
        } else if (fileS >= 1024 * 1024) {
            float value = (float) fileS / (1024 * 1024);
            fileSizeString = String
                    .format(value > 100 ? fileSizeString : fileSizeString,
                            value);
        } else if (fileS >= 1024) {
            float value = (float) fileS / 1024;
            fileSizeString = String
                    .format(value > 100 ? fileSizeString : fileSizeString,
                            value);
        } else {
            fileSizeString = String.format(fileSizeString, fileS);
        }
        return fileSizeString;
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only the process named exactly like the package matches, so the app's other
                // processes with a ":suffix" name are not counted; a null process list gives
                // false.
                if (appProcess.processName.equals(context.getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断是否需要设备升级
     */
    public static boolean needsFirmwareUpdate(String userId) {
        // Needs both a known device for the user and stored update JSON; the flag key is the
        // device id plus the offered version, so a newer version gets a new key and an earlier
        // dismissal does not hide it. Malformed JSON makes fromJson throw JsonSyntaxException,
        // which is not caught.
        boolean needUpdate = false;
        DeviceBean knownWatch = MemberDeviceUtils.findDeviceByUserId(userId);
        if (knownWatch != null) {
            String firmwareData = PreferenceStore.getInstance().getUpdateVersion(userId);
            if (!isBlank(firmwareData)) {
                Gson gson = new Gson();
                FirmwareVersionBean versionInfo = gson.fromJson(firmwareData, new TypeToken<FirmwareVersionBean>() {
                }.getType());
                String key = knownWatch.getDeviceId() + versionInfo.getVersion();
                boolean userClickedNotUpdate = PreferenceStore.getInstance().getBooleanOrDefault(key, false);
                boolean hasUpdate = StringUtils.isNotBlank(PreferenceStore.getInstance().getUpdateVersion(userId));
                needUpdate = !userClickedNotUpdate && hasUpdate;
            }
        }

        return needUpdate;
    }

    // Stores true under the same device-id-plus-version key that needsFirmwareUpdate checks, which
    // then reports no update for that version; both methods must build the key the same way.
    public static void markFirmwareUpdateShown(String userId) {
        DeviceBean knownWatch = MemberDeviceUtils.findDeviceByUserId(userId);
        if (knownWatch != null) {
            String firmwareData = PreferenceStore.getInstance().getUpdateVersion(userId);
            if (!isBlank(firmwareData)) {
                Gson gson = new Gson();
                FirmwareVersionBean versionInfo = gson.fromJson(firmwareData, new TypeToken<FirmwareVersionBean>() {
                }.getType());
                String key = knownWatch.getDeviceId() + versionInfo.getVersion();
                PreferenceStore.getInstance().saveBoolean(key, true);
            }
        }
    }

    public static boolean isHandSet(){
        // Reads the "is_hand_set" flag that setHandSet writes, defaulting to false when never
        // saved.
        return PreferenceStore.getInstance().getBooleanOrDefault("is_hand_set", false);
    }
    public static void setHandSet(boolean isSet){
        PreferenceStore.getInstance().saveBoolean("is_hand_set", isSet);
    }

    // True only when index is below the list size: a list of 3 gives true for 0, 1 and 2 and false
    // for 3; a null list gives false.
    public static boolean hasIndex(ArrayList<?> originList, int index){
        if(originList == null){
            return false;
        }
        if(originList.size() <= index){
            return false;
        }

        return true;
    }

    /*
     * Forms the callers use for the helpers above.
     */

    public static boolean isEmpty(String value) {
        // Stricter than isBlank: whitespace-only text and the text "null" count as not empty here.
        return value == null || value.length() == 0;
    }

    public static void writeLog(String log) {
        // Kept for callers; logging still depends on free card space as in writeLogIfSpace.
        writeLogIfSpace(log);
    }

    public static int getAppVersion() {
        return getCurrentVersionCode();
    }

    public static int getAppVersion(Context context) {
        return getVersionCode(context);
    }

    /** An 11-digit mobile number: digits only, starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        // matches() needs the whole string to match, so spaces or a leading country code make the
        // check fail.
        return phone != null && phone.matches("1[0-9]{10}");
    }

    public static String twoDigits(int value) {
        return padTwoDigits(value);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Whether voice plays through the earpiece instead of the speaker. */
    public static boolean isHeadsetMode() {
        return isHandSet();
    }

    public static boolean isAppForeground(Context context) {
        return isAppInForeground(context);
    }

    /** Keeps the signed-in token where the app's requests read it. */
    public static void saveToken(Context context, String token) {
        PreferenceStore.getInstance().setToken(token);
    }

    /** When a position was last updated, as the map shows it. */
    public static String formatUpdate(long stamp) throws ParseException {
        return formatRelativeDate(stamp);
    }

    public static String formatStamp(long stamp) throws ParseException {
        return formatRelativeDate(stamp);
    }

    /** The time shown above a chat message; an unreadable time shows as empty text. */
    public static String formatChatTime(long stamp) {
        try {
            return formatMessageTime(stamp);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Fetches the splash image when the stored loading-image setting names one that is not on
     * the card yet.
     */
    public static void checkResources() {
        // Reads the stored loading-image JSON, builds the file name from its end time, and
        // downloads only when that file is absent: end time "e123" looks for loadingDir +
        // "e123_loading_img.jpg". Malformed JSON is logged and nothing is downloaded.
        String json = PreferenceStore.getInstance().getLoading();
        if (isBlank(json)) {
            return;
        }
        try {
            LoadImgBean loadImg = new Gson().fromJson(json, LoadImgBean.class);
            if (loadImg != null && !FileUtils.fileExists(AppConfig.loadingDir + loadImg.getEnd_time() + "_loading_img.jpg")) {
                UpdateManager.downloadLoadingImage(loadImg);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.error(logTag, e.getMessage(), e);
        }
    }
}
