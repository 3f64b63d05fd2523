/*
 * Polls once a second until the TCP service is destroyed, and decides from foreground state or a
 * push wake-up whether the TCP link should be up. Each poll reads the service's shared flags
 * (connected, forceLogout, loginFailed, autoReconnect, pongReceived) and writes a persisted
 * foreground marker. A transition is reported only when the marker differs from the current state.
 * In the foreground the loop uploads location and may start the TCP client on a new thread. In the
 * background it disconnects a live link.
 */
package cn.bradalin.tmred.tcp;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.videocall.utils.VideoCallUtils;

class AppBackgroundMonitor extends Thread{
	final TCPService service;

	AppBackgroundMonitor(TCPService service){
		this.service = service;
	}
	
	@Override
	public void run() {
		LogUtils.info(service.tag, "appBackgroundMonitor");
		int time = 0;// 距上次上报位置的计时（毫秒）
		try {
			while (!service.destroyed) {
				// 每秒检查一次前后台状态，按需建立或断开TCP连接
				Thread.sleep(1000);
				if (Utils.isAppInForeground(service) || VideoCallUtils.isWakeupThroughPush()) {
					if (service.userStore.getInt("foreground") == 0) {
						LogUtils.info(service.tag + "_X1_Tcp", "TCPService change2foregraoud");
						ReportUtils.reportEvent("app", "in", "appforeground");
						// Resetting time here makes the check below upload location at once on
						// every switch to the foreground.
						time = 0;
					}
					// time grows by 1000 per loop. After an upload resets it, the next upload
					// comes when it reaches 301000, about 301 polls later.
					if(time == 0 || time > 5*60*1000){
						// 首次或超过5分钟时上报位置
						ServerApi.uploadLocation(service,"appauto");
						time = 0;
					}
					time = time + 1000;

					service.monitorPingPong();
                    service.userStore.putInt("foreground", 1);
					// 未连接、未被强制登出、未登录失败且有token时，尝试建立TCP连接
					if (!service.connected && !service.forceLogout
							&& !service.loginFailed && !Utils.isBlank(service.userStore.getToken())) {
						// TcpServiceReceiver sets this pair: an available network gives
						// autoReconnect true and pongReceived false, which allows a connect.
						// Setting pongReceived true here blocks a second connect on the next tick.
						if (service.autoReconnect && !service.pongReceived) {
                            Utils.writeLog("TCPService app is on foreground, tcp start to connected");
							LogUtils.info(service.tag + "_X1_Tcp", "TCPService app is on foreground, tcp start to connected");
							service.pongReceived = true;
							new Thread(service.tcpClient).start();// 去连接TCP
							service.lastPongStamp = System.currentTimeMillis();
							// 发送广播，Tcp准备连接
							Intent intent = new Intent();
							intent.setAction("com.evrovan.x1.tcp.action.connecting");
							LocalBroadcastManager.getInstance(
									AppContextLike.getContext()).sendBroadcast(intent);
						} else if (!service.autoReconnect && service.pongReceived) {
							service.pongReceived = false;
							service.tcpClient.disconnect();
                            Utils.writeLog("TCPService  no network tcp disconnected");
							LogUtils.info(service.tag + "_X1_Tcp", "TCPService  no network tcp disconnected");
						}
					}
				} else {
					if (service.userStore.getInt("foreground") == 1) {
						LogUtils.info(service.tag + "_X1_Tcp", "TCPService change2background");
						ReportUtils.reportEvent("app", "out", "appbackground");
					}
                    service.userStore.putInt("foreground", 0);
					// pongReceived false lets the foreground branch reconnect once the app
					// returns, provided autoReconnect is true.
					if (service.connected) {
						service.pongReceived = false;
						service.tcpClient.disconnect();
                        Utils.writeLog("TCPService app is on background tcp disconnected");
						LogUtils.info(service.tag + "_X1_Tcp", "TCPService app is on background tcp disconnected");
					}
					time = 0;
				}
				
				// 清除手动开启时间
				if(service.userStore.getManualOpenTime() > 0 && !TimeUtils.isBeforeToday(service.userStore.getManualOpenTime())){
                    Utils.writeLog("自动关闭时间===" + System.currentTimeMillis() + ", 手动开启的时间===" + service.userStore.getManualOpenTime());
                    service.userStore.setManualOpenTime(0L);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
