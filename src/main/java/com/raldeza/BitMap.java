/*
 * Keeps a fixed count of indexed flags plus an optional byte array per index. getBits and setBits
 * convert the flags to and from bytes with each byte's bit order reversed, and lastBitIndex, reset
 * to -1 by clearBits, bounds the check in testAllBits.
 */
package com.raldeza;

import java.util.Arrays;

@SuppressWarnings("ALL")
public class BitMap {

	public byte[] head;
	
	public BitSet bs;
	public byte[][] datas;

	public int lastBitIndex = 0;
	public final int bitCount;
	
	public BitMap(int bitCapity, boolean cacheData) {
		bitCount = bitCapity;
		this.bs = new BitSet(bitCapity);
		if (cacheData) {
			this.datas = new byte[bitCapity][];
		}
		this.lastBitIndex = -1;
	}

	public boolean testBit(int index) {
		return bs.get(index);
	}

	public void setBit(int index) {
		bs.set(index);
	}

	public void clearBit(int index) {
		bs.clear(index);
	}

	public void clearBits() {
		bs.clear();
		this.lastBitIndex = -1;
	}

	public byte[] getBits() {
		// Sets the last index before converting, then masks the final byte with 127; bytes of 0 or
		// -1 skip reversal because reversing them changes nothing.
		bs.set(bitCount - 1);
		byte[] res = bs.toByteArray();
		res[res.length - 1] &= (byte)127;
		
		for(int i = res.length - 1; i >= 0; i--) {
			if(res[i] != 0 && res[i] != -1)
				res[i] = reverse8(res[i]);
		}

		System.out.println(Arrays.toString(res));
		
		return res;
	}

	void setBits(byte[] src) {
		byte b;
		
		for(int i = src.length - 1; i >= 0; i--) {
			b = src[i];
			if(b != 0 && b != -1)
				b = reverse8(b);
			
			for(int j = 7; j >= 0; j--) {
				bs.set(i*8+j, (b & (1L << j)) != 0L);
			}
		}
	}

	public int getLastBitIndex() {
		return lastBitIndex;
	}

	public void setLastBitIndex(int lastBitIndex) {
		// Only the first call after construction or clearBits takes effect; larger values clamp,
		// so bitCount 10 with 15 stores 9.
		if(this.lastBitIndex == -1) {
			this.lastBitIndex = lastBitIndex>=bitCount?bitCount-1:lastBitIndex;
		}
	}

	public void putData(int index, byte[] data) {
		datas[index] = data;
	}

	public byte[] getData(int index) {
		return datas[index];
	}

	public boolean testAllBits() {
		// Only indices below lastBitIndex are checked; while it is -1 the loop never runs and the
		// result is true.
		for(int i = 0; i < lastBitIndex; i++) {
			if(!testBit(i))
				return false;
		}
		return true;
	}

	public void clearDatas() {
		this.datas = new byte[bitCount][];
	}

	/**
	 * Swaps adjacent bits, then bit pairs, then nibbles, so 0x01 becomes 0x80.
	 */
	static byte reverse8(byte b) {
		b = (byte)((b & 0x55) << 1 | (b & 0xAA) >> 1);
		b = (byte)((b & 0x33) << 2 | (b & 0xCC) >> 2);
		b = (byte)((b & 0x0F) << 4 | (b & 0xF0) >> 4);
		return b;
	}
}
