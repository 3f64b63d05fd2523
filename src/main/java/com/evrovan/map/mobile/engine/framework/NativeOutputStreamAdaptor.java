package com.evrovan.map.mobile.engine.framework;

import java.io.OutputStream;

/**
 * 
 * 这个类把本地地图程序的输出流对象包装成java层可以使用的OutputStream。<br/>
 * 所有写入操作都转交给本地方法完成。
 *
 */

public class NativeOutputStreamAdaptor extends OutputStream {

	/**
	 * 构造函数，用来构造本类。
	 * @param objRawData 本地输出流对象的指针
	 * @return None
	 */
	public NativeOutputStreamAdaptor(long objRawData) {
		nativeObj = objRawData;
	}

	/**
	 * 判断本地输出流对象是否可用
	 * @param None
	 * @return boolean 如果本地对象指针不为0，则返回真
	 */
	public boolean instanceAvailable() {
		boolean res = false;
		// A pointer of 0 turns flush, close and write into silent no-ops.
		if (0 != nativeObj) {
			res = true;
		}
		return res;
	}

	/**
	 * 把缓冲的数据强制写出到本地输出流。
	 * @param None
	 * @return None
	 */
	@Override
	public void flush() {
		if (instanceAvailable()) {
			nativeOutputStreamFlush(nativeObj);
		}
	}

	/**
	 * 关闭本地输出流
	 * @param None
	 * @return None
	 */
	@Override
	public void close() {
		if (instanceAvailable()) {
			nativeOutputStreamClose(nativeObj);
		}
	}

	/**
	 * 将buff.length个字节从指定的字节数组写入到此输出流。
	 * @param buff 要被写入的数据buffer 
	 * @return None
	 */
	@Override
	public void write(byte[] buff) {
		if (instanceAvailable()) {
			nativeOutputStreamWrite(nativeObj, buff, 0, buff.length);
		}
	}

	/**
	 * 将字节数组中从offset开始的len个字节写入到流中。
	 * @param buff 要写的数据
	 * @param offset 要写入的数据在数组中的起始位置
	 * @param len 要写的数据的长度
	 * @return None
	 */
	@Override
	public void write(byte[] buff, int offset, int len) {
		if (instanceAvailable()) {
			// The native call's int result is dropped, so a short or failed write is not reported
			// to the caller.
			nativeOutputStreamWrite(nativeObj, buff, offset, len);
		}
	}

	/**
	 * 把指定的一个字节写入到流中
	 * @param byt 要写入流中的字节
	 * @return None
	 */
	@Override
	public void write(int byt) {
		byte[] buff = new byte[1];
		// Only the low 8 bits are kept, so 0x1FF is written as 0xFF.
		buff[0] = (byte) byt;
		write(buff);
	}

	static native void nativeOutputStreamClose(long nativeClass);

	static native void nativeOutputStreamFlush(long nativeClass);

	static native int nativeOutputStreamWrite(long nativeClass,
			byte[] buff, int offset, int len);

	long nativeObj;

	static {
		try {
			// Loaded in the same order as for the input adaptor, since map needs gnustl_shared.
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("map");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
