package com.evrovan.map.mobile.engine.framework;

import java.io.InputStream;

/**
 *这个类把本地地图程序的输入流对象包装成java层可以使用的InputStream。<br/>
 *所有读取操作都转交给本地方法完成。
 */
public class NativeInputStreamAdaptor extends InputStream {

	/**
	 * 构造函数
	 * @param clsObj 本地输入流对象的指针
	 * @return None
	 */
	public NativeInputStreamAdaptor(long clsObj) {
		nativeObj = clsObj;
	}

	/**
	 * 判断本地输入流对象是否可用
	 * @param None
	 * @return boolean 如果本地对象指针不为0，则返回真
	 */
	public boolean instanceAvailable() {
		boolean res = false;
		// A native pointer of 0 marks the stream as unusable; every read and close checks this
		// first.
		if (0 != nativeObj)
		{
			res = true;
		}
		return res;
	}

	/**
	 * 不支持mark/reset
	 * @param None
	 * @return boolean 总是返回false
	 */
	@Override
	public boolean markSupported() {
		return false;
	}

	/**
	 * 不支持mark，此方法不做任何事
	 * @param readlimit 
	 * @return None
	 */
	@Override
	public void mark(int readlimit) {
	}

	/**
	 * 关闭本地输入流
	 * @param None
	 * @return None
	 */
	@Override
	public void close() {
		if (instanceAvailable()) {
			nativeInputStreamClose(nativeObj);
		}
	}

	/**
	 * 不支持reset，此方法不做任何事
	 * @param None
	 * @return None
	 */
	@Override
	public synchronized void reset() {
	}

	/**
	 * 读取数据流，并且把它赋值给参数
	 * @param buff 要写入的字节数组
	 * @return int 实际读缓冲区的字节总数 如果本地对象不可用，就会返回-1。
	 */
	@Override
	public int read(byte[] buff) {
		int res = -1;
		if (instanceAvailable()) {
			// Reads into the whole array from offset 0; a null array throws here rather than
			// returning -1.
			res = nativeInputStreamRead(nativeObj, buff, 0, buff.length);
		}
		return res;
	}

	/**
	 * 读取输入流数据，传输一个字节
	 * @param None
	 * @return int 读取到的字节（0到255），失败或读到0字节时返回-1
	 */
	@Override
	public int read() {
		int res = -1;
		if (instanceAvailable()) {
			byte[] buff = new byte[1];
			// Passes through read(byte[]) so the pointer check and the native call stay in one
			// place.
			int readres = read(buff);
			if (readres > 0) {
				// The byte is returned unsigned, so 0xFF stays distinct from end of stream.
				res = buff[0] & 0xFF;
			}

		}
		return res;
	}

	/**
	 * 读取数据流，并且把它赋值给参数
	 * @param buff  要写入的字节数组
	 * @param offset 是缓冲区中开始存储字节的偏移量。
	 * @param len 是要在缓冲区中写入的最大字节数
	 * @return int 实际读缓冲区的字节总数,如果本地对象不可用，就会返回-1。
	 */
	@Override
	public int read(byte[] buff, int offset, int len) {
		int res = -1;
		if (instanceAvailable()) {
			res = nativeInputStreamRead(nativeObj, buff, offset, len);
		}
		return res;
	}



	/**
	 * 返回本地输入流中可读的字节数
	 * @param None
	 * @return int 本地方法返回的可读字节数
	 */
	@Override
	public int available() {
		// Unlike the other calls, this one does not check the pointer and reaches the native
		// method even when it is 0.
		return nativeInputStreamAvailable(nativeObj);
	}



	static native int nativeInputStreamRead(long nativeClass,
			byte[] buff, int start, int len);

	static native int nativeInputStreamAvailable(long nativeClass);

	static native void nativeInputStreamClose(long nativeClass);


	long nativeObj;

	static {
		try {
			// gnustl_shared is loaded before map, which depends on it; load failures are printed
			// and the class still initialises.
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("map");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
