/*
 * Static coordinator for the update flow, shared by the dialog listeners, download threads and
 * UpdateHandler. init must run first, since it loads configInfo and sets the context,
 * DownloadManager, dialog and handler. checkUpdate either offers to install an APK already on disk
 * or shows the new-version dialog, whose buttons start a DownloadManager download or a direct HTTP
 * one. Both kinds end as messages to the handler, which records the result and may open the
 * install dialog. State is kept per version code in preferenceStore, and APKs are saved as
 * "<versionCode>_x1.apk" in AppConfig.apkDir.
 */
package cn.bradalin.tmred.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.ActivityStack;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.bean.LoadImgBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

@SuppressLint({"InflateParams"})
public class UpdateManager {
    // showInstallDialog replaces this with the top activity. It must be an Activity because the
    // dialog methods cast it.
    public static Context context;
    public static AlertDialog dialog;
    public static File apkFile;
    public static UpdateCallback callback;
    public static ConfigInfoBean configInfo;
    public static HttpURLConnection con;
    // downloadApk resets this to false before copying and stops the copy loop once it becomes
    // true.
    public static boolean isCancel = false;
    // Holds the content length of the last direct download, or -1 when the server sends none.
    public static int max;
    public static FileOutputStream fos;
    public static BufferedInputStream bis;
    public static InputStream is;
    public static long downId;
    public static DownloadManager downMgr;
    public static Handler handler;
    public static PreferenceStore preferenceStore = PreferenceStore.getInstance();
    // This is true during an automatic download, which makes UpdateHandler skip failure toasts.
    // startUpdate sets it to false.
    public static boolean isAuto = false;
    // Carries the decoded image address from downloadLoadingImage to LoadImageRunnable.
    public static String url;

    public interface UpdateCallback {
        void onResult(boolean z);
    }

    // Must be called with an Activity before any other method here. The dialog ignores back
    // presses and outside touches, so only its buttons close it. The handler is created on this
    // calling thread's looper.
    public static void init(Context con, UpdateCallback callback) {
        configInfo = DataStore.loadConfig();
        context = con;
        downMgr = (DownloadManager) context.getSystemService("download");
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        UpdateManager.callback = callback;
        handler = new UpdateHandler();
    }

    // With a non-blank fileMD5, the APK on disk is offered for install only if its MD5 matches.
    // Without one, it is offered if it is marked downloaded, still exists and has a saved size
    // above zero. Otherwise the state is reset and the new-version dialog appears. Nothing happens
    // when no config is loaded.
    public static void checkUpdate(boolean updateRequired) {
        if (configInfo != null) {
            apkFile = new File(AppConfig.apkDir, configInfo.androidV.versionCode + "_x1.apk");
            ReportUtils.reportShow("app", "appalertnewversion");
            // If hashing throws, the exception is only logged and the comparison below uses this
            // initial value.
            String computeMd5 = "";
            try {
                computeMd5 = FileHashUtils.computeMd5(apkFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!Utils.isBlank(configInfo.androidV.fileMD5)) {
                if (configInfo.androidV.fileMD5.equals(computeMd5)) {
                    showInstallDialog(configInfo);
                } else {
                    resetAndShowDialog(updateRequired);
                }
            } else if (preferenceStore.isDownLoad(configInfo.androidV.versionCode) && apkFile.exists() && preferenceStore.getApkSize(configInfo.androidV.versionCode) > 0) {
                showInstallDialog(configInfo);
            } else {
                resetAndShowDialog(updateRequired);
            }
        }
    }

    // Relies on checkUpdate having set apkFile. Deleting the stale file and storing state 0 lets
    // startUpdate and the Wi-Fi auto path begin a fresh download.
    public static void resetAndShowDialog(boolean updateRequired) {
        if (apkFile.exists()) {
            apkFile.delete();
        }
        preferenceStore.setDownLoad(configInfo.androidV.versionCode, false);
        preferenceStore.saveApkSize(configInfo.androidV.versionCode, 0);
        preferenceStore.saveAutoUpdate(configInfo.androidV.versionCode, 0);
        showNewVersionDialog(configInfo, updateRequired);
    }

    // The dialog is shown first and then its window content is replaced with the inflated layout,
    // which is why the buttons are looked up through the window.
    public static void showNewVersionDialog(ConfigInfoBean configInfoBean, boolean updateRequired) {
        if (!((Activity) context).isFinishing() && dialog != null) {
            if (dialog != null) {
                if (context != null) {
                    dialog.show();
                    Window window = dialog.getWindow();
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_new_version, null);
                    TextView contentView = dialogView.findViewById(R.id.content);
                    ((TextView) dialogView.findViewById(R.id.tv_title)).setText("新版本V" + configInfoBean.androidV.version + "已上线");
                    contentView.setText(configInfoBean.androidV.feature);
                    window.setContentView(dialogView);
                    TextView okButton = window.findViewById(R.id.btn_ok);
                    okButton.setOnClickListener(new NewVersionOkListener(configInfoBean));
                    TextView cancelButton = window.findViewById(R.id.btn_cancel);
                    cancelButton.setText("取消");
                    if (updateRequired) {
                        cancelButton.setText("退出");
                    }
                    cancelButton.setOnClickListener(new NewVersionCancelListener(updateRequired, configInfoBean));
                }
            }
        }
    }

    // Marks the run as user-started and downloads only from state 0 or 2. With state 1, 3 or 4 the
    // click starts nothing.
    public static void startUpdate(ConfigInfoBean configInfoBean) {
        isAuto = false;
        if (preferenceStore.getAutoUpdate(configInfoBean.androidV.versionCode) == 0 || preferenceStore.getAutoUpdate(configInfoBean.androidV.versionCode) == 2) {
            startDownload(configInfoBean.androidV.url, configInfoBean.androidV.versionCode);
        }
    }

    public static void startDownload(String downloadUrl, String version) {
        // With no connection but free space, nothing starts and no message appears. With no free
        // space, a toast is shown.
        if (NetworkUtils.isConnected() && Utils.getSdCardFreeBytes() > 0) {
            new DownloadThread(downloadUrl, version).start();
        } else if (Utils.getSdCardFreeBytes() <= 0) {
            Toast.makeText(context, "未找到存储卡或存储空间不足，无法下载！", Toast.LENGTH_SHORT).show();
        }
    }

    public static void startAutoDownload(String downloadUrl, String version, boolean isAuto) {
        if (NetworkUtils.isConnected() && Utils.getSdCardFreeBytes() > 0) {
            new AutoDownloadThread(isAuto, downloadUrl, version).start();
        }
    }

    // Hands the download to the system DownloadManager, targeting the same "<version>_x1.apk" path
    // that the rest of the code reads. State 3 is stored first. Message 4 follows a successful
    // enqueue, and message 2 follows any exception.
    public static void enqueueDownload(String downloadUrl, String version) {
        try {
            preferenceStore.saveAutoUpdate(configInfo.androidV.versionCode, 3);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setAllowedNetworkTypes(2);
            request.setTitle("手表应用更新");
            request.setDescription("正在下载");
            request.setNotificationVisibility(0);
            FileUtils.createDir(AppConfig.apkDir);
            request.setDestinationUri(Uri.fromFile(new File(AppConfig.apkDir, version + "_x1.apk")));
            downId = downMgr.enqueue(request);
            Message message = new Message();
            message.what = 4;
            handler.sendMessage(message);
            preferenceStore.saveLong(configInfo.androidV.versionCode + "_DownId", downId);
        } catch (Exception e) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    // Streams the file over HTTP into "<version>_x1.apk" on the calling thread, so it must run off
    // the main thread, as AutoDownloadThread does. It returns the file when complete. It returns
    // null when storage is not mounted or the copy is cancelled or short. Exceptions post message
    // 2 and also return null.
    public static File downloadApk(String downloadUrl, String version) {
        File file;
        try {
            int downloaded = 0;
            if (Environment.getExternalStorageState().equals("mounted")) {
                con = (HttpURLConnection) new URL(downloadUrl).openConnection();
                max = con.getContentLength();
                is = con.getInputStream();
                FileUtils.createDir(AppConfig.apkDir);
                file = new File(AppConfig.apkDir, version + "_x1.apk");
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[2048];
                isCancel = false;
                // State 3 marks the download as running, so startUpdate and the Wi-Fi auto path
                // will not start another.
                preferenceStore.saveAutoUpdate(configInfo.androidV.versionCode, 3);
                while (!isCancel) {
                    int read = bis.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fos.write(buffer, 0, read);
                    downloaded += read;
                    LogUtils.d("DownLoadUtils", "down max === " + max + ",\t down progress====" + downloaded);
                }
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
                if (con != null) {
                    con.disconnect();
                }
                // an incomplete download is discarded
                if ((isCancel || (max >= 0 && downloaded != max)) && file.exists()) {
                    file.delete();
                    if (isAuto) {
                        preferenceStore.saveAutoUpdate(version, 2);
                    }
                    return null;
                }
                return file;
            }
            // Reached only when external storage is not mounted.
            file = null;
        } catch (IOException e) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            file = null;
        } catch (Exception ignored) {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            file = null;
        }
        return file;
    }

    // Performs the same direct download as downloadApk, but into a fixed patch_x1.apk, so each
    // call overwrites the previous patch. It cannot be cancelled, does not touch preferences or
    // the handler, and on failure only logs before returning null.
    public static File downloadPatch(String downloadUrl) {
        File file;
        try {
            int downloaded = 0;
            if (Environment.getExternalStorageState().equals("mounted")) {
                con = (HttpURLConnection) new URL(downloadUrl).openConnection();
                max = con.getContentLength();
                is = con.getInputStream();
                FileUtils.createDir(AppConfig.apkDir);
                file = new File(AppConfig.apkDir, "patch_x1.apk");
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[2048];
                while (true) {
                    int read = bis.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fos.write(buffer, 0, read);
                    downloaded += read;
                    LogUtils.d("DownLoadUtils", "down max === " + max + ",\t down progress====" + downloaded);
                }
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
                if (con != null) {
                    con.disconnect();
                }
                if (max >= 0 && downloaded != max && file.exists()) {
                    file.delete();
                    return null;
                }
                return file;
            }
            file = null;
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    // Rebinds context to the top activity and builds a new non-cancelable dialog, cancelling any
    // dialog still showing, so the listeners dismiss this new instance. Nothing is shown when
    // there is no top activity or it is finishing.
    public static void showInstallDialog(ConfigInfoBean configInfoBean) {
        if (dialog != null && context != null) {
            context = ActivityStack.getInstance().getTopActivity();
            if (context != null && !((Activity) context).isFinishing()) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
                dialog = new AlertDialog.Builder(context).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                Window window = dialog.getWindow();
                View dialogView = LayoutInflater.from(context).inflate(R.layout.handledialog, null);
                window.setContentView(dialogView);
                ReportUtils.reportAuto("app", "appalertautoupdate");
                ((TextView) dialogView.findViewById(R.id.content)).setText("新版本V" + configInfoBean.androidV.version + "已完成下载");
                TextView installButton = window.findViewById(R.id.btn_ok);
                installButton.setText(R.string.onekeyinstall);
                installButton.setOnClickListener(new InstallClickListener(configInfoBean));
                ((TextView) window.findViewById(R.id.btn_cancel)).setOnClickListener(new UpdateCancelListener());
            }
        }
    }

    // Starts the system installer with a VIEW intent that carries the file Uri and the APK MIME
    // type. A null file is ignored.
    public static void installApk(File file) {
        if (file != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    // The address is decoded into the static url on the calling thread before the thread that
    // reads it starts.
    public static void downloadLoadingImage(LoadImgBean loadImgBean) {
        if (loadImgBean != null && !Utils.isBlank(loadImgBean.getUrl())) {
            try {
                url = URLDecoder.decode(loadImgBean.getUrl(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            new Thread(new LoadImageRunnable(loadImgBean)).start();
        }
    }

    public static void deleteApk() {
        // The path is built from configInfo, so this removes the file for the configured version
        // whatever version argument the download used.
        File file = new File(AppConfig.apkDir, configInfo.androidV.versionCode + "_x1.apk");
        if (file.exists()) {
            file.delete();
        }
    }
}
