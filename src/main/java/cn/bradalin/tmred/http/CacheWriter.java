/*
 * Runs handler.writeContentToCache off the calling thread, passing the handler's requestUrl and
 * the given bytes; the write happens only once the thread is started.
 */
package cn.bradalin.tmred.http;

/**
 * 在自己的线程里把响应内容写进请求地址对应的缓存文件。
 */
final class CacheWriter extends Thread {

	private final JsonResponseHandler handler;
	private final byte[] content;

	CacheWriter(JsonResponseHandler handler, byte[] content) {
		this.handler = handler;
		this.content = content;
	}

	@Override
	public void run() {
		handler.writeContentToCache(handler.requestUrl, content);
	}
}
