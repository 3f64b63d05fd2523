/*
 * Runs the server-driven log upload. tryQueryUploadLogs lets queryUploadLogs through at most once
 * per three minutes; the query asks the server for a LogPattern, processLogFiles copies app logs,
 * dated video SDK logs or both into a staging folder on external storage and zips it, and
 * uploadFilePath sends the zip on a new thread and reports the result back to the server.
 * mLastQueryStamp is the instance state shared by the throttle and the query.
 */
package cn.bradalin.tmred.videocall.repository;

import android.os.Environment;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.log.LogConfigurator;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.JsonResponseHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.FileUploader;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.videocall.bean.LogPattern;
import cn.bradalin.tmred.videocall.utils.ZipUtils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * 日志上传仓库类
 */
public class LogUploadRepository {

    public static final String TAG = LogUploadRepository.class.getSimpleName();
    /**
     * Staging folder <external storage>/Teemo/Uploads; processLogFiles deletes a file at this path
     * plus ".zip" before zipping it.
     */
    public static final String  ZipPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"Teemo"+ File.separator+"Uploads";
    public static final String  videoSDKLogPath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+"Tencent/imsdklogs/cn/bradalin/tmred";

    //定义级别
    public enum LOGLEVEL {

        /**
         * Values match the level the server sends in LogPattern: 1 copies the app's own logs, 2
         * the dated video SDK logs, 3 both.
         */
        LOG_SELF(1),
        LOG_VIDEOCALL(2),
        LOG_WHOLE(3);

        private int value;

        LOGLEVEL(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }

        /**
         * Changing a value here changes the constant for the whole process, so processLogFiles
         * would then match a different server level.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }

    //采用单粒模式，使其只创建1个仓库
    public static LogUploadRepository instance = null;
    private static AppHttpClient httpClient = new AppHttpClient();

    private LogUploadRepository(){}

    /**
     * Starts at 0, so the first shouldQuery call passes; queryUploadLogs overwrites it.
     */
    public long mLastQueryStamp=0;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static LogUploadRepository getInstance(){
        if(instance == null){
            synchronized (LogUploadRepository.class){
                instance = new LogUploadRepository();
            }
        }
        return instance;
    }

    /**
     * 1000*60*3 = 180000 ms, three minutes.
     */
    public static final long LogQueryInterval=1000*60*3;

    /**
     * 尝试查询需要的上传的日志文件
     */
    public void tryQueryUploadLogs(){

        if (shouldQuery()){
            queryUploadLogs();
        }else{
            LogUtils.log(TAG+"_Video_Call","shouldQuery = false ,do not query queryUploadLogs()");
        }
    }


    /**
     * 查询是否需要上传日志
     */
    public void queryUploadLogs(){
        // The stamp is taken before the request goes out, so a failed or ignored query still holds
        // off the next one for three minutes.
        mLastQueryStamp=System.currentTimeMillis();
        LogUtils.log(TAG+"_Video_Call","queryUploadLogs was called!");

        AppRequestParams params = new AppRequestParams();

        String token = PreferenceStore.getInstance().getToken();
        params.put("token", token);
        params.put("user_id",PreferenceStore.getInstance().getUserId()+"");

        httpClient.request(ApiUrls.fileLogStatusQueryUrl, params, new JsonResponseHandler(AppContextLike.getContext(),ApiUrls.fileLogStatusQueryUrl,false) {
            @Override
            public void onSuccess(JSONObject json) {

                // Only a code of 200 with a "data" key leads anywhere; other codes are ignored,
                // and a missing code or bad JSON throws into the catch below, which only prints
                // it.
                try {
                    int err = json.getInt("code");
                    if(err == 200) {
                        if(json.has("data")){
                            String dataStr = json.getString("data");

                            //data==null 处理
                            Gson gson = new Gson();
                            // A data string of "null" parses to null and is logged as nothing to
                            // upload.
                            LogPattern logPattern = gson.fromJson(dataStr, LogPattern.class);

                            if(logPattern!=null){
                                LogUtils.log(TAG+"_Video_Call","queryUploadLogs logPattern to upload:"+logPattern.toString());

                                // The pattern's level is passed both inside the pattern, for
                                // choosing files, and as logLevel, which is reported with the
                                // upload.
                                processLogFiles(logPattern,logPattern.level);
                            }else{
                                LogUtils.log(TAG+"_Video_Call","queryUploadLogs no logPattern to upload");
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /***
     * 处理需要打包上传的文件
     */
    public void processLogFiles(LogPattern logPattern,int logLevel){

        // The date only matters for the video SDK logs, which are picked by it.
        String dateStr = logPattern.date;

        //创建文件夹准备打包
        FileUtils.createDir(ZipPath);
        //删除上次打包的zip文件
        File file = new File(ZipPath+".zip");
        // Removes the zip left by a previous run; the delete result is only logged, so a failed
        // delete does not stop processing.
        if(file.exists()) {
            boolean result = FileUtils.deleteFile(file.getAbsolutePath());
            LogUtils.log(TAG+"_Video_Call",file.getName()+"file.exists delete file:"+result);
        }

        // Any level other than 1, 2 or 3 copies no files but still zips the folder and uploads it.
        if (logPattern.level == LOGLEVEL.LOG_SELF.getValue()) {
            makeUpSelfLog();

        } else if (logPattern.level == LOGLEVEL.LOG_VIDEOCALL.getValue()) {
            makeUpVideoCallLog(dateStr);
        }else if (logPattern.level == LOGLEVEL.LOG_WHOLE.getValue()) {
            makeUpSelfLog();
            makeUpVideoCallLog(dateStr);
        }

        file = ZipUtils.zip(ZipPath);
        LogUtils.log(TAG+"_Video_Call","zipFile finish:"+file.getName());

        //zip文件
        uploadFilePath(file,logLevel);

    }

    /**
     * 制作app需要上传的日志信息，主要拷贝
     */
    public void makeUpSelfLog() {

        // Each file in the app log directory is copied into the staging folder under its own name.
        List<File> lists = FileUtils.getFiles(LogConfigurator.logDirectory);
        for (int i = 0; i < lists.size(); i++) {
            File tempFile = lists.get(i);
            String srcName = tempFile.getAbsolutePath();
            String tartgetName = tempFile.getName();
            LogUtils.log(TAG+"_Video_Call","makeUpSelfLog:"+tartgetName);
            FileUtils.copyFile(srcName,ZipPath+File.separator+tartgetName);
        }
    }

    /**
     * 添加需要打包的视频通话log
     */
    public void makeUpVideoCallLog(String dateStr) {

        // Only SDK log files that FileUtils matches to dateStr are copied.
        List<File>lists =  FileUtils.getFilesByDate(videoSDKLogPath,dateStr);

        for (int i = 0; i < lists.size();i++) {
            File tempFile = lists.get(i);
            String srcName = tempFile.getAbsolutePath();
            String tartgetName = tempFile.getName();
            LogUtils.log(TAG+"_Video_Call","makeUpVideoCallLog:"+tartgetName);
            FileUtils.copyFile(srcName,ZipPath+File.separator+tartgetName);
        }

    }

    /**
     * 上传打包的文件
     */
    public void uploadFilePath(final File file,final int level){
        // FileUploader.uploadFile returns its response directly, so the upload runs on a new
        // thread to keep the caller from waiting on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject resopnse = FileUploader.uploadFile(file.getAbsolutePath(),ApiUrls.fileLogUploadUrl,PreferenceStore.getInstance().getToken(),level+"");
                // A null response reports nothing back to the server, neither success nor failure.
                if (resopnse != null) {
                    try {
                        LogUtils.log(TAG+"_Video_Call","uploadfile respones==="+resopnse);
                        // 200 reports success; any other code is reported as a failure ending in
                        // that code, e.g. 500 gives "...:500", and unparsable JSON as ending in
                        // -1.
                        int code = resopnse.getInt("code");
                        if(code==200){
                            sendLogUploadSuccess(level);
                        }else{
                            sendLogUploadFailed("uploadFilePath 调用失败:"+code,level);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendLogUploadFailed("uploadFilePath 调用失败:"+-1,level);
                    }
                }
            }
        }).start();
    }

    /**
     * 上传成功
     */
    public void sendLogUploadSuccess(int level){
        // Status "1" with an empty cause.
        sendLogUploadStatus("1","",level);
    }


    /**
     * 上传日志文件情况
     * @param status 1 ：上传成功 0：上传失败
     * @param cause 失败原因
     * @param level 等级
     */
    public void sendLogUploadStatus(final String status, final String cause, final int level){

        // Sends the same token and user id as the query plus status, cause and level.
        AppRequestParams params = new AppRequestParams();

        String token = PreferenceStore.getInstance().getToken();
        params.put("token", token);
        params.put("user_id",PreferenceStore.getInstance().getUserId()+"");

        params.put("status", status);
        params.put("cause", cause);
        params.put("level", level+"");

        httpClient.request(ApiUrls.fileLogStatusUpdateUrl, params, new JsonResponseHandler(AppContextLike.getContext(),ApiUrls.fileLogStatusUpdateUrl,false) {
            @Override
            public void onSuccess(JSONObject json) {

                try {
                    int err = json.getInt("code");
                    // A 200 is only logged; other codes and failures are printed or dropped with
                    // no retry.
                    if(err == 200) {
                        LogUtils.log(TAG+"_Video_Call","sendLogUploadStatus success,status:"+status+",reason:"+cause+",level:"+level);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });

    }

    /**
     * 上传失败
     * @param cause 失败原因
     */
    public void sendLogUploadFailed(String cause,int level){
        // Status "0" carries the cause text.
        sendLogUploadStatus("0",cause,level);
    }

    /**
     * 判断是否需要查询
     */
    public boolean shouldQuery(){
        boolean shouldQuery= false;
        //判断mLastQueryStamp 是不是超过了3分钟
        long current = System.currentTimeMillis();
        //3分钟查询一次
        if(current - mLastQueryStamp > LogQueryInterval){
            // Strictly greater: after a query at time t, a call at t+180000 ms returns false and
            // one at t+180001 returns true.
            shouldQuery=true;
        }

        LogUtils.log(TAG,"shouldQuery:current:"+current+",mLastQueryStamp:"+mLastQueryStamp+",result:"+shouldQuery);

        return shouldQuery;
    }
}
