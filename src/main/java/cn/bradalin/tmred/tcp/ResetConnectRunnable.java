/*
 * Closes the owner's connection when run; resetConnect starts it on a new thread.
 */
package cn.bradalin.tmred.tcp;

class ResetConnectRunnable implements Runnable{
	final TcpSocketConnect owner;
	
	ResetConnectRunnable(TcpSocketConnect _this){
		owner = _this;
	}
	
	@Override
	public void run() {
		owner.connection.disconnect();// 在单独线程中关闭连接
	}
}
