package com.raldeza;

/**
 * Bit set behind BitMap: one bit per data packet of a record, serialised little-endian by
 * toByteArray().
 */
public class BitSet extends java.util.BitSet {

	public BitSet(int nbits) {
		super(nbits);
	}
}
