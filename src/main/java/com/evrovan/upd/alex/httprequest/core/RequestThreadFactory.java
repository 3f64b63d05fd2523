/*
 * Numbers threads from 1 in creation order, for example "HttpRequestClient #1", and marks each
 * daemon before handing it out.
 */
package com.evrovan.upd.alex.httprequest.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the background request threads and keeps them from holding the process open. */
class RequestThreadFactory implements ThreadFactory {

	private final AtomicInteger count = new AtomicInteger();

	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable, "HttpRequestClient #" + count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
