/*
 * Backs ByteArrayOutputStream's buffer with arrays from the shared ByteArrayPool. Each write first
 * calls expand, which swaps in a larger pooled array when needed and returns the old one, and
 * close hands the last array back.
 */
package com.ralvoro.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**  
 * 利用字节数组池技术重写ByteArrayOutputStream类
 * @ClassName: PoolingByteArrayOutputStream 
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
	
	/**
	 * 默认的字节数组长度
	 */
	private static final int DEFAULT_SIZE = 1024;
	
	private final ByteArrayPool mPool;
	
	public PoolingByteArrayOutputStream(int size) {
		mPool = ByteArrayPool.get();
		// At least DEFAULT_SIZE is requested, so a size of 100 asks the pool for 1024 bytes.
		buf = mPool.getBuf(Math.max(size, DEFAULT_SIZE));
	}
	
	@Override
	public void close() throws IOException {
	    mPool.returnBuf(buf);
	    buf = null;
	    super.close();
	}
	
	@Override
	public void finalize() {
	    mPool.returnBuf(buf);
	}
	
	private void expand(int i) {
	    /* Can the buffer handle @i more bytes, if not expand it */
	    if (count + i <= buf.length) {
	        return;
	    }
	    // Requests double the needed length: with count 1000 and 100 more bytes it asks for 2200,
	    // then copies the 1000 written bytes across.
	    byte[] newbuf = mPool.getBuf((count + i) * 2);
	    System.arraycopy(buf, 0, newbuf, 0, count);
	    mPool.returnBuf(buf);
	    buf = newbuf;
	}
	
	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
	    expand(len);
	    super.write(buffer, offset, len);
	}
	
	@Override
	public synchronized void write(int oneByte) {
	    expand(1);
	    super.write(oneByte);
	}

}
