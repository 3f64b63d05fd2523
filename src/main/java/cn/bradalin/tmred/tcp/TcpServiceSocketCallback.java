/*
 * Passes the packet socket's events to TCPService by writing the service's fields directly. A
 * connection calls onTcpConnected. Each buffer is parsed into service.extras and handed to
 * handleCallback. A disconnect clears service.connected and announces it by local broadcast. The
 * rest of the service reads lastPongStamp, extras and connected as this class leaves them.
 */
package cn.bradalin.tmred.tcp;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

class TcpServiceSocketCallback extends TcpPackSocketCallback{
	final TCPService service;

	TcpServiceSocketCallback(TCPService service){
		this.service = service;
	}
	
	@Override
	public void onConnect() {
		service.onTcpConnected();
	}

	@Override
	public void onReceive(byte[] buffer) {
		// Any received data counts as liveness, so the pong stamp is refreshed before parsing.
		service.lastPongStamp = System.currentTimeMillis();
		// Parse errors are logged and swallowed so one bad packet does not end the read path.
		try {
			// A null parse result skips the callback, but it still overwrites extras with null.
			service.extras = parsePacket(buffer, service, service.mainHandler);
			if (service.extras != null) {
				service.handleCallback(service.extras);
			}
		} catch (Exception e) {
			Utils.writeLog("TCPService tcpReceive parseData error");
		}
	}

	@Override
	public void onDisconnect() {
		// Cleared first so the foreground monitor sees the disconnect and may reconnect.
		service.connected = false;
		// The disconnect action goes out by local broadcast, so only receivers inside this app get
		// it.
		Intent intent = new Intent();
		intent.setAction("com.evrovan.x1.tcp.action.disconnect");
		LocalBroadcastManager.getInstance(AppContextLike.getContext()).sendBroadcast(intent);
		ReportUtils.reportNetworkLog(ReportUtils.Protocol.TCP, "TCPPackSocketCallback.tcpDisconnected success");
		Utils.writeLog("TCPService tcp disconnected success");
	}
	
}
