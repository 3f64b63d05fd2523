/*
 * Handles system broadcasts for TCPService: connectivity changes, phone-call state, closing of
 * system dialogs, and screen off, screen on and unlock. Connectivity changes disconnect the TCP
 * client. They also set the autoReconnect/pongReceived pair that AppBackgroundMonitor reads when
 * deciding whether to reconnect. Downloads resume on Wi-Fi and pause on any other network or on
 * network loss. Screen-off drops the connection and blocks reconnecting until the user-present
 * broadcast clears pongReceived.
 */
package cn.bradalin.tmred.tcp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.location.AdsorbLog;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.UpdateManager;
import cn.bradalin.tmred.utils.Utils;

import com.evrovan.upd.x1.media.MediaPlayerHelper;

class TcpServiceReceiver extends BroadcastReceiver{
	final TCPService service;
    /**
     * Extra key and values of the close-system-dialogs broadcast. TextUtils.equals treats a
     * missing reason extra as matching neither value.
     */
    String reasonKey = "reason";
    String homeKey = "homekey";
    String recentAppsKey = "recentapps";
	
	TcpServiceReceiver(TCPService service){
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectMgr = (ConnectivityManager) service
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
        	
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {// 网络可用
                int type = activeNetInfo.getType();
                String typeName = activeNetInfo.getTypeName();
                // The current connection is dropped whenever a network becomes available. The two
                // flags set next let AppBackgroundMonitor start a new connection on its next
                // foreground tick.
                service.tcpClient.disconnect();
                
                service.autoReconnect = true;
                service.pongReceived = false;

                AdsorbLog.uploadPending();
                
                Utils.writeLog("TCPService.onReceiver 网络状态监听：当前网络type====" + type + "当前网络名称：" + typeName);
                
                if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            		DownloadManager.getInstance().resumeAll();
            		ConfigInfoBean configInfo = DataStore.loadConfig();
            		if(configInfo != null){
    					// The flag is looked up by the configured version code. Only a value of 1
    					// starts an automatic download of that version's URL, and only on Wi-Fi.
    					int update = service.userStore.getUpdateFlag(configInfo.androidV.versionCode);
    					if(update == 1){
    						UpdateManager.init(service, null);
    						UpdateManager.startAutoDownload(configInfo.androidV.url, configInfo.androidV.versionCode, true); 
    					}
            		}
                }else{
                    // 非WiFi网络时暂停下载
                	DownloadManager.getInstance().pauseAll();
                }
            } else {
                // 网络消失
            	DownloadManager.getInstance().pauseAll();
                // With pongReceived true and autoReconnect false, neither connect branch in
                // AppBackgroundMonitor matches, so nothing connects while offline.
                service.pongReceived = true;
                service.autoReconnect = false;
            }
        } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL) 
        		|| action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
        	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        	switch(tm.getCallState()){
        	// Ringing pauses playback and rewinds to the start if the player still reports
        	// playing, then reaches the shared break; idle and off-hook do nothing.
        	case TelephonyManager.CALL_STATE_RINGING://响铃
        		// 来电响铃时暂停音乐播放
        		MediaPlayer mediaPlayer = MediaPlayerHelper.getPlayer();
				MediaPlayerHelper.pause();
				if(mediaPlayer.isPlaying()){
					mediaPlayer.seekTo(0);
				}
        	case TelephonyManager.CALL_STATE_IDLE://空闲
        	case TelephonyManager.CALL_STATE_OFFHOOK://摘机
				
				break;
        	}
        } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(reasonKey);
            if (TextUtils.equals(reason, homeKey)){
            	//Home按钮被点击,HOME键
            	if(Utils.isAppInForeground(service)){
        			ReportUtils.reportEvent("app", "home", "none");
                	Utils.saveUserInfo(context, AppConfig.allUserInfo, service.userStore.getString("token"));
            	}
            } else if (TextUtils.equals(reason, recentAppsKey)) {
            	//最近任务列表被点击，MENU键
            	
            }
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            LogUtils.debug(service.tag, "[TCPService.mReceiver] screen on");
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            LogUtils.debug(service.tag, "[TCPService.mReceiver] screen_off");
            // Setting pongReceived true before disconnecting keeps AppBackgroundMonitor from
            // reconnecting while the screen is off.
            service.pongReceived = true;
            service.tcpClient.disconnect();
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            LogUtils.debug(service.tag, "[TCPService.mReceiver] screen_user percent");
            // Clearing the flag after unlock lets the monitor reconnect again, provided
            // autoReconnect is true.
            service.pongReceived = false;
        }
		
	}
}
