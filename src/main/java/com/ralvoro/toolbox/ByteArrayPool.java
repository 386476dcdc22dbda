package com.ralvoro.toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Recycles byte arrays so streams that grow often don't allocate new ones each time. Returned
 * arrays are kept up to a total size limit; the least recently returned go first.
 */
public class ByteArrayPool {
	private static final int SIZE_LIMIT = 64 * 1024;
	private static final ByteArrayPool POOL = new ByteArrayPool(SIZE_LIMIT);
	private static final Comparator<byte[]> BY_SIZE = new Comparator<byte[]>() {
		@Override
		public int compare(byte[] a, byte[] b) {
			return a.length - b.length;
		}
	};

	private final List<byte[]> byAge = new LinkedList<byte[]>();
	private final List<byte[]> bySize = new ArrayList<byte[]>(64);
	private final int sizeLimit;
	private int currentSize = 0;

	private ByteArrayPool(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	public static ByteArrayPool get() {
		return POOL;
	}

	/**
	 * The smallest pooled array of at least len bytes, or a new one of exactly len.
	 */
	public synchronized byte[] getBuf(int len) {
		for (int i = 0; i < bySize.size(); i++) {
			byte[] buf = bySize.get(i);
			if (buf.length >= len) {
				currentSize -= buf.length;
				bySize.remove(i);
				byAge.remove(buf);
				return buf;
			}
		}
		return new byte[len];
	}

	/**
	 * Null and arrays larger than the whole pool are ignored.
	 */
	public synchronized void returnBuf(byte[] buf) {
		if (buf == null || buf.length > sizeLimit)
			return;
		byAge.add(buf);
		int pos = Collections.binarySearch(bySize, buf, BY_SIZE);
		bySize.add(pos < 0 ? -pos - 1 : pos, buf);
		currentSize += buf.length;
		while (currentSize > sizeLimit) {
			byte[] old = byAge.remove(0);
			bySize.remove(old);
			currentSize -= old.length;
		}
	}
}
