/*
 * Renders text as a QR code bitmap with ZXing, and copies a device's id to the clipboard.
 * createQrCode returns null for null or empty text and when encoding fails, so callers must check
 * the result.
 */
package cn.bradalin.tmred.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.DeviceBean;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtil {
    public static Bitmap createQrCode(String text, int width, int height){
        Bitmap bitmap = null;
        try {
            if (text == null || "".equals(text) || text.length() < 1) {
                return null;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // UTF-8 lets characters outside ISO-8859-1, ZXing's default, be encoded.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix matrix = qrCodeWriter.encode(text, BarcodeFormat.QR_CODE, width, height, hst);

            // Pixels are row-major: with width 200, module (3, 2) lands at 2 * 200 + 3 = 403. Set
            // modules become opaque black and the rest opaque white.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    }else{
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // setPixels copies the whole array, using width as the row stride.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;

    }

    /**
     * A null bean does nothing. Otherwise the id is put on the system clipboard under a fixed
     * label, and a toast confirms it.
     */
    public static void copyDeviceId(DeviceBean deviceBean){
        if(deviceBean != null){
            ClipboardManager clipboard = (ClipboardManager) AppContextLike.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("newPlainTextLabel",deviceBean.getDeviceId());
            clipboard.setPrimaryClip(clip);
            UiHelper.showToast("\u590d\u5236\u6210\u529f");
        }
    }
}
