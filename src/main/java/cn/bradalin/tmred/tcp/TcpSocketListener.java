/*
 * Callbacks for connection events and received byte buffers from the TCP socket layer.
 */
package cn.bradalin.tmred.tcp;

public interface TcpSocketListener {
	public void onConnect();

	public void onReceive(byte[] buffer);

	public void onDisconnect();
}
