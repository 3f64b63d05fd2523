/*
 * Keeps a TCP connection to ApiUrls.endpoint on the thread that runs it. run keeps connecting
 * until an attempt succeeds, then reads in readLoop until that returns, and repeats until
 * disconnect clears running. Outgoing frames and chat messages sit in static queues shared by all
 * instances. A WriteRunnable on a single-thread executor drains those queues while connected,
 * woken by enqueue, wake or stop. Frames whose fifth byte is 122 are also kept in a pending queue
 * until removePending drops them, and resendPending requeues the resendable ones.
 */
package cn.bradalin.tmred.tcp;

import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.dataManager.ChatHttpManager;
import cn.bradalin.tmred.utils.DnsFailover;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MessageUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TcpSocketConnect implements Runnable {
	private static final String tag = TcpSocketConnect.class.getSimpleName();

	/**
	 * With a single thread, at most one writer pass runs at a time even if execute is called
	 * again.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();

	// 消息发送队列
	private static Vector<byte[]> outgoingQueue = new Vector<byte[]>();
	// 等待确认的消息，可重发
	private static Vector<byte[]> pendingAckQueue = new Vector<byte[]>();
	// 待发送的聊天消息
	private static Vector<ChatMsgBean> chatMessageQueue = new Vector<ChatMsgBean>();

	//TcpSocketFactory 执行连接
	TcpSocketFactory connection;
	
	/**
	 * One writer per instance, reused across reconnects; its running flag tells run whether to
	 * wake it or submit it again.
	 */
	private WriteRunnable writeRunnable;
	/**
	 * Only disconnect clears this, which ends run's outer loop.
	 */
	private boolean running = false;
	/**
	 * run sets this after a successful connect and WriteRunnable.stop clears it; the writer loop
	 * ends when it is false.
	 */
	private boolean connected = false;
	/**
	 * Guards the connect step and the back-off wait; disconnect notifies it to end a wait early.
	 */
	private Object lock = new Object();

	public TcpSocketConnect(TcpSocketListener listener) {
		this.connection = new TcpSocketFactory(listener);
		this.writeRunnable = new WriteRunnable();
	}
	
	@Override
	public void run() {
		this.running = true;
		// Counts attempts since the last success, running from 1 to 36 before it wraps back to 1.
		int reconnectTime = 1;
		while (this.running) {
			long startTime = 0;
			boolean jumpOut_Sleep = false;
			synchronized (this.lock) {
				if (reconnectTime == 37) {
					reconnectTime = 1;
				}
				// Timeout is attempts × 5000 ms with a 30000 ms floor. Attempts 1 to 6 give 30000,
				// attempt 7 gives 35000 and attempt 36 gives 180000.
				int socketTimeout = reconnectTime * 5000;
				if (socketTimeout < 10000 * 3) {
					socketTimeout = 10000 * 3;
				}
				reconnectTime++;

				try {
					startTime = System.currentTimeMillis();
                    LogUtils.debug(tag, "TCP connect " + ApiUrls.endpoint.host + ":" + ApiUrls.endpoint.port + " " + socketTimeout);
					//核心创建与服务器连接的方法
					this.connection.connect(ApiUrls.endpoint.host, ApiUrls.endpoint.port, socketTimeout);
					reconnectTime = 1;// 尝试成功后重置
				} catch (SocketException e) {
                    LogUtils.debug(tag, "TCP SocketException");
					jumpOut_Sleep = true;
					resetConnect();
					// Failures are passed to DnsFailover only while the device has a network, so
					// failures while offline never reach it.
					if (NetworkUtils.isNetworkAvailable()) {
						DnsFailover.handleConnectFailure();
					}
				} catch (UnknownHostException e) {
					jumpOut_Sleep = true;
					resetConnect();
					LogUtils.debug(tag, "TCP UnknownHostException");
					if (NetworkUtils.isNetworkAvailable()) {
						// Unknown hosts take their own failover path; the other failures share
						// handleConnectFailure.
						DnsFailover.handleUnknownHost();
					}
				} catch (SocketTimeoutException e) {
					LogUtils.debug(tag, "TCP SocketTimeoutException");
					jumpOut_Sleep = true;
					resetConnect();
					if (NetworkUtils.isNetworkAvailable()) {
						DnsFailover.handleConnectFailure();
					}
				} catch (Exception e) {
					jumpOut_Sleep = true;
					resetConnect();
					LogUtils.debug(tag, "TCP Exception");
					if (NetworkUtils.isNetworkAvailable()) {
						DnsFailover.handleConnectFailure();
					}
					Utils.writeLog("TCPSocketConnect.run() TCP连接服务器失败, " + reconnectTime * 5000 + "秒后重新连接<");
					LogUtils.info(tag,"TCPSocketConnect.run() TCP连接服务器失败, " + reconnectTime * 5000 + "秒后重新连接<");
				}
				

				if (jumpOut_Sleep) {
					// 两次连接尝试之间至少间隔5秒
					try {
						// Each failed attempt is padded to at least 5 s. A failure after 1200 ms
						// waits 3800 ms more, and one that took 30 s does not wait at all.
						long spendTime = System.currentTimeMillis() - startTime;
						long needTime = 5000 - spendTime;
						if (needTime > 0) {
							this.lock.wait(needTime);
						}
					} catch (InterruptedException localInterruptedException) {
					}
					// continue leaves the synchronized block and rechecks running, so a disconnect
					// during the wait ends run.
					continue;
				}
			}

			this.connected = true;// 走到这里表示TCP连接成功了
			// A writer still inside its loop only needs waking. Otherwise a new pass is submitted,
			// because the writer returns once connected goes false.
			if (this.writeRunnable.running) {
				this.writeRunnable.wake();
			} else {
				executor.execute(this.writeRunnable);
			}

			try {
			    // When readLoop returns or throws, the outer loop tries a new connection while
			    // running is still true.
			    this.connection.readLoop();// 持续读取数据
			} catch (IOException e1) {
				ReportUtils.reportNetworkLog(ReportUtils.Protocol.TCP, "TCPSocketConnect.run tcp read fail:"+ e1.getMessage());
			}
		}
        LogUtils.debug(tag, ">=TCP结束连接线程=<");
	}

	/**
	 * running is cleared under the lock and the lock is notified, so a back-off wait returns at
	 * once and the loop then exits. resetConnect closes the socket so that readLoop can return.
	 */
	public void disconnect() {
		synchronized (this.lock) {
			this.running = false;
			resetConnect();
			this.lock.notify();
			Utils.writeLog("TCPSocketConnect.disconnect() 关闭服务器连接");
			LogUtils.info(tag,"TCPSocketConnect.disconnect() 关闭服务器连接");
		}
	}

	public void resetConnect() {
        LogUtils.debug(tag, "[TCPSocketConnect.resetConnect()]");
		this.writeRunnable.stop();
		// The close runs on a separate thread, so this method returns without waiting for the
		// socket; it is called inside run's and disconnect's synchronized blocks and from
		// writeBytes.
		new Thread(new ResetConnectRunnable(this)).start();
		Utils.writeLog("TCPSocketConnect.resetConnect() TCP重置连接");
	}

	public void send(byte[] data) {
		// Every send goes through enqueue, so a send can also enter the pending queue.
		this.writeRunnable.enqueue(data);
	}

	/**
	 * Drains outgoingQueue first, then chatMessageQueue, and waits on its own lock when both are
	 * empty.
	 */
	private class WriteRunnable implements Runnable {
		private Object lock = new Object();
		private boolean running = false;

		@Override
		public void run() {
            LogUtils.debug(tag, "TCPSocketConnect.WriteRunnable() TCP发送线程开启");
			while (TcpSocketConnect.this.connected) {
				synchronized (this.lock) {
					this.running = true;
					// Queued work skips the wait, so a notify sent before this pass is not lost.
					if ((outgoingQueue.size() > 0) || (chatMessageQueue.size() > 0)) {
						// 队列中有待发送的数据
					} else {
						try {
							this.lock.wait();// 等待enqueue/wake唤醒
						} catch (InterruptedException e) {
							// An interrupt restarts the pass, which rechecks connected.
							continue;
						}
					}
					while ((outgoingQueue.size() > 0)
							&& (TcpSocketConnect.this.connection.isConnected())
							&& (!TcpSocketConnect.this.connection.isOutputClosed())) {
						if (TcpSocketConnect.this.connected) {
							byte[] content = (byte[]) outgoingQueue.firstElement();//取出第一条数据进行发送
							boolean isSuccess = TcpSocketConnect.this.writeBytes(content);
							// The head is removed only after a successful write, so a failed frame
							// stays first and is retried. The size check guards against
							// resendPending clearing the queue from another thread.
							if ((isSuccess) && (outgoingQueue.size() > 0)) {
								outgoingQueue.remove(0);// 发送成功后移出队列
							}
							continue;
						}
						this.lock.notify();
					}
					if ((chatMessageQueue != null)&& (chatMessageQueue.size() > 0)) {
						while ((chatMessageQueue.size() > 0)
								&& (TcpSocketConnect.this.connection.isConnected())
								&& (!TcpSocketConnect.this.connection.isOutputClosed())) {
							if (TcpSocketConnect.this.connected) {
								ChatMsgBean chatMessage = chatMessageQueue.firstElement();
								if (MessageUtils.isSendable(chatMessage)) {
									// Chats are uploaded through ChatHttpManager rather than
									// written to the socket; a chat MessageUtils.isSendable
									// rejects is dropped without upload.
									if (ChatHttpManager.uploadChatImage(chatMessage)) {
										chatMessageQueue.remove(0);
									} else {
										try {
											this.lock.wait();// 等待enqueue/wake唤醒后再重试
										} catch (InterruptedException e) {
										}
										break;
									}
								} else {
									chatMessageQueue.remove(0);
								}
								continue;
							}
							this.lock.notify();
						}
					}
				}
			}
            LogUtils.debug(tag, ">TCP发送线程结束<");
		}

		// 加入发送队列，第5字节为122的同时加入待确认队列
		public void enqueue(byte[] bytes) {
			synchronized (this.lock) {
				LogUtils.debug(tag, "[TCPSocketConnect.write(byte)]");
				TcpSocketConnect.outgoingQueue.add(bytes);
				// Reading index 4 needs at least five bytes; a shorter array throws
				// ArrayIndexOutOfBoundsException.
				if (bytes[4] == 122) {
					TcpSocketConnect.pendingAckQueue.add(bytes);
				}
				this.lock.notify();
			}
		}

		// 只加入发送队列
		public void enqueueNoAck(byte[] bytes) {
			// resendPending uses this so a requeued frame is not added to pendingAckQueue a second
			// time.
			synchronized (this.lock) {
				LogUtils.debug(tag, "[TCPSocketConnect.writeOnly2Data()]");
				TcpSocketConnect.outgoingQueue.add(bytes);
				this.lock.notify();
			}
		}

		public void stop() {
			synchronized (this.lock) {
				LogUtils.debug(tag, "[TCPSocketConnect.stop()]");
				// Clearing connected makes the writer's loop exit after this notify wakes it.
				TcpSocketConnect.this.connected = false;
				this.running = false;
				this.lock.notify();
			}
		}

		public void wake() {
			synchronized (this.lock) {
				this.lock.notify();
			}
		}
		
		public void wakeIfChats() {
			synchronized (this.lock) {
				// The writer is notified only when chats are waiting.
				if(chatMessageQueue.size() > 0){
					this.lock.notify();
				}
			}
		}
	}

	// 向连接写入数据，出错时重置连接
	private boolean writeBytes(byte[] data) {
		try {
			boolean mnt = false;
			mnt = this.connection.write(data);
			if (mnt) {
                Utils.writeLog("TCPSocketConnect.writes tcp write success");
			} else {
                Utils.writeLog("TCPSocketConnect.writes tcp write fail");
				ReportUtils.reportNetworkLog(ReportUtils.Protocol.TCP,"TCPSocketConnect.writes tcp write fail");
			}
			// The 1 ms sleep after each write spaces consecutive frames apart.
			Thread.sleep(1L);
			return mnt;
		} catch (Exception e) {
			Utils.writeLog("TCPSocketConnect.writes() TCP wright error:" + e.getMessage());
			ReportUtils.reportNetworkLog(ReportUtils.Protocol.TCP,"TCPSocketConnect.writes tcp write error resetconnect:" + e.getMessage());
			resetConnect();
		}
		return false;
	}

	/**
	 * Matches on MessageUtils.getMessageId and removes only the first frame with that id; unknown
	 * ids are ignored.
	 */
	public void removePending(String messageId) {
		if ((pendingAckQueue == null) || (pendingAckQueue.size() <= 0)) {
			return;
		}
		byte[] buf = null;
		for (byte[] temp : pendingAckQueue) {
			if (MessageUtils.getMessageId(temp).equals(messageId)) {
				buf = temp;
				break;
			}
		}
		if (buf != null) {
			pendingAckQueue.remove(buf);
		}
	}

	/**
	 * Clears outgoingQueue, then requeues each resendable pending frame through enqueueNoAck and
	 * drops the rest from pendingAckQueue. Unsent frames are lost unless they were also pending
	 * and resendable.
	 */
	public void resendPending() {
		if ((pendingAckQueue == null) || (pendingAckQueue.size() <= 0)) {
			return;
		}

		Vector<byte[]> temps = new Vector<byte[]>();

		Iterator<byte[]> iterator = pendingAckQueue.iterator();
		outgoingQueue.clear();
		byte[] data = null;
		while (iterator.hasNext()) {
			data = iterator.next();

			if (MessageUtils.isResendable(data)) {
				writeRunnable.enqueueNoAck(data);
			} else {
				temps.add(data);
			}
		}

		// Removal waits until after iterating, because changing the Vector during iteration would
		// throw ConcurrentModificationException.
		pendingAckQueue.removeAll(temps);
	}

	public void enqueueChat(ChatMsgBean chatMessage) {
		// The writer is not notified here, so the chat waits for the writer's next pass, for
		// example after flushChats or an enqueue.
		chatMessageQueue.add(chatMessage);
	}

	public void removeChat(ChatMsgBean chatMessage) {
		if ((chatMessageQueue == null) || (chatMessageQueue.size() <= 0)) {
			return;
		}
		
		ChatMsgBean buf = null;
		for (ChatMsgBean chats : chatMessageQueue) {
			// Matches by id, so a different instance with the same id removes the queued one; only
			// the first match is removed.
			if (chats.getId().equals(chatMessage.getId())) {
				buf = chats;
				break;
			}
		}
		if (buf != null) {
			chatMessageQueue.remove(buf);
		}
	}

	/**
	 * Drops unsendable chats and wakes the writer for each sendable one while any chats remain.
	 */
	public void flushChats() {
		if ((chatMessageQueue == null) || (chatMessageQueue.size() == 0)) {
			return;
		}
		
		Iterator<ChatMsgBean> chatIterator = chatMessageQueue.iterator();
		while (chatIterator.hasNext()) {
			ChatMsgBean chats = chatIterator.next();
			if (MessageUtils.isSendable(chats)) {
				writeRunnable.wakeIfChats();
			} else {
				// This drops the element being checked.
				chatIterator.remove();
			}
		}
	}
}
