/*
 * Service connection that stores the bound TCPService binder on the home fragment once connected.
 * Disconnection does nothing, so tcpBinder keeps the last binder, and the cast assumes the service
 * returns a TcpBinder.
 */
package cn.bradalin.tmred.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.bradalin.tmred.tcp.TCPService;

class TcpServiceConnection implements ServiceConnection {
    final TimoFragment fragment;

    TcpServiceConnection(TimoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        fragment.tcpBinder = (TCPService.TcpBinder) binder;
    }
}
